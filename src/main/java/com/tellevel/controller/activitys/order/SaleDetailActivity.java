/*
 * Shows one after-sales refund request and lets the user act on it. initData reads refundId and
 * orderid from the launching intent and calls GetSaleData, which posts them to the refund-detail
 * endpoint, fills the header views from the returned rspBean and lets the first loglist entry
 * decide the hint lines and action buttons. The buttons either call SetSaleData, which posts an
 * action code and finishes the screen on success, or open the resubmission, history, video preview
 * or phone call screens. The views found in initView are written by the request callbacks, so
 * initView must have run before a response arrives.
 */
package com.tellevel.controller.activitys.order;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.adapter.SaleImageAdapter;
import com.tellevel.controller.samplevideo.VideoPreviewActivity;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.GoodList;
import com.tellevel.server.model.LogList;
import com.tellevel.server.model.SaleInfo;
import com.tellevel.utils.AES;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleDetailActivity extends BaseActivity {

    /**
     * Header labels filled from rspBean on each successful detail response; tv_sale_detail_money
     * stays hidden unless the refund state carries an amount.
     */
    private TextView tv_sale_detail_state, tv_sale_detail_money, tv_sale_detail_shop_name, tv_sale_detail_shop_unit, tv_sale_detail_no, tv_sale_detail_time, tv_sale_detail_name, tv_sale_detail_order_no, tv_sale_detail_order_time, tv_sale_detail_store_name;
    private ImageView img_sale_detail_shop_pic;
    private LinearLayout ll_sale_detail_btn;
    private RelativeLayout rl_sale_detail_history;
    /**
     * Action buttons inside ll_sale_detail_btn; which of them are visible and what each sends
     * depends on the refund state of the first log entry.
     */
    private TextView btn_sale_detail_btn3, btn_sale_detail_btn2, btn_sale_detail_btn1, btn_sale_detail_btn0;
    private GridView gv_sale_detail_img;
    private SaleImageAdapter adapter;
    /**
     * Every parsed loglist entry is appended here; both request callbacks clear it at the start of
     * a successful response.
     */
    private ArrayList<LogList> logLists;
    private ImageView title_img_back, title_img_server;
    private TextView tv_sale_detail_store_hint1, tv_sale_detail_store_hint2, tv_sale_detail_store_hint3, tv_sale_detail_store_hint4, tv_sale_detail_store_hint5, tv_sale_detail_store_hint6;
    /**
     * Kept as the raw intent string because it is sent as text in the request body and parsed to
     * an int only when the history screen is opened.
     */
    private String refundId;
    private String orderid;
    private TextView btn_sale_detail_seller;
    /**
     * Request code passed to requestPermissions when CALL_PHONE is missing.
     */
    private static final int RC_WRITE_EXTERNAL_STORAGE = 0x30;


    @Override
    protected void initView() {
        super.initView();
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_sale_detail);

        // Created here, before initData starts the request, so the success callback can clear and
        // fill it.
        logLists = new ArrayList<>();

        tv_sale_detail_state = ((TextView) findViewById(R.id.tv_sale_detail_state));
        tv_sale_detail_money = ((TextView) findViewById(R.id.tv_sale_detail_money));
        tv_sale_detail_shop_name = ((TextView) findViewById(R.id.tv_sale_detail_shop_name));
        tv_sale_detail_shop_unit = ((TextView) findViewById(R.id.tv_sale_detail_shop_unit));
        tv_sale_detail_no = ((TextView) findViewById(R.id.tv_sale_detail_no));
        tv_sale_detail_time = ((TextView) findViewById(R.id.tv_sale_detail_time));
        tv_sale_detail_name = ((TextView) findViewById(R.id.tv_sale_detail_name));
        tv_sale_detail_order_no = ((TextView) findViewById(R.id.tv_sale_detail_order_no));
        tv_sale_detail_order_time = ((TextView) findViewById(R.id.tv_sale_detail_order_time));
        img_sale_detail_shop_pic = ((ImageView) findViewById(R.id.img_sale_detail_shop_pic));
        ll_sale_detail_btn = ((LinearLayout) findViewById(R.id.ll_sale_detail_btn));
        tv_sale_detail_store_name = ((TextView) findViewById(R.id.tv_sale_detail_store_name));
        rl_sale_detail_history = ((RelativeLayout) findViewById(R.id.rl_sale_detail_history));
        btn_sale_detail_btn3 = ((TextView) findViewById(R.id.btn_sale_detail_btn3));
        btn_sale_detail_btn2 = ((TextView) findViewById(R.id.btn_sale_detail_btn2));
        btn_sale_detail_btn1 = ((TextView) findViewById(R.id.btn_sale_detail_btn1));
        btn_sale_detail_btn0 = ((TextView) findViewById(R.id.btn_sale_detail_btn0));
        gv_sale_detail_img = ((GridView) findViewById(R.id.gv_sale_detail_img));
        title_img_back = ((ImageView) findViewById(R.id.title_img_back));
        title_img_server = ((ImageView) findViewById(R.id.title_img_server));
        btn_sale_detail_seller = ((TextView) findViewById(R.id.btn_sale_detail_seller));

        tv_sale_detail_store_hint1 = ((TextView) findViewById(R.id.tv_sale_detail_store_hint1));
        tv_sale_detail_store_hint2 = ((TextView) findViewById(R.id.tv_sale_detail_store_hint2));
        tv_sale_detail_store_hint3 = ((TextView) findViewById(R.id.tv_sale_detail_store_hint3));
        tv_sale_detail_store_hint4 = ((TextView) findViewById(R.id.tv_sale_detail_store_hint4));
        tv_sale_detail_store_hint5 = ((TextView) findViewById(R.id.tv_sale_detail_store_hint5));
        tv_sale_detail_store_hint6 = ((TextView) findViewById(R.id.tv_sale_detail_store_hint6));

        title_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // The title phone icon passes the marker "1", which permissionCheck treats as the service
        // number rather than a seller number.
        title_img_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionCheck("1");
            }
        });


    }

    // "1" dials the service phone; any other value is dialed as the seller's number
    private void permissionCheck(String phone) {

        // params stays empty when nothing needs requesting; its length later decides between
        // asking for permission and dialing.
        String perms = Manifest.permission.CALL_PHONE;
        String[] params = new String[0];
        // Below Android M the permission is granted at install time, so the else branch dials
        // without a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkSelfPermission = mActivity.checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                params = new String[]{perms};
            }
            if (params.length != 0) {
                // When the permission is missing this click only shows the request; no call is
                // started in this pass.
                requestPermissions(params, RC_WRITE_EXTERNAL_STORAGE);
            } else {

                // The service number comes from the shared appInfos map and is dialed only when
                // that map has a service_phone entry.
                if (phone.equals("1")) {
                    if (LoadingActivity.appInfos.get("service_phone") != null) {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone").toString())));
                    }
                } else if(phone.equals("")||phone.equals("null")){
                    Toast.makeText(mActivity,"没有卖家电话",Toast.LENGTH_SHORT).show();
                }else{

                    // The seller number is dialed only when appInfos also holds a service_phone
                    // entry; otherwise the click does nothing.
                    if (LoadingActivity.appInfos.get("service_phone") != null) {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                    }
                }
            }
        } else {

            // Same three-way choice as above, without the runtime permission step.
            if (phone.equals("1")) {
                if (LoadingActivity.appInfos.get("service_phone") != null) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone").toString())));
                }
            } else if(phone.equals("")||phone.equals("null")){
                Toast.makeText(mActivity,"没有卖家电话",Toast.LENGTH_SHORT).show();
            }else{

                if (LoadingActivity.appInfos.get("service_phone") != null) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                }
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Intent intent = getIntent();
        // Either extra can be absent; GetSaleData prefixes "" to both, so a missing value is sent
        // as the text "null".
        refundId = intent.getStringExtra("refundId");
        orderid = intent.getStringExtra("orderid");

        GetSaleData();
    }

    /**
     * Loads the refund detail and rebuilds the screen from it; the response carries info.rspBean
     * as a JSON string and info.loglist as an array of log entries.
     */
    public void GetSaleData() {

        JSONObject jsonObject = new JSONObject();
        Map<String, String> header = new HashMap<>();
        // Every request from this screen sends the value from AES.jiami(mActivity) in the sign
        // header.
        header.put("sign", AES.jiami(mActivity));

        try {
            jsonObject.put("refundId", "" + refundId);
            jsonObject.put("orderId", "" + orderid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        myVolley.post(Config.QUERY_REFUND_DETAIL, header, this, jsonObject, new MyVolleyCallBack() {

            @Override
            public void successCallBack(String s, int i) {
                String errorMessage = "数据加载失败";
                // Cleared before parsing so a repeated load does not keep entries from an earlier
                // response.
                logLists.clear();
                try {

                    JSONObject jsonObject1 = new JSONObject(s);
                    // getInt throws when "code" is missing, which lands in the catch below and
                    // shows the generic load-failure toast.
                    int resultCode = jsonObject1.getInt("code");
                    if (resultCode == 0) {

                        JSONObject info = jsonObject1.getJSONObject("info");

                        Gson gson = new Gson();
                        // rspBean arrives as a string inside info, so it is read as text and then
                        // parsed by Gson into SaleInfo; final so the click listeners below can use
                        // it.
                        final SaleInfo rspBean = gson.fromJson(info.getString("rspBean"), SaleInfo.class);

                        tv_sale_detail_shop_name.setText(rspBean.getGoodsName());
                        tv_sale_detail_shop_unit.setText(rspBean.getSpecName());
                        Glide.with(mActivity).load(rspBean.getGoodsImg()).into(img_sale_detail_shop_pic);
                        tv_sale_detail_no.setText("售后编号：" + rspBean.getRefundCode());
                        tv_sale_detail_time.setText("申请时间：" + rspBean.getRefundAddTime());
                        tv_sale_detail_name.setText("店铺名称：" + rspBean.getStoreName());
                        tv_sale_detail_order_no.setText("订单编号：" + rspBean.getOrderCode());
                        tv_sale_detail_order_time.setText("下单时间：" + rspBean.getOrderAddTime());

                        // The seller button is hidden for a null phone or the text "null", but an
                        // empty string still shows it and clicking then gives the no-phone toast.
                        if(rspBean.getStorePhone()!=null&&!rspBean.getStorePhone().equals("null")){
                            btn_sale_detail_seller.setVisibility(View.VISIBLE);
                        }else{
                            btn_sale_detail_seller.setVisibility(View.GONE);
                        }

                        btn_sale_detail_seller.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                permissionCheck(""+rspBean.getStorePhone());
                            }
                        });

                        // Reset before the type prefix is written so the following append calls
                        // start from a known text.
                        tv_sale_detail_state.setText("");

                        tv_sale_detail_money.setVisibility(View.GONE);

                        // Type "1" gives the refund-only prefix and any other value gives
                        // return-and-refund; a null type throws and is reported by the catch
                        // block.
                        if (rspBean.getRefundType().equals("1")) {

                            tv_sale_detail_state.setText("仅退款：");
                        } else {

                            tv_sale_detail_state.setText("退货退款：");
                        }

                        // The state text is appended after the prefix, e.g. type "2" with state
                        // "10" reads "退货退款：待卖家审核". An unlisted state leaves only the prefix and
                        // keeps the amount hidden.
                        if (rspBean.getRefunState().equals("0")) {

                            tv_sale_detail_state.append("已取消");
                        } else if (rspBean.getRefunState().equals("10")) {

                            tv_sale_detail_state.append("待卖家审核");
                        } else if (rspBean.getRefunState().equals("11")) {

                            tv_sale_detail_state.append("审核通过待确认");
                            tv_sale_detail_money.setVisibility(View.VISIBLE);
                            // Amount formatted to two decimals, e.g. refundMoney "12.5" shows
                            // "¥12.50"; a null or non-numeric amount throws NumberFormatException
                            // and the catch shows the failure toast, leaving the views set above
                            // in place.
                            tv_sale_detail_money.setText("退款金额：¥" + new DecimalFormat("0.00").format(Float.parseFloat(rspBean.getRefundMoney())));
                        } else if (rspBean.getRefunState().equals("12")) {

                            tv_sale_detail_state.append("审核不通过");
                        } else if (rspBean.getRefunState().equals("40")) {

                            tv_sale_detail_state.append("待退款");
                        } else if (rspBean.getRefunState().equals("90")) {

                            tv_sale_detail_state.append("已完成");
                            tv_sale_detail_money.setVisibility(View.VISIBLE);
                            tv_sale_detail_money.setText("退款金额：¥" + new DecimalFormat("0.00").format(Float.parseFloat(rspBean.getRefundMoney())));
                        }

                        // getJSONArray throws if loglist is absent, so a response without it ends
                        // in the failure toast after the header is filled.
                        JSONArray loglist = info.getJSONArray("loglist");

                        for (int i1 = 0; i1 < loglist.length(); i1++) {
                            String o = loglist.getString(i1);
                            final LogList item = gson.fromJson(o, LogList.class);

                            // Only the entry at index 0 drives the hint lines, the operator label,
                            // the buttons and the image grid; every entry, including the first, is
                            // still added to logLists.
                            if (i1 == 0) {

                                // Action state "10" is the request itself: its hints show the
                                // type, reason, goods count and remark, and the grid holds the
                                // attached media.
                                if (item.getActionState().equals("10")) {

                                    if (rspBean.getRefundType().equals("1")) {

                                        tv_sale_detail_store_hint1.setText("售后类型：仅退款");
                                    } else {
                                        tv_sale_detail_store_hint1.setText("售后类型：退货退款");
                                    }

                                    tv_sale_detail_store_hint2.setText("售后原因：" + item.getReason());
                                    tv_sale_detail_store_hint3.setText("售后商品数量：" + rspBean.getGoodsNum());
                                    tv_sale_detail_store_hint4.setText("备注说明：" + item.getOperatorRemark());

                                    tv_sale_detail_store_hint1.setVisibility(View.VISIBLE);
                                    tv_sale_detail_store_hint2.setVisibility(View.VISIBLE);
                                    tv_sale_detail_store_hint3.setVisibility(View.VISIBLE);
                                    tv_sale_detail_store_hint4.setVisibility(View.VISIBLE);
                                    gv_sale_detail_img.setVisibility(View.VISIBLE);

                                } else if (item.getActionState().equals("11") || item.getActionState().equals("12") || item.getActionState().equals("19")) {

                                } else if (item.getActionState().equals("20")) {//驳回

                                    // State "20" is a rejection, so only the first hint line is
                                    // used, for the operator's remark.
                                    tv_sale_detail_store_hint1.setText("驳回原因：" + item.getOperatorRemark());
                                    tv_sale_detail_store_hint1.setVisibility(View.VISIBLE);


                                } else if (item.getActionState().equals("21")) {

                                    // State "21" shows the entry's refund amount as given, without
                                    // the two-decimal formatting used in the header.
                                    tv_sale_detail_store_hint1.setText("退款金额：" + item.getRefundAmount());
                                    tv_sale_detail_store_hint2.setText("备注说明：" + item.getOperatorRemark());

                                    tv_sale_detail_store_hint1.setVisibility(View.VISIBLE);
                                    tv_sale_detail_store_hint2.setVisibility(View.VISIBLE);

                                } else if (item.getActionState().equals("40")) {

                                }

                                // Set for every kind of first entry, after the state-specific
                                // hints.
                                tv_sale_detail_store_name.setText(item.getOperatorAction());

                                // Refund state "11" waits for the customer: button 0 sends action
                                // "40" and button 1 sends action "10" through SetSaleData, and the
                                // resubmit/cancel buttons are hidden.
                                if (item.getRefundState().equals("11")) {//待客户确认

                                    ll_sale_detail_btn.setVisibility(View.VISIBLE);
                                    btn_sale_detail_btn0.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SetSaleData("40", item.getRefundId());
                                        }
                                    });

                                    btn_sale_detail_btn1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SetSaleData("10", item.getRefundId());
                                        }
                                    });

                                    btn_sale_detail_btn2.setVisibility(View.GONE);
                                    btn_sale_detail_btn3.setVisibility(View.GONE);
                                }

                                // Refund state "12" is a seller rejection: button 3 reopens the
                                // application form and button 2 sends action "0"; the confirm
                                // buttons are hidden.
                                if (item.getRefundState().equals("12")) {//卖家审核不通过

                                    btn_sale_detail_btn3.setVisibility(View.VISIBLE);
                                    btn_sale_detail_btn3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            GoodList goodList = new GoodList();
                                            // The numeric fields of rspBean are parsed only when
                                            // the button is tapped, so a bad goodsId, price or
                                            // count throws then rather than during loading.
                                            goodList.setGoodsId(Integer.parseInt(rspBean.getGoodsId()));
                                            goodList.setGoodsPrice(Double.parseDouble(rspBean.getGoodsPrice()));
                                            goodList.setGoodsName(rspBean.getGoodsName());
                                            goodList.setGoodsImage(rspBean.getGoodsImg());
                                            goodList.setSpecDesc(rspBean.getSpecName());
                                            goodList.setGoodsNum(Integer.parseInt(rspBean.getGoodsNum()));
                                            Intent intent = new Intent(mActivity, SaleActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("entity", goodList);
                                            intent.putExtras(bundle);
                                            // SaleActivity gets the refund id as an int while
                                            // orderid stays a string, matching the extras this
                                            // screen itself reads.
                                            intent.putExtra("refundId", Integer.parseInt(item.getRefundId()));
                                            intent.putExtra("orderid", rspBean.getOrderId());
                                            startActivity(intent);
                                        }
                                    });

                                    ll_sale_detail_btn.setVisibility(View.VISIBLE);
                                    btn_sale_detail_btn2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SetSaleData("0", item.getRefundId());
                                        }
                                    });

                                    btn_sale_detail_btn0.setVisibility(View.GONE);
                                    btn_sale_detail_btn1.setVisibility(View.GONE);
                                }

                                // picInfo is a comma-separated list, e.g. "a.jpg,b.mp4" becomes
                                // two grid cells; a null value leaves the grid without an adapter.
                                if (item.getPicInfo() != null) {
                                    final String[] picInfo = item.getPicInfo().split(",");
                                    adapter = new SaleImageAdapter(mActivity, picInfo, gv_sale_detail_img);
                                    gv_sale_detail_img.setAdapter(adapter);

                                    gv_sale_detail_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            // Only cells whose text after the last dot is "mp4"
                                            // open the preview, e.g. "x/y.mp4" gives "mp4"; image
                                            // cells do nothing on tap. Without a dot, lastIndexOf
                                            // gives -1 and the whole string is compared.
                                            if (picInfo[position].substring(picInfo[position].lastIndexOf(".") + 1).equals("mp4")) {

                                                Intent intent = new Intent(mActivity, VideoPreviewActivity.class);
                                                intent.putExtra("path", picInfo[position]);
                                                startActivity(intent);
                                            }
                                        }
                                    });

                                }
                            }

                            logLists.add(item);
                        }

                        // Registered only after the whole loglist parsed, so a failed response
                        // leaves the history row without a click handler.
                        rl_sale_detail_history.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(mActivity, SaleHistoryActivity.class);
                                // The history screen gets refundId as an int; a missing or
                                // non-numeric intent extra makes parseInt throw at the time of the
                                // click.
                                intent.putExtra("refundId", Integer.parseInt(refundId));
                                intent.putExtra("orderid", orderid);
                                startActivity(intent);
                            }
                        });

                    } else {
                        String message = jsonObject1.getString("desc");
                        // An empty desc is replaced by the generic "失败" (failed) text so the toast
                        // is never blank.
                        message = "".equals(message) ? "失败" : jsonObject1.getString("desc");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    // Any parse or field error ends here; views already updated keep their new
                    // values.
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on every path, so the popup is dismissed even when an earlier branch
                    // already did so.
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String s) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts one action on a refund; the buttons send "40" and "10" for a state "11" entry and "0"
     * for a state "12" entry, together with that entry's refund id.
     */
    public void SetSaleData(String actionType, String refundId) {

        JSONObject jsonObject = new JSONObject();
        Map<String, String> header = new HashMap<>();
        header.put("sign", AES.jiami(mActivity));

        try {
            jsonObject.put("actionType", "" + actionType);
            jsonObject.put("refundId", "" + refundId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        myVolley.post(Config.ACTIONREFUND, header, this, jsonObject, new MyVolleyCallBack() {

            @Override
            public void successCallBack(String s, int i) {
                String errorMessage = "数据加载失败";
                // This response adds nothing back, so after an action logLists stays empty until
                // GetSaleData runs again.
                logLists.clear();
                try {

                    JSONObject jsonObject1 = new JSONObject(s);
                    int resultCode = jsonObject1.getInt("code");
                    if (resultCode == 0) {

                        // On success the screen closes, so the detail is not reloaded here; the
                        // toast still uses the finishing activity as its context.
                        mActivity.finish();
                        Toast.makeText(mActivity, "成功", Toast.LENGTH_SHORT).show();

                    } else {
                        String message = jsonObject1.getString("desc");
                        // Same empty-desc fallback as in GetSaleData; the screen stays open on a
                        // server-side failure.
                        message = "".equals(message) ? "失败" : jsonObject1.getString("desc");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
                } finally {
                    // Dismisses the popup once more on every path, as in the detail callback.
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String s) {
                // A failed action leaves the screen open with its current buttons so the user can
                // try again.
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
