/*
 * Shows a single order's details and offers the actions that fit its current state. onResume calls
 * GetData, which fetches the order named by the "orderId" extra. It parses the reply twice: as a
 * JSONObject for field-by-field reads, and through Gson into AllOrder. It then rebuilds the parcel
 * and goods views and branches on the orderState string to set the status texts and the four
 * bottom buttons. The listeners read the fields allOrder, paySuccess, orderType, orderSn, infos
 * and ofthelist, which the most recent load set. Buttons open other screens or start one of three
 * POST flows: fonfirmData confirms a parcel and reloads, updateDatas changes the state and closes
 * the screen, and AgData, AddData and GetDatas run in sequence to buy again.
 */
package com.tellevel.controller.activitys.order;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.CommodityDetailActivity;
import com.tellevel.controller.activitys.SelectOftenActivity;
import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.activitys.pay.PayActivity;
import com.tellevel.controller.activitys.person.property.UploadTransferActivity;
import com.tellevel.controller.adapter.OrederdetailAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.AddOfthe;
import com.tellevel.server.model.AddShop;
import com.tellevel.server.model.AllOrder;
import com.tellevel.server.model.GoodList;
import com.tellevel.server.model.PaySuccess;
import com.tellevel.server.model.ShopCarEntity;
import com.tellevel.server.model.ShopKeyEntity;
import com.tellevel.server.model.Transfer;
import com.tellevel.server.model.User;
import com.tellevel.server.model.listShipping;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field below is filled in or overwritten by GetData, so each later click works on whatever
 * the most recent successful load stored.
 */
public class OrderdetailActivity extends BaseActivity {

    private TextView tvTitle;
    private LinearLayout title_backs;
    private ImageView title_img_right;
    /**
     * Order key taken from the launching Intent in initView; GetData, fonfirmData and updateDatas
     * send it to the server.
     */
    private String orderId;
    /**
     * Gson model of the reply's "info" object. The progress, invoice and change-payment screens
     * receive it, and it carries the Transfer built in GetData.
     */
    private AllOrder allOrder;
    private TextView tv_order_shopmoney, tv_order_shopfreight, tv_order_practicalfreight, tv_order_detail_ag, tv_order_addressname, tv_order_addressphone;
    private TextView tv_order_addressdetail, tv_order_btn3, tv_order_btn2, tv_order_btn1, tv_order_btn0, tv_order_detail_no, tv_order_detail_time, tv_order_detail_type, tv_order_detail_state;
    private TextView tv_order_detail_hint, tv_order_detail_hint1;
    private ImageView img_order_detail_state;
    private TextView tv_order_detail_invoice;
    private RelativeLayout rl_order_shopearnest, rl_order_presell, rl_order_difference;
    private TextView tv_order_shopearnest, tv_order_presell, tv_order_difference;
    private LinearLayout ll_order_detail_invoice;
    /**
     * Payment summary handed to PayActivity. Several branches replace it, and each pay listener
     * reads the field when it is clicked, not when it is installed.
     */
    private PaySuccess paySuccess;
    /**
     * Holds 1 for the deposit style of order, when the server's orderType is anything other than
     * 1, and 0 when it is exactly 1. It decides whether the earnest and difference rows appear and
     * which amount the change-payment button charges.
     */
    private int orderType = 0;
    /**
     * Assigned only at the end of a successful GetData parse. The buy-again buttons pass it to
     * AgData when clicked, which is after the load has finished.
     */
    private String orderSn;
    private String orderState;
    /**
     * Cart request entries, one per goods line from both listShipping and listGood. GetData
     * rebuilds the list on every load, and AddData posts it as "reqList".
     */
    private ArrayList<AddShop> infos;
    /**
     * Holds the same goods lines as infos in AddOfthe form. It is passed whole to
     * SelectOftenActivity by the third button in states "40" and "90".
     */
    private ArrayList<AddOfthe> ofthelist;
    private LinearLayout ll_order_detail_invoice_name;
    private TextView tv_order_detail_invoice_name, tv_detail_invoice_address_name, tv_detail_invoice_address_phone, tv_detail_invoice_address_text;
    /**
     * Holds one inflated block per parcel, plus one block for the listGood goods. It is emptied at
     * the start of every successful parse so that reloads replace the blocks rather than stacking
     * them.
     */
    private LinearLayout ll_order_detail_shop;
    /**
     * Request code passed with the CALL_PHONE permission request in permissionCheck.
     */
    private static final int RC_WRITE_EXTERNAL_STORAGE = 0x30;

