/*
 * Lets the user choose how to pay an amount, either an order passed in as a PaySuccess (paytype 1)
 * or a plain amount with its own type code, and starts the matching payment flow. After reading
 * the intent extras, initData calls GetData, which asks the server which methods are enabled and
 * shows only those rows. The balance entry's state decides whether it is payable, frozen with a
 * call-support link, or unpayable with the balance and a recharge link shown. Paying from balance
 * takes two BALANCE_PAY requests: paytis probes with an empty password to learn whether a pay
 * password exists, then SubmitOnClick hashes the entered password and pay(String) sends it. The
 * bank, zfbpay and wxpay rows forward the same extras to their own screens, while the transfer row
 * calls pay() directly; paytype, payinfo, type and money are filled once in initData and read by
 * every request and handler.
 */
package com.tellevel.controller.activitys.pay;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.base.TellevelApplication;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.activitys.pay.aliPay.ZfbPayActivity;
import com.tellevel.controller.activitys.person.property.AddMoneyActivity;
import com.tellevel.controller.activitys.person.property.TransferSuccessActivity;
import com.tellevel.controller.activitys.setting.PayPwActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.PaySuccess;
import com.tellevel.server.model.Payreturn;
import com.tellevel.server.model.Transfer;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;
import com.tellevel.view.Dialog.No_PayPassword_Dialog;
import com.tellevel.view.Dialog.PayText_Dialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
    /**
     * Type code from the "type" extra, read only when paytype is not 1 and forwarded unchanged to
     * the bank, zfbpay and wxpay screens.
     */
    private int type;
    /**
     * Amount string from the "money" extra, used instead of payinfo when paytype is not 1; it must
     * parse as a double or initData throws before any request is sent.
     */
    private String money;
    private RelativeLayout rl_pay_bankpay;
    private RelativeLayout rl_pay_wxpay;
    private RelativeLayout rl_pay_zfbpay;
    private RelativeLayout rl_pay_balance, rl_pay_recharge;
    private RelativeLayout rl_pay_zhuanzhang;
    private LinearLayout title_backs;
    private TextView tvTitle, tv_pay_balance, tv_pay_money, tv_pay_recharge, tv_pay_balance_hint;
    /**
     * Dialog shown when the server answers 900003, which this screen treats as the user having no
     * pay password; it offers a jump to PayPwActivity.
     */
    private No_PayPassword_Dialog payPassword_dialog;
    /**
     * Password entry dialog; SubmitOnClick reads its inputnumber field after the user confirms.
     */
    private PayText_Dialog yes_and_no;
    /**
     * Shown only when the balance method reports paymentState "0", together with the call-support
     * link below it.
     */
    private RelativeLayout rl_pay_frozen;
    private LinearLayout ll_pay_frozen_call;
    /**
     * Request code passed to requestPermissions when asking for CALL_PHONE before dialling the
     * service number.
     */
    private static final int RC_WRITE_EXTERNAL_STORAGE = 48;

    @Override
    protected void initView() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_pay);
        // Registers this screen with the application object, which keeps its own list of open
        // activities.
        TellevelApplication.getAppInstance().addActivity(this);
        tvTitle = (TextView) findViewById(R.id.title);
        rl_pay_bankpay = (RelativeLayout) findViewById(R.id.rl_pay_bankpay);
        rl_pay_zfbpay = (RelativeLayout) findViewById(R.id.rl_pay_zfbpay);
        rl_pay_wxpay = (RelativeLayout) findViewById(R.id.rl_pay_wxpay);
        rl_pay_balance = (RelativeLayout) findViewById(R.id.rl_pay_balance);
        rl_pay_zhuanzhang = (RelativeLayout) findViewById(R.id.rl_pay_zhuanzhang);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        tv_pay_balance = (TextView) findViewById(R.id.tv_pay_balance);
        tv_pay_balance_hint = (TextView) findViewById(R.id.tv_pay_balance_hint);
        rl_pay_recharge = (RelativeLayout) findViewById(R.id.rl_pay_recharge);
        tv_pay_recharge = (TextView) findViewById(R.id.tv_pay_recharge);
        ll_pay_frozen_call = (LinearLayout) findViewById(R.id.ll_pay_frozen_call);
        rl_pay_frozen = (RelativeLayout) findViewById(R.id.rl_pay_frozen);
        tvTitle.setText("付款");
        title_backs.setVisibility(View.VISIBLE);
        // The back area only closes this screen; no payment state is kept or sent.
        title_backs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mActivity.finish();
            }
        });
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        super.initView();

    }


    /**
     * 1 means an order payment described by payinfo; any other value, including the default 0 when
     * the extra is missing, means a plain amount given by type and money.
     */
    private int paytype = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Extras are read here, not in initView, so every field GetData needs is set before it
        // runs.
        paytype = getIntent().getIntExtra("paytype", 0);
        if (paytype == 1) {
            payinfo = (PaySuccess) getIntent().getSerializableExtra("paySuccess");
            // Normalises the order amount to two decimals, so "12.5" becomes "12.50", and every
            // later request sends that form; a missing or non-numeric amount throws here.
            payinfo.setOrderMoney(new DecimalFormat("0.00").format(Double.parseDouble(payinfo.getOrderMoney())));
            tv_pay_money.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(payinfo.getOrderMoney())));
            // Only order payments can use the balance row; for plain amounts it stays hidden
            // whatever GetData later reports.
            rl_pay_balance.setVisibility(View.VISIBLE);
        } else {
            type = getIntent().getIntExtra("type", 0);
            money = getIntent().getStringExtra("money");
            // The plain amount is formatted only for display; the raw money string is what the
            // requests and the forwarded intents carry.
            tv_pay_money.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(money)));
            rl_pay_balance.setVisibility(View.GONE);
        }

        // Must follow the extras above because the request body uses paytype and either payinfo or
        // money.
        this.GetData();

        rl_pay_bankpay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For orders the whole PaySuccess goes under "payinfo"; otherwise type and money
                // go as separate extras. In both cases paytype is added so the next screen can
                // tell which set to read.
                Intent intent = new Intent(mActivity, SelectBankActivity.class);

                if (paytype == 1) {
                    Bundle mbundle = new Bundle();
                    mbundle.putSerializable("payinfo", payinfo);
                    intent.putExtras(mbundle);

                } else {

                    intent.putExtra("type", type);
                    intent.putExtra("money", money);
                }
                intent.putExtra("paytype", paytype);
                startActivity(intent);
            }
        });

        rl_pay_zfbpay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as the bank row, sent to the zfbpay screen.
                Intent intent = new Intent(mActivity, ZfbPayActivity.class);
                if (paytype == 1) {
                    Bundle mbundle = new Bundle();
                    mbundle.putSerializable("payinfo", payinfo);
                    intent.putExtras(mbundle);

                } else {

                    intent.putExtra("type", type);
                    intent.putExtra("money", money);
                }
                intent.putExtra("paytype", paytype);
                startActivity(intent);
            }
        });

        rl_pay_wxpay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as the bank row, sent to the wxpay screen.
                Intent intent = new Intent(mActivity, WxPayActivity.class);
                if (paytype == 1) {
                    Bundle mbundle = new Bundle();
                    mbundle.putSerializable("payinfo", payinfo);
                    intent.putExtras(mbundle);

                } else {

                    intent.putExtra("type", type);
                    intent.putExtra("money", money);
                }
                intent.putExtra("paytype", paytype);
                startActivity(intent);
            }
        });
        rl_pay_zhuanzhang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transfer row calls the no-argument pay(), which posts to TRAN_SFER_PAY, not
                // the balance-payment pay(String).
                pay();
            }
        });
    }

    /**
     * Posts buyer, amount and paytype to QUEPAY_TYPE and rebuilds the visible payment rows from
     * the returned listInfo array, each entry having a payCode and a paymentState.
     */
    public void GetData() {
        JSONObject object = new JSONObject();
        Map<String, String> hashMap = new HashMap<String, String>();
        // Every request on this screen puts the output of AES.jiami into a "sign" map handed to
        // myVolley next to the JSON body.
        hashMap.put("sign", AES.jiami(mActivity));
        User user = (User) Util.readUserInfot(this);
        try {
            object.put("buyerId", "" + user.getMemberId());
            if (paytype == 1) {
                object.put("orderMoney", payinfo.getOrderMoney());
            } else {
                object.put("orderMoney", money);
            }
            // paytype is sent as a string, so "1" for order payments and "0" otherwise.
            object.put("type", paytype + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myVolley.post(Config.QUEPAY_TYPE, hashMap, mActivity, object, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String responseStr, int requestCode) {

                String str = "数据加载失败";
                try {
                    JSONObject object = new JSONObject(responseStr);
                    int code = object.getInt("code");
                    if (code == 0) {
                        JSONArray jsonArray = object.getJSONArray("listInfo");
                        // All four method rows are hidden first so only those the server lists
                        // with paymentState "1" reappear; an empty listInfo leaves them all
                        // hidden.
                        rl_pay_zfbpay.setVisibility(View.GONE);
                        rl_pay_wxpay.setVisibility(View.GONE);
                        rl_pay_bankpay.setVisibility(View.GONE);
                        rl_pay_zhuanzhang.setVisibility(View.GONE);
                        // Entries with an unknown payCode are skipped. A duplicate payCode can
                        // only make its row visible, never hide it again.
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            if (jsonArray.getJSONObject(i).getString("payCode").equals("alipay")) {
                                if (jsonArray.getJSONObject(i).getString("paymentState").equals("1")) {
                                    rl_pay_zfbpay.setVisibility(View.VISIBLE);
                                }
                            } else if (jsonArray.getJSONObject(i).getString("payCode").equals("wxpay")) {
                                if (jsonArray.getJSONObject(i).getString("paymentState").equals("1")) {   //代表可用
                                    rl_pay_wxpay.setVisibility(View.VISIBLE);
                                }
                            } else if (jsonArray.getJSONObject(i).getString("payCode").equals("chinabank")) {
                                if (jsonArray.getJSONObject(i).getString("paymentState").equals("1")) {   //代表可用
                                    rl_pay_bankpay.setVisibility(View.VISIBLE);
                                }
                            } else if (jsonArray.getJSONObject(i).getString("payCode").equals("transfer")) {
                                if (jsonArray.getJSONObject(i).getString("paymentState").equals("1")) {   //代表可用
                                    rl_pay_zhuanzhang.setVisibility(View.VISIBLE);
                                }
                            } else if (jsonArray.getJSONObject(i).getString("payCode").equals("balance")) {
                                // For balance, state "1" makes the row payable: the balance text
                                // is hidden, the colours turn black and a click starts paytis.
                                if (jsonArray.getJSONObject(i).getString("paymentState").equals("1")) {   //代表可用
                                    tv_pay_balance.setVisibility(View.GONE);
                                    tv_pay_balance.setTextColor(getResources().getColor(R.color.font_color_black));
                                    tv_pay_balance_hint.setTextColor(getResources().getColor(R.color.font_color_black));
                                    rl_pay_balance.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            paytis();
                                        }
                                    });

                                } else if (jsonArray.getJSONObject(i).getString("paymentState").equals("0")) {
                                    tv_pay_balance.setVisibility(View.VISIBLE);
                                    tv_pay_balance.setTextColor(getResources().getColor(R.color.font_color_gray));
                                    tv_pay_balance_hint.setTextColor(getResources().getColor(R.color.font_color_gray));
                                    tv_pay_balance.setText("可用余额 冻结中");
                                    rl_pay_frozen.setVisibility(View.VISIBLE);
                                    ll_pay_frozen_call.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            permissionCheck();
                                        }
                                    });
                                } else {
                                    // Any other state fetches the balance to display, greys the
                                    // row and shows a recharge link to AddMoneyActivity; no click
                                    // handler is set on the row, so it cannot be used to pay.
                                    GetBalanData();
                                    tv_pay_balance.setTextColor(getResources().getColor(R.color.font_color_gray));
                                    tv_pay_balance_hint.setTextColor(getResources().getColor(R.color.font_color_gray));
                                    rl_pay_recharge.setVisibility(View.VISIBLE);
                                    tv_pay_recharge.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(mActivity, AddMoneyActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        }

                    } else {
                        // An empty desc falls back to a generic failure text, otherwise the
                        // server's own message is shown.
                        if ("".equals(object.getString("desc")))
                            str = "失败";
                        else
                            str = object.getString("desc");
                        Toast.makeText(mActivity,
                                str, Toast.LENGTH_SHORT)
                                .show();

                        // disMissPopupWindow also runs in finally, so it is called on every
                        // success path as well as here.
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    // A malformed response or a missing key ends here and shows the default
                    // load-failure text held in str.
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, str,
                            Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }


            @Override
            public void failCallBack(String responseStr) {
                disMissPopupWindow();
                Toast.makeText(mActivity,
                        "数据获取失败，请检查网络是否通畅",
                        Toast.LENGTH_SHORT).show();
            }
        });


    }

    @TargetApi(Build.VERSION_CODES.M)
    private void permissionCheck() {
        // Starts empty so that, on M and later, an empty array means CALL_PHONE is already
        // granted.
        String[] perms = new String[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                perms = new String[]{Manifest.permission.CALL_PHONE};
            }
            if (perms.length == 0) {
                // The service number comes from LoadingActivity.appInfos; if that key is absent
                // nothing happens and no message is shown.
                if (LoadingActivity.appInfos.get("service_phone") != null)
                    startActivity(new Intent(
                            Intent.ACTION_CALL,
                            Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone"))));
            } else {
                // After this request the user must tap the call link again, since this method does
                // not dial once the permission is granted.
                requestPermissions(perms, RC_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            // Below M the permission is granted at install, so the call is placed directly.
            if (LoadingActivity.appInfos.get("service_phone") != null)
                startActivity(new Intent(
                        Intent.ACTION_CALL,
                        Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone"))));
        }
    }

    /**
     * Filled only when paytype is 1; paytis and pay(String) read it without a null check, so they
     * rely on the balance row being reachable only for order payments.
     */
    private PaySuccess payinfo;

    /**
     * Probes BALANCE_PAY with an empty password. Code 900003 opens the set-password dialog; any
     * other code, success included, opens the password entry dialog whose confirm button leads to
     * pay(String).
     */
    public void paytis() {
        JSONObject object = new JSONObject();
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("sign", AES.jiami(mActivity));
        User user = (User) Util.readUserInfot(this);
        try {
            object.put("buyerId", "" + user.getMemberId());
            object.put("orderCode", "" + payinfo.getOrderCode());
            object.put("orderMoney", "" + payinfo.getOrderMoney());
            object.put("password", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myVolley.post(Config.BALANCE_PAY, hashMap, mActivity, object, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String responseStr, int requestCode) {
                try {
                    JSONObject object = new JSONObject(responseStr);
                    if (900003 == object.getInt("code")) {
                        // This dialog's button also dismisses it after opening PayPwActivity,
                        // unlike the one built in pay(String).
                        payPassword_dialog = new No_PayPassword_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(mActivity, PayPwActivity.class));
                                payPassword_dialog.dismiss();
                            }
                        }, null, "", "");
                        payPassword_dialog.show();
                    } else {
                        yes_and_no = new PayText_Dialog(mActivity, R.style.MyDialog_backEnable2, new SubmitOnClick(), null, "输入余额支付密码");
                        yes_and_no.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failCallBack(String responseStr) {
                disMissPopupWindow();
                Toast.makeText(
                        mActivity,
                        "数据获取失败，请检查网络是否通畅",
                        Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Confirm handler for the password dialog: it closes the dialog, stops with a toast if nothing
     * was entered, and otherwise sends the MD5 of the input to pay(String).
     */
    class SubmitOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            yes_and_no.dismiss();
            String inputnumber = yes_and_no.inputnumber;
            // Only null is rejected here; how an empty input is reported depends on
            // PayText_Dialog, so an empty string may still reach the MD5 step.
            if (inputnumber == null) {
                ToastUtil.MyToast(mActivity, "支付密码不能为空");
                return;
            } else {
                // The server receives only the MD5 digest of the password, never the typed text.
                String pass = Util.MD5(inputnumber);
                pay(pass);
            }
        }
    }

    /**
     * Sends the real balance payment with the hashed password. Code 0 opens PaySuccessActivity and
     * closes this screen; 900003 offers password setup; any other failure shows the server's desc.
     */
    public void pay(final String pass) {
        final JSONObject object = new JSONObject();
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("sign", AES.jiami(mActivity));
        User user = (User) Util.readUserInfot(this);
        try {
            object.put("buyerId", "" + user.getMemberId());
            object.put("orderCode", "" + payinfo.getOrderCode());
            object.put("orderMoney", "" + payinfo.getOrderMoney());
            object.put("password", pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myVolley.post(Config.BALANCE_PAY, hashMap, mActivity, object, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String responseStr, int requestCode) {

                String str = "数据加载失败";
                try {
                    JSONObject object = new JSONObject(responseStr);
                    int code = object.getInt("code");
                    if (code == 0) {
                        // The result screen gets a Payreturn built field by field from info; a
                        // missing field throws and is reported as the generic load failure.
                        JSONObject jsonObject = object.getJSONObject("info");
                        Payreturn payReinfo = new Payreturn();
                        payReinfo.setOrderMoney(jsonObject.getString("orderMoney"));
                        payReinfo.setPayOrderCode(jsonObject.getString("payOrderCode"));
                        payReinfo.setOrderCode(jsonObject.getString("orderCode"));
                        payReinfo.setOrderId(jsonObject.getString("orderId"));
                        payReinfo.setPayWay(jsonObject.getString("payWay"));
                        Intent intent = new Intent(mActivity, PaySuccessActivity.class);
                        Bundle mbundle = new Bundle();
                        mbundle.putSerializable("pay", payReinfo);
                        intent.putExtras(mbundle);
                        // paytype here is the display label text, not the integer used elsewhere
                        // on this screen; type 0 and types 1 are passed as fixed values.
                        intent.putExtra("paytype", "余额");
                        intent.putExtra("type",0);
                        intent.putExtra("types",1);
                        startActivity(intent);
                        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        // Closing this screen keeps the user from paying the same order again with
                        // the back button.
                        mActivity.finish();
                    } else {
                        // Password setup is offered before the desc toast, so both appear for
                        // 900003.
                        if (900003 == object.getInt("code")) {
                            payPassword_dialog = new No_PayPassword_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(mActivity, PayPwActivity.class));
                                }
                            }, null, "", "");
                            payPassword_dialog.show();

                        }
                        if ("".equals(object.getString("desc")))
                            str = "失败";
                        else
                            str = object.getString("desc");
                        Toast.makeText(mActivity,
                                str, Toast.LENGTH_SHORT)
                                .show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, str,
                            Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }

            }

            @Override
            public void failCallBack(String responseStr) {
                disMissPopupWindow();
                Toast.makeText(
                        mActivity,
                        "数据获取失败，请检查网络是否通畅",
                        Toast.LENGTH_SHORT)
                        .show();
            }

        });
    }

    /**
     * Submits a transfer payment to TRAN_SFER_PAY. On code 0 the Gson-parsed Transfer from info
     * goes to TransferSuccessActivity with type 1; this screen stays open in that case.
     */
    public void pay() {
        JSONObject object = new JSONObject();
        try {
            User user = (User) Util.readUserInfot(this);
            object.put("buyerId", user.getMemberId() + "");
            // orderCode is sent only for order payments; plain amounts send just buyer, amount and
            // type.
            if (paytype == 1) {
                object.put("orderMoney", payinfo.getOrderMoney());
                object.put("orderCode", payinfo.getOrderCode());
            } else {
                object.put("orderMoney", money);
            }
            object.put("type", paytype + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.TRAN_SFER_PAY, hashMap, this, object, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String responseStr, int requestCode) {
                String str = "数据加载失败";
                try {
                    JSONObject object = new JSONObject(responseStr);
                    int code = object.getInt("code");
                    if (code == 0) {
                        // info is read as a string and parsed by Gson, so its keys must match the
                        // Transfer fields.
                        Transfer transfer = new Gson().fromJson(object.getString("info"), Transfer.class);
                        Intent intent = new Intent(mActivity, TransferSuccessActivity.class);
                        intent.putExtra("type", 1);
                        Bundle mbundle = new Bundle();
                        mbundle.putSerializable("transfer", transfer);
                        intent.putExtras(mbundle);
                        startActivity(intent);
                    } else {
                        if ("".equals(object.getString("desc")))
                            str = "失败";
                        else
                            str = object.getString("desc");
                        Toast.makeText(mActivity,
                                str, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, str,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String responseStr) {
                Toast.makeText(mActivity,
                        "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    //获取余额
    public void GetBalanData() {
        // Fetches the user's balance with a GET to GET_USER_BALANCE and shows it in the balance
        // text; it is called only when the balance method is neither enabled nor frozen.
        Map<String, String> hashMap = new MyHashMap();
        hashMap.put("sign", AES.jiami(this));
        myVolley.sendRequest(Config.GET_USER_BALANCE, hashMap, "get", this, new MyVolleyCallBack() {

            @Override
            public void successCallBack(String responseStr, int requestCode) {
                String str = "数据加载失败";
                try {
                    JSONObject object = new JSONObject(responseStr);
                    int code = object.getInt("code");
                    if (code == 0) {
                        JSONObject jsonObject = object.getJSONObject("info");
                        // The balance is parsed as a float and shown with two decimals, so "123.4"
                        // appears as "¥123.40".
                        String balance = new DecimalFormat("0.00").format(Float.parseFloat(jsonObject.getString("balance")));
                        tv_pay_balance.setText("可用余额 ¥" + balance);
                        // The text is made visible only after a successful fetch; on failure it
                        // keeps its earlier state and a toast explains.
                        tv_pay_balance.setVisibility(View.VISIBLE);
                    } else {
                        if ("".equals(object.getString("desc")))
                            str = "失败";
                        else
                            str = object.getString("desc");
                        Toast.makeText(mActivity,
                                str, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, str,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String responseStr) {
                Toast.makeText(mActivity,
                        "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT)
                        .show();
            }
        }, false);
    }

}
