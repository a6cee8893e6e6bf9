/*
 * Shows the account and security screen. initView inflates the layout, finds the rows and labels,
 * and sends one GET request; the JSON reply sets the verification label. initData wires the four
 * rows to the account detail, login password, payment password and phone screens. The request is
 * asynchronous, so the label keeps its layout text until successCallBack fills it in, and every
 * error path ends in a short toast.
 */
package com.tellevel.controller.activitys.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.utils.AES;

import java.util.Map;

import org.json.JSONObject;

public class AccountActivity extends BaseActivity {
	/**
	 * 顶部标题
	 */
	private TextView tvTitle;
	/**
	 * 返回按钮
	 */
	private LinearLayout title_backs;
	/**
	 * Label views; of these only tv_account_state is written from the server reply.
	 */
	private TextView tv_account_state, tv_account_phone, tv_account_updatewp,
			tv_account_updatephone, tv_account_paywp;
	private RelativeLayout  rl_account_paywp, rl_account_state, rl_account_updatewp, rl_account_updatephone;
	/**
	 * Read once in initData, where 0 switches the password and phone labels to their unset
	 * wording.
	 */
	private int accountstate=1;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_account);
		tvTitle = (TextView) findViewById(R.id.title);
		title_backs = (LinearLayout) findViewById(R.id.title_backs);
		title_backs.setVisibility(View.VISIBLE);
		title_backs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		tv_account_state = (TextView) findViewById(R.id.tv_account_state);
		tv_account_phone = (TextView) findViewById(R.id.tv_account_phone);
		tv_account_updatewp = (TextView) findViewById(R.id.tv_account_updatewp);
		tv_account_updatephone = (TextView) findViewById(R.id.tv_account_updatephone);
		tv_account_paywp = (TextView) findViewById(R.id.tv_account_paywp);
		rl_account_paywp = (RelativeLayout) findViewById(R.id.rl_account_paywp);
		rl_account_state = (RelativeLayout) findViewById(R.id.rl_account_state);
		rl_account_updatewp = (RelativeLayout) findViewById(R.id.rl_account_updatewp);
		rl_account_updatephone = (RelativeLayout) findViewById(R.id.rl_account_updatephone);
		tvTitle.setText("账户与安全");
		// The callback writes to tv_account_state, so this call must stay after that field is
		// assigned above.
		GetInfo();
		super.initView();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		if(accountstate==0){//账户与手机是否设置 
			tv_account_updatewp.setText("未设置登录密码");
			tv_account_updatephone.setText("未绑定手机号码");
		}
		// Each row gets its own myOnclick instance, and the listener tells rows apart only by view
		// id, so a new row also needs its own case below.
		rl_account_state.setOnClickListener(new myOnclick());
		rl_account_updatewp.setOnClickListener(new myOnclick());
		rl_account_updatephone.setOnClickListener(new myOnclick());
		rl_account_paywp.setOnClickListener(new myOnclick());
	}

	class myOnclick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.rl_account_state:
				//打开账户明细
				startActivity(new Intent(mActivity, AccounDetailActivity.class));
				break;
			case R.id.rl_account_updatewp://修改登录密码
				Intent u =new Intent(mActivity, UpdatePwActivity.class);
				// The same UpdatePwActivity serves two rows; the "state" extra is 0 here for the
				// login password and 1 for the phone row below, and that is the only difference
				// between the two launches.
				u.putExtra("state", 0);
				startActivity(u);
				break;
			case R.id.rl_account_paywp:
				startActivity(new Intent(mActivity, PayPwActivity.class));
				break;
			case R.id.rl_account_updatephone://修改手机号码
				Intent a =new Intent(mActivity, UpdatePwActivity.class);
				a.putExtra("state", 1);
				startActivity(a);
				break;
			default:
				break;
			}

		}

	}
	/**
	 * Sends a GET to Config.BUSINESS_INFO whose only parameter is sign, built by AES.jiami for
	 * this activity, and maps the reply onto tv_account_state.
	 */
	public void GetInfo() {
		Map<String, String> map = new MyHashMap();
		map.put("sign", AES.jiami(mActivity));

		myVolley.sendRequest(Config.BUSINESS_INFO, map, "get", mActivity,
				new MyVolleyCallBack() {
					@Override
					public void successCallBack(String result, int response) {
						String failureMessage = "数据加载失败";
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Code 0 is success. Then isSubmit 1 selects by memberAuditstate: 0 is
							// pending, 1 is verified, 2 is failed, and any other value leaves the
							// label unchanged; an isSubmit other than 1 shows not verified.
							// Example: {"code":0,"info":{"isSubmit":1,"memberAuditstate":2}} shows
							// the failure text.
							if (jsonObject.getInt("code") == 0) {
								JSONObject jsonObject1 = jsonObject
										.getJSONObject("info");
								if (jsonObject1.getInt("isSubmit") ==1) {
									if(jsonObject1.getInt("memberAuditstate")==0){
										tv_account_state.setText("待认证");		
									}else if(jsonObject1.getInt("memberAuditstate")==1){
										tv_account_state.setText("已认证");
									}else if(jsonObject1.getInt("memberAuditstate")==2){
										tv_account_state.setText("认证失败");
									}
								} else {
									tv_account_state.setText("未认证");
								}
							} else {
								// A non-zero code shows the server's desc, or a generic failure
								// text when desc is the empty string; a missing desc throws and
								// falls into the catch with the default message.
								failureMessage = "".equals(jsonObject
										.getString("desc")) ? "失败"
										: jsonObject.getString("desc");
								Toast.makeText(mActivity, failureMessage,
										Toast.LENGTH_SHORT).show();

								disMissPopupWindow();
							}
						} catch (Exception e) {
							e.printStackTrace();
							disMissPopupWindow();
							Toast.makeText(mActivity, failureMessage,
									Toast.LENGTH_SHORT).show();
						} finally {

							// Runs on every path, including after an exception, so the popup is
							// always dismissed.
							disMissPopupWindow();
						}

					}

					@Override
					public void failCallBack(String fail) {
						disMissPopupWindow();
						// A duration of 0 equals Toast.LENGTH_SHORT.
						Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅",
								0).show();

					}
				}, false);
	}
	
}
