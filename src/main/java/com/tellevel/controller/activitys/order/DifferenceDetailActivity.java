/*
 * Shows one booking order's goods and amounts and starts payment of the outstanding difference.
 * initView binds the views and reads the orderId extra, and initData then calls GetData. GetData
 * sends orderId with a GET to Config.ORDER_DETAIL and fills the views from the info object,
 * formatting every amount with two decimals. On success it also builds a PaySuccess from orderSn
 * and bookFinalPayment. Only after that does the pay button get a click handler that opens
 * PayActivity with this object, so the button does nothing until a load succeeds.
 */
package com.tellevel.controller.activitys.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.pay.PayActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.GoodList;
import com.tellevel.server.model.PaySuccess;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 补差价详情
 */

public class DifferenceDetailActivity extends BaseActivity {

    private LinearLayout title_backs;
    private TextView tvTitle;
    private TextView tv_difference_detail_no;//  订单编号
    private TextView tv_difference_detail_time;// 下单时间
    private ImageView image_difference_detail;// 商品图片
    private TextView tv_difference_detail_name;// 商品名称
    private TextView tv_difference_detail_specification;// 商品规格
    private TextView tv_difference_detail_price;//商品价格
    private TextView tv_difference_detail_unit;//商品单位
    private TextView tv_difference_detail_sum;// 商品数量
    private TextView tv_difference_detail_shopmoney;//商品金额
    private TextView tv_difference_detail_shopfreight;// 商品运费
    private TextView tv_difference_detail_shopearnest;// 定金（含运费）
    private TextView tv_difference_detail_all_money;//订单金额
    /**
     * Gets its click handler only inside GetData's success branch.
     */
    private TextView btn_difference_detail;//前往付款（补差额）
    private TextView tv_difference_detail_allmoney;//应付金额
    private EditText ed_difference_detail_remark;//备注
    private RelativeLayout ll_difference_pay;
    private TextView tv_difference_detail_presell;//定金预售
    private TextView tv_difference_detail_difference;//差额
    private String orderId;
    /**
     * Built in the success callback and read by the pay button's click handler when it is tapped.
     */
    private PaySuccess paySuccess;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_difference_detail);
        tvTitle = findViewById(R.id.title);
        title_backs = findViewById(R.id.title_backs);
        tvTitle.setText("补差价");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        tv_difference_detail_no = findViewById(R.id.tv_difference_detail_no);
        tv_difference_detail_time = findViewById(R.id.tv_difference_detail_time);
        tv_difference_detail_name = findViewById(R.id.tv_difference_detail_name);
        tv_difference_detail_specification = findViewById(R.id.tv_difference_detail_specification);
        tv_difference_detail_shopearnest = findViewById(R.id.tv_difference_detail_shopearnest);
        tv_difference_detail_price = findViewById(R.id.tv_difference_detail_price);
        tv_difference_detail_unit = findViewById(R.id.tv_difference_detail_unit);
        tv_difference_detail_sum = findViewById(R.id.tv_difference_detail_sum);
        tv_difference_detail_shopmoney = findViewById(R.id.tv_difference_detail_shopmoney);
        tv_difference_detail_presell = findViewById(R.id.tv_difference_detail_presell);
        tv_difference_detail_shopfreight = findViewById(R.id.tv_difference_detail_shopfreight);
        tv_difference_detail_difference = findViewById(R.id.tv_difference_detail_difference);
        tv_difference_detail_all_money = findViewById(R.id.tv_difference_detail_all_money);
        btn_difference_detail = findViewById(R.id.btn_difference_detail);
        tv_difference_detail_allmoney = findViewById(R.id.tv_difference_detail_allmoney);
        ed_difference_detail_remark = findViewById(R.id.ed_difference_detail_remark);
        image_difference_detail = findViewById(R.id.image_difference_detail);
        ll_difference_pay = findViewById(R.id.ll_difference_pay);
        // Not focusable, so the remark is shown read-only.
        ed_difference_detail_remark.setFocusable(false);
        // Set by DifferenceActivity from the clicked row. If the extra is absent, the request
        // below sends the text "null" as orderId.
        orderId = getIntent().getStringExtra("orderId");
        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        GetData();
        super.initData(savedInstanceState);
    }

    public void GetData() {
        Map<String, String> map = new MyHashMap();
        map.put("orderId", "" + orderId);
        map.put("sign", AES.jiami(mActivity));
        myVolley.sendRequest(Config.ORDER_DETAIL, map, "get", mActivity,
                new MyVolleyCallBack() {
                    @Override
                    public void successCallBack(String result, int where) {
                        String erron = "数据加载失败";

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getInt("code") + "";
                            // Same code check as the list screen: only "0" fills the views, and a
                            // missing or non-integer code goes to the catch.
                            if (code.equals("0")) {
                                JSONObject info = jsonObject.getJSONObject("info");
                                GoodList goodBean;

                                Gson gson = new Gson();
                                JSONArray listInf = info.getJSONArray("listGood");
                                    // Every listGood entry writes into the same single set of
                                    // views, so with two goods only the second one's name, price
                                    // and image remain.
                                    for (int i = 0; i < listInf.length(); i++) {
                                        goodBean = gson.fromJson(listInf.getString(i), GoodList.class);
                                        tv_difference_detail_name.setText(goodBean.getGoodsName() + "");

                                        String specification = goodBean.getSpecDesc() + "";
                                        tv_difference_detail_specification.setText(specification);

                                        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                                        // The price is printed to a string and parsed as a float,
                                        // so 12.5 shows as "¥12.50". A null price becomes the text
                                        // "null", which throws NumberFormatException and leads to
                                        // the catch.
                                        String p = decimalFormat.format(Float.parseFloat(goodBean.getGoodsPrice() + ""));//format 返回的是字符串
                                        tv_difference_detail_price.setText("¥" + p);
                                        tv_difference_detail_unit.setText(goodBean.getUnitName());
                                        tv_difference_detail_sum.setText("x" + goodBean.getGoodsNum());
                                        Util.loadImage(mActivity, goodBean.getGoodsImage(), image_difference_detail);
                                    }


                                // getString throws if orderSn or addTime is missing, and views
                                // already filled by the loop keep their values.
                                tv_difference_detail_no.setText("订单编号：" + info.getString("orderSn"));
                                tv_difference_detail_time.setText("下单时间：" + info.getString("addTime"));

                                DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                                String n = decimalFormat.format(Float.parseFloat(info.getString("goodsAmount")));//format 返回的是字符串
                                tv_difference_detail_shopmoney.setText("¥" + n);

                                DecimalFormat decimalFormat1 = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                                String y = decimalFormat1.format(Float.parseFloat(info.getString("shippingFee")));//format 返回的是字符串
                                tv_difference_detail_shopfreight.setText("¥" + y);

                              String  orderMessage = info.getString("orderMessage");
                              // A JSON null in orderMessage comes back from getString as the text
                              // "null", which is skipped so the remark stays empty.
                              if(!orderMessage.equals("null")){
                                  ed_difference_detail_remark.setText(info.getString("orderMessage"));
                              }
                                DecimalFormat decimalFormat2 = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                                // Deposit including freight is bookDownPayment plus shippingFee
                                // added as floats, for example 50 + 10 shows "¥60.00".
                                String z = decimalFormat2.format(Float.parseFloat(info.getString("bookDownPayment")) + Float.parseFloat(info.getString("shippingFee")));//format 返回的是字符串
                                tv_difference_detail_shopearnest.setText("¥" + z);

                                DecimalFormat decimalFormat3 = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                                String b = decimalFormat3.format(Float.parseFloat(info.getString("orderAmount")));//format 返回的是字符串
                                tv_difference_detail_all_money.setText("¥" + b);

                                DecimalFormat decimalFormat4 = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                                String m = decimalFormat4.format(Float.parseFloat(info.getString("bookDownPayment")));//format 返回的是字符串
                                tv_difference_detail_presell.setText("¥" + m);

                                DecimalFormat decimalFormat5 = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                                // bookFinalPayment is parsed as a double and shown twice, here as
                                // the difference and below as the amount payable.
                                String d = decimalFormat5.format(Double.parseDouble(info.getString("bookFinalPayment")));//format 返回的是字符串
                                tv_difference_detail_difference.setText("¥" + d);

                                DecimalFormat decimalFormat6 = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
                                String s = decimalFormat6.format(Double.parseDouble(info.getString("bookFinalPayment")));//format 返回的是字符串
                                tv_difference_detail_allmoney.setText("¥" + s);

                                paySuccess = new PaySuccess();
                                // The pay screen receives orderSn and the formatted difference
                                // string d, for example "120.00", not the raw number.
                                paySuccess.setOrderCode(info.getString("orderSn"));
                                paySuccess.setOrderMoney(d + "");
                                btn_difference_detail.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent2 = new Intent(mActivity, PayActivity.class);
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putSerializable("paySuccess", paySuccess);
                                        // paytype 1 goes as an int extra, and the PaySuccess
                                        // travels in a Bundle as a Serializable.
                                        intent2.putExtra("paytype", 1);
                                        intent2.putExtras(bundle2);
                                        startActivity(intent2);
                                    }
                                });
                            } else {
                                // For a non-zero code the server's desc is shown, or "失败" if it is
                                // empty. In that case the pay button keeps no click handler.
                                String desc = jsonObject.getString("desc");

                                if (!"".equals(desc)) {
                                    erron = jsonObject.getString("desc");
                                } else {
                                    erron = "失败";
                                }
                                Toast.makeText(mActivity, erron, Toast.LENGTH_SHORT).show();
                                disMissPopupWindow();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            disMissPopupWindow();
                            Toast.makeText(mActivity, erron, Toast.LENGTH_SHORT).show();
                        } finally {
                            // Runs after every branch, so the popup is dismissed on both success
                            // and error.
                            disMissPopupWindow();
                        }
                    }

                    @Override
                    public void failCallBack(String result) {
                        // Network-level failure leaves every view and the pay button untouched
                        // apart from the toast.
                        disMissPopupWindow();
                        Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                    }
                }, false);
    }
}
