/*
 * Verifies the current device by SMS. A code is requested for the phone passed in the "phone"
 * extra as soon as the screen opens, and submitting the code together with a device identifier
 * logs the user in. initView finds the views and sets the title and back action; initData uses
 * those views to fill the prompt, create the countdown, wire both buttons and send the first
 * request. A successful authentication stores token, serverTime and secret in shared preferences,
 * saves the user through Util.saveUserInfo and opens MainActivity.
 */
package com.tellevel.controller.activitys.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.User;
import com.tellevel.utils.SharedPreferencesUtils;
import com.tellevel.utils.TimeCount;
import com.tellevel.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面名字：IdentificationActivity<br>
 * 页面功能：设备认证<br>
 */
public class IdentificationActivity extends BaseActivity {

	private TextView tvTitle;

	private LinearLayout title_backs;

	private TextView tv_identification_phone;
	private Button btn_identification_code;
	private EditText ed_identification_code;

	/**
	 * Read once from the launching intent; it is the phone used in both request bodies.
	 */
	private String phone;

	private TimeCount timeCount;

	private Button btn_identification_submit;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_identification);

		phone = getIntent().getStringExtra("phone");

		// 设置标题
		tvTitle = (TextView) this.findViewById(R.id.title);
		title_backs = (LinearLayout) this.findViewById(R.id.title_backs);

		tv_identification_phone = (TextView) this.findViewById(R.id.tv_identification_phone);
		btn_identification_code = (Button) this.findViewById(R.id.btn_identification_code);
		btn_identification_submit = (Button) this.findViewById(R.id.btn_identification_submit);
		ed_identification_code = (EditText) this.findViewById(R.id.ed_identification_code);

		tvTitle.setText("当前设备认证");

		title_backs.setVisibility(View.VISIBLE);
		title_backs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		tv_identification_phone.setText("短信验证码已发送到" + phone + "的手机上");

		timeCount = new TimeCount(60000, 1000, btn_identification_code);

		btn_identification_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVerifyCode();
			}
		});

		btn_identification_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authDevCode();
			}
		});

		// A code is sent immediately on open, so the countdown is already running when the user
		// first sees the button.
		getVerifyCode();
	}

	// 获取验证码
	private void getVerifyCode() {
		// The phone comes from the intent, so it is sent without local checks; the countdown
		// starts right after posting, whatever the reply.
		send_verifycode();
		// 倒计时
		timeCount.start();
	}

	public void send_verifycode() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", phone + "");
			// Same endpoint as the forgot-password code request, with type 6 in place of 3.
			jsonObject.put("type", 6);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		myVolley.post(Config.VERIFY_CODE, null, this, jsonObject, new MyVolleyCallBack() {

			@Override
			public void successCallBack(String result, int requestCode) {
				String desc = "数据加载失败";
				try {
					JSONObject allData = new JSONObject(result);
					if (allData.getInt("code") == 0) {
						Toast.makeText(mActivity, "验证码已发送", Toast.LENGTH_SHORT).show();
					} else {
						desc = "".equals(allData.getString("desc")) ? "失败" : allData.getString("desc");
						Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failCallBack(String error) {
				Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void authDevCode() {
		showPopupWindow(btn_identification_submit);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", phone + "");
			jsonObject.put("verifyCode", ed_identification_code.getText().toString());
			jsonObject.put("deviceType", "android");

			String deviceToken = SharedPreferencesUtils.getString(mActivity, "deviceToken", "");

			// deviceCode uses the stored deviceToken and falls back to Util.getIMEI when that
			// preference is missing or empty, since getString then returns the "" default.
			if (!deviceToken.equals("")) {
				jsonObject.put("deviceCode", deviceToken);
			} else {
				jsonObject.put("deviceCode", Util.getIMEI(mActivity));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		myVolley.post(Config.AUTHDEV_CODE, null, this, jsonObject, new MyVolleyCallBack() {

			@Override
			public void successCallBack(String result, int requestCode) {
				String desc = "数据加载失败";
				try {
					JSONObject allData = new JSONObject(result);
					if (allData.getInt("code") == 0) {

						JSONObject info = allData.getJSONObject("info");
						// The same info object is read twice: as a JSONObject for the three
						// session fields and through Gson as a User for Util.saveUserInfo.
						User user = new Gson().fromJson(allData.getString("info"), User.class);

						SharedPreferencesUtils.saveString(mActivity, "token", info.getString("token"));
						SharedPreferencesUtils.saveString(mActivity, "serverTime", info.getString("serverTime"));
						SharedPreferencesUtils.saveString(mActivity, "secret", info.getString("secret"));

						Util.saveUserInfo(mActivity, user);

						// MainActivity starts only after the session values are saved; finish
						// keeps this screen out of the back stack.
						startActivity(new Intent(mActivity, MainActivity.class));
						finish();

					} else {
						desc = "".equals(allData.getString("desc")) ? "失败" : allData.getString("desc");
						// 加载数据出现错误,提示错误信息
						Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 解析数据异常,提示加载数据失败
					disMissPopupWindow();
					Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
				} finally {
					// This finally block dismisses the popup after every parsed or failed
					// response, including the non-zero code branch, which has no dismiss of its
					// own.
					disMissPopupWindow();
				}
			}

			@Override
			public void failCallBack(String error) {
				// 获取失败提示
				disMissPopupWindow();
				Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
