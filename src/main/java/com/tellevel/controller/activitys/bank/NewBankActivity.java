/*
 * Lets the user enter a bank card, its holder's name, ID number and phone, and register that card
 * with the server. When the card number field loses focus, tiecard posts the number to
 * Config.TIE_CARD and keeps the returned bankNo and bankImage in fields; AddBank later reads those
 * fields, validates the form and posts everything to Config.ADD_BANK_CARD, closing the screen on
 * success. Sing and pay follow a second path: Sing requests a BankSign and keeps its payOrderCode,
 * and pay sends that code with the SMS code and the order code from the "payinfo" extra. Every
 * request carries a "sign" query parameter from AES.jiami and treats a response "code" of 0 as
 * success.
 */
package com.tellevel.controller.activitys.bank;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.BankSign;
import com.tellevel.server.model.PaySuccess;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡
 */
public class NewBankActivity extends BaseActivity {

    private TextView tvTitle;
    private LinearLayout title_backs;
    private Button btn_addbank_submit;
    private EditText ed_addbank_no;
    private EditText ed_addbank_name;
    private EditText ed_addbank_identity;
    private EditText ed_addbank_phone;
    private EditText ed_addbank_code;
    private ImageView img_addbank_no;
    private TextView btn_addbank_codesubmit;
    /**
     * Bank code from the card lookup's "bankNo"; AddBank sends it as "bankCode". Stays null until
     * a lookup answers with code 0.
     */
    private String bankNo;
    /**
     * Logo URL from the same lookup, shown in img_addbank_no and sent back as "bankImage" in
     * AddBank.
     */
    private String bankImage;
    /**
     * Set from the BankSign returned by Sing; pay receives its own payOrderCode argument rather
     * than reading this field.
     */
    private String payOrderCode;
    /**
     * Order passed in under the "payinfo" extra; pay reads its order code, so pay needs this extra
     * to be present.
     */
    private PaySuccess payinfo;
    private BankSign sign;

