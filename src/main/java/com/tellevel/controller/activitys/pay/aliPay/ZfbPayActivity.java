package com.tellevel.controller.activitys.pay.aliPay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.base.TellevelApplication;
import com.tellevel.controller.activitys.pay.PaySuccessActivity;
import com.tellevel.controller.activitys.person.property.AddSuccessActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.PaySuccess;
import com.tellevel.server.model.Payreturn;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alipay payment screen, laid out like WxPayActivity. Extras: "paytype" 1 pays an existing order
 * given as the Serializable "payinfo" (a PaySuccess); any other paytype (2 = top-up) pays the
 * "money" text, with "type" the chosen payment method (1 = Alipay). It asks the server for the
 * Alipay order string, hands it to the Alipay SDK and shows the result: resultStatus "9000" is
 * paid (type 0), anything else not (type 1), on PaySuccessActivity for an order or
 * AddSuccessActivity for a top-up.
 */
public class ZfbPayActivity extends BaseActivity {
    /** The Alipay SDK's resultStatus of a finished payment. */
    private static final String PAID = "9000";
    /**
     * Static like WxPayActivity's, so the values outlive this instance for whoever handles the
     * pay result.
     */
    public static PaySuccess payinfo;
    public static String money;
    public static int paytype;
    public static int type;
    public static String orderId;

    private LinearLayout title_backs;
    private TextView tvTitle;
    private TextView tv_zfbpay_money;

    @Override
    protected void initView() {
        TellevelApplication.getAppInstance().addActivity(this);
        paytype = getIntent().getIntExtra("paytype", 0);
        if (paytype == 1) {
            payinfo = (PaySuccess) getIntent().getSerializableExtra("payinfo");
        } else {
            type = getIntent().getIntExtra("type", 0);
            money = getIntent().getStringExtra("money");
        }
        setContentView(R.layout.activity_zfbpay);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        tvTitle = (TextView) findViewById(R.id.title);
        tv_zfbpay_money = (TextView) findViewById(R.id.tv_zfbpay_money);
        tvTitle.setText("支付宝支付");
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String amount = paytype == 1 ? (payinfo == null ? null : payinfo.getOrderMoney()) : money;
        tv_zfbpay_money.setText(formatMoney(amount));
        pay();
    }

    /** Asks the server for the Alipay order string of the order or top-up, then pays it. */
    public void pay() {
        JSONObject object = new JSONObject();
        try {
            object.put("buyerId", ((User) Util.readUserInfot(this)).getMemberId() + "");
            object.put("type", paytype);
            if (paytype == 1) {
                object.put("orderCode", payinfo.getOrderCode());
                object.put("orderMoney", payinfo.getOrderMoney());
            } else {
                object.put("orderMoney", money);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.ALIPAY, hashMap, this, object, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int requestNum) {
                String error = "数据加载失败";
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 0) {
                        JSONObject obj = object.getJSONObject("info");
                        orderId = obj.getString("orderId");
                        alipay(obj.getString("orderInfo"));
                    } else {
                        error = "".equals(object.getString("desc")) ? "失败" : object.getString("desc");
                        Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String error) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The SDK call blocks, so it runs off the main thread; the result comes back to it. */
    private void alipay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(ZfbPayActivity.this).payV2(orderInfo, true);
                final boolean paid = PAID.equals(result.get("resultStatus"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(paid);
                    }
                });
            }
        }).start();
    }

    /** Opens the result screen, as WXPayEntryActivity does for WeChat. */
    private void showResult(boolean paid) {
        if (paytype == 1) {
            Payreturn pay = new Payreturn();
            pay.setOrderType(payinfo.getOrderType());
            pay.setOrderCode(payinfo.getOrderCode());
            pay.setOrderMoney(payinfo.getOrderMoney());
            pay.setOrderId(orderId);
            Intent intent = new Intent(mActivity, PaySuccessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("pay", pay);
            intent.putExtras(bundle);
            intent.putExtra("paytype", "支付宝");
            intent.putExtra("type", paid ? 0 : 1);
            intent.putExtra("types", paytype);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, AddSuccessActivity.class);
            intent.putExtra("money", money);
            intent.putExtra("paytype", "支付宝");
            intent.putExtra("type", paid ? 0 : 1);
            startActivity(intent);
        }
        Toast.makeText(this, paid ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
        mActivity.finish();
    }

    /** "¥" and two decimals; text that is not a number is shown as it is. */
    private static String formatMoney(String amount) {
        if (amount == null || amount.trim().length() == 0) {
            return "¥0.00";
        }
        try {
            return "¥" + new DecimalFormat("0.00").format(Double.parseDouble(amount.trim()));
        } catch (NumberFormatException e) {
            return "¥" + amount;
        }
    }
}
