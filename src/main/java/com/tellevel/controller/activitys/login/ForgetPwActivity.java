/*
 * Runs the password-recovery screen: the user types a phone number, requests an SMS code, then
 * submits the code and a new password to the server. initView finds the views, wires the listeners
 * and then creates the countdown, in that order, because the listeners and the timer need the
 * views already found. Three text watchers share one rule for enabling submit. A single click
 * handler routes each button to getVerifyCode, register or finish, and those fill the fields that
 * the two request methods read.
 */
package com.tellevel.controller.activitys.login;

import android.app.Activity;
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

import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.utils.TimeCount;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面名字：ForgetPwActivity<br>
 */
public class ForgetPwActivity extends BaseActivity {
	private Activity mActivity;

	private TextView title_tv_left;
	private TextView tvTitle;

	private TextView tv_forgetPwd_verification;

	private EditText et_phone;
	private EditText et_verifyCode;
	private EditText et_pwd;

	private Button btn_getVerifyCode;

	private Button btn_submit;

	private ImageView iv_deletePhone;
	private ImageView iv_viewPwd;

	/**
	 * Filled from the inputs by register and getVerifyCode just before posting, then read by
	 * RegisterDatas and send_verifycode to build request bodies; the phone is stored with its
	 * spaces removed.
	 */
	private String phone, verifyCode,pwd;

