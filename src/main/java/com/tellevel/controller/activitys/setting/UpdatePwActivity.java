/*
 * Drives a screen that either resets a password or binds a phone number to a third-party login,
 * chosen by the "state" intent extra (0 means password reset). initView builds the views, attaches
 * listeners, then creates the countdown timer, in that order. Text watchers enable or gray out the
 * verify-code and submit buttons as fields fill in. Taps go through MyOnclick to getVerifyCode or
 * register, which validate input, copy it into the phone, verifyCode and pwd fields, and post JSON
 * through myVolley. Each response callback checks "code" == 0 and otherwise shows the server's
 * "desc" in a toast.
 */
package com.tellevel.controller.activitys.setting;

import android.app.Activity;
import android.content.Intent;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.base.TellevelApplication;
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.User;
import com.tellevel.utils.SharedPreferencesUtils;
import com.tellevel.utils.TimeCount;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 修改密码界面
 */

public class UpdatePwActivity extends BaseActivity {

	private Activity mActivity;
	private TextView tvTitle, title_tv_left;
	private EditText et_phone, et_verifyCode, et_pwd;
	private ImageView iv_deletePhone, iv_viewPwd;
	private Button btn_getVerifyCode, btn_submit;
	/**
	 * Whether the password field shows plain text; false at start, so the first eye tap reveals
	 * it.
	 */
	private boolean look = false;
	/**
	 * Filled by register or getVerifyCode just before the network methods read them, so those
	 * methods rely on that call order.
	 */
	private String phone, verifyCode, pwd;
	private TimeCount timeCount;
	/**
	 * 0 selects password reset; any other value selects phone binding, which hides the password
	 * field and skips its checks.
	 */
	private int state;

