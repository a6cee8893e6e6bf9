/*
 * Lets the signed-in user set or change the balance payment password after confirming a
 * verification code sent to their phone. On opening, it reads the stored user's member name as the
 * phone number. It then sends a code at once and starts a countdown on the get-code button.
 * Submitting checks the typed code and password, shows a popup, and posts member id, phone, the
 * Util.MD5 form of the password and the code, with an AES.jiami sign parameter. A success reply
 * closes the screen; any other outcome dismisses the popup and shows a toast. The fields phone,
 * verifyCode and pwd are shared between input checking and the request.
 */
package com.tellevel.controller.activitys.setting;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.TimeCount;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPwActivity extends BaseActivity {

    private Activity mActivity;
    private TextView tvTitle;

    private EditText et_verifyCode;
    private EditText et_pwd;// 密码
    private Button   btn_getVerifyCode;// 获取验证码按钮
    private Button   btn_submit;// 提交
    private TextView tv_register_phone;

    /**
     * Drives the get-code button's countdown; getVerifyCode starts it each time a code is sent.
     */
    private TimeCount timeCount;// 验证码倒计时
    private String    phone;
    private String    verifyCode;
    private String    pwd;

    private LinearLayout title_backs;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_paypw);
        mActivity = this;
        initViews();
        setListener();
        // Order matters: processLogic builds timeCount from btn_getVerifyCode and sends a code to
        // phone, and both are only set inside initViews.
        processLogic();
    }

    private void setListener() {
        btn_getVerifyCode.setOnClickListener(new MyOnclick());// 验证码
        btn_submit.setOnClickListener(new MyOnclick());// 提交
    }

    private void processLogic() {
        // Created here rather than as a field initializer because it needs the button found in
        // initViews, and it must exist before getVerifyCode calls start on it.
        timeCount = new TimeCount(60000, 1000, btn_getVerifyCode);// 验证码倒计时

        // A code is requested as soon as the screen opens, so the user need not tap the button
        // first.
        getVerifyCode();// 默认进来直接发送一次验证码
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        tvTitle.setText("设置/修改余额支付密码");

        tvTitle = (TextView) findViewById(R.id.title);
        et_verifyCode = (EditText) findViewById(R.id.et_register_verifyCode);
        et_pwd = (EditText) findViewById(R.id.et_register_pwd);
        btn_getVerifyCode = (Button) findViewById(R.id.btn_register_getVerifyCode);
        btn_submit = (Button) findViewById(R.id.btn_register_submit);
        tv_register_phone = (TextView) findViewById(R.id.tv_register_phone);

        // The stored user's member name serves as the phone number; it is reused as the mobile
        // field in both requests and shown in the hint text.
        phone = ((User) Util.readUserInfot(this)).getMemberName();
        tv_register_phone.setText("验证码已发送到" + phone + "的手机上");
    }

    // 校验输入并提交支付密码
    private void register() {
        // Both inputs are trimmed, so input of only spaces counts as empty, and the length rule
        // applies to the trimmed text: "12345 " becomes "12345", length 5, and is rejected.
        verifyCode = et_verifyCode.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();

        if (Util.isEmpty(verifyCode)) {
            ToastUtil.MyToast(mActivity, "请输入验证码");
            return;
        }
        if (Util.isEmpty(pwd)) {
            ToastUtil.MyToast(mActivity, "请输入密码");
            return;
        } else {
            if (pwd.length() < 6) {
                ToastUtil.MyToast(mActivity, "密码长度不少于6位");
                return;
            }
        }

        // The popup is shown before the request; the callbacks below are what dismiss it.
        showPopupWindow(btn_submit);
        RegisterDatas();
    }

    // 获取验证码
    private void getVerifyCode() {
        send_verifycode();
        timeCount.start();
    }

    //提交支付密码
    public void RegisterDatas() {
        // A JSONException while filling the body is only logged, and the request is still sent
        // with whatever keys were put.
        JSONObject obj = new JSONObject();
        try {
            obj.put("memberId", ((User) Util.readUserInfot(mActivity)).getMemberId());
            obj.put("mobile", "" + phone);
            // The password goes through Util.MD5 before sending, so the typed text itself is not
            // put in the body.
            obj.put("pwd", Util.MD5(pwd) + "");
            obj.put("verifyCode", "" + verifyCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        // Only this request carries the sign parameter; send_verifycode passes null for the
        // parameter map.
        params.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.SET_BALANCE_PAY_PWD, params, this, obj, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String error = "数据加载失败";
                try {
                    JSONObject obj = new JSONObject(result);
                    // A code of 0 means the password was saved; the screen then finishes.
                    if (0 == obj.getInt("code")) {// 设置成功，关闭页面
                        Toast.makeText(mActivity, "设置成功", Toast.LENGTH_SHORT).show();
                        finish();

                    } else {
                        // An empty desc is replaced by a generic failure text; a missing desc
                        // makes getString throw, so the catch shows the default error instead.
                        error = "".equals(obj.getString("desc")) ? "失败" : obj.getString("desc");
                        disMissPopupWindow();
                        Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on every path, success included, so the popup is dismissed whatever the
                    // reply was.
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String result) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 发送验证码
     */
    public void send_verifycode() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", "" + phone);
            obj.put("type", 7);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the submit request, no sign parameter map is sent here.
        myVolley.post(Config.VERIFY_CODE, null, this, obj, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String error = "数据加载失败";
                try {
                    JSONObject obj = new JSONObject(result);
                    if (0 == obj.getInt("code")) {
                        Toast.makeText(mActivity, "验证码已发送", Toast.LENGTH_SHORT).show();
                    } else {
                        error = "".equals(obj.getString("desc")) ? "失败" : obj.getString("desc");
                        Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String result) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 点击事件
    private class MyOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_tv_left:// 返回
                    mActivity.finish();
                    break;

                case R.id.btn_register_submit:// 提交
                    register();
                    break;

                case R.id.btn_register_getVerifyCode:// 获取验证码
                    // Each tap requests a new code and restarts the countdown.
                    getVerifyCode();
                    break;
            }
        }
    }
}
