/*
 * Signs a user in by phone and password, by phone and SMS code, or by a QQ or WeChat open id, then
 * saves the returned session and user and leaves the screen. initView binds the views, wires the
 * listeners and fills the version label, and initViews also starts a request for the server clock
 * offset. Text watchers enable or grey out the send-code and login buttons by field length, and
 * the title text decides which login request the login button sends. Each login request's success
 * callback saves token, serverTime and secret, then either returns RESULT_OK to the caller or
 * opens MainActivity, depending on the source extra. The phone, verifyCode and pwd fields are
 * filled by the click handlers and read later by the request builders, so those handlers must run
 * first.
 */
package com.tellevel.controller.activitys.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.base.TellevelApplication;
import com.tellevel.controller.activitys.setting.UpdatePwActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.User;
import com.tellevel.utils.SharedPreferencesUtils;
import com.tellevel.utils.TimeCount;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current login mode is kept only in the title texts; no separate field holds it.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Points to this same activity; set in initView and used as the context for toasts,
     * preferences and the share API.
     */
    private Activity mActivity;
    private EditText et_phone, et_verifyCode, et_pwd;
    private ImageView iv_deletePhone, iv_viewPwd;
    private Button btn_getVerifyCode, btn_verifyCode;
    private TextView tv_login_register, tv_forgetPwd;
    /**
     * Filled from the input fields by getVerifyCode, verifyCodeLogin and pwdLogin, with spaces
     * removed from the phone; the request methods read these fields, not the views.
     */
    private String phone, verifyCode, pwd;
    private TextView tv_version_login;
    private TextView tvTitle;//标题头
    private TextView title_tv_right;//标题右边
    private TextView title_tv_left;//标题左边
    private LinearLayout ll_wechat;
    private LinearLayout ll_login_qq;
    private RelativeLayout rl_verifyCode, rl_pwd;
    /**
     * True while the password is shown as plain text; the eye icon toggles it.
     */
    private boolean look = false;
    /**
     * Only used by the cancel callbacks of the third-party logins, which close it.
     */
    private ProgressDialog dialog;


    /**
     * Order matters: the layout must be set before initViews can find views, listeners need those
     * views, and processLogic needs btn_getVerifyCode for the countdown.
     */
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_login);
        mActivity = this;
        dialog = new ProgressDialog(this);
        initViews();
        setListener();
        processLogic();
    }

    private void setListener() {
        title_tv_right.setOnClickListener(new MyOnclick());
        btn_getVerifyCode.setOnClickListener(new MyOnclick());
        // Must come after setOnClickListener, which marks the view clickable again; the button
        // stays disabled until the phone watcher sees a full number.
        btn_getVerifyCode.setClickable(false);
        btn_verifyCode.setOnClickListener(new MyOnclick());
        tv_login_register.setOnClickListener(new MyOnclick());
        ll_wechat.setOnClickListener(new MyOnclick());
        ll_login_qq.setOnClickListener(new MyOnclick());
        iv_deletePhone.setOnClickListener(new MyOnclick());
        iv_viewPwd.setOnClickListener(new MyOnclick());
        tv_forgetPwd.setOnClickListener(new MyOnclick());

        // Added before the length watcher so that watcher sees the formatted text; the 13
        // characters checked below are 11 digits plus the two spaces the formatter inserts, and
        // the spaces are stripped again before any request.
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
                // Any non-empty text shows the delete icon. The send-code button is enabled only
                // at exactly 13 characters, so 12 or 14 characters grey it out at 0.4 alpha.
                if (s.length() != 0) {
                    iv_deletePhone.setVisibility(View.VISIBLE);
                    if (s.length() == 13) {
                        btn_getVerifyCode.setClickable(true);
                        btn_getVerifyCode.setAlpha(1.0f);
                    } else {
                        btn_getVerifyCode.setClickable(false);
                        //灰色
                        btn_getVerifyCode.setAlpha(0.4f);
                    }

                } else {
                    iv_deletePhone.setVisibility(View.GONE);
                }

                // The login button rule depends on the mode read from the title. Code mode needs
                // exactly 6 code characters, password mode needs at least 6 password characters,
                // and both need the 13-character phone.
                if (tvTitle.getText().toString().equals("验证码登录")) {
                    if (et_verifyCode.getText().toString().length() == 6 && s.length() == 13) {
                        btn_verifyCode.setClickable(true);
                        //正常
                        btn_verifyCode.setAlpha(1.0f);
                    } else {
                        btn_verifyCode.setClickable(false);
                        btn_verifyCode.setAlpha(0.4f);
                    }

                } else {
                    if (et_pwd.getText().toString().length() >= 6 && s.length() == 13) {
                        btn_verifyCode.setClickable(true);
                        //正常
                        btn_verifyCode.setAlpha(1.0f);
                    } else {
                        btn_verifyCode.setClickable(false);
                        btn_verifyCode.setAlpha(0.4f);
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
                // Re-evaluates the login button when the code changes. For example, a 13-character
                // phone with a 5-character code leaves it greyed, and a sixth character enables
                // it.
                if (et_phone.getText().toString().length() == 13 && s.length() == 6) {
                    btn_verifyCode.setClickable(true);
                    btn_verifyCode.setAlpha(1.0f);
                } else {
                    btn_verifyCode.setClickable(false);
                    btn_verifyCode.setAlpha(0.4f);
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
                // Same gate for the password, but with a minimum length. A 6- or 20-character
                // password enables the button, while 5 characters grey it out.
                if (et_phone.getText().toString().length() == 13 && s.length() >= 6) {
                    btn_verifyCode.setClickable(true);
                    btn_verifyCode.setAlpha(1.0f);
                } else {
                    btn_verifyCode.setClickable(false);
                    btn_verifyCode.setAlpha(0.4f);
                }
            }
        });
    }

    /**
     * One listener class dispatches every click by view id; each view gets its own instance, but
     * the class has no fields and works only on the enclosing activity's state.
     */
    class MyOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_login_viewPwd://显示密码
                    // Switches between masked and plain display. The cursor is then placed at the
                    // trimmed text length, so it sits after the last non-space character.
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
                case R.id.btn_login_getVerifyCode:
                    getVerifyCode();
                    break;
                case R.id.iv_login_deletePhone://清除手机号
                    // Setting empty text fires the phone watcher, which hides this icon and greys
                    // out the login button.
                    et_phone.setText("");
                    break;
                case R.id.title_tv_right:
                    check();
                    break;
                case R.id.tv_login_forgetPwd://忘记密码
                    startActivity(new Intent(LoginActivity.this, ForgetPwActivity.class));
                    break;
                case R.id.tv_login_register://注册华码
                    startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                    break;
                case R.id.btn_login_verifyCode://登录
                    // The mode is read from the title text, which check() keeps in step with the
                    // visible input rows.
                    if (tvTitle.getText().toString().equals("验证码登录")) {
                        verifyCodeLogin();
                    } else {
                        pwdLogin();
                    }
                    break;
                case R.id.ll_login_wechat://微信登录
                    // The authorization result comes back through onActivityResult, which passes
                    // it to the share API and then to this listener.
                    UMShareAPI.get(mActivity).doOauthVerify(mActivity, SHARE_MEDIA.WEIXIN, authListener);
                    break;
                case R.id.ll_login_qq://qq登录
                    UMShareAPI.get(mActivity).doOauthVerify(mActivity, SHARE_MEDIA.QQ, QQauthListener);
                    break;
            }
        }
    }

    /**
     * Listener for the QQ button. Its complete callback picks the third-party type from the
     * platform name, not from the button that was pressed, so it behaves the same as authListener.
     */
    UMAuthListener QQauthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // QQ maps to thirdType 1 and every other platform maps to 2; the open id is taken from
            // the returned map under the key openid.
            if (platform.toString().equals("QQ")) {
                //QQ登录
                thiedopenid(1, data.get("openid"));
            } else {
                //微信登录
                thiedopenid(2, data.get("openid"));
            }

            // Shown as soon as the platform authorizes, before the server request started by
            // thiedopenid has answered.
            Toast.makeText(mActivity, platform.toString() + "登录成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(mActivity, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(mActivity, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Listener for the WeChat button; its callbacks match QQauthListener line for line.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (platform.toString().equals("QQ")) {
                //QQ登录
                thiedopenid(1, data.get("openid"));
            } else {
                //微信登录
                thiedopenid(2, data.get("openid"));
            }

            Toast.makeText(mActivity, platform.toString() + "登录成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(mActivity, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(mActivity, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needed because the third-party authorization runs outside this activity and reports back
        // through the activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    public static final String STRING = ",";


    /**
     * Created in processLogic with a 60000 ms total, a 1000 ms step and the send-code button,
     * giving 60 ticks; it is started in getVerifyCode.
     */
    private TimeCount timeCount;

    /**
     * Returns the installed versionName, or 1.0.0 if the package lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0.0";
        }
    }

    /**
     * Needs initViews to have run, since it reads btn_getVerifyCode and tv_version_login; a
     * versionName of 2.3 is shown as V2.3.
     */
    private void processLogic() {
        timeCount = new TimeCount(60000, 1000, btn_getVerifyCode);//构造倒计时对象
        String version = getVersion();
        tv_version_login.setText("V" + version);
    }


    /**
     * Binds the views and sets the starting mode to password login, using the same title strings
     * that check(), the watchers and the login click compare against.
     */
    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.title);
        title_tv_right = (TextView) findViewById(R.id.title_tv_right);
        title_tv_left = (TextView) findViewById(R.id.title_tv_left);

        title_tv_left.setText("取消");
        tvTitle.setText("密码登录");
        title_tv_right.setText("验证码登录");
        title_tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // source defaults to 0 when the extra is absent. For 1, 3 or 4 MainActivity is
                // opened before finishing; for any other value, such as 0 or 2, the screen just
                // closes.
                int  source = getIntent().getIntExtra("source",0);
                if (source == 1||source ==3||source==4){
                    Intent m = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(m);
                }
                LoginActivity.this.mActivity.finish();
            }
        });
        rl_verifyCode = (RelativeLayout) findViewById(R.id.rl_login_verifyCode);
        rl_pwd = (RelativeLayout) findViewById(R.id.rl_login_pwd);
        et_phone = (EditText) findViewById(R.id.et_login_phone);
        et_verifyCode = (EditText) findViewById(R.id.et_login_verifyCode);
        et_pwd = (EditText) findViewById(R.id.et_login_pwd);
        iv_deletePhone = (ImageView) findViewById(R.id.iv_login_deletePhone);
        iv_viewPwd = (ImageView) findViewById(R.id.iv_login_viewPwd);
        btn_getVerifyCode = (Button) findViewById(R.id.btn_login_getVerifyCode);
        btn_verifyCode = (Button) findViewById(R.id.btn_login_verifyCode);
        tv_login_register = (TextView) findViewById(R.id.tv_login_register);
        tv_forgetPwd = (TextView) findViewById(R.id.tv_login_forgetPwd);
        ll_wechat = (LinearLayout) findViewById(R.id.ll_login_wechat);
        ll_login_qq = (LinearLayout) findViewById(R.id.ll_login_qq);
        tv_version_login = (TextView) findViewById(R.id.tv_version_login);
        // Starts the clock-offset request while the views are being bound; it relies on mActivity,
        // which initView set before calling this method.
        GetTime();
    }

    private void getVerifyCode() {
        // Strips the spaces the formatter added, so 13 characters become an 11-character number
        // before it is checked.
        phone = et_phone.getText().toString().replace(" ", "");
        if (Util.isEmpty(phone)) {
            ToastUtil.MyToast(mActivity, "请输入手机号码");
            return;
        }
        if (!Util.checkPhoneNumber(phone)) {
            ToastUtil.MyToast(mActivity, "您输入的手机号码错误");
            return;
        } else {
            // The countdown starts before the request is sent, so it keeps running even if sending
            // fails.
            timeCount.start();
        }
        send_verifycode();

    }

    private void verifyCodeLogin() {
        // Only checks that both fields are non-empty; the phone format is not checked here, and
        // the code length is enforced only by the login button gate.
        phone = et_phone.getText().toString().replace(" ", "");
        verifyCode = et_verifyCode.getText().toString().trim();
        if (Util.isEmpty(phone)) {
            ToastUtil.MyToast(mActivity, "请输入手机号码");
            return;
        }
        if (Util.isEmpty(verifyCode)) {
            ToastUtil.MyToast(mActivity, "请输入验证码");
            return;
        } else {
            // The progress popup is shown here and again at the start of LogCodeDatas.
            showPopupWindow(btn_verifyCode);
            LogCodeDatas();
        }
    }

    private void pwdLogin() {
        phone = et_phone.getText().toString().replace(" ", "");
        // Checks run in order: empty phone, phone format, empty password, then password length.
        // The first failure shows its toast and returns, so a trimmed 5-character password passes
        // the first three checks and stops at the length check.
        pwd = et_pwd.getText().toString().trim();
        if (Util.isEmpty(phone)) {
            ToastUtil.MyToast(mActivity, "请输入手机号码");
            return;
        }
        if (!Util.checkPhoneNumber(phone)) {
            ToastUtil.MyToast(mActivity, "您输入的手机号码错误");
            return;
        }
        if (Util.isEmpty(pwd)) {
            ToastUtil.MyToast(mActivity, "请输入密码");
            return;
        }
        if (pwd.length() < 6) {
            ToastUtil.MyToast(mActivity, "密码长度不少于6位");
            return;
        } else {
            // Shows the progress popup before the request; every callback path in LogDatas
            // dismisses it.
            showPopupWindow(btn_verifyCode);
            LogDatas();
        }
    }

    /**
     * Flips the mode by reading the right-hand title. In code mode the code row shows and the
     * password row and forgot-password link hide; the other branch restores password mode. The
     * titles swap, so the right-hand text always names the mode the user can switch to.
     */
    public void check() {
        if (title_tv_right.getText().toString().equals("验证码登录")) {
            title_tv_right.setText("密码登录");
            tvTitle.setText("验证码登录");
            rl_pwd.setVisibility(View.GONE);
            rl_verifyCode.setVisibility(View.VISIBLE);
            tv_forgetPwd.setVisibility(View.GONE);

        } else {
            title_tv_right.setText("验证码登录");
            tvTitle.setText("密码登录");
            rl_pwd.setVisibility(View.VISIBLE);
            rl_verifyCode.setVisibility(View.GONE);
            tv_forgetPwd.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 密码登陆
     */
    public void LogDatas() {
        // Builds the password-login body, with the password sent as Util.MD5 of the trimmed text.
        // deviceCode uses the saved deviceToken and falls back to the IMEI only when that string
        // is empty.
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("mobile", phone + "");
            dataJson.put("password", Util.MD5(pwd) + "");
            dataJson.put("deviceType", "android");
            String deviceToken = SharedPreferencesUtils.getString(mActivity, "deviceToken", "");
            if (!deviceToken.equals("")) {
                dataJson.put("deviceCode", deviceToken);
            } else {
                dataJson.put("deviceCode", getIMEI(mActivity));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply is JSON with an integer code, where 0 means success and comes with an info
        // object.
        myVolley.post(Config.LOGIN, null, this,
                dataJson, new MyVolleyCallBack() {
                    @Override
                    public void successCallBack(String str, int state) {
                        String message = "数据加载失败";
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            // On success the info object is read twice: as JSON for token,
                            // serverTime and secret, and through Gson as the User that
                            // Util.saveUserInfo stores. A missing key throws, which lands in the
                            // catch and shows the default message.
                            if (jsonObject.getInt("code") == 0) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("info");
                                Gson gson = new Gson();
                                User user = gson.fromJson(jsonObject.getString("info"), User.class);
                                SharedPreferencesUtils.saveString(mActivity, "token", jsonObject1.getString("token"));
                                SharedPreferencesUtils.saveString(mActivity, "serverTime", jsonObject1.getString("serverTime"));
                                SharedPreferencesUtils.saveString(mActivity, "secret", jsonObject1.getString("secret"));
                                Util.saveUserInfo(LoginActivity.this, user);
                                // Callers that pass source 3 or 4 get RESULT_OK back with the same
                                // source. Any other source, including the default 0, opens
                                // MainActivity, and the activity finishes in both cases.
                                int source = getIntent().getIntExtra("source",0);
                                if (source == 3||source == 4){
                                    Intent intent = new Intent();
                                    intent.putExtra("source",source);
                                    setResult(RESULT_OK, intent);
                                } else {
                                    Intent intent = new Intent(LoginActivity.this,
                                            MainActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                            } else {
                                //实名认证
                                if (200024 == jsonObject.getInt("code")) {
                                    // Code 200024 opens IdentificationActivity with the stripped
                                    // phone; this screen stays open and no toast is shown.
                                    Intent intent = new Intent(mActivity, IdentificationActivity.class);
                                    intent.putExtra("phone", phone);
                                    startActivity(intent);
                                } else {
                                    // An empty desc is replaced with a generic failure text, and
                                    // otherwise the server's desc is shown. If desc is missing,
                                    // getString throws, and the catch shows the default message.
                                    if ("".equals(jsonObject.getString("desc"))) {
                                        message = "失败";
                                    } else {
                                        message = jsonObject.getString("desc");
                                    }
                                    disMissPopupWindow();
                                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            disMissPopupWindow();
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        } finally {
                            // Runs on every path, including success and the identification
                            // hand-off, so the popup is dismissed after any reply.
                            disMissPopupWindow();
                        }
                    }

                    @Override
                    public void failCallBack(String str) {
                        // Transport failure: the popup is dismissed and a connectivity message is
                        // shown.
                        disMissPopupWindow();
                        Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 验证码登陆
     */
    public void LogCodeDatas() {
        showPopupWindow(btn_verifyCode);
        // Same body shape as LogDatas, with the trimmed verifyCode in place of the hashed password
        // and the same deviceToken-then-IMEI rule for deviceCode.
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("mobile", phone + "");
            dataJson.put("verifyCode", verifyCode + "");
            dataJson.put("deviceType", "android");
            String deviceToken = SharedPreferencesUtils.getString(mActivity, "deviceToken", "");
            if (!deviceToken.equals("")) {
                dataJson.put("deviceCode", deviceToken);
            } else {
                dataJson.put("deviceCode", getIMEI(mActivity));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        myVolley.post(Config.VERIFY_CODE_LGOIN, null, this,
                dataJson, new MyVolleyCallBack() {

                    @Override
                    public void successCallBack(String str, int state) {
                        String message = "数据加载失败";
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            // Success handling matches LogDatas: save the session strings and
                            // user, then return to the caller for source 3 or 4 or open
                            // MainActivity otherwise. There is no special-code branch here, so
                            // every nonzero code shows desc or the generic text.
                            if (jsonObject.getInt("code") == 0) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("info");
                                Gson gson = new Gson();
                                User user = gson.fromJson(jsonObject.getString("info"), User.class);
                                SharedPreferencesUtils.saveString(mActivity, "token", jsonObject1.getString("token"));
                                SharedPreferencesUtils.saveString(mActivity, "serverTime", jsonObject1.getString("serverTime"));
                                SharedPreferencesUtils.saveString(mActivity, "secret", jsonObject1.getString("secret"));
                                Util.saveUserInfo(LoginActivity.this, user);
                                int source = getIntent().getIntExtra("source",0);
                                if (source == 3||source == 4){
                                    Intent intent = new Intent();
                                    intent.putExtra("source",source);
                                    setResult(RESULT_OK, intent);
                                } else {
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                }
                                finish();
                            } else {
                                if ("".equals(jsonObject.getString("desc"))) {
                                    message = "失败";
                                } else {
                                    message = jsonObject.getString("desc");
                                }
                                disMissPopupWindow();
                                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            disMissPopupWindow();
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        } finally {
                            disMissPopupWindow();
                        }
                    }


                    @Override
                    public void failCallBack(String str) {
                        disMissPopupWindow();
                        Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取验证码
     */
    public void send_verifycode() {
        // The body is the stripped phone plus type 2; phone must already have been set by
        // getVerifyCode.
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("mobile", phone + "");
            dataJson.put("type", 2);
        } catch (
                JSONException e) {
            e.printStackTrace();
        }

        myVolley.post(Config.VERIFY_CODE, null, this,
                dataJson, new MyVolleyCallBack() {
                    @Override
                    public void successCallBack(String str, int state) {
                        String message = "数据加载失败";
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            // Code 0 only confirms the code was sent; the countdown is already
                            // running from getVerifyCode.
                            if (jsonObject.getInt("code") == 0) {
                                Toast.makeText(mActivity, "验证码已发送", Toast.LENGTH_SHORT).show();
                            } else {
                                if ("".equals(jsonObject.getString("desc"))) {
                                    message = "失败";
                                } else {
                                    message = jsonObject.getString("desc");
                                }
                                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        } finally {
                            disMissPopupWindow();
                        }
                    }

                    @Override
                    public void failCallBack(String str) {
                        // On transport failure only a toast is shown, and the countdown keeps
                        // running.
                        Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取手机IMEI
     */
    public static String getIMEI(Context context) {
        // Returns the telephony device id as-is; callers use it only as the fallback deviceCode
        // when no deviceToken is saved.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }


    /**
     * 获取服务器时间，保存与本地时间的差值（秒）
     */
    public void GetTime() {
        // Query parameters go through MyHashMap; deviceCode follows the same token-then-IMEI rule
        // as the login bodies.
        Map<String, String> params = new MyHashMap<>();
        params.put("deviceType", "android");
        String deviceToken = SharedPreferencesUtils.getString(mActivity, "deviceToken", "");
        if (!deviceToken.equals("")) {
            params.put("deviceCode", deviceToken);
        } else {
            params.put("deviceCode", getIMEI(mActivity));
        }
        myVolley.sendRequest(Config.SYSTIME, params, "get", mActivity, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String str, int state) {
                // The reply must be a bare integer count of seconds, and the saved value is server
                // seconds minus local seconds. For example, a server value of 5000 and a local
                // clock of 4990999 ms give 5000 - 4990 = 10, because integer division drops the
                // remaining 999 ms.
                long sysTime = Long.parseLong(str);
                long currtime = (sysTime - System.currentTimeMillis() / 1000);
                SharedPreferencesUtils.saveLong(mActivity, "currtime", currtime);
            }

            @Override
            public void failCallBack(String str) {

                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    /**
     * 第三方登录
     */
    public void thiedopenid(final int thiedty, final String openid) {
        // The open id and platform type are both sent as strings, so type 1 goes out as "1", and a
        // null openid becomes the text null through string concatenation.
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("thirdOpenId", openid + "");
            dataJson.put("thirdType", thiedty + "");
            dataJson.put("deviceType", "android");
            String deviceToken = SharedPreferencesUtils.getString(mActivity, "deviceToken", "");
            if (!deviceToken.equals("")) {
                dataJson.put("deviceCode", deviceToken);
            } else {
                dataJson.put("deviceCode", getIMEI(mActivity));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        myVolley.post(Config.THIRD_OPENID, null, this,
                dataJson, new MyVolleyCallBack() {
                    @Override
                    public void successCallBack(String str, int state) {
                        String message = "数据加载失败";
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            // The success path matches LogDatas: save the session and user, then
                            // hand back to the caller or open MainActivity according to source.
                            if (jsonObject.getInt("code") == 0) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("info");
                                Gson gson = new Gson();
                                User user = gson.fromJson(jsonObject.getString("info"), User.class);
                                SharedPreferencesUtils.saveString(mActivity, "token", jsonObject1.getString("token"));
                                SharedPreferencesUtils.saveString(mActivity, "serverTime", jsonObject1.getString("serverTime"));
                                SharedPreferencesUtils.saveString(mActivity, "secret", jsonObject1.getString("secret"));
                                Util.saveUserInfo(LoginActivity.this, user);
                                int source = getIntent().getIntExtra("source",0);
                                if (source == 3||source == 4){
                                    Intent intent = new Intent();
                                    intent.putExtra("source",source);
                                    setResult(RESULT_OK, intent);
                                } else {
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                }
                                finish();
                            } else {
                                if (200004 == jsonObject.getInt("code")) {
                                    // Code 200004 opens UpdatePwActivity with the third-party
                                    // type, the open id and state 1, leaving this screen open;
                                    // other nonzero codes show desc or the generic text.
                                    Intent intent = new Intent(mActivity, UpdatePwActivity.class);
                                    intent.putExtra("thirdType", thiedty);
                                    intent.putExtra("thirdOpenId", openid);
                                    intent.putExtra("state", 1);
                                    startActivity(intent);
                                } else {
                                    if ("".equals(jsonObject.getString("desc"))) {
                                        message = "失败";
                                    } else {
                                        message = jsonObject.getString("desc");
                                    }
                                    disMissPopupWindow();
                                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            disMissPopupWindow();
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        } finally {
                            disMissPopupWindow();
                        }
                    }

                    @Override
                    public void failCallBack(String str) {
                        disMissPopupWindow();
                        Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long MEXITTIME = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first down event of a back press counts; key repeats and all other keys go to
        // the default handler.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getRepeatCount() == 0)) {
            // A second press within 1000 ms exits the whole app. Presses 800 ms apart exit, while
            // presses 1500 ms apart just show the hint again and restart the window.
            if (System.currentTimeMillis() - MEXITTIME > 1 * 1000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                MEXITTIME = System.currentTimeMillis();
            } else {
                TellevelApplication.getAppInstance().exitAllSystem();
            }
            // Returning true consumes the back key, so back alone does not finish this activity.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