	/**
	 * The order inside matters: setListener needs the views found by initViews, and processLogic
	 * must create timeCount before any getVerifyCode tap can call start on it.
	 */
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_updatepw);
		mActivity = this;
		initViews();
		setListener();
		processLogic();
	}
	/**
	 * @describe 设置控件监听
	 */
	private void setListener() {
		title_tv_left.setOnClickListener(new MyOnclick());
		btn_getVerifyCode.setOnClickListener(new MyOnclick());
		// Both buttons start disabled, and the watchers below are the only place that turns them
		// back on.
		btn_getVerifyCode.setClickable(false);

		btn_submit.setOnClickListener(new MyOnclick());
		btn_submit.setClickable(false);

		iv_deletePhone.setOnClickListener(new MyOnclick());

		iv_viewPwd.setOnClickListener(new MyOnclick());
		// The formatting watcher inserts spaces, so a full 11-digit mobile number reads like "138
		// 0013 8000", which is 13 characters; this is why the checks below compare against 13
		// rather than 11.
		et_phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher("CN"));
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() != 0) {
					iv_deletePhone.setVisibility(View.VISIBLE);
					// Example: after typing 11 digits the formatted text has length 13, which
					// turns the button fully opaque and clickable; deleting one digit drops the
					// alpha back to 0.4.
					if (s.length() == 13) {
						btn_getVerifyCode.setClickable(true);
						btn_getVerifyCode.setAlpha(1.0f);
					} else {
						btn_getVerifyCode.setClickable(false);
						btn_getVerifyCode.setAlpha(0.4f);
					}
				} else {
					iv_deletePhone.setVisibility(View.GONE);
				}
				// Submit depends on all fields, so each watcher rereads the other fields instead
				// of keeping its own flags.
				String pwd = et_pwd.getText().toString();
				String verifyCode = et_verifyCode.getText().toString();
				// In bind mode the password field is hidden, so only the phone and code lengths
				// decide whether submit is enabled.
				if (state == 0) {
					if (verifyCode.length() == 6 && pwd.length() >= 6 && s.length() == 13) {
						btn_submit.setClickable(true);
						btn_submit.setAlpha(1.0f);
					} else {
						btn_submit.setClickable(false);
						btn_submit.setAlpha(0.4f);
					}
				} else {
					if (verifyCode.length() == 6 && s.length() == 13) {
						btn_submit.setClickable(true);
						btn_submit.setAlpha(1.0f);
					} else {
						btn_submit.setClickable(false);
						btn_submit.setAlpha(0.4f);
					}
				}
			}
		});
		et_verifyCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String phone = et_phone.getText().toString();
				String pwd = et_pwd.getText().toString();
				if (state == 0) {
					if (phone.length() == 13 && pwd.length() >= 6 && s.length() == 6) {
						btn_submit.setClickable(true);
						btn_submit.setAlpha(1.0f);
					} else {
						btn_submit.setClickable(false);
						btn_submit.setAlpha(0.4f);
					}
				} else {
					if (phone.length() == 13 && s.length() == 6) {
						btn_submit.setClickable(true);
						btn_submit.setAlpha(1.0f);
					} else {
						btn_submit.setClickable(false);
						btn_submit.setAlpha(0.4f);
					}
				}
			}
		});
		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This watcher does not branch on state; the field is hidden in bind mode, so in
				// practice it only runs in reset mode.
				String phone = et_phone.getText().toString();
				String verifyCode = et_verifyCode.getText().toString();
				if (phone.length() == 13 && verifyCode.length() == 6 && s.length() >= 6) {
					btn_submit.setClickable(true);
					btn_submit.setAlpha(1.0f);
				} else {
					btn_submit.setClickable(false);
					btn_submit.setAlpha(0.4f);
				}
			}
		});
	}

	private void processLogic() {
		//设置点击发送验证码后的button状态
		timeCount = new TimeCount(60000L, 1000L, btn_getVerifyCode);
	}

	/**
	 * One listener class serves every clickable view and dispatches on the view id. Because
	 * setListener runs after initViews, its listener replaces the anonymous one set earlier on the
	 * cancel text.
	 */
	private class MyOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_tv_left:
				//取消 返回按钮 点击事件
				mActivity.finish();

				break;

			case R.id.iv_register_deletePhone:
				//删除手机号码按钮的点击事件 并将验证码按钮置灰
				et_phone.setText("");
				// The phone watcher's empty branch only hides the icon and leaves the verify-code
				// button alone, so it is grayed out and disabled explicitly here.
				iv_deletePhone.setVisibility(View.GONE);
				btn_getVerifyCode.setAlpha(0.4f);
				btn_getVerifyCode.setClickable(false);
				break;
			case R.id.btn_register_getVerifyCode:
				//获取验证码
				getVerifyCode();
				break;
			case R.id.iv_register_viewPwd:

				// Switches the transformation method and icon together, then moves the cursor to
				// the end of the trimmed text so the caret is not reset to the start.
				if (look) {
					et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					iv_viewPwd.setImageResource(R.mipmap.login_look_hl);
					et_pwd.setSelection(et_pwd.getText().toString().trim().length());
					look = false;
				} else {
					et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					iv_viewPwd.setImageResource(R.mipmap.login_look);
					et_pwd.setSelection(et_pwd.getText().toString().trim().length());
					look = true;
				}

				break;
			case R.id.btn_register_submit:
				//提交注册
				register();

				break;

			default:
				break;
			}
		}
	}

	//初始化控件
	private void initViews() {

		// Defaults to 0, so an intent without the extra opens the password-reset form.
		state = getIntent().getIntExtra("state", 0);

		tvTitle = (TextView) findViewById(R.id.title);
		title_tv_left = (TextView) findViewById(R.id.title_tv_left);
		title_tv_left.setText("取消");

		//取消按钮 返回
		title_tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.title);

		et_phone = (EditText) findViewById(R.id.et_register_phone);
		et_verifyCode = (EditText) findViewById(R.id.et_register_verifyCode);
		et_pwd = (EditText) findViewById(R.id.et_register_pwd);
		iv_deletePhone = (ImageView) findViewById(R.id.iv_register_deletePhone);
		iv_viewPwd = (ImageView) findViewById(R.id.iv_register_viewPwd);
		btn_getVerifyCode = (Button) findViewById(R.id.btn_register_getVerifyCode);
		btn_submit = (Button) findViewById(R.id.btn_register_submit);
		// Only the title and the visibility of the password field and eye icon differ between the
		// two modes; the remaining views are shared.
		if (state == 0) {// 修改密码
			tvTitle.setText("修改密码");
		} else {
			tvTitle.setText("绑定手机号码");
			et_pwd.setVisibility(View.GONE);
			iv_viewPwd.setVisibility(View.GONE);
		}
	}

	//点击注册
	private void register() {

		//非空判断和格式判断
		phone = et_phone.getText().toString().replace(" ", "");
		// The phone had its formatting spaces stripped just above, so "138 0013 8000" becomes
		// "13800138000" before it is sent.
		verifyCode = et_verifyCode.getText().toString().trim();
		pwd = et_pwd.getText().toString().trim();

		if (Util.isEmpty(phone)) {
			ToastUtil.MyToast(mActivity, "请输入手机号码");
			return;
		}
		if (Util.isEmpty(verifyCode)) {
			ToastUtil.MyToast(mActivity, "请输入验证码");
			return;
		}

		// The password length rule (at least 6) is checked again here, matching the watchers,
		// before RegisterDatas reads the pwd field.
		if (state == 0) {
			if (Util.isEmpty(pwd)) {
				ToastUtil.MyToast(mActivity, "请输入密码");
				return;
			}
			if (pwd.length() < 6) {
				ToastUtil.MyToast(mActivity, "密码长度不少于6位");
				return;
			}
			RegisterDatas();
		} else {
			// thirdType defaults to 1. If thirdOpenId is absent it is null, and BindData's null +
			// "" then sends the text "null".
			int thirdType = getIntent().getIntExtra("thirdType", 1);
			String thirdOpenId = getIntent().getStringExtra("thirdOpenId");
			BindData(thirdType, thirdOpenId);
		}

	}

	//点击获取验证码
	private void getVerifyCode() {

		// 验证手机号码
		phone = et_phone.getText().toString().replace(" ", "");
		// Validates the stripped number with Util.checkPhoneNumber before any request is made, so
		// a bad number never starts the countdown.
		if (Util.isEmpty(phone)) {
			ToastUtil.MyToast(mActivity, "请输入手机号码");
			return;
		}
		if (!Util.checkPhoneNumber(phone)) {
			ToastUtil.MyToast(mActivity, "您输入的手机号码错误");
			return;
		}
		// The countdown starts right after the request is queued, without waiting for its
		// callback, so it runs even if sending fails.
		send_verifycode();
		timeCount.start();
	}

	/**
	 * @describe 修改密码
	 */
	public void RegisterDatas() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", phone + "");//手机号
			// Only the MD5 hash of the trimmed password goes into the request body.
			jsonObject.put("password", Util.MD5(pwd) + "");//密码
			jsonObject.put("verifyCode", verifyCode + "");//验证码
		} catch (JSONException e) {
			e.printStackTrace();
		}

		myVolley.post(Config.FIND_PASSWORD, null, this, jsonObject, new MyVolleyCallBack() {
			@Override
			public void successCallBack(String result, int type) {
				String msg = "数据加载失败";
				try {
					JSONObject jo = new JSONObject(result);
					// If "code" is missing or the body is not JSON, the catch below shows the
					// default "数据加载失败" message.
					if (jo.getInt("code") == 0) {
						Toast.makeText(mActivity, "修改密码成功", Toast.LENGTH_SHORT).show();
						// The saved token is cleared before the login screen opens, so the user
						// must log in again with the new password; TellevelApplication.exit is
						// called after the new activity is started.
						SharedPreferencesUtils.saveString(getApplicationContext(), "token", "");
						startActivity(new Intent(mActivity, LoginActivity.class));
						TellevelApplication.exit();
					} else {
						// An empty "desc" is replaced by "失败". If "desc" is missing, getString
						// throws and the catch shows the default message, because msg was never
						// reassigned.
						msg = "".equals(jo.getString("desc")) ? "失败" : jo.getString("desc");
						Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failCallBack(String result) {

				Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Posts the phone number, code and third-party identity; on success it stores the returned
	 * session and user, then opens MainActivity.
	 */
	public void BindData(int thirdType, String thirdOpenId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", phone+"");
			jsonObject.put("thirdType", thirdType+"");
			jsonObject.put("thirdOpenId", thirdOpenId+"");
			jsonObject.put("verifyCode", verifyCode+"");
			jsonObject.put("deviceType", "android");
			// Uses the stored push device token when there is one and falls back to the IMEI when
			// the stored value is empty.
			String deviceToken = SharedPreferencesUtils.getString(mActivity, "deviceToken", "");
			if (!deviceToken.equals("")) {
				jsonObject.put("deviceCode", deviceToken);
			} else {
				jsonObject.put("deviceCode", Util.getIMEI(mActivity));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		myVolley.post(Config.BIND, null, this, jsonObject, new MyVolleyCallBack() {
			@Override
			public void successCallBack(String result, int type) {
				String msg = "数据加载失败";
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getInt("code") == 0) {
						JSONObject data = jo.getJSONObject("info");
						// The same "info" object is parsed twice: Gson maps it to User, and the
						// raw JSONObject supplies token, serverTime and secret, which are saved to
						// preferences separately.
						User user = new Gson().fromJson(jo.getString("info"), User.class);
						SharedPreferencesUtils.saveString(mActivity, "token", data.getString("token"));
						SharedPreferencesUtils.saveString(mActivity, "serverTime", data.getString("serverTime"));
						SharedPreferencesUtils.saveString(mActivity, "secret", data.getString("secret"));
						Util.saveUserInfo(mActivity, user);
						startActivity(new Intent(mActivity, MainActivity.class));
						mActivity.finish();
					} else {
						msg = "".equals(jo.getString("desc")) ? "失败" : jo.getString("desc");
						Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void failCallBack(String result) {
				Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void send_verifycode() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", phone+"");//手机号
			// The request type follows the screen mode, 4 for password reset and 5 for binding, so
			// the code is requested for the matching action.
			if (state == 0) {
				jsonObject.put("type", 4);
			} else {
				jsonObject.put("type", 5);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A success toast only confirms the send; the countdown was already started by
		// getVerifyCode whatever the outcome.
		myVolley.post(Config.VERIFY_CODE, null, this, jsonObject, new MyVolleyCallBack() {
			@Override
			public void successCallBack(String result, int type) {
				String msg = "数据加载失败";
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getInt("code") == 0) {
						Toast.makeText(mActivity, "验证码已发送", Toast.LENGTH_SHORT).show();
					} else {
						msg = "".equals(jo.getString("desc")) ? "失败" : jo.getString("desc");
						Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failCallBack(String result) {

				Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}
		});

	}
}
