/*
 * Runs the order-confirmation screen for two order kinds, chosen by the "OrderType" extra. Type 0
 * is a normal order held in an OrderInfo; any other value is a single reserve item held in a
 * ReserveCommodity. initView fills the prices from the launching intent, and initData starts
 * GetData, which picks a shipping address and calls toSettle or ToPrese to re-price for that
 * address. onActivityResult applies the address, invoice, goods-list and delivery-mode choices
 * that other screens return, then recomputes freight and the payable amount. The submit button
 * posts addorder or addPreseOrder through MyOnclick and opens PayActivity; the network callbacks
 * rewrite the shared address, orderInfo, reserveCommodity, faillist and shopfreight fields.
 */
package com.tellevel.controller.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.Window.DeliveryPopupWindow;
import com.tellevel.base.BaseActivity;
import com.tellevel.base.TellevelApplication;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.activitys.pay.PayActivity;
import com.tellevel.controller.activitys.person.AddressActivity;
import com.tellevel.controller.activitys.person.InvoiceActivity;
import com.tellevel.controller.activitys.setting.AccounDetailActivity;
import com.tellevel.controller.adapter.AddressAdapters;
import com.tellevel.controller.adapter.AffirmOrderAdapter;
import com.tellevel.controller.fragments.homefragment.FragmentHome;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.Address;
import com.tellevel.server.model.Delivery;
import com.tellevel.server.model.GoodsList;
import com.tellevel.server.model.Invoice;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.server.model.OrderInfo;
import com.tellevel.server.model.PaySuccess;
import com.tellevel.server.model.ReqOrderGoodsSpuList;
import com.tellevel.server.model.ReqOrderShopInfo;
import com.tellevel.server.model.ReserveCommodity;
import com.tellevel.server.model.ShopList;
import com.tellevel.server.model.User;
import com.tellevel.server.model.goodsListInfos;
import com.tellevel.server.model.goodslists;
import com.tellevel.server.model.shopListInfo;
import com.tellevel.server.model.validlistInfo;
import com.tellevel.utils.AES;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;
import com.tellevel.view.Dialog.tis_Dialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen always shows one shop: every normal-order path reads only element 0 of orderInfo's
 * shop list. The reserve path shows exactly one goods line.
 */
public class AffirmOrderActivity extends BaseActivity {
    /**
     * Shipping address in use. It stays null until GetData picks one or the address picker returns
     * one, and MyOnclick refuses to submit while it is null. addorder, addPreseOrder and toSettle
     * read it without their own check.
     */
    private Address address;
    /**
     * Optional invoice, set only by resultCode 201. When present, its id is sent as "invId" by
     * addorder or as "invoiceId" by addPreseOrder; otherwise the key is left out.
     */
    private Invoice invoice;
    private LinearLayout title_backs;
    /**
     * Reserve-order data, used only when OrderType is not 0. It starts as the "reserve" extra and
     * each successful ToPrese response replaces it entirely, so later reads such as the
     * delivery-mode list come from the server copy.
     */
    private ReserveCommodity reserveCommodity;
    private TextView tvTitle, tv_affirm_shopearnest, tv_affirm_addressname, tv_affirm_addressphone, tv_affirm_addressdetail,
            tv_affirm_shopsum, tv_affirm_shopmoney, tv_affirm_shopfreight, tv_affirm_allmoney, tv_affirm_addorder,
            tv_affirm_difference_name, tv_affirm_all_money, tv_affirm_presell, tv_affirm_difference,
            tv_affirm_difference_price, tv_difference_detail_unit, tv_affirm_difference_sum, tv_affirm_invoice,
            tv_affirm_invoiceh5, tv_affirm_difference_specification, tv_affirm_addorder_hint,
            tv_affirm_order_money_freight,
            tv_affirm_order_freight_type, tv_affirm_moneys;
    private EditText ed_affirm_remark;
    private ImageView image_affirm_difference_detail;
    private RelativeLayout rl_affirm_address, rl_shopcar_update, rl_affirm_all_money, rl_affirm_presell,
            rl_affirm_difference, rl_affirm_shopearnest, rl_affirm_order_freight_type;
    private RecyclerView list_affirm_shop;
    private AddressAdapters adapter;
    private LinearLayout rl_affirm_difference_shop;
    /**
     * Set once in initView from the intent. Only 0 takes the normal-order branches; every other
     * value takes the reserve branches throughout the class.
     */
    private int OrderType = 0;
    private LinearLayoutManager radioLayoutManager, radioLayoutManagers;
    /**
     * Normal-order data. It starts as the "orderInfo" extra, and each successful toSettle response
     * replaces it. After a settle, its first shop holds only the goods groups that passed, because
     * the failed ones are moved into faillist.
     */
    private OrderInfo orderInfo;
    private RecyclerView list_affirm_failshop;
    private LinearLayout rl_affirm_invoice, ll_affirm_failshop;
    private AffirmOrderAdapter adapters;
    /**
     * Address id passed in the "address" extra, 0 if absent. GetData prefers a listed address with
     * this id whenever the list has more than one entry.
     */
    private int addressid = 0;
    /**
     * Filled by the toSettle callback with the goods groups whose type is "0". The next toSettle
     * call appends them back into the request so a new address can re-check them, and it is
     * cleared at the start of every toSettle response.
     */
    private ArrayList<goodslists> faillist;//失败商品的集合
    /**
     * Replaced by the "list" extra of a 202 result; only that branch reads it.
     */
    private ArrayList<validlistInfo> intentlist;
    /**
     * Goods groups of the last settle whose type is not "0". It becomes the first shop's goods
     * list and is the data shown by the main goods adapter.
     */
    private ArrayList<goodslists> shoplist;
    /**
     * Freight total currently shown, as a float. initView, toSettle and ToPrese set it only when
     * the freight is non-zero, and a 303 result recomputes it from zero before adding the
     * delivered lines.
     */
    private float shopfreight = 0;
    /**
     * Holds the dialog so its own button listener can dismiss it; each error code creates a new
     * instance.
     */
    private tis_Dialog tis_dialog;

