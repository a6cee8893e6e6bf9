/*
 * Drives a registration screen that collects a phone number, an SMS verification code, a password
 * and an optional invitation code, then posts them to the server. Three text watchers keep the
 * code and submit buttons enabled only when the field lengths match, and one shared click listener
 * routes every tap by view id. Sending a code starts the countdown timer, which onDestroy cancels.
 * Submitting validates the fields, shows the base class popup and posts the registration, closing
 * the screen on success. The agreement link loads the app settings into LoadingActivity.appInfos
 * on first tap and opens the agreement page once they are present.
 */
package com.tellevel.controller.activitys.login;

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
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.AppInfo;
import com.tellevel.utils.AES;
import com.tellevel.utils.SharedPreferencesUtils;
import com.tellevel.utils.TimeCount;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its UI in initView, called by BaseActivity, and sends requests through the myVolley
 * client used by the request methods.
 */
public class RegisterActivity extends BaseActivity {
    private ImageView iv_deletePhone, iv_viewPwd, img_register_check;
    private Button btn_getVerifyCode, btn_submit;
    private EditText et_pwd, et_phone, et_verifyCode;
    /**
     * Filled from the inputs by register() and getVerifyCode() just before a request, so the
     * request methods read these rather than the views.
     */
    private String phone, pwd, verifyCode;
    private TimeCount timeCount;
    private TextView title_tv_left;
    private TextView tvTitle, tv_register_hint;
    private EditText et_register_invite;
    private Activity mActivity;
    /**
     * True while the password is shown in plain text; starts false, so the first eye tap reveals
     * it.
     */
    private boolean look = false;
    /**
     * Agreement checkbox state; starts true, so registering is allowed until the user unticks the
     * box.
     */
    private boolean check = true;

    @Override
    protected void initView() {
        super.initView();
        // The layout must be set before initViews looks up views, listeners need those views, and
        // processLogic needs the code button, so these steps keep this order.
        setContentView(R.layout.register_activity);
        mActivity = RegisterActivity.this;
        initViews();
        setListener();
        processLogic();
    }

