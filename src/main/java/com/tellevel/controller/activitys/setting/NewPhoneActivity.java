/*
 * Second step of changing the phone number: the user types a new number and a four-digit code, and
 * submit then closes the screen. initView runs initViews, setListener and processLogic in that
 * order, and the order matters because the later steps use the views found first. Two text
 * watchers enable the code button only for a 13-character formatted number, and the submit button
 * only when a 4-character code is also present. No request is sent from this class; the code
 * button only validates the number and starts a countdown.
 */
package com.tellevel.controller.activitys.setting;

import android.app.Activity;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.utils.TimeCount;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;

/**
 * 修改手机号码 绑定新手机号码
 *
 */
public class NewPhoneActivity extends BaseActivity {

    /**
     * Set to this in initView; every listener finishes or toasts through it.
     */
    private Activity mActivity;

    /**
     * 标题栏
     */
    private TextView tvTitle, title_tv_left;
    /**
     * 输入手机号
     */
    private EditText et_phone;
    /**
     * 输入验证码
     */
    private EditText et_verifyCode;
    /**
     * 删除
     */
    private ImageView iv_deletePhone;
    /**
     * 验证码按钮
     */
    private Button btn_getVerifyCode;
    /**
     * 提交按钮
     */
    private Button btn_submit;

    private boolean look = true;

    private String phone, verifyCode;


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_updatephone);
        mActivity = this;
        initViews();
        setListener();
        processLogic();
    }

    private void setListener() {
        title_tv_left.setOnClickListener(new MyOnclick());
        btn_getVerifyCode.setOnClickListener(new MyOnclick());
        // setOnClickListener makes a view clickable, so disabling has to come after it; both
        // buttons start disabled until the watchers enable them.
        btn_getVerifyCode.setClickable(false);

        btn_submit.setOnClickListener(new MyOnclick());
        btn_submit.setClickable(false);
        iv_deletePhone.setOnClickListener(new MyOnclick());
        // Added before the length watcher, this formatter inserts spaces, so an 11-digit number
        // such as 13800138000 reads "138 0013 8000", which is 13 characters, the length tested
        // below.
        et_phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher("CN"));
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    iv_deletePhone.setVisibility(View.VISIBLE);
                    if (s.length() == 13) {
                        btn_getVerifyCode.setClickable(true);
                        btn_getVerifyCode.setAlpha(1);
                    } else {
                        btn_getVerifyCode.setClickable(false);
                        btn_getVerifyCode.setAlpha((float) 0.4);
                    }
                } else {
                    iv_deletePhone.setVisibility(View.GONE);
                }

                // Submit needs both fields complete; the code watcher below repeats this test, so
                // editing either field updates the button.
                if (et_verifyCode.getText().toString().length() == 4
                        && s.length() == 13) {
                    btn_submit.setClickable(true);
                    btn_submit.setAlpha(1);
                } else {
                    btn_submit.setClickable(false);
                    btn_submit.setAlpha((float) 0.4);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });


        et_verifyCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (et_phone.getText().toString().length() == 13
                        && s.length() == 4) {
                    btn_submit.setClickable(true);
                    btn_submit.setAlpha(1);
                } else {
                    btn_submit.setClickable(false);
                    btn_submit.setAlpha((float) 0.4);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

    }

    private TimeCount timeCount;

    private void processLogic() {
        // Built once per screen: 60000 ms in total, in 1000 ms steps, bound to the code button.
        timeCount = new TimeCount(60000, 1000, btn_getVerifyCode);
    }

    private class MyOnclick implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_tv_left:
                    mActivity.finish();
                    break;
                case R.id.iv_register_deletePhone:
                    // Clearing the text also fires the watchers, which hide the icon and disable
                    // submit.
                    et_phone.setText("");
                    iv_deletePhone.setVisibility(View.GONE);
                    btn_getVerifyCode.setAlpha((float) 0.4);
                    btn_getVerifyCode.setClickable(false);
                    break;
                case R.id.btn_register_getVerifyCode:
                    getVerifyCode();
                    break;
                case R.id.btn_register_submit:
                    register();
                    break;
            }
        }

    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.title);
        title_tv_left = (TextView) findViewById(R.id.title_tv_left);
        tvTitle.setText("绑定新号码");
        title_tv_left.setText("取消");
        tvTitle = (TextView) findViewById(R.id.title);

        et_phone = (EditText) findViewById(R.id.et_register_phone);
        et_verifyCode = (EditText) findViewById(R.id.et_register_verifyCode);

        iv_deletePhone = (ImageView) findViewById(R.id.iv_register_deletePhone);

        btn_getVerifyCode = (Button) findViewById(R.id.btn_register_getVerifyCode);
        btn_submit = (Button) findViewById(R.id.btn_register_submit);

    }

    private void register() {
        // Strips the spaces added by the formatter so the checks see digits only.
        phone = et_phone.getText().toString().replace(" ", "");
        verifyCode = et_verifyCode.getText().toString().trim();

        if (Util.isEmpty(phone)) {
            ToastUtil.MyToast(mActivity, "请输入手机号码");
            return;
        }
        if (Util.isEmpty(verifyCode)) {
            ToastUtil.MyToast(mActivity, "请输入验证码");
            return;
        }
        // Once both fields are non-empty, the screen just closes; nothing is sent or saved here.
        mActivity.finish();

    }

    /**
     * Rejects an empty number, or one Util.checkPhoneNumber refuses, with a toast; only a number
     * that passes both checks starts the countdown.
     */
    private void getVerifyCode() {
        phone = et_phone.getText().toString().replace(" ", "");
        if (Util.isEmpty(phone)) {
            ToastUtil.MyToast(mActivity, "请输入手机号码");
            return;
        }
        if (!Util.checkPhoneNumber(phone)) {
            ToastUtil.MyToast(mActivity, "您输入的手机号码错误");
            return;
        }
        timeCount.start();

    }
}