	private TimeCount timeCount;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_forgetpw);
		mActivity = this;
		initViews();
		setListener();
		processLogic();
	}

	private void setListener() {
		tv_forgetPwd_verification.setOnClickListener(new MyOnclick());

		title_tv_left.setOnClickListener(new MyOnclick());
		
		btn_getVerifyCode.setOnClickListener(new MyOnclick());
		// Both buttons start unclickable; only the text watchers below turn them on, once the
		// input rules are met.
		btn_getVerifyCode.setClickable(false);
		
		btn_submit.setOnClickListener(new MyOnclick());
		btn_submit.setClickable(false);
		
		iv_deletePhone.setOnClickListener(new MyOnclick());
		iv_viewPwd.setOnClickListener(new MyOnclick());
		
		// The CN formatter inserts separator spaces while typing, so a complete number reaches the
		// next watcher as 13 characters, e.g. 3-4-4 digit groups plus two spaces.
		et_phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher("CN"));
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()!=0){
					iv_deletePhone.setVisibility(View.VISIBLE);
					// The code request is enabled only at the formatted length of 13; any other
					// non-empty length dims it to 40% opacity.
					if(s .length()==13){
						btn_getVerifyCode.setClickable(true);
						btn_getVerifyCode.setAlpha(1f);
					}else{
						btn_getVerifyCode.setClickable(false);
						btn_getVerifyCode.setAlpha(0.4f);
					}
				}else{
					iv_deletePhone.setVisibility(View.GONE);
				}
				
				String pwdStr=et_pwd.getText().toString();
				int length=et_verifyCode.getText().toString().length();
				// Submit rule shared by all three watchers: phone at 13 characters, code exactly
				// 6, password at least 6. Each watcher rechecks all three so that editing any
				// field updates the button, e.g. a 5-character password keeps submit disabled even
				// with a valid phone and code.
				if(length==6 && pwdStr.length()>=6&& s.length()==13){
					btn_submit.setClickable(true);
					btn_submit.setAlpha(1f);
				}else{
					btn_submit.setClickable(false);
					btn_submit.setAlpha(0.4f);
				}
			}
		});
		
		et_verifyCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String phoneStr=et_phone.getText().toString();
				String pwdStr=et_pwd.getText().toString();
				if(phoneStr.length()==13 && pwdStr.length()>=6&& s.length()==6){
					btn_submit.setClickable(true);
					btn_submit.setAlpha(1f);
				}else{
					btn_submit.setClickable(false);
					btn_submit.setAlpha(0.4f);
				}
			}
		});
		
		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String phoneStr=et_phone.getText().toString();
				String codeStr=et_verifyCode.getText().toString();
				// Six characters is the lower bound for the password and there is no upper bound.
				if(phoneStr.length()==13 && codeStr.length()==6&& s.length()>=6){
					btn_submit.setClickable(true);
					btn_submit.setAlpha(1f);
				}else{
					btn_submit.setClickable(false);
					btn_submit.setAlpha(0.4f);
				}
			}
		});
	}

	private void processLogic() {
		// 60000 ms total with 1000 ms ticks gives a 60-step countdown on the get-code button; it
		// must exist before getVerifyCode runs.
		timeCount = new TimeCount(60000, 1000, btn_getVerifyCode);

	}

	private void initViews() {
		tvTitle = (TextView) this.findViewById(R.id.title);
		title_tv_left = (TextView) this.findViewById(R.id.title_tv_left);
		tvTitle.setText("忘记密码");
		title_tv_left.setText("取消");

		tvTitle = (TextView) this.findViewById(R.id.title);

		et_phone = (EditText) findViewById(R.id.et_register_phone);
		tv_forgetPwd_verification=(TextView) findViewById(R.id.tv_forgetPwd_verification);

		et_verifyCode = (EditText) findViewById(R.id.et_register_verifyCode);
		et_pwd = (EditText) findViewById(R.id.et_register_pwd);

		iv_deletePhone = (ImageView) findViewById(R.id.iv_register_deletePhone);
		iv_viewPwd = (ImageView) findViewById(R.id.iv_register_viewPwd);

		btn_getVerifyCode = (Button) findViewById(R.id.btn_register_getVerifyCode);

		btn_submit = (Button) findViewById(R.id.btn_register_submit);

	}

	// 提交找回密码
	private void register() {

		// Removes the formatter's spaces so the server gets the number without them.
		phone = et_phone.getText().toString().replace(" ", "");
		verifyCode = et_verifyCode.getText().toString().trim();
		pwd = et_pwd.getText().toString().trim();
		
		// These checks repeat the button rules as toasts and stop before any request is made; a
		// password of only spaces trims to empty and is caught here.
		if(Util.isEmpty(phone)){
			ToastUtil.MyToast(mActivity, "请输入手机号码");
			return;
		}
		if(Util.isEmpty(verifyCode)){
			ToastUtil.MyToast(mActivity, "请输入验证码");
			return;
		}
		if(Util.isEmpty(pwd)){
			ToastUtil.MyToast(mActivity, "请输入密码");
			return;
		}
		if(pwd.length()<6){
			ToastUtil.MyToast(mActivity, "密码长度不少于6位");
			return;
		}
		
		// The popup is shown before posting; RegisterDatas dismisses it on each failure path, and
		// on success the activity finishes.
		showPopupWindow(btn_submit);
		RegisterDatas();
	}

	// 获取验证码
	private void getVerifyCode() {
		phone = et_phone.getText().toString().replace(" ", "");
		if(Util.isEmpty(phone)){
			ToastUtil.MyToast(mActivity, "请输入手机号码");
			return;
		}
		if(!Util.checkPhoneNumber(phone)){
			ToastUtil.MyToast(mActivity, "您输入的手机号码错误");
			return;
		}
		// The countdown starts as soon as the request is posted, not when the server replies, so
		// it runs whatever the outcome.
		send_verifycode();
		// 倒计时
		timeCount.start();
	}

	// 点击跳转点击事件
	private class MyOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A separate listener instance is attached to each view and dispatches on the clicked
			// view's id, so a new clickable view needs both a setOnClickListener call and a case
			// here.
			switch (v.getId()) {
				case R.id.title_tv_left:
					// 取消
					mActivity.finish();
					break;
				case R.id.btn_register_getVerifyCode:
					getVerifyCode();
					break;
				case R.id.btn_register_submit:
					// 提交找回密码
					register();
					break;

				case R.id.iv_register_deletePhone:
					// Clearing the text also fires the phone watcher, which hides this icon and
					// disables submit; the get-code button is set here explicitly because the
					// watcher leaves it unchanged for empty text.
					et_phone.setText("");
					iv_deletePhone.setVisibility(View.GONE);
					btn_getVerifyCode.setAlpha(0.4f);
					btn_getVerifyCode.setClickable(false);
					break;

				case R.id.iv_register_viewPwd:
					// look true means the password is shown as plain text; each click flips it and
					// swaps the icon, and setSelection puts the cursor back after the text once
					// the transformation changes.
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
				case R.id.tv_forgetPwd_verification:
					mActivity.finish();
					break;

				default:
					break;
			}
		}

	}

	/**
	 * Starts false and is toggled only by the eye icon click.
	 */
	private boolean look = false;

	public void RegisterDatas() {
		// 将请求数据放到一个 json 对象中
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", phone+"");
			// The password is passed through Util.MD5 before it goes into the body; the mobile and
			// the code go as plain strings.
			jsonObject.put("password",Util.MD5(pwd)+"");
			jsonObject.put("verifyCode", verifyCode+"");
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Code 0 shows success and finishes the screen; any other code shows the server's desc, or
		// a generic failure text when desc is empty; a missing field or an unparseable body lands
		// in the catch and shows the default load-failure text held in desc.
		myVolley.post(Config.FIND_PASSWORD, null, this,jsonObject,new MyVolleyCallBack() {

			@Override
			public void successCallBack(String result, int requestCode) {
				String desc = "数据加载失败";
				// 解析返回的 Json 数据,失败时提示加载数据失败
				try {
					JSONObject allData = new JSONObject(result);
					if (allData.getInt("code") == 0) {
						Toast.makeText(mActivity, "找回成功", Toast.LENGTH_SHORT).show();
						ForgetPwActivity.this.finish();
					} else {
						desc = "".equals(allData.getString("desc")) ? "失败" : allData.getString("desc");
						// 加载数据出现错误,提示错误信息
						disMissPopupWindow();
						Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 解析数据异常,提示加载数据失败
					disMissPopupWindow();
					Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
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
	
	public void send_verifycode() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", phone+"");
			// Same endpoint that IdentificationActivity calls, here with type 3.
			jsonObject.put("type", 3);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		myVolley.post(Config.VERIFY_CODE, null, this,jsonObject,new MyVolleyCallBack() {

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
}