    private void setListener() {
        title_tv_left.setOnClickListener(new MyOnclick());
        btn_getVerifyCode.setOnClickListener(new MyOnclick());
        img_register_check.setOnClickListener(new MyOnclick());
        tv_register_hint.setOnClickListener(new MyOnclick());
        // Both buttons start disabled and are only enabled by the text watchers below once the
        // inputs reach the required lengths.
        btn_getVerifyCode.setClickable(false);
        btn_submit.setOnClickListener(new MyOnclick());
        btn_submit.setClickable(false);
        iv_deletePhone.setOnClickListener(new MyOnclick());
        iv_viewPwd.setOnClickListener(new MyOnclick());
        // Formats the number as it is typed; the length 13 used below counts the spaces it
        // inserts, for example 11 digits plus 2 separators, and those spaces are stripped again
        // before sending.
        et_phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher("CN"));
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows whenever there is any text, but the code button is enabled
                // only at exactly 13 characters and greyed to 0.4 alpha otherwise.
                if (editable.length() != 0) {
                    iv_deletePhone.setVisibility(View.VISIBLE);
                    if (editable.length() == 13) {
                        btn_getVerifyCode.setClickable(true);
                        btn_getVerifyCode.setAlpha(1f);
                    } else {
                        btn_getVerifyCode.setClickable(false);
                        btn_getVerifyCode.setAlpha(0.4f);
                    }
                } else {
                    iv_deletePhone.setVisibility(View.GONE);
                }
                // Each of the three watchers repeats the same submit rule from its own field's
                // side: phone of 13 characters, code of exactly 6 and password of at least 6.
                String pwd = et_pwd.getText().toString();
                String verifyCode = et_verifyCode.getText().toString();
                if (verifyCode.length() == 6 && pwd.length() >= 6 && editable.length() == 13) {
                    btn_submit.setClickable(true);
                    btn_submit.setAlpha(1f);
                } else {
                    btn_submit.setClickable(false);
                    btn_submit.setAlpha(0.4f);
                }

            }
        });

        // Re-evaluates the submit button when the code changes, reading the other two fields live;
        // a 5 or 7 character code keeps it disabled.
        et_verifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = et_phone.getText().toString();
                String pwd = et_pwd.getText().toString();
                if (phone.length() == 13 && pwd.length() >= 6 && editable.length() == 6) {
                    btn_submit.setClickable(true);
                    btn_submit.setAlpha(1f);
                } else {
                    btn_submit.setClickable(false);
                    btn_submit.setAlpha(0.4f);
                }
            }
        });
        // Re-evaluates the submit button when the password changes; lengths here are untrimmed, so
        // register() checks the trimmed password again.
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = et_phone.getText().toString();
                String verifyCode = et_verifyCode.getText().toString();
                if (phone.length() == 13 && verifyCode.length() == 6 && editable.length() >= 6) {
                    btn_submit.setClickable(true);
                    btn_submit.setAlpha(1f);
                } else {
                    btn_submit.setClickable(false);
                    btn_submit.setAlpha(0.4f);
                }
            }
        });
    }

    private void processLogic() {
        // The timer gets 60000 and 1000 together with the code button; it is created once here and
        // reused for every send.
        timeCount = new TimeCount(60000, 1000, btn_getVerifyCode);
    }

    @Override
    protected void onDestroy() {
        // Guarded because the timer is only set once processLogic has run.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * Binds every widget field and sets the fixed title texts; it must run before setListener
     * touches these fields.
     */
    private void initViews() {
        tvTitle = findViewById(R.id.title);
        title_tv_left = findViewById(R.id.title_tv_left);
        tvTitle.setText("快速注册");
        title_tv_left.setText("取消");
        tvTitle = findViewById(R.id.title);
        img_register_check = findViewById(R.id.img_register_check);
        et_phone = findViewById(R.id.et_register_phone);
        et_verifyCode = findViewById(R.id.et_register_verifyCode);
        et_pwd = findViewById(R.id.et_register_pwd);
        iv_deletePhone = findViewById(R.id.iv_register_deletePhone);
        iv_viewPwd = findViewById(R.id.iv_register_viewPwd);
        btn_getVerifyCode = findViewById(R.id.btn_register_getVerifyCode);
        btn_submit = findViewById(R.id.btn_register_submit);
        tv_register_hint = findViewById(R.id.tv_register_hint);
        et_register_invite = findViewById(R.id.et_register_invite);
    }

    //初始化应用信息
    public void GetSystemsSetting() {
        // The body carries an empty code value, while the sign produced by AES.jiami is passed
        // separately in the map argument.
        JSONObject params = new JSONObject();
        try {
            params.put("code", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> mParams = new HashMap<>();
        mParams.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.QUERY_SYSTEMS_SETTING, mParams, mActivity, params,
                new MyVolleyCallBack() {
                    @Override
                    public void successCallBack(String result, int requestTag) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                // On code 0 each listInfo entry is parsed with Gson into an
                                // AppInfo and stored in LoadingActivity.appInfos under its code,
                                // which is the map the agreement link reads.
                                JSONArray jsonArrayResult = jsonObject.getJSONArray("listInfo");
                                for (int i = 0; i < jsonArrayResult.length(); i++) {
                                    Gson gson = new Gson();
                                    AppInfo appInfo = gson.fromJson(jsonArrayResult.getString(i),
                                            AppInfo.class);
                                    LoadingActivity.appInfos.put(appInfo.getCode(),
                                            appInfo.getValue());
                                }
                            } else {
                                // On a non-zero code the desc is read but not shown, and failures
                                // are ignored, so the caller only learns the outcome by checking
                                // appInfos again.
                                if (!"".equals(jsonObject.getString("desc"))) {
                                    jsonObject.getString("desc");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failCallBack(String failString) {
                    }
                });
    }

    private void register() {
        // Spaces from the formatter are removed so the server gets bare digits.
        phone = et_phone.getText().toString().replace(" ", "");
        verifyCode = et_verifyCode.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure, each with its own toast; for
        // example a password typed as "  abc  " passes the watcher at 7 characters but fails here
        // at 3 after trimming.
        if (Util.isEmpty(phone)) {
            ToastUtil.MyToast(mActivity, "请输入手机号码");
            return;
        } else if (Util.isEmpty(verifyCode)) {
            ToastUtil.MyToast(mActivity, "请输入验证码");
            return;
        } else if (Util.isEmpty(pwd)) {
            ToastUtil.MyToast(mActivity, "请输入密码");
            return;
        } else if (pwd.length() < 6) {
            ToastUtil.MyToast(mActivity, "密码长度不少于6位");
            return;
        } else if (!check) {
            ToastUtil.MyToast(mActivity, "请先同意注册协议");
            return;
        }
        // The popup is shown before the request; every response path of RegisterDatas dismisses it
        // again.
        showPopupWindow(btn_submit);
        RegisterDatas();
    }

    private void getVerifyCode() {
        // Reads the number fresh on each tap, since the button can be pressed again after the
        // number changes.
        phone = et_phone.getText().toString().replace(" ", "");
        if (Util.isEmpty(phone)) {
            ToastUtil.MyToast(mActivity, "请输入手机号码");
        } else if (Util.checkPhoneNumber(phone)) {
            // The countdown starts as soon as the request is sent, without waiting for the
            // server's reply.
            send_verifycode();
            timeCount.start();
        } else {
            ToastUtil.MyToast(mActivity, "您输入的手机号码错误");
        }
    }

    /**
     * Sends the values stored by register(), so it expects register() to have filled phone, pwd
     * and verifyCode first.
     */
    public void RegisterDatas() {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", "" + phone);
            // The password is sent as the output of Util.MD5, not as the typed text.
            params.put("password", "" + Util.MD5(pwd));
            params.put("verifyCode", "" + verifyCode);
            params.put("deviceType", "android");
            // Prefers the device token saved in shared preferences; when it is missing the default
            // empty string makes the IMEI from Util.getIMEI the device code instead.
            String deviceToken = SharedPreferencesUtils.getString(mActivity, "deviceToken", "");
            if (!deviceToken.equals("")) {
                params.put("deviceCode", deviceToken);
            } else {
                params.put("deviceCode", Util.getIMEI(mActivity));
            }
            params.put("invitationCode", "" + et_register_invite.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myVolley.post(Config.REGISTER, null, this, params, new MyVolleyCallBack() {

            @Override
            public void successCallBack(String result, int requestTag) {
                JSONObject jsonObject;
                String desc = "数据加载失败";
                try {
                    jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Code 0 means the account was created, and the screen closes; any other code
                    // shows the server's desc, or 失败 when desc is empty.
                    if (code == 0) {
                        Toast.makeText(mActivity, "注册成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        desc = "".equals(jsonObject.getString("desc")) ? "失败" : jsonObject.getString("desc");
                        disMissPopupWindow();
                        Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Covers malformed JSON or missing keys, showing the default 数据加载失败 message
                    // set before parsing.
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on every outcome of the success callback, so the popup is dismissed
                    // whether or not parsing succeeded.
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String failString) {
                // Network failure does not reach the success callback, so the popup has to be
                // dismissed here as well.
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 获取验证码
     */
    public void send_verifycode() {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", "" + phone);
            // Type 1 is the value this screen always sends with the code request.
            params.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myVolley.post(Config.VERIFY_CODE, null, this, params, new MyVolleyCallBack() {

            @Override
            public void successCallBack(String result, int requestTag) {
                JSONObject jsonObject;
                String desc = "数据加载失败";
                try {
                    jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // The server's code and desc decide the toast; unlike registration, no popup
                    // is involved here.
                    if (code == 0) {
                        Toast.makeText(mActivity, "验证码已发送", Toast.LENGTH_SHORT).show();
                    } else {
                        desc = "".equals(jsonObject.getString("desc")) ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String failString) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * One listener class serves every clickable view; a new instance is created per view, but it
     * holds no state of its own and works on the activity's fields.
     */
    private class MyOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //切换协议勾选状态
                case R.id.img_register_check:
                    // Flips the agreement flag and swaps the icon to match; only register() reads
                    // the flag.
                    if (check) {
                        img_register_check.setImageResource(R.mipmap.check_hl);
                        check = false;
                    } else {
                        img_register_check.setImageResource(R.mipmap.check);
                        check = true;
                    }
                    break;
                //关闭当前界面
                case R.id.title_tv_left:
                    mActivity.finish();
                    break;
                //删除手机号
                case R.id.iv_register_deletePhone:
                    // Clearing the text also fires the phone watcher, which hides the icon and
                    // disables the buttons, and the same state is set here directly as well.
                    et_phone.setText("");
                    iv_deletePhone.setVisibility(View.GONE);
                    btn_getVerifyCode.setAlpha(0.4f);
                    btn_getVerifyCode.setClickable(false);
                    break;
                //获取验证码
                case R.id.btn_register_getVerifyCode:
                    getVerifyCode();
                    break;
                //显示和隐藏密码
                case R.id.iv_register_viewPwd:
                    // Swapping the transformation method switches between masked and plain text;
                    // the cursor is then moved to the end of the trimmed text.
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
                //注册
                case R.id.btn_register_submit:
                    register();
                    break;
                //查看注册协议内容
                case R.id.tv_register_hint:
                    // With no settings loaded yet, this starts the load and asks the user to tap
                    // again; the page only opens on a later tap once appInfos has entries.
                    if (LoadingActivity.appInfos.size() == 0) {
                        GetSystemsSetting();
                        ToastUtil.MyToast(mActivity, "正在加载，请稍后重试");
                        break;
                    }
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    // Opens the agreement URL stored under register_protocol, using the link's own
                    // text as the page title.
                    intent.putExtra("url", LoadingActivity.appInfos.get("register_protocol"));
                    intent.putExtra("title", tv_register_hint.getText().toString());
                    mActivity.startActivity(intent);
                    break;
            }
        }
    }
}