    @Override
    protected void initView() {
        // Read before the layout is set; if the starting intent has no "payinfo" extra this stays
        // null.
        payinfo = (PaySuccess) getIntent().getSerializableExtra("payinfo");
        setContentView(R.layout.activity_addbank);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        tvTitle.setText("新增银行卡");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        ed_addbank_no = (EditText) findViewById(R.id.ed_addbank_no);
        ed_addbank_name = (EditText) findViewById(R.id.ed_addbank_name);
        ed_addbank_identity = (EditText) findViewById(R.id.ed_addbank_identity);
        ed_addbank_phone = (EditText) findViewById(R.id.ed_addbank_phone);
        ed_addbank_code = (EditText) findViewById(R.id.ed_addbank_code);
        btn_addbank_submit = (Button) findViewById(R.id.btn_addbank_submit);
        btn_addbank_codesubmit = (TextView) findViewById(R.id.btn_addbank_codesubmit);
        img_addbank_no = (ImageView) findViewById(R.id.img_addbank_no);

        // The card lookup fires each time the number field loses focus, so moving to any other
        // field triggers it, even with an empty number.
        ed_addbank_no.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    tiecard();
                }
            }
        });

        // Base setup runs only after every view field above has been looked up and the focus
        // listener attached.
        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        btn_addbank_codesubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // Submitting does not wait for a pending card lookup; it reads whatever bankNo and
        // bankImage hold at that moment.
        btn_addbank_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddBank();
            }
        });

    }

    /**
     * 验证银行卡
     */
    public void tiecard() {
        // The request body holds only the card number; the put cannot fail for a non-null string
        // key, so the catch just logs.
        JSONObject object = new JSONObject();
        try {
            object.put("cardNo", ""
                    + ed_addbank_no.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.TIE_CARD, params,
                NewBankActivity.this, object,
                new MyVolleyCallBack() {

                    @Override
                    public void successCallBack(String result, int resultCode) {
                        String tip = "数据加载失败";
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only code 0 counts as success; the response's "info" object must
                            // then have "bankNo" and "bankImage", or getString throws and the
                            // catch shows the default tip.
                            if (object.getInt("code") == 0) {
                                JSONObject info = object
                                        .getJSONObject("info");
                                bankNo = info.getString("bankNo");
                                bankImage = info.getString("bankImage");
                                Util.loadImage(mActivity, bankImage,
                                        img_addbank_no);
                            } else {
                                // An empty "desc" falls back to a generic failure text; a missing
                                // "desc" throws instead and ends in the catch with the default
                                // tip.
                                tip = "".equals(object.getString("desc")) ? "失败"
                                        : object.getString("desc");
                                Toast.makeText(mActivity, tip,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Reached on unparsable JSON or any missing key; tip still holds
                            // either its default or the desc already read.
                            e.printStackTrace();
                            Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void failCallBack(String result) {
                        // Called when the request itself fails, so the message always points at
                        // the network whatever result holds.
                        Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 绑定银行卡
     */
    public void AddBank() {
        // Checks run in form order and stop at the first failure with one toast. Card number and
        // name are rejected only when fully empty, so spaces pass; the ID number is trimmed before
        // its emptiness check.
        if (ed_addbank_no.getText().toString().length() == 0) {
            Toast.makeText(mActivity, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ed_addbank_name.getText().toString().length() == 0) {
            Toast.makeText(mActivity, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Util.isEmpty(ed_addbank_identity.getText().toString().trim())) {
            Toast.makeText(mActivity, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Util.isEmpty(ed_addbank_phone.getText().toString())) {
            ToastUtil.MyToast(mActivity, "请输入手机号码");
            return;
        }
        // The format check comes after the emptiness check, so an empty phone gets the "please
        // enter" message, not the "wrong number" one.
        if (!Util.checkPhoneNumber(ed_addbank_phone.getText().toString())) {
            ToastUtil.MyToast(mActivity, "您输入的手机号码错误");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // The stored user info is cast to User; only JSONException is caught here, so a
            // failing cast would propagate out of AddBank.
            object.put("buyerId", ""
                    + ((User) Util.readUserInfot(NewBankActivity.this)).getMemberId());
            object.put("bindPhone", ""
                    + ed_addbank_phone.getText().toString());
            object.put("bindNo", ""
                    + ed_addbank_identity.getText().toString());
            object.put("bindName", ""
                    + ed_addbank_name.getText().toString());
            object.put("bankNo", ""
                    + ed_addbank_no.getText().toString());
            // String concatenation turns a null field into the text "null": if no lookup has
            // succeeded, bankImage and bankNo are null and "" + null sends "null" for both
            // "bankImage" and "bankCode".
            object.put("bankImage", ""
                    + bankImage);
            object.put("bankCode", ""
                    + bankNo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.ADD_BANK_CARD, params,
                NewBankActivity.this, object,
                new MyVolleyCallBack() {

                    @Override
                    public void successCallBack(String result, int resultCode) {
                        String tip = "数据加载失败";
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.getInt("code") == 0) {
                                Toast.makeText(mActivity, "添加成功",
                                        Toast.LENGTH_SHORT).show();
                                // Closing the screen is the only success effect; no result is
                                // handed back to the starting activity.
                                mActivity.finish();
                            } else {
                                tip = "".equals(object.getString("desc")) ? "失败"
                                        : object.getString("desc");
                                Toast.makeText(mActivity, tip,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void failCallBack(String result) {
                        Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 获取签名请求
     *
     * @param bankCode
     */
    public void Sing(String bankCode) {
        // Same holder fields as AddBank, with the card number under "cardNo" and the bankCode
        // argument under "bankNo".
        JSONObject object = new JSONObject();
        try {
            object.put("bankNo", ""
                    + bankCode);
            object.put("bindName", ""
                    + ed_addbank_name.getText().toString());
            object.put("bindNo", ""
                    + ed_addbank_identity.getText().toString());
            object.put("buyerId", ""
                    + ((User) Util.readUserInfot(NewBankActivity.this)).getMemberId());
            object.put("cardNo", ""
                    + ed_addbank_no.getText().toString());
            // The amount is fixed at the string "0.01" here and in pay, so both requests carry the
            // same amount.
            object.put("orderMoney", "0.01");
            object.put("phone", ""
                    + ed_addbank_phone.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.ONLINE_BANK_TOSIN, params,
                NewBankActivity.this, object,
                new MyVolleyCallBack() {

                    @Override
                    public void successCallBack(String result, int resultCode) {
                        String tip = "数据加载失败";
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.getInt("code") == 0) {
                                Gson gson = new Gson();
                                // The "info" value is read as a string and mapped to BankSign by
                                // Gson; both sign and payOrderCode are overwritten on each
                                // success.
                                sign = gson.fromJson(object.getString("info"), BankSign.class);
                                payOrderCode = sign.getPayOrderCode();
                                Toast.makeText(mActivity, "验证码已发送",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                tip = "".equals(object.getString("desc")) ? "失败"
                                        : object.getString("desc");
                                Toast.makeText(mActivity, tip,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void failCallBack(String result) {
                        Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 支付请求
     *
     * @param bankCode
     * @param payOrderCode
     */
    public void pay(String bankCode, String payOrderCode) {
        // The body repeats the Sing fields and adds the order code, the payOrderCode argument and
        // the SMS code typed into ed_addbank_code.
        JSONObject object = new JSONObject();
        try {
            object.put("bankNo", ""
                    + bankCode);
            object.put("bindName", ""
                    + ed_addbank_name.getText().toString());
            object.put("bindNo", ""
                    + ed_addbank_identity.getText().toString());
            object.put("buyerId", ""
                    + ((User) Util.readUserInfot(NewBankActivity.this)).getMemberId());
            object.put("cardNo", ""
                    + ed_addbank_no.getText().toString());
            // Throws NullPointerException when payinfo is null, and the JSONException catch below
            // does not cover that.
            object.put("orderCode", payinfo.getOrderCode());
            object.put("orderMoney", "0.01");
            // Uses the parameter, which shadows the field of the same name.
            object.put("payOrderCode", payOrderCode);
            object.put("phone", ""
                    + ed_addbank_phone.getText().toString());
            object.put("smsCode", ""
                    + ed_addbank_code.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.ONLINE_BANK_TOPAY, params,
                NewBankActivity.this, object,
                new MyVolleyCallBack() {

                    @Override
                    public void successCallBack(String result, int resultCode) {
                        String tip = "数据加载失败";
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.getInt("code") == 0) {
                                // Success only closes the screen, with no toast, unlike AddBank.
                                mActivity.finish();
                            } else {
                                tip = "".equals(object.getString("desc")) ? "失败"
                                        : object.getString("desc");
                                Toast.makeText(mActivity, tip,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void failCallBack(String result) {
                        Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