    /**
     * Binds every view and reads "OrderType" and "address" from the intent. For type 0 it needs a
     * "orderInfo" extra with at least one shop; otherwise it needs a "reserve" extra. It fills the
     * goods count, subtotal, freight and payable amount from that object before any server call,
     * and the settle request later overwrites these figures. It calls super.initView only after
     * the views are bound.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_affirm_order);
        TellevelApplication.getAppInstance().addActivity(this);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        rl_shopcar_update = (RelativeLayout) findViewById(R.id.rl_shopcar_update);
        tv_affirm_addressname = (TextView) findViewById(R.id.tv_affirm_addressname);
        tv_affirm_addressphone = (TextView) findViewById(R.id.tv_affirm_addressphone);
        tv_affirm_addressdetail = (TextView) findViewById(R.id.tv_affirm_addressdetail);
        rl_affirm_address = (RelativeLayout) findViewById(R.id.rl_affirm_address);
        tv_affirm_shopsum = (TextView) findViewById(R.id.tv_affirm_shopsum);
        tv_affirm_shopmoney = (TextView) findViewById(R.id.tv_affirm_shopmoney);
        tv_affirm_shopfreight = (TextView) findViewById(R.id.tv_affirm_shopfreight);
        tv_affirm_allmoney = (TextView) findViewById(R.id.tv_affirm_allmoney);
        tv_affirm_addorder = (TextView) findViewById(R.id.tv_affirm_addorder);

        rl_affirm_difference_shop = (LinearLayout) findViewById(R.id.rl_affirm_difference_shop);
        image_affirm_difference_detail = (ImageView) findViewById(R.id.image_affirm_difference_detail);
        tv_affirm_difference_name = (TextView) findViewById(R.id.tv_affirm_difference_name);
        tv_affirm_difference_specification = (TextView) findViewById(R.id.tv_affirm_difference_specification);
        tv_affirm_difference_price = (TextView) findViewById(R.id.tv_affirm_difference_price);
        tv_difference_detail_unit = (TextView) findViewById(R.id.tv_difference_detail_unit);
        tv_affirm_difference_sum = (TextView) findViewById(R.id.tv_affirm_difference_sum);
        tv_affirm_invoice = (TextView) findViewById(R.id.tv_affirm_invoice);
        rl_affirm_invoice = (LinearLayout) findViewById(R.id.rl_affirm_invoice);
        tv_affirm_invoiceh5 = (TextView) findViewById(R.id.tv_affirm_invoiceh5);
        ed_affirm_remark = (EditText) findViewById(R.id.ed_affirm_remark);
        rl_affirm_shopearnest = (RelativeLayout) findViewById(R.id.rl_affirm_shopearnest);
        tv_affirm_shopearnest = (TextView) findViewById(R.id.tv_affirm_shopearnest);
        rl_affirm_all_money = (RelativeLayout) findViewById(R.id.rl_affirm_all_money);
        rl_affirm_presell = (RelativeLayout) findViewById(R.id.rl_affirm_presell);
        rl_affirm_difference = (RelativeLayout) findViewById(R.id.rl_affirm_difference);
        tv_affirm_all_money = (TextView) findViewById(R.id.tv_affirm_all_money);
        tv_affirm_presell = (TextView) findViewById(R.id.tv_affirm_presell);
        tv_affirm_difference = (TextView) findViewById(R.id.tv_affirm_difference);
        tv_affirm_moneys = (TextView) findViewById(R.id.tv_affirm_moneys);
        list_affirm_shop = (RecyclerView) findViewById(R.id.list_affirm_shop);
        list_affirm_failshop = (RecyclerView) findViewById(R.id.list_affirm_failshop);
        tv_affirm_addorder_hint = (TextView) findViewById(R.id.tv_affirm_addorder_hint);
        rl_affirm_order_freight_type = (RelativeLayout) findViewById(R.id.rl_affirm_order_freight_type);
        tv_affirm_order_money_freight = (TextView) findViewById(R.id.tv_affirm_order_money_freight);
        tv_affirm_order_freight_type = (TextView) findViewById(R.id.tv_affirm_order_freight_type);
        ll_affirm_failshop = (LinearLayout) findViewById(R.id.ll_affirm_failshop);
        list_affirm_failshop = (RecyclerView) findViewById(R.id.list_affirm_failshop);

        // The three lists are created here so that toSettle and the 202 branch can clear and add
        // to them without null checks.
        tvTitle.setText("确认订单");
        intentlist = new ArrayList<>();
        faillist = new ArrayList<>();
        shoplist = new ArrayList<>();
        tv_affirm_invoiceh5.setOnClickListener(new View.OnClickListener() {//发票规则说明界面
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                // The rules page URL is read from LoadingActivity.appInfos under the key
                // "invoice_rule", so that map must already hold it when the link is tapped.
                intent.putExtra("url", LoadingActivity.appInfos.get("invoice_rule"));
                intent.putExtra("title", "发票规则说明");
                startActivity(intent);
            }
        });
        OrderType = getIntent().getIntExtra("OrderType", 0);//是否是预售商品
        addressid = getIntent().getIntExtra("address", 0);
        // The submit listener is attached up front. The toSettle and ToPrese callbacks later
        // detach it with setOnClickListener(null) or attach a new MyOnclick, which is how the
        // button is disabled and enabled.
        tv_affirm_addorder.setOnClickListener(new MyOnclick());
        if (OrderType == 0) {
            rl_affirm_difference_shop.setVisibility(View.GONE);
            list_affirm_shop.setVisibility(View.VISIBLE);
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
            // The count is the number of goods groups in the first shop, not the number of pieces.
            tv_affirm_shopsum.setText("共" + orderInfo.getShopList().get(0).getGoodsList().size() + "种");
            // The goods subtotal is the order sum minus the freight. For example, a sum of "58.00"
            // with freight "8.00" shows ¥50.00.
            tv_affirm_shopmoney.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(orderInfo.getSumOrderMoney()) - Float.parseFloat(orderInfo.getSumFreight())));
            tv_affirm_all_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(orderInfo.getSumOrderMoney())));
            // Freight is compared as formatted two-decimal text, so any value that formats to 0.00
            // shows the free-freight label and leaves shopfreight at 0.
            if (new DecimalFormat("0.00").format(Float.parseFloat(orderInfo.getSumFreight())).equals("0.00")) {
                tv_affirm_shopfreight.setText("免运费");
            } else {
                tv_affirm_shopfreight.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(orderInfo.getSumFreight())));
                shopfreight = Float.parseFloat(orderInfo.getSumFreight());
            }
            // The payable amount is the order sum rounded half-up to two places. new
            // BigDecimal(double) keeps the exact binary value, so a sum of 57.996 becomes 58.00.
            double allmoney = new BigDecimal(Double.parseDouble(orderInfo.getSumOrderMoney())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            tv_affirm_allmoney.setText("¥" + new DecimalFormat("0.00").format(allmoney));
            radioLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            // Only the normal path creates this adapter, and toSettle later refreshes it through
            // notifyAdapter. toSettle runs only for type 0, so the adapter is always set by then.
            adapter = new AddressAdapters(AffirmOrderActivity.this, orderInfo.getShopList().get(0).getGoodsList());
            list_affirm_shop.setLayoutManager(radioLayoutManager);
            list_affirm_shop.setAdapter(adapter);
            adapter.setOnItemClickListener(new AddressAdapters.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, ListDetailEntity orderDetailEntity) {
                    Intent intent = new Intent(mActivity, CommodityDetailActivity.class);
                    intent.putExtra("id", "" + orderDetailEntity.getGoodsCommonid());
                    startActivity(intent);

                }

            });
        } else {
            list_affirm_shop.setVisibility(View.GONE);
            // Reserve path: the single item's block is shown and the goods list is hidden, and all
            // prices come from the ReserveCommodity extra.
            reserveCommodity = (ReserveCommodity) getIntent().getSerializableExtra("reserve");
            rl_affirm_difference_shop.setVisibility(View.VISIBLE);
            rl_affirm_order_freight_type.setOnClickListener(new View.OnClickListener() {//配送的方式
                @Override
                public void onClick(View v) {
                    // Only the first delivery mode is passed to the popup, with index 0. Nothing
                    // opens when the list is empty. The choice comes back through onActivityResult
                    // as resultCode 303.
                    if (reserveCommodity.getDeliveryModeList().size() != 0) {
                        Delivery delivery = reserveCommodity.getDeliveryModeList().get(0);
                        Intent intent = new Intent(mActivity, DeliveryPopupWindow.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("delivery", delivery);
                        intent.putExtras(bundle);
                        intent.putExtra("index", 0);
                        // When no address is chosen yet, an empty string is sent as the address
                        // text.
                        intent.putExtra("address", "" + (address != null ? address.getAreaInfo() : ""));
                        mActivity.startActivityForResult(intent, 200);
                    }
                }
            });
            rl_affirm_difference.setVisibility(View.VISIBLE);
            // The deposit line shows prepaidAmount on its own, without freight.
            tv_affirm_shopearnest.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getPrepaidAmount())));
            tv_affirm_shopsum.setText("共1种");
            tv_affirm_shopmoney.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getGoodsMoney())));
            if (reserveCommodity.getGoodsFreight() != null) {
                // When freight is present, the order total is goodsMoney plus freight and the
                // amount due now is prepaidAmount plus freight. For example, goodsMoney 100,
                // prepaidAmount 20 and freight 5 give ¥105.00 and ¥25.00.
                tv_affirm_all_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getGoodsMoney()) + Float.parseFloat(reserveCommodity.getGoodsFreight())));
                tv_affirm_presell.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getPrepaidAmount()) + Float.parseFloat(reserveCommodity.getGoodsFreight())));
            } else {
                tv_affirm_all_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getGoodsMoney())));
                tv_affirm_presell.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getPrepaidAmount())));
            }
            // The remaining balance is goodsMoney minus prepaidAmount, with freight excluded. The
            // numbers above give ¥80.00.
            tv_affirm_difference.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getGoodsMoney()) - Float.parseFloat(reserveCommodity.getPrepaidAmount())));
            if (reserveCommodity.getGoodsFreight() != null) {
                if (new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getGoodsFreight())).equals("0.00")) {
                    tv_affirm_shopfreight.setText("免运费");
                } else {
                    tv_affirm_shopfreight.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getGoodsFreight())));
                    shopfreight = Float.parseFloat(reserveCommodity.getGoodsFreight());
                }
                // The payable amount here is deposit plus freight, rounded half-up. The double is
                // joined to the symbol directly rather than through DecimalFormat, so 25 displays
                // as ¥25.0.
                double allmoney = new BigDecimal(Double.parseDouble(reserveCommodity.getPrepaidAmount()) + Double.parseDouble(reserveCommodity.getGoodsFreight())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                tv_affirm_allmoney.setText("¥" + allmoney);
            } else {
                double allmoney = new BigDecimal(Double.parseDouble(reserveCommodity.getPrepaidAmount())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                tv_affirm_allmoney.setText("¥" + allmoney);
            }

            Util.loadImage(mActivity, reserveCommodity.getGoodsImage(), image_affirm_difference_detail);
            tv_affirm_difference_name.setText(reserveCommodity.getGoodsName());
            tv_affirm_difference_specification.setText(reserveCommodity.getSpecName());
            // The per-item freight text is set only when Util.isEmpty reports the freight as
            // non-empty; otherwise the layout's own text stays.
            if (!Util.isEmpty(reserveCommodity.getGoodsFreight())) {
                tv_affirm_order_money_freight.setText("运费:¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getGoodsFreight())));
            }
            tv_affirm_difference_price.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getGoodsPrice())));
            tv_difference_detail_unit.setText("/" + reserveCommodity.getPackingUnit());
            tv_affirm_difference_sum.setText("x" + reserveCommodity.getGoodsNum());
        }
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Going back returns resultCode 400 to the caller. addorder and addPreseOrder
                // return the same code when the server answers 200009.
                mActivity.setResult(400, intent);
                mActivity.finish();
            }
        });
        super.initView();
    }

    /**
     * Registers the address and invoice pickers and then starts GetData. Both pickers use request
     * code 200, so onActivityResult tells their answers apart only by resultCode.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        rl_affirm_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AddressActivity.class);
                // The extra "type" with value 1 is passed to the picker, as it is for the invoice
                // picker below.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 200);
            }
        });
        rl_affirm_invoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen invoice comes back in onActivityResult with resultCode 201.
                Intent intent = new Intent(mActivity, InvoiceActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 200);
            }
        });
        rl_shopcar_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // The address list request is what finally triggers the first settle or reserve-price
        // call; until it returns, the screen shows the intent's figures.
        GetData();
    }

    /**
     * Dispatches only on resultCode and ignores requestCode. 200 is an address, 201 an invoice,
     * 202 a replaced goods list, and 303 a delivery-mode choice, handled after the switch. Each of
     * these branches reads data without a null check, so a result with one of these codes must
     * carry an intent. Any other code, including a cancelled picker, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 200:
                // A newly picked address is shown and then re-priced straight away, because
                // freight and whether the goods can be bought depend on its area and city.
                address = (Address) data.getSerializableExtra("address");
                tv_affirm_addressname.setText("" + address.getBuyerName());
                tv_affirm_addressphone.setText("" + address.getTelPhone());
                tv_affirm_addressdetail.setText(address.getAreaInfo() + address.getAddress());
                if (OrderType == 0) {
                    toSettle();
                } else {
                    ToPrese(address);
                }
                break;
            case 201:
                // The extra key is "Invoice" with a capital I; only the title is shown, and the id
                // is read when the order is submitted.
                invoice = (Invoice) data.getSerializableExtra("Invoice");
                tv_affirm_invoice.setText(invoice.getInvTitle());
                break;
            case 202:
                if (OrderType == 0) {
                    // Only normal orders use this branch. Each returned validlistInfo is copied
                    // into a new ListDetailEntity; getCommonid is parsed with Integer.parseInt, so
                    // a non-numeric value throws NumberFormatException here.
                    intentlist = (ArrayList<validlistInfo>) data.getSerializableExtra("list");
                    ArrayList<ListDetailEntity> listDetailEntities = new ArrayList<>();
                    for (validlistInfo validlistInfos : intentlist) {
                        ListDetailEntity listDetailEntity = new ListDetailEntity();
                        listDetailEntity.setGoodsImage(validlistInfos.getGoodsImage());
                        listDetailEntity.setGoodsName(validlistInfos.getGoodsName());
                        listDetailEntity.setGoodsId("" + validlistInfos.getGoodsId());
                        listDetailEntity.setGoodsNum(validlistInfos.getGoodsNum());
                        listDetailEntity.setGoodsPrice("" + validlistInfos.getGoodsPrice());
                        listDetailEntity.setSpecName(validlistInfos.getSpecName());
                        listDetailEntity.setGoodsCommonid(Integer.parseInt(validlistInfos.getCommonid()));
                        listDetailEntity.setTagName(validlistInfos.getSpecName());
                        listDetailEntity.setPackingUnit(validlistInfos.getPackingUnit());
                        listDetailEntity.setGoodsRemark(validlistInfos.getGoodsRemark());
                        listDetailEntities.add(listDetailEntity);
                    }
                    // The whole rebuilt list replaces the detail list of the first goods group
                    // only.
                    orderInfo.getShopList().get(0).getGoodsList().get(0).setGoodslist(listDetailEntities);
                }
                break;
        }
        // 配送方式选择结果
        if (resultCode == 303) {
            // "position" 1 means buyer pickup, stored as delivery mode 0; any other position means
            // seller delivery, mode 1. "index" picks both the goods group and the list row to
            // relabel.
            int position = data.getIntExtra("position", 0);
            int index = data.getIntExtra("index", 0);
            if (OrderType == 0) {
                // getChildAt counts only the rows currently attached to the RecyclerView, so this
                // relies on the row index matching the goods-group index.
                View view = list_affirm_shop.getChildAt(index);
                TextView tv_affirm_order_money_freight = (TextView) view.findViewById(R.id.tv_affirm_order_money_freight);
                TextView tv_affirm_order_freight_type = (TextView) view.findViewById(R.id.tv_affirm_order_freight_type);
                if (position == 1) {
                    orderInfo.getShopList().get(0).getGoodsList().get(index).getGoodslist().get(0).setDeliveryMode(0);
                    tv_affirm_order_money_freight.setText("无运费");
                    tv_affirm_order_freight_type.setText("买家自提");
                } else {
                    orderInfo.getShopList().get(0).getGoodsList().get(index).getGoodslist().get(0).setDeliveryMode(1);
                    tv_affirm_order_freight_type.setText("卖家配送");
                    String str = orderInfo.getShopList().get(0).getGoodsList().get(index).getGoodslist().get(0).getGoodsFreight();
                    if (!Util.isEmpty(str)) {
                        tv_affirm_order_money_freight.setText("运费:¥" + new DecimalFormat("0.00").format(Float.parseFloat(str)));
                    } else {
                        tv_affirm_order_money_freight.setText("运费:¥0.00");
                    }
                }
                // Freight is rebuilt from zero as the sum of goodsFreight of each group's first
                // detail that has mode 1 and type "1". For example, groups of 5 (delivered, type
                // "1"), 3 (pickup) and 2 (delivered, type "0") give 5.00.
                shopfreight = 0;
                for (int i = 0; i < orderInfo.getShopList().get(0).getGoodsList().size(); i++) {
                    if (orderInfo.getShopList().get(0).getGoodsList().get(i).getGoodslist().get(0).getDeliveryMode() == 1 &&
                            orderInfo.getShopList().get(0).getGoodsList().get(i).getType().equals("1")) {
                        shopfreight += Float.parseFloat(orderInfo.getShopList().get(0).getGoodsList().get(i).getGoodslist().get(0).getGoodsFreight());
                    }
                }
                if (new DecimalFormat("0.00").format(shopfreight).equals("0.00")) {
                    tv_affirm_shopfreight.setText("免运费");
                } else {
                    tv_affirm_shopfreight.setText("¥" + new DecimalFormat("0.00").format(shopfreight));
                }
                // The payable amount swaps the server's freight for the rebuilt one: sum minus
                // sumFreight plus shopfreight. For example, 58.00 − 8.00 + 5.00 gives ¥55.00.
                double allmoney = new BigDecimal(Double.parseDouble(orderInfo.getSumOrderMoney()) -
                        Float.parseFloat(orderInfo.getSumFreight()) + shopfreight).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                tv_affirm_allmoney.setText("¥" + new DecimalFormat("0.00").format(allmoney));
            } else {
                if (position == 1) {
                    // The reserve branch writes to the activity's own freight views, not to a list
                    // row, and stores the mode on reserveCommodity so a later 303 result reads it
                    // back.
                    reserveCommodity.setDeliveryMode(0);
                    tv_affirm_order_money_freight.setText("无运费");
                    tv_affirm_order_freight_type.setText("买家自提");
                } else {
                    reserveCommodity.setDeliveryMode(1);
                    tv_affirm_order_freight_type.setText("卖家配送");
                    String str = reserveCommodity.getGoodsFreight();
                    if (!Util.isEmpty(str)) {
                        tv_affirm_order_money_freight.setText("运费:¥" + new DecimalFormat("0.00").format(Float.parseFloat(str)));
                    } else {
                        tv_affirm_order_money_freight.setText("运费:¥0.00");
                    }
                }
                shopfreight = 0;
                // Freight counts only for seller delivery with a non-empty freight value; choosing
                // pickup makes the total drop to the bare deposit.
                if (reserveCommodity.getDeliveryMode() == 1 && !Util.isEmpty(reserveCommodity.getGoodsFreight())) {
                    shopfreight += Float.parseFloat(reserveCommodity.getGoodsFreight());
                }
                if (new DecimalFormat("0.00").format(shopfreight).equals("0.00")) {
                    tv_affirm_shopfreight.setText("免运费");
                } else {
                    tv_affirm_shopfreight.setText("¥" + new DecimalFormat("0.00").format(shopfreight));
                }


                // The payable amount is the deposit plus the rebuilt freight. For example, a
                // deposit of 20 with pickup gives ¥20.00, and with delivery freight 5 gives
                // ¥25.00.
                double allmoney = new BigDecimal(Double.parseDouble(reserveCommodity.getPrepaidAmount()) + shopfreight).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                tv_affirm_allmoney.setText("¥" + new DecimalFormat("0.00").format(allmoney));
            }
        }
    }

    /***
     * 网络请求获取收货地址列表
     */
    public void GetData() {
        // The buyer id comes from the stored User, and the paging values are sent as the strings
        // "1" and "100".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("buyerId", "" + ((User) Util.readUserInfot(mActivity)).getMemberId());
            jsonObject.put("fromNum", "1");
            jsonObject.put("pageNum", "100");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        Map<String, String> mapheader = new HashMap<>();
        // Every request in this class sends a "sign" header built by AES.jiami from the activity.
        mapheader.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.QUERY_ADDRESS_LIST, mapheader, mActivity, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String s, int code) {
                String defaultmsg = "数据加载失败";
                JSONObject jsonObject;
                Gson gson = new Gson();
                try {
                    jsonObject = new JSONObject(s);
                    int code1 = jsonObject.getInt("code");
                    String respmsg = "";
                    if (code1 == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("listInfo");
                        // hasRequested becomes true when any listed address has the id from the
                        // "address" extra, and that turns off the default-address fallback in the
                        // next loop.
                        boolean hasRequested = false;
                        for (int j = 0; j < jsonArray.length(); j++) {
                            if (gson.fromJson(jsonArray.getString(j), Address.class).getAddressId() == addressid) {
                                hasRequested = true;
                            }
                        }
                        // Selection rule: with exactly one address, it is taken and also stored in
                        // FragmentHome.locationaddress. Otherwise an address whose id equals the
                        // "address" extra is taken, and failing that one flagged default. The hit
                        // starts the settle request.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The loop has no break, so every entry that qualifies reassigns the
                            // address field and starts its own settle request. An empty list
                            // selects nothing, which leaves address null.
                            Address address = gson.fromJson(jsonArray.getString(i), Address.class);
                            if (jsonArray.length() == 1) {
                                AffirmOrderActivity.this.address = address;
                                FragmentHome.locationaddress = address;
                                tv_affirm_addressname.setText("" + AffirmOrderActivity.this.address.getBuyerName());
                                tv_affirm_addressphone.setText("" + AffirmOrderActivity.this.address.getTelPhone());
                                tv_affirm_addressdetail.setText(AffirmOrderActivity.this.address.getAreaInfo() + AffirmOrderActivity.this.address.getAddress());
                                if (OrderType == 0) {
                                    toSettle();
                                } else {
                                    ToPrese(AffirmOrderActivity.this.address);
                                }
                            } else {
                                if (addressid == address.getAddressId()) {
                                    AffirmOrderActivity.this.address = address;
                                    tv_affirm_addressname.setText("" + AffirmOrderActivity.this.address.getBuyerName());
                                    tv_affirm_addressphone.setText("" + AffirmOrderActivity.this.address.getTelPhone());
                                    tv_affirm_addressdetail.setText(AffirmOrderActivity.this.address.getAreaInfo() + AffirmOrderActivity.this.address.getAddress());
                                    if (OrderType == 0) {
                                        toSettle();
                                    } else {
                                        ToPrese(AffirmOrderActivity.this.address);
                                    }
                                } else {
                                    if (address.getIsDefault() == 1 && !hasRequested) {
                                        AffirmOrderActivity.this.address = address;
                                        tv_affirm_addressname.setText("" + AffirmOrderActivity.this.address.getBuyerName());
                                        tv_affirm_addressphone.setText("" + AffirmOrderActivity.this.address.getTelPhone());
                                        tv_affirm_addressdetail.setText(AffirmOrderActivity.this.address.getAreaInfo() + AffirmOrderActivity.this.address.getAddress());
                                        if (OrderType == 0) {
                                            toSettle();
                                        } else {
                                            ToPrese(AffirmOrderActivity.this.address);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-zero code shows the server's "desc", or a generic failure text
                        // when "desc" is an empty string.
                        respmsg = jsonObject.getString("desc").equals("") ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, respmsg, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, defaultmsg, Toast.LENGTH_SHORT).show();
                } finally {
                    // The finally block closes the progress popup on every path, including after a
                    // successful selection.
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String json) {
                // Network failure only closes the popup and shows a toast; no address is chosen.
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /***
     * 提交普通订单
     */
    public void addorder() {
        // Builds the order for the first shop only, with one goodsListInfos for each goods group,
        // taken from that group's first detail. It needs a non-null address, which MyOnclick
        // ensures. After a settle, the goods list holds only the passing groups, so failed goods
        // are never submitted. The remark text and the current delivery modes travel with it.
        User user = (User) Util.readUserInfot(mActivity);
        ArrayList<shopListInfo> shopListInfos = new ArrayList<>();
        shopListInfo shopListInfo = new shopListInfo();
        shopListInfo.setBuyerId("" + user.getMemberId());
        shopListInfo.setStoreId("" + orderInfo.getShopList().get(0).getStoreId());
        shopListInfo.setStoreName("示例商城");
        shopListInfo.setOrderMoney(orderInfo.getSumOrderMoney());
        shopListInfo.setMessage(ed_affirm_remark.getText().toString());
        ArrayList<goodsListInfos> goodsListInfoss = new ArrayList<>();
        for (goodslists goodslists : orderInfo.getShopList().get(0).getGoodsList()) {
            ListDetailEntity Detail = goodslists.getGoodslist().get(0);
            goodsListInfos goodsListInfo = new goodsListInfos();
            goodsListInfo.setGoodsId(Detail.getGoodsId());
            goodsListInfo.setGoodsName(Detail.getGoodsName());
            goodsListInfo.setGoodsNum("" + Detail.getGoodsNum());
            goodsListInfo.setGoodsPrice("" + Detail.getGoodsPrice());
            goodsListInfo.setGoodsRemark("" + Detail.getGoodsRemark());
            // The delivery mode comes from the settle defaults or the last 303 choice, as 0 or 1
            // in text form.
            goodsListInfo.setDeliveryMode("" + Detail.getDeliveryMode());
            goodsListInfoss.add(goodsListInfo);
        }
        shopListInfo.setGoodsListInfo(goodsListInfoss);
        shopListInfos.add(shopListInfo);
        // The list is serialised with Gson and parsed back into a JSONArray so it nests as a JSON
        // array in the body rather than as an escaped string.
        String shJson = new Gson().toJson(shopListInfos);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray shopListInfo1 = new JSONArray(shJson);
            jsonObject.put("buyerId", "" + user.getMemberId());
            jsonObject.put("orderSource", "2");
            // The invoice key is included only when an invoice was chosen.
            if (invoice != null) {
                jsonObject.put("invId", "" + invoice.getInvId());

            }
            jsonObject.put("addressKey", "" + address.getAddressId());
            jsonObject.put("shopListInfo", shopListInfo1);
            jsonObject.put("goodsType", "0");
            // sumMoney is the server's order sum, not the locally rebuilt total shown after a
            // delivery change.
            jsonObject.put("sumMoney", "" + orderInfo.getSumOrderMoney());
            jsonObject.put("area", "" + address.getArea());

        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        Map<String, String> mapheader = new HashMap<>();
        mapheader.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.ADD_ORDER, mapheader, mActivity, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String s, int code) {
                String defaultmsg = "数据加载失败";
                JSONObject jsonObject;
                Gson gson = new Gson();
                try {
                    jsonObject = new JSONObject(s);
                    int code1 = jsonObject.getInt("code");
                    String respmsg = "";
                    if (code1 == 0) {
                        // On success "info" is an array whose first element is the PaySuccess. The
                        // payment screen opens with paytype 1, and this screen finishes so going
                        // back skips it.
                        JSONArray jsonArray = jsonObject.getJSONArray("info");
                        PaySuccess paySuccess = gson.fromJson(jsonArray.getString(0), PaySuccess.class);
                        Intent intent = new Intent(mActivity, PayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("paySuccess", paySuccess);
                        intent.putExtras(bundle);
                        intent.putExtra("paytype", 1);
                        startActivity(intent);
                        mActivity.finish();
                    } else {
                        respmsg = jsonObject.getString("desc").equals("") ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, respmsg, Toast.LENGTH_SHORT).show();
                        // Code 200009 also closes the screen with result 400, the same result the
                        // back button sends.
                        if (200009 == jsonObject.getInt("code")) {
                            Intent intent = new Intent();
                            mActivity.setResult(400, intent);
                            mActivity.finish();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, defaultmsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String json) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /***
     * 按收货地址结算普通订单
     */
    public void toSettle() {
        // Failed groups from the previous settle are appended back onto the goods list so the new
        // address can re-check them; the request below then covers every group.
        if (faillist.size() != 0) {//说明是失败商品
            ArrayList<goodslists> list = orderInfo.getShopList().get(0).getGoodsList();
            list.addAll(faillist);
            orderInfo.getShopList().get(0).setGoodsList(list);

        }
        // The settle request lists, for the first shop, one spu per goods group with that group's
        // first detail's id, count and remark.
        ArrayList<ReqOrderShopInfo> reqOrderShopInfos = new ArrayList<>();
        ReqOrderShopInfo reqOrderShopInfo = new ReqOrderShopInfo();
        ArrayList<ReqOrderGoodsSpuList> reqOrderGoods = new ArrayList<>();
        for (int i = 0; i < orderInfo.getShopList().get(0).getGoodsList().size(); i++) {
            goodslists goodslists = orderInfo.getShopList().get(0).getGoodsList().get(i);
            ReqOrderGoodsSpuList reqOrderGoodsSpuList = new ReqOrderGoodsSpuList();
            // Each spu carries only the group's first detail, so extra details in a group are not
            // sent.
            reqOrderGoodsSpuList.setCommonId("" + goodslists.getGoodslist().get(0).getGoodsCommonid());
            ArrayList<GoodsList> goodsListss = new ArrayList<>();
            GoodsList goodsLists = new GoodsList();
            goodsLists.setGoodsId("" + goodslists.getGoodslist().get(0).getGoodsId());
            goodsLists.setGoodsNum("" + goodslists.getGoodslist().get(0).getGoodsNum());
            goodsLists.setGoodsRemark(goodslists.getGoodslist().get(0).getGoodsRemark());
            goodsListss.add(goodsLists);
            reqOrderGoodsSpuList.setGoodsList(goodsListss);
            reqOrderGoods.add(reqOrderGoodsSpuList);
        }
        reqOrderShopInfo.setStoreId("" + orderInfo.getShopList().get(0).getStoreId());
        reqOrderShopInfo.setSpuList(reqOrderGoods);
        reqOrderShopInfos.add(reqOrderShopInfo);
        String shJson = new Gson().toJson(reqOrderShopInfos);
        JSONArray shopListInfo = null;
        try {
            shopListInfo = new JSONArray(shJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("buyerId", "" + ((User) Util.readUserInfot(mActivity)).getMemberId());
            // The settle price depends on the area and city fields of the current address, which
            // must be set before this call.
            jsonObject.put("area", "" + address.getArea());
            jsonObject.put("city", "" + address.getCity());
            jsonObject.put("shopList", shopListInfo);
            // sumFreight is always sent as an empty string; the freight comes back in the
            // response.
            jsonObject.put("sumFreight", "");


        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        Map<String, String> mapheader = new HashMap<>();
        mapheader.put("sign", AES.jiami(this));
        myVolley.post(Config.TO_SETTLE, mapheader, mActivity, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String s, int code) {
                String defaultmsg = "数据加载失败";
                JSONObject jsonObject;
                Gson gson = new Gson();
                // faillist is cleared before parsing, so an error response leaves it empty and the
                // next settle no longer re-adds the old failures.
                faillist.clear();
                try {
                    jsonObject = new JSONObject(s);
                    int code1 = jsonObject.getInt("code");
                    if (code1 == 0) {
                        orderInfo = gson.fromJson(jsonObject.getString("info"), OrderInfo.class);
                        // With isSubmit 1 the button is disabled and the server's starting price
                        // is shown. With any other value the button is re-enabled and the price
                        // hint hidden.
                        if (orderInfo.getIsSubmit() == 1) {//判断是否能下单，不满足起送价
                            tv_affirm_addorder.setOnClickListener(null);
                            tv_affirm_addorder.setBackgroundResource(R.color.font_color_gray);
                            tv_affirm_moneys.setVisibility(View.VISIBLE);
                            tv_affirm_moneys.setText("起送价：¥" + new DecimalFormat("0.00").format(Float.parseFloat(orderInfo.getStartPricing())));
                        } else {
                            tv_affirm_addorder.setBackgroundResource(R.color.theme_color);
                            tv_affirm_addorder.setOnClickListener(new MyOnclick());
                            tv_affirm_moneys.setVisibility(View.GONE);
                        }
                        // Every group's first detail is reset to seller delivery, so a 303
                        // recomputation starts from all lines delivered.
                        for (int i = 0; i < orderInfo.getShopList().get(0).getGoodsList().size(); i++) {
                            orderInfo.getShopList().get(0).getGoodsList().get(i).getGoodslist().get(0).setDeliveryMode(1);
                        }

                        double allmoney = new BigDecimal(Double.parseDouble(orderInfo.getSumOrderMoney())
                                - Double.parseDouble(orderInfo.getSumFreight())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tv_affirm_shopmoney.setText("¥" + new DecimalFormat("0.00").format(allmoney));
                        tv_affirm_all_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(orderInfo.getSumOrderMoney())));
                        tv_affirm_addorder_hint.setText("应付：");
                        if (new DecimalFormat("0.00").format(Float.parseFloat(orderInfo.getSumFreight())).equals("0.00")) {
                            tv_affirm_shopfreight.setText("免运费");
                        } else {
                            tv_affirm_shopfreight.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(orderInfo.getSumFreight())));
                            shopfreight = Float.parseFloat(orderInfo.getSumFreight());
                        }
                        // Groups are split by type. Type "0" goes to faillist and shows the failed
                        // panel; the rest stay in shoplist. For example, types "1", "0", "1" give
                        // two shown groups and one failed.
                        shoplist.clear();
                        shoplist.addAll(orderInfo.getShopList().get(0).getGoodsList());
                        ll_affirm_failshop.setVisibility(View.GONE);
                        for (goodslists goodslists : orderInfo.getShopList().get(0).getGoodsList()) {
                            if (goodslists.getType().equals("0")) {
                                faillist.add(goodslists);
                                shoplist.remove(goodslists);
                                ll_affirm_failshop.setVisibility(View.VISIBLE);
                            }
                        }
                        // From here on, orderInfo's first shop lists only the valid groups, so
                        // addorder and a later 303 ignore the failed ones.
                        orderInfo.getShopList().get(0).setGoodsList(shoplist);
                        double allmoneys = new BigDecimal(Double.parseDouble(orderInfo.getSumOrderMoney())
                                - Double.parseDouble(orderInfo.getSumFreight())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tv_affirm_shopmoney.setText("¥" + new DecimalFormat("0.00").format(allmoneys));
                        // A zero goods subtotal zeroes the payable amount and greys out the
                        // button.
                        if (allmoneys == 0) {
                            tv_affirm_allmoney.setText("¥" + new DecimalFormat("0.00").format(allmoneys));
                            tv_affirm_addorder.setOnClickListener(null);
                            tv_affirm_addorder.setBackgroundResource(R.color.font_color_gray);
                        } else {
                            tv_affirm_allmoney.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(orderInfo.getSumOrderMoney())));
                        }
                        // For isSubmit 0 with no failed goods the button is re-enabled, which also
                        // undoes the zero-subtotal disable above. With failed goods only the toast
                        // appears, and the button keeps whatever state the earlier steps gave it.
                        if (orderInfo.getIsSubmit() == 0) {
                            if (faillist.size() != 0) {//说明是失败商品
                                Toast.makeText(mActivity, "暂不支持您选择的收货区域！", Toast.LENGTH_SHORT).show();

                            } else {
                                tv_affirm_addorder.setBackgroundResource(R.color.theme_color);
                                tv_affirm_addorder.setOnClickListener(new MyOnclick());
                            }
                        }
                        radioLayoutManagers = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
                        // A new adapter for the failed list is created on every successful settle,
                        // built on the shared faillist instance.
                        adapters = new AffirmOrderAdapter(AffirmOrderActivity.this, faillist);
                        list_affirm_failshop.setLayoutManager(radioLayoutManagers);
                        list_affirm_failshop.setAdapter(adapters);
                        if (!Util.isEmpty(address.getAreaInfo())) {
                            // The main adapter gets the valid groups, false, and the address area
                            // text, or an empty string when that text is empty.
                            adapter.notifyAdapter(shoplist, false, address.getAreaInfo());
                        } else {
                            adapter.notifyAdapter(shoplist, false, "");
                        }
                        tv_affirm_shopsum.setText("共" + shoplist.size() + "种");
                    } else if (100100 == jsonObject.getInt("code")) {
                        tis_dialog = new tis_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, AccounDetailActivity.class);
                                startActivity(intent);
                                tis_dialog.dismiss();
                            }
                        }, null, 0);
                        tis_dialog.show();
                    } else if (100101 == jsonObject.getInt("code")) {
                        tis_dialog = new tis_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tis_dialog.dismiss();
                            }
                        }, null, 1);
                        tis_dialog.show();
                    } else if (100102 == jsonObject.getInt("code")) {
                        tis_dialog = new tis_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, AccounDetailActivity.class);
                                startActivity(intent);
                                tis_dialog.dismiss();
                            }
                        }, null, 2);
                        tis_dialog.show();
                    } else {
                        String respmsg = "";
                        respmsg = jsonObject.getString("desc").equals("") ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, respmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, defaultmsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String json) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Subtracts through BigDecimal built from Double.toString, so the short decimal text is used
     * rather than the binary value. For example, sub(0.3, 0.1) returns 0.2, while 0.3 - 0.1 in
     * double arithmetic gives 0.19999999999999998.
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();

    }

    /***
     * 提交预售订单
     */
    public void addPreseOrder() {
        // Sends the reserve item's fields as strings; joining with "" turns a null field into the
        // text "null". The freight key is "goodsFeright" and the invoice key "invoiceId", unlike
        // addorder's "invId". It needs a non-null address, which MyOnclick ensures.
        User user = (User) Util.readUserInfot(mActivity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addressKey", "" + address.getAddressId());
            jsonObject.put("buyerId", "" + user.getMemberId());
            jsonObject.put("orderSource", "2");
            if (invoice != null) {
                jsonObject.put("invoiceId", "" + invoice.getInvId());
            }
            jsonObject.put("orderSource", "2");
            jsonObject.put("difference", "" + reserveCommodity.getDifference());
            jsonObject.put("goodsFeright", "" + reserveCommodity.getGoodsFreight());
            jsonObject.put("goodsId", "" + reserveCommodity.getGoodsId());
            jsonObject.put("goodsMoney", "" + reserveCommodity.getGoodsMoney());
            jsonObject.put("goodsNum", "" + reserveCommodity.getGoodsNum());
            jsonObject.put("prepaidAmount", "" + reserveCommodity.getPrepaidAmount());
            // The remark goes in as "goodsRemark" here, while addorder sends it as the shop's
            // message.
            jsonObject.put("goodsRemark", "" + ed_affirm_remark.getText().toString());
            jsonObject.put("storeId", "" + reserveCommodity.getStoreId());

        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        Map<String, String> mapheader = new HashMap<>();
        mapheader.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.ADD_PERSE_ORDER, mapheader, mActivity, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String s, int code) {
                String defaultmsg = "数据加载失败";
                Gson gson = new Gson();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    int code1 = jsonObject.getInt("code");
                    if (code1 == 0) {
                        // Here "info" is a single object, not an array as in addorder. The order
                        // type is copied into the PaySuccess before it is handed to the payment
                        // screen.
                        PaySuccess paySuccess = gson.fromJson(jsonObject.getString("info"), PaySuccess.class);
                        paySuccess.setOrderType(OrderType);
                        Intent intent = new Intent(mActivity, PayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("paySuccess", paySuccess);
                        intent.putExtras(bundle);
                        intent.putExtra("paytype", 1);
                        startActivity(intent);
                        mActivity.finish();
                    } else {
                        String respmsg = "";
                        respmsg = jsonObject.getString("desc").equals("") ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, respmsg, Toast.LENGTH_SHORT).show();
                        // As in addorder, code 200009 closes the screen with result 400.
                        if (200009 == jsonObject.getInt("code")) {
                            Intent intent = new Intent();
                            mActivity.setResult(400, intent);
                            mActivity.finish();
                            return;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, defaultmsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String json) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /***
     * 按收货地址结算预售订单
     */
    public void ToPrese(Address address1) {
        // Prices the reserve item for the given address's area and city. Both callers pass the
        // address they have just stored in the field, so the two match. The response replaces
        // reserveCommodity and redraws every amount with the same formulas as initView. The amount
        // hint switches to the deposit wording.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("buyerId", "" + ((User) Util.readUserInfot(this)).getMemberId());
            jsonObject.put("area", "" + address1.getArea());
            jsonObject.put("city", "" + address1.getCity());
            jsonObject.put("storeId", "" + reserveCommodity.getStoreId());
            jsonObject.put("commonId", "" + reserveCommodity.getGoodsCommonid());
            jsonObject.put("goodsId", "" + reserveCommodity.getGoodsId());
            jsonObject.put("goodsNum", "" + reserveCommodity.getGoodsNum());


        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        Map<String, String> mapheader = new HashMap<>();
        mapheader.put("sign", AES.jiami(this));
        myVolley.post(Config.TO_PRESE, mapheader, this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String s, int code) {
                String defaultmsg = "数据加载失败";
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    int code1 = jsonObject.getInt("code");
                    if (code1 == 0) {
                        Gson gson = new Gson();

                        // From here on, every later read of reserveCommodity, including the 303
                        // freight rebuild and addPreseOrder, uses the server's copy.
                        reserveCommodity = gson.fromJson(jsonObject.getString("info"), ReserveCommodity.class);

                        double allmoney = new BigDecimal(Double.parseDouble(reserveCommodity.getGoodsMoney())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tv_affirm_shopmoney.setText("¥" + new DecimalFormat("0.00").format(allmoney));
                        if (reserveCommodity.getGoodsFreight() != null) {
                            tv_affirm_all_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getGoodsMoney()) + Float.parseFloat(reserveCommodity.getGoodsFreight())));
                            tv_affirm_presell.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getPrepaidAmount()) + Float.parseFloat(reserveCommodity.getGoodsFreight())));
                        } else {
                            tv_affirm_all_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getGoodsMoney())));
                            tv_affirm_presell.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getPrepaidAmount())));
                        }
                        tv_affirm_difference.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getGoodsMoney()) - Float.parseFloat(reserveCommodity.getPrepaidAmount())));
                        tv_affirm_shopearnest.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getPrepaidAmount())));
                        if (reserveCommodity.getGoodsFreight() != null) {
                            if (new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getGoodsFreight())).equals("0.00")) {
                                tv_affirm_shopfreight.setText("免运费");
                            } else {
                                tv_affirm_shopfreight.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(reserveCommodity.getGoodsFreight())));
                                shopfreight = Float.parseFloat(reserveCommodity.getGoodsFreight());
                            }
                            double allmoneys = new BigDecimal(Double.parseDouble(reserveCommodity.getPrepaidAmount()) + Double.parseDouble(reserveCommodity.getGoodsFreight())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            // As in initView, the rounded double is joined directly, so 25 shows
                            // as ¥25.0.
                            tv_affirm_allmoney.setText("¥" + allmoneys);
                        } else {
                            double allmoneys = new BigDecimal(Double.parseDouble(reserveCommodity.getPrepaidAmount())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            tv_affirm_allmoney.setText("¥" + allmoneys);
                        }
                        tv_affirm_addorder_hint.setText("需付订金：");
                        // Type 0 greys out the button and detaches its listener. Any other type
                        // enables the button with a new MyOnclick, so a later address can make an
                        // earlier refusal go away.
                        if (reserveCommodity.getType() == 0) {//0 表示不支持所选收货区域
                            Toast.makeText(mActivity, "暂不支持您选择的收货区域！", Toast.LENGTH_SHORT).show();
                            tv_affirm_addorder.setOnClickListener(null);
                            tv_affirm_addorder.setBackgroundResource(R.color.font_color_gray);

                        } else {
                            tv_affirm_addorder.setBackgroundResource(R.color.theme_color);
                            tv_affirm_addorder.setOnClickListener(new MyOnclick());
                        }
                    } else if (100100 == jsonObject.getInt("code")) {
                        tis_dialog = new tis_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, AccounDetailActivity.class);
                                startActivity(intent);
                                tis_dialog.dismiss();
                            }
                        }, null, 0);
                        tis_dialog.show();
                    } else if (100101 == jsonObject.getInt("code")) {
                        tis_dialog = new tis_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tis_dialog.dismiss();
                            }
                        }, null, 1);
                        tis_dialog.show();
                    } else if (100102 == jsonObject.getInt("code")) {
                        tis_dialog = new tis_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, AccounDetailActivity.class);
                                startActivity(intent);
                                tis_dialog.dismiss();
                            }
                        }, null, 2);
                        tis_dialog.show();
                    } else {
                        String respmsg = "";
                        respmsg = jsonObject.getString("desc").equals("") ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, respmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, defaultmsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String json) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The only listener ever attached to the submit button; detaching it is how the button is
     * disabled. It acts only when the view is tv_affirm_addorder and an address is set, and picks
     * addorder or addPreseOrder by OrderType. Without an address it only shows a toast.
     */
    class MyOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_affirm_addorder) {
                if (address != null) {
                    if (OrderType == 0) {
                        addorder();
                    } else {
                        addPreseOrder();
                    }
                } else {
                    ToastUtil.MyToast(mActivity, "收货地址不能为空");
                }

            }
        }
    }
}