    @Override
    protected void initView() {
        // The layout must be set before any findViewById below, or every lookup would return null.
        setContentView(R.layout.activity_order_detail);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        tvTitle.setText("订单详情");
        title_backs.setVisibility(View.VISIBLE);
        title_img_right = (ImageView) findViewById(R.id.title_img_right);
        title_img_right.setVisibility(View.VISIBLE);
        title_img_right.setImageResource(R.mipmap.service);
        // The service icon in the title bar calls the support number through permissionCheck.
        title_img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionCheck();
            }
        });
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // The order id comes only from this extra. If it is absent, the field stays null, and
        // GetData sends the text "null" because of the string concatenation.
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        tv_order_shopmoney = (TextView) findViewById(R.id.tv_order_shopmoney);
        tv_order_shopfreight = (TextView) findViewById(R.id.tv_order_shopfreight);
        tv_order_practicalfreight = (TextView) findViewById(R.id.tv_order_practicalfreight);
        tv_order_detail_ag = (TextView) findViewById(R.id.tv_order_detail_ag);
        tv_order_addressname = (TextView) findViewById(R.id.tv_order_addressname);
        tv_order_addressphone = (TextView) findViewById(R.id.tv_order_addressphone);
        tv_order_addressdetail = (TextView) findViewById(R.id.tv_order_addressdetail);
        tv_order_btn3 = (TextView) findViewById(R.id.tv_order_btn3);
        tv_order_btn2 = (TextView) findViewById(R.id.tv_order_btn2);
        tv_order_btn1 = (TextView) findViewById(R.id.tv_order_btn1);
        tv_order_btn0 = (TextView) findViewById(R.id.tv_order_btn0);
        tv_order_detail_no = (TextView) findViewById(R.id.tv_order_detail_no);
        tv_order_detail_time = (TextView) findViewById(R.id.tv_order_detail_time);
        tv_order_detail_type = (TextView) findViewById(R.id.tv_order_detail_type);
        tv_order_detail_state = (TextView) findViewById(R.id.tv_order_detail_state);
        tv_order_detail_hint = (TextView) findViewById(R.id.tv_order_detail_hint);
        tv_order_detail_hint1 = (TextView) findViewById(R.id.tv_order_detail_hint1);
        img_order_detail_state = (ImageView) findViewById(R.id.img_order_detail_state);
        tv_order_detail_invoice = (TextView) findViewById(R.id.tv_order_detail_invoice);
        rl_order_shopearnest = (RelativeLayout) findViewById(R.id.rl_order_shopearnest);
        rl_order_presell = (RelativeLayout) findViewById(R.id.rl_order_presell);
        rl_order_difference = (RelativeLayout) findViewById(R.id.rl_order_difference);
        tv_order_shopearnest = (TextView) findViewById(R.id.tv_order_shopearnest);
        tv_order_presell = (TextView) findViewById(R.id.tv_order_presell);
        tv_order_difference = (TextView) findViewById(R.id.tv_order_difference);
        ll_order_detail_invoice_name = (LinearLayout) findViewById(R.id.ll_order_detail_invoice_name);
        tv_order_detail_invoice_name = (TextView) findViewById(R.id.tv_order_detail_invoice_name);
        tv_detail_invoice_address_name = (TextView) findViewById(R.id.tv_detail_invoice_address_name);
        tv_detail_invoice_address_phone = (TextView) findViewById(R.id.tv_detail_invoice_address_phone);
        tv_detail_invoice_address_text = (TextView) findViewById(R.id.tv_detail_invoice_address_text);
        ll_order_detail_invoice = (LinearLayout) findViewById(R.id.ll_order_detail_invoice);
        ll_order_detail_shop = (LinearLayout) findViewById(R.id.ll_order_detail_shop);
        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the screen after the user returns from paying,
        // uploading a transfer voucher or applying for an invoice.
        GetData();
        super.onResume();
    }

    /**
     * Called at the end of every successful load. It links the invoice label to a web page whose
     * URL comes from LoadingActivity.appInfos under "invoice_rule".
     */
    public void setData() {
        tv_order_detail_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", LoadingActivity.appInfos.get("invoice_rule"));
                intent.putExtra("title", "发票规则说明");
                startActivity(intent);
            }
        });
    }

    /**
     * 确保有电话权限
     */
    private void permissionCheck() {
        // perms stays empty unless the runtime check finds the permission missing. Its length then
        // decides between requesting the permission and placing the call.
        String perm = Manifest.permission.CALL_PHONE;
        String[] perms = {};
        // Only Android 6.0 and later grant this permission at runtime. On older versions it is
        // granted at install, so the else branch calls directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                perms = new String[]{perm};
            }
            if (perms.length != 0) {
                // When the permission has to be requested, no call is placed on this tap.
                requestPermissions(perms, RC_WRITE_EXTERNAL_STORAGE);
            } else {//有权限
                // If LoadingActivity.appInfos has no "service_phone" entry, the tap does nothing.
                if (LoadingActivity.appInfos.get("service_phone") != null) {
                    // ACTION_CALL dials straight away, without the dialer's confirmation step,
                    // which is why the CALL_PHONE permission is needed.
                    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone")));
                    startActivity(intent);
                }
            }
        } else {
            if (LoadingActivity.appInfos.get("service_phone") != null) {
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone")));
                startActivity(intent);
            }
        }
    }

    //获取数据
    public void GetData() {
        // The query carries the order id and a "sign" value computed by AES.jiami from the
        // activity, and it goes out as a GET.
        Map<String, String> params = new MyHashMap();
        params.put("orderId", orderId + "");
        params.put("sign", AES.jiami(mActivity));
        myVolley.sendRequest(Config.ORDER_DETAIL, params, "get", mActivity, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String data, int code) {
                // Default toast text, meaning "data loading failed". The catch block shows it when
                // any field read or number parse in the parse below throws.
                String hint = "数据加载失败";
                try {
                    JSONObject object = new JSONObject(data);
                    // Only a code of 0 counts as success. Any other code shows the server's
                    // "desc", or "失败" (failed) when desc is empty.
                    if (object.getInt("code") == 0) {

                        // The stored user supplies the buyer id for every cart entry built below.
                        User user = (User) Util.readUserInfot(mActivity);
                        // New lists on every load mean that a reload never adds duplicate goods to
                        // the cart or common-purchase payloads.
                        infos = new ArrayList<>();
                        ofthelist = new ArrayList<>();
                        JSONObject info = object.getJSONObject("info");
                        Gson gson = new Gson();
                        // The same "info" text is read twice. The JSONObject serves the direct key
                        // reads below, and the AllOrder model goes to listeners and other screens.
                        allOrder = gson.fromJson(object.getString("info"), AllOrder.class);

                        // Builds the Transfer that the upload-voucher screen receives from
                        // allOrder. The "transfered" flag read here is also what switches the
                        // button set in state "10".
                        Transfer transfer = new Transfer();
                        transfer.setTransferMoney(info.getString("transferAmount"));
                        transfer.setTransferCode(info.getString("transferCode"));
                        // parseInt throws for an order id that is not numeric. The catch below
                        // then shows the load-failure toast, and the rest of the screen is left
                        // unfilled.
                        transfer.setOrderId(Integer.parseInt(allOrder.getOrderId()));
                        transfer.setFillNo(info.getString("orderSn"));
                        transfer.setCompanyName(info.getString("transferCompany"));
                        transfer.setBankNo(info.getString("bankAccount"));
                        transfer.setTime(allOrder.getAddTime());
                        transfer.setBankName(info.getString("bank"));
                        transfer.setUploaded(info.getBoolean("transfered"));
                        allOrder.setTransfer(transfer);
                        ll_order_detail_shop.removeAllViews();
                        // For a JSON null, org.json's getString returns the text "null", so this
                        // comparison is how a missing parcel list is detected.
                        if (!info.getString("listShipping").equals("null")) {
                            JSONArray listShipping = info.getJSONArray("listShipping");
                            // One pass per parcel. The inner loop turns each goods line into a
                            // cart entry and a common-purchase entry, and the rest of the pass
                            // builds the parcel's view block.
                            for (int i = 0; i < listShipping.length(); i++) {
                                final listShipping shipping = gson.fromJson(listShipping.getString(i), listShipping.class);
                                for (int j = 0; j < shipping.getListGoodsInfo().size(); j++) {
                                    GoodList goodList = shipping.getListGoodsInfo().get(j);
                                    AddShop goods = new AddShop();
                                    AddOfthe good = new AddOfthe();
                                    goods.setBuyerId(user.getMemberId());
                                    good.setBuyerId(user.getMemberId());
                                    goods.setGoodsId(goodList.getGoodsId());
                                    good.setGoodsId(goodList.getGoodsId());
                                    goods.setNum(goodList.getGoodsNum() + "");
                                    good.setGoodsNum(goodList.getGoodsNum() + "");
                                    infos.add(goods);
                                    ofthelist.add(good);
                                }

                                // Inflating with a null parent returns the block without attaching
                                // it; addView at the end of the pass attaches it.
                                LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_order_shop, null);
                                RecyclerView recyOrderShop = (RecyclerView) layout.findViewById(R.id.recy_order_shop);
                                TextView tv_order_parcel = (TextView) layout.findViewById(R.id.tv_order_parcel);
                                TextView tv_order_parcel_type = (TextView) layout.findViewById(R.id.tv_order_parcel_type);
                                TextView tv_order_parcel_no = (TextView) layout.findViewById(R.id.tv_order_parcel_no);
                                TextView tv_order_parcel_state = (TextView) layout.findViewById(R.id.tv_order_parcel_state);
                                TextView item_tv_order_btn0 = (TextView) layout.findViewById(R.id.item_tv_order_btn0);
                                RelativeLayout item_rl_order_btn = (RelativeLayout) layout.findViewById(R.id.item_rl_order_btn);
                                // Parcels are numbered from 1. The first parcel, at i = 0, is
                                // labelled "包裹1", which means "parcel 1".
                                tv_order_parcel.setText("包裹" + (i + 1));
                                // A missing express name, whether Java null or the text "null",
                                // shows "not delivered" and "no waybill number" in place of the
                                // carrier and code.
                                if (shipping.getExpressName() != null && !shipping.getExpressName().equals("null")) {
                                    tv_order_parcel_type.setText("配送：" + shipping.getExpressName());
                                    tv_order_parcel_no.setText("运单号：" + shipping.getShippingCode());
                                } else {
                                    tv_order_parcel_type.setText("配送：" + "未配送");
                                    tv_order_parcel_no.setText("运单号：" + "暂无运单号");
                                }
                                // Sets the parcel state and shows the confirm button only for
                                // codes 15 (shipped) and 20 (signed for). Codes 10, 11 and 30 hide
                                // it. Any other code leaves both the label and the button as the
                                // layout defines them.
                                switch (shipping.getShippingStatus()) {
                                    case 10:
                                        tv_order_parcel_state.setText("未打包");
                                        item_rl_order_btn.setVisibility(View.GONE);
                                        break;
                                    case 11:
                                        tv_order_parcel_state.setText("待配送");
                                        item_rl_order_btn.setVisibility(View.GONE);
                                        break;
                                    case 15:
                                        tv_order_parcel_state.setText("已发货");
                                        item_rl_order_btn.setVisibility(View.VISIBLE);
                                        break;
                                    case 20:
                                        tv_order_parcel_state.setText("已签收");
                                        item_rl_order_btn.setVisibility(View.VISIBLE);
                                        break;
                                    case 30:
                                        tv_order_parcel_state.setText("已收货");
                                        item_rl_order_btn.setVisibility(View.GONE);
                                        break;
                                }
                                // The final shipping variable is captured separately in each pass,
                                // so each parcel's button confirms only its own shipping id.
                                item_tv_order_btn0.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fonfirmData(orderId, shipping.getShippingId() + "");
                                    }
                                });
                                // Each parcel gets its own vertical list. Nested scrolling is
                                // turned off so the short list does not take part in nested
                                // scrolling as a child.
                                LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
                                OrederdetailAdapter adapter = new OrederdetailAdapter(mActivity, shipping.getListGoodsInfo(), allOrder.getOrderId());
                                recyOrderShop.setNestedScrollingEnabled(false);
                                recyOrderShop.setLayoutManager(manager);
                                recyOrderShop.setAdapter(adapter);
                                // Tapping a goods row opens its product page, passing
                                // goodsCommonId as the string extra "id".
                                adapter.setOnItemClickListener(new OrederdetailAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClickListener(int position, GoodList shoppingCartList) {
                                        Intent intent = new Intent(mActivity, CommodityDetailActivity.class);
                                        intent.putExtra("id", shoppingCartList.getGoodsCommonId() + "");
                                        startActivity(intent);
                                    }
                                });
                                ll_order_detail_shop.addView(layout);
                            }

                        }
                        // Goods in listGood go into one separate block with the item_order_shops
                        // layout. They are still added to infos and ofthelist, so buying again
                        // includes them.
                        if (!info.getString("listGood").equals("null")) {
                            ArrayList<GoodList> goodLists = new ArrayList<>();
                            JSONArray listGood = info.getJSONArray("listGood");
                            for (int i = 0; i < listGood.length(); i++) {
                                GoodList goodList = gson.fromJson(listGood.getString(i), GoodList.class);
                                AddShop goods = new AddShop();
                                AddOfthe good = new AddOfthe();
                                goods.setBuyerId(user.getMemberId());
                                good.setBuyerId(user.getMemberId());
                                goods.setGoodsId(goodList.getGoodsId());
                                good.setGoodsId(goodList.getGoodsId());
                                goods.setNum(goodList.getGoodsNum() + "");
                                good.setGoodsNum(goodList.getGoodsNum() + "");
                                infos.add(goods);
                                ofthelist.add(good);
                                goodLists.add(goodList);
                            }
                            LinearLayout layout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_order_shops, null);
                            RecyclerView recyOrderShop = (RecyclerView) layout.findViewById(R.id.recy_order_shop);
                            LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
                            OrederdetailAdapter adapter = new OrederdetailAdapter(mActivity, goodLists, allOrder.getOrderId());
                            recyOrderShop.setNestedScrollingEnabled(false);
                            recyOrderShop.setLayoutManager(manager);
                            recyOrderShop.setAdapter(adapter);
                            adapter.setOnItemClickListener(new OrederdetailAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClickListener(int position, GoodList shoppingCartList) {
                                    Intent intent = new Intent(mActivity, CommodityDetailActivity.class);
                                    intent.putExtra("id", shoppingCartList.getGoodsCommonId() + "");
                                    startActivity(intent);
                                }
                            });
                            ll_order_detail_shop.addView(layout);
                        }
                        // The server's type is mapped inversely: a value of 1 gives orderType 0,
                        // and any other value, 2 for example, gives orderType 1.
                        if (allOrder.getOrderType() == 1) {
                            orderType = 0;
                        } else {
                            orderType = 1;
                        }

                        if (orderType == 1) {
                            rl_order_shopearnest.setVisibility(View.VISIBLE);
                            rl_order_difference.setVisibility(View.VISIBLE);
                            // The earnest row shows the down payment minus the shipping fee. For
                            // example, a bookDownPayment of 120 and a shippingFee of 20 display as
                            // "¥100.00".
                            tv_order_shopearnest.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(info.getString("bookDownPayment")) - Float.parseFloat(info.getString("shippingFee"))));
                            // Only the earnest and difference rows are made visible here, so
                            // whether the presell row shows depends on the layout.
                            tv_order_presell.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(info.getString("bookDownPayment"))));
                            tv_order_difference.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(info.getString("bookFinalPayment"))));
                        }
                        tv_order_detail_no.setText(info.getString("orderSn") + "");
                        tv_order_detail_time.setText(info.getString("addTime") + "");

                        orderState = info.getString("orderState");
                        // The paid-amount line starts as orderAmount in "0.00" form, for example
                        // 99.5 shows as "¥99.50". States "0" and "10" then overwrite it with
                        // "¥0.00", and state "15" overwrites it with the down payment.
                        tv_order_practicalfreight.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(info.getString("orderAmount"))));
                        // Each state branch changes only the views it names. The views are reused
                        // across reloads, so any visibility or listener a branch leaves alone
                        // keeps the value from the layout or from an earlier load.
                        if (info.getString("orderState").equals("0")) {
                            tv_order_detail_state.setText("已取消");
                            img_order_detail_state.setImageResource(R.mipmap.white_tis);
                            tv_order_detail_hint.setText("如对商品有意见");
                            // The hint shows the support phone number as a fixed string, rather
                            // than taking the appInfos value that permissionCheck dials.
                            tv_order_detail_hint1.setText("请联系客服400-555-0100");
                            tv_order_practicalfreight.setText("¥0.00");
                            tv_order_btn1.setVisibility(View.GONE);
                            tv_order_btn2.setVisibility(View.GONE);
                        } else if (info.getString("orderState").equals("10")) {
                            tv_order_btn1.setText("取消订单");
                            tv_order_btn2.setText("去支付");
                            tv_order_practicalfreight.setText("¥0.00");
                            // Cancelling sends state "0" through updateDatas, which closes the
                            // screen when the server accepts the change.
                            tv_order_btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateDatas(orderId, "0");
                                }
                            });
                            // A deposit order that is still unpaid needs only the down payment, so
                            // that amount goes into paySuccess and the hint. Otherwise the full
                            // orderAmount is used.
                            if (info.getInt("orderType") == 2 && orderType == 1) {
                                tv_order_detail_state.setText("待付预收款");
                                tv_order_btn2.setText("去付订金");
                                paySuccess = new PaySuccess();
                                // The amount goes in as the raw server text; only the on-screen
                                // hint is formatted to two decimals.
                                paySuccess.setOrderCode(info.getString("orderSn"));
                                paySuccess.setOrderMoney(info.getString("bookDownPayment"));
                                tv_order_detail_hint1.setText("需付款¥" + new DecimalFormat("0.00").format(Float.parseFloat(info.getString("bookDownPayment"))));
                            } else {
                                tv_order_detail_state.setText("待付款");
                                tv_order_btn2.setText("去支付");
                                paySuccess = new PaySuccess();
                                paySuccess.setOrderCode(info.getString("orderSn"));
                                paySuccess.setOrderMoney(info.getString("orderAmount"));
                                tv_order_detail_hint1.setText("需付款¥" + new DecimalFormat("0.00").format(Float.parseFloat(info.getString("orderAmount"))));
                            }
                            img_order_detail_state.setImageResource(R.mipmap.order_time);
                            // Passes the order's add time to Util.getTimeDifference and shows the
                            // result after "剩余" ("remaining").
                            String difference = Util.getTimeDifference(info.getString("addTime"), 1);
                            tv_order_detail_hint.setText("剩余" + difference);
                            // Opens PayActivity with paytype 1 and whatever paySuccess holds at
                            // the moment of the click.
                            tv_order_btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, PayActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("paySuccess", paySuccess);
                                    intent.putExtras(bundle);
                                    intent.putExtra("paytype", 1);
                                    startActivity(intent);
                                }
                            });
                            // For bank-transfer orders, the pay action is replaced. The
                            // "transfered" flag then picks between uploading a voucher and a
                            // waiting state with no actions.
                            if (!Util.isEmpty(allOrder.getPayWay())) {
                                if (allOrder.getPayWay().equals("转账")) {
                                    if (!info.getBoolean("transfered")) {
                                        tv_order_btn0.setVisibility(View.VISIBLE);
                                        tv_order_btn0.setText("更改支付方式");
                                        tv_order_btn2.setText("上传转账凭证");
                                        // Switching from transfer to another payment builds a
                                        // fresh paySuccess from allOrder. It charges the down
                                        // payment for deposit orders and the full amount
                                        // otherwise, then opens PayActivity.
                                        tv_order_btn0.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (orderType != 1) {
                                                    paySuccess = new PaySuccess();
                                                    paySuccess.setOrderCode(allOrder.getOrderSn());
                                                    paySuccess.setOrderMoney(allOrder.getOrderAmount());
                                                } else {
                                                    paySuccess = new PaySuccess();
                                                    paySuccess.setOrderCode(allOrder.getOrderSn());
                                                    paySuccess.setOrderMoney(allOrder.getBookDownPayment());
                                                }
                                                Intent intent = new Intent(mActivity, PayActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("paySuccess", paySuccess);
                                                intent.putExtra("paytype", 1);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        });
                                        // Replaces the pay listener set above, so in this case the
                                        // second button opens the voucher upload with the Transfer
                                        // built at the start of the parse.
                                        tv_order_btn2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(mActivity, UploadTransferActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("transfer", allOrder.getTransfer());
                                                intent.putExtras(bundle);
                                                intent.putExtra("type", 1);
                                                startActivity(intent);
                                            }
                                        });
                                    } else {
                                        // Once the voucher is uploaded, cancel and change-payment
                                        // are hidden. The second button keeps only its label,
                                        // because its listener is removed.
                                        tv_order_btn1.setVisibility(View.GONE);
                                        tv_order_btn0.setVisibility(View.GONE);
                                        tv_order_btn2.setText("已上传转账凭证");
                                        tv_order_detail_state.setText("待处理");
                                        tv_order_btn2.setOnClickListener(null);
                                    }
                                }
                            }
                        } else if (info.getString("orderState").equals("15")) {
                            img_order_detail_state.setImageResource(R.mipmap.order_time);
                            String difference = Util.getTimeDifference(info.getString("addTime"), 1);
                            tv_order_detail_hint.setText("等待付款");
                            // The hint takes the final payment from the Gson model, and the amount
                            // line takes the down payment from the raw JSON. Both are formatted to
                            // two decimals.
                            tv_order_detail_hint1.setText("需付款¥" + new DecimalFormat("0.00").format(Float.parseFloat(allOrder.getBookFinalPayment())));
                            tv_order_btn2.setVisibility(View.VISIBLE);
                            tv_order_practicalfreight.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(info.getString("bookDownPayment"))));
                            tv_order_detail_state.setText("待付尾款");
                            tv_order_btn1.setText("订单进度");
                            tv_order_btn2.setText("去付尾款");
                            tv_order_btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, OrderScheduleActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("order", allOrder);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            // The click handler below replaces this object with a new one that
                            // holds the unformatted final payment before it starts PayActivity.
                            paySuccess = new PaySuccess();
                            paySuccess.setOrderCode(info.getString("orderSn"));
                            paySuccess.setOrderMoney("¥" + new DecimalFormat("0.00").format(Float.parseFloat(info.getString("bookFinalPayment"))));
                            tv_order_btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    paySuccess = new PaySuccess();
                                    paySuccess.setOrderCode(allOrder.getOrderSn());
                                    paySuccess.setOrderMoney(allOrder.getBookFinalPayment());
                                    Intent intent = new Intent(mActivity, PayActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("paySuccess", paySuccess);
                                    intent.putExtra("paytype", 1);
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                }
                            });
                        } else if (info.getString("orderState").equals("20")) {
                            img_order_detail_state.setImageResource(R.mipmap.order_time);
                            tv_order_detail_hint.setText("您的订单整装待发");
                            tv_order_detail_hint1.setText("客服电话400-555-0100");
                            tv_order_detail_state.setText("未发货");
                            tv_order_btn1.setVisibility(View.VISIBLE);
                            tv_order_btn1.setText("订单进度");
                            tv_order_btn2.setText("确认收货");
                            tv_order_btn2.setVisibility(View.GONE);
                            tv_order_btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, OrderScheduleActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("order", allOrder);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            tv_order_btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming receipt sends state "40". When the server accepts
                                    // it, updateDatas closes this screen.
                                    updateDatas(orderId, "40");
                                }
                            });
                        } else if (info.getString("orderState").equals("30")) {
                            img_order_detail_state.setImageResource(R.mipmap.order_time);
                            tv_order_detail_hint.setText("请等待收货");
                            tv_order_detail_hint1.setText("客服电话400-555-0100");
                            tv_order_detail_state.setText("待收货");
                            tv_order_btn1.setVisibility(View.VISIBLE);
                            tv_order_btn1.setText("订单进度");
                            tv_order_btn2.setText("确认收货");
                            tv_order_btn2.setVisibility(View.GONE);
                            tv_order_btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, OrderScheduleActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("order", allOrder);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            tv_order_btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateDatas(orderId, "40");
                                }
                            });
                        } else if (info.getString("orderState").equals("40")) {
                            tv_order_detail_state.setText("已收货");
                            tv_order_detail_hint.setText("如对商品有意见");
                            tv_order_detail_hint1.setText("请联系客服400-555-0100");
                            // The first button opens order progress. Its label comes from the
                            // layout or from an earlier load, because this branch never sets it.
                            tv_order_btn0.setVisibility(View.VISIBLE);
                            tv_order_btn0.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, OrderScheduleActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("order", allOrder);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            // An openInvoiceId of 0 means no invoice is recorded yet. If
                            // isAllowInvoice is also 0, the button is hidden, but the apply
                            // listener is attached in both cases.
                            if (allOrder.getOpenInvoiceId() == 0) {
                                if (allOrder.getIsAllowInvoice() == 0) {
                                    tv_order_btn1.setVisibility(View.GONE);
                                } else {
                                    tv_order_btn1.setText("申请开票");
                                }
                                tv_order_btn1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mActivity, ApplyInvoiceActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("order", allOrder);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                // When an invoice exists, the invoice-rule link is hidden and the
                                // recorded title and receiver are shown. The button then becomes a
                                // label with no action.
                                ll_order_detail_invoice.setVisibility(View.GONE);
                                ll_order_detail_invoice_name.setVisibility(View.VISIBLE);
                                tv_order_detail_invoice_name.setText("发票抬头：" + info.getString("invTitle"));
                                tv_detail_invoice_address_name.setText("收票人：" + info.getString("reciverName"));
                                tv_detail_invoice_address_phone.setText(info.getString("reciverPhone") + "");
                                tv_detail_invoice_address_text.setText(info.getString("reciverAddress") + "");
                                tv_order_btn1.setText("已申请开票");
                                tv_order_btn1.setOnClickListener(null);
                            }
                            tv_order_btn2.setText("再次购买");
                            // Shown again: the "20" and "30" loads this screen may have made before hide it.
                            tv_order_btn2.setVisibility(View.VISIBLE);
                            // The third button hands the common-purchase entries from this load to
                            // SelectOftenActivity with type 1.
                            tv_order_btn3.setVisibility(View.VISIBLE);
                            tv_order_btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, SelectOftenActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("AddOfthe", ofthelist);
                                    intent.putExtra("type", 1);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            tv_order_btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Buying again starts the AgData, AddData and GetDatas chain,
                                    // using the order number stored at the end of this parse.
                                    AgData(orderSn);
                                }
                            });
                        } else if (info.getString("orderState").equals("90")) {
                            tv_order_detail_type.setText(info.getString("payWay") + "");
                            tv_order_detail_state.setText("已完成");
                            tv_order_detail_hint.setText("如对商品有意见");
                            tv_order_detail_hint1.setText("请联系客服400-555-0100");
                            tv_order_btn0.setVisibility(View.VISIBLE);
                            tv_order_btn0.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, OrderScheduleActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("order", allOrder);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            if (allOrder.getOpenInvoiceId() == 0) {
                                if (allOrder.getIsAllowInvoice() == 0) {
                                    tv_order_btn1.setVisibility(View.GONE);
                                } else {
                                    tv_order_btn1.setText("申请开票");
                                }
                                tv_order_btn1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mActivity, ApplyInvoiceActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("order", allOrder);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                ll_order_detail_invoice.setVisibility(View.GONE);
                                ll_order_detail_invoice_name.setVisibility(View.VISIBLE);
                                tv_order_detail_invoice_name.setText("发票抬头：" + info.getString("invTitle"));
                                tv_detail_invoice_address_name.setText("收票人：" + info.getString("reciverName"));
                                tv_detail_invoice_address_phone.setText(info.getString("reciverPhone") + "");
                                tv_detail_invoice_address_text.setText(info.getString("reciverAddress") + "");
                                tv_order_btn1.setText("已申请开票");
                                tv_order_btn1.setOnClickListener(null);
                            }
                            tv_order_btn2.setText("再次购买");
                            tv_order_btn3.setVisibility(View.VISIBLE);
                            tv_order_btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, SelectOftenActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("AddOfthe", ofthelist);
                                    intent.putExtra("type", 1);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            tv_order_btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AgData(orderSn);
                                }
                            });
                        }

                        // Applies to every state. The payment method is shown whenever
                        // Util.isEmpty reports it non-empty.
                        if (!Util.isEmpty(info.getString("payWay"))) {
                            tv_order_detail_type.setText(info.getString("payWay") + "");
                        }
                        // The recipient name, phone and address are filled in for every state,
                        // after the state branch has run.
                        tv_order_addressname.setText(info.getString("reciverName"));
                        tv_order_addressphone.setText(info.getString("reciverPhone"));
                        tv_order_addressdetail.setText(info.getString("reciverAddress"));
                        tv_order_shopmoney.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(info.getString("goodsAmount"))));


                        // The fee is compared after formatting, so any value that rounds to two
                        // decimals as "0.00", such as 0.001, shows "免运费" ("free shipping"). A fee
                        // of 12 shows "¥12.00".
                        if (new DecimalFormat("0.00").format(Float.parseFloat(info.getString("shippingFee"))).equals("0.00")) {
                            tv_order_shopfreight.setText("免运费");
                        } else {
                            tv_order_shopfreight.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(info.getString("shippingFee"))));
                        }
                        // A null buyer message arrives as the text "null" and leaves the field
                        // with the text it already had.
                        if (!info.getString("orderMessage").equals("null")) {
                            tv_order_detail_ag.setText(info.getString("orderMessage"));
                        }
                        // Stored last, so the buy-again listeners installed above read this value
                        // when they are later clicked.
                        orderSn = info.getString("orderSn");
                        setData();
                    } else {
                        if ("".equals(object.getString("desc"))) {
                            hint = "失败";
                        } else {
                            hint = object.getString("desc");
                        }
                        Toast.makeText(mActivity, hint, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, hint, Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String data) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    //确认收货
    public void fonfirmData(String orderId, final String shippingId) {
        JSONObject jsonObject = new JSONObject();
        final String erroInfo = "数据加载失败";
        String url = Config.CONFIRM_SHIPPING;
        Map<String, String> headers = new HashMap<>();
        headers.put("sign", AES.jiami(mActivity));
        try {
            // A JSONException from put is only logged, so the request still goes out with whatever
            // fields were added before it.
            jsonObject.put("orderId", orderId);
            jsonObject.put("shippingId", shippingId + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myVolley.post(url, headers, this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String data, int code) {
                String hint = erroInfo;
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("code") == 0) {
                        // After the server accepts, the whole screen is reloaded, so the parcel's
                        // state label, its button and the order state all reflect the change.
                        GetData();
                    } else {
                        if ("".equals(object.getString("desc"))) {
                            hint = "失败";
                        } else {
                            hint = object.getString("desc");
                        }
                        Toast.makeText(mActivity, hint, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, hint, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String data) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * 订单状态
     */
    public void updateDatas(final String orderId, String orderState) {
        JSONObject jsonObject = new JSONObject();
        final String erroInfo = "数据加载失败";
        String url = Config.ORDER_STATE;
        Map<String, String> headers = new HashMap<>();
        headers.put("sign", AES.jiami(mActivity));
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("orderState", orderState + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myVolley.post(url, headers, this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String data, int code) {
                String hint = erroInfo;
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("code") == 0) {
                        // A successful change closes the screen, so the user does not stay on a
                        // detail view that shows the old state.
                        mActivity.finish();
                    } else {
                        // An empty desc gives "失败" ("failed"); otherwise the server's desc is
                        // shown unchanged.
                        if ("".equals(object.getString("desc"))) {
                            hint = "失败";
                        } else {
                            hint = object.getString("desc");
                        }
                        Toast.makeText(mActivity, hint, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, hint, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String data) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /*
    * 再次购买
    * */

    public void AgData(String orderCode) {
        User usser = (User) Util.readUserInfot(mActivity);
        String url = Config.AGAIN_TO_BUY;
        JSONObject object = new JSONObject();
        final String erroInfo = "数据加载失败";
        try {
            // The buyer id comes from the stored user, which is read again here rather than taken
            // from the load.
            object.put("buyerId", usser.getMemberId());
            object.put("orderCode", orderCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("sign", AES.jiami(OrderdetailActivity.this));
        myVolley.post(url, headers, OrderdetailActivity.this, object, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String data, int code) {
                String hint = erroInfo;
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("code") == 0) {
                        // The server's listInfo holds one entry per goods line, each carrying its
                        // stock level and a state flag.
                        JSONArray listInfo = object.getJSONArray("listInfo");
                        for (int i = 0; i < listInfo.length(); i++) {
                            JSONObject object1 = listInfo.getJSONObject(i);
                            // An entry out of stock or invalid stops the re-buy with a toast;
                            // AddData posts the whole infos list once all entries pass.
                            if (object1.getInt("goodsStorage") == 0 || object1.getInt("goodsState") != 0) {
                                Toast.makeText(mActivity, "有商品缺货或者无效", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Reached only when every listInfo entry has stock and a state of 0,
                        // including when listInfo is empty.
                        AddData();

                    } else {
                        if ("".equals(object.getString("desc"))) {
                            hint = "失败";
                        } else {
                            hint = object.getString("desc");
                        }
                        Toast.makeText(mActivity, hint, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, hint, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String data) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * 加入购物车
     */
    public void AddData() {
        JSONObject object = new JSONObject();
        String url = Config.ADD_SHOP_CART;
        final String erroInfo = "数据加载失败";
        // Gson turns the AddShop list into JSON text, and the text is parsed back into a JSONArray
        // so it can be put into the request object.
        String jsonStr = new Gson().toJson(infos);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("reqList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("sign", AES.jiami(OrderdetailActivity.this));
        myVolley.post(url, headers, OrderdetailActivity.this, object, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String data, int code) {
                String hint = erroInfo;
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("code") == 0) {

                        JSONObject info = object.getJSONObject("info");
                        // The info "flag" must be "0" for the cart refresh and the jump to the
                        // cart to go ahead. Any other value shows "商品已失效" ("goods no longer
                        // valid").
                        if (info.getString("flag").equals("0")) {
                            GetDatas();
                        } else {
                            Toast.makeText(mActivity, "商品已失效", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if ("".equals(object.getString("desc"))) {
                            hint = "失败";
                        } else {
                            hint = object.getString("desc");
                        }
                        Toast.makeText(mActivity, hint, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, hint, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String data) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * 查询购物车列表
     */
    public void GetDatas() {
        User user = (User) Util.readUserInfot(OrderdetailActivity.this);
        JSONObject object = new JSONObject();
        try {
            object.put("buyerId", user.getMemberId() + "");
            // Asks for items starting from 1 with a page size of 100, so the badge is computed
            // from that first page only.
            object.put("fromNum", "1");
            object.put("pageNum", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = Config.QUERY_USER_CARTLIST;
        Map<String, String> headers = new HashMap<>();
        headers.put("sign", AES.jiami(OrderdetailActivity.this));
        myVolley.post(url, headers, OrderdetailActivity.this, object, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String data, int code) {
                try {
                    JSONObject object = new JSONObject(data);
                    // A non-zero code or a network failure here still reports that the items
                    // were already added.
                    if (object.getInt("code") == 0) {
                        Gson gson = new Gson();
                        ShopCarEntity shopCarEntity = gson.fromJson(object.getString("info"), ShopCarEntity.class);
                        // The badge counts the valid items of the first shop group only. An empty
                        // group list hides the badge.
                        if (shopCarEntity.getShopKeyList().size() != 0) {
                            ShopKeyEntity shopKeyEntity = shopCarEntity.getShopKeyList().get(0);
                            MainActivity.setShopCar(shopKeyEntity.getValidlistInfo().size());
                        } else {
                            MainActivity.hideShopCar();
                        }
                        // Opens MainActivity with type 3 and closes this screen, so pressing back
                        // from there does not return to the order.
                        Intent intent = new Intent(mActivity, MainActivity.class);
                        intent.putExtra("type", 3);
                        startActivity(intent);
                        mActivity.finish();
                        Toast.makeText(mActivity, "商品添加成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "商品添加成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "商品添加成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String data) {
                Toast.makeText(mActivity, "商品添加成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
