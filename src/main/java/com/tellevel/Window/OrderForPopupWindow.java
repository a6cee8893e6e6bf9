/*
 * Shows a bottom-anchored sheet where the user picks one spec value per spec row and a quantity
 * for a product, then sends the chosen SKU to the cart, to a frequent-order list, to a reservation
 * or to a direct checkout. onCreate reads the launching intent, labels the buttons by the "type"
 * extra, sizes the window and calls PostData, which fetches the spec data, builds one tag row per
 * spec and runs initselect to apply any preselected ids. A tag click or initselect that matches a
 * SKU sets the shared fields Goodsid, storage, moq, the prices and the tier arrays, and may switch
 * PopupWindowType to reservation mode. onClick checks login, minimum quantity, the match and stock
 * before it dispatches to one request method, and the cart and frequent-order flows report result
 * codes 300 or 301 to the caller.
 */
package com.tellevel.Window;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.controller.activitys.AffirmOrderActivity;
import com.tellevel.controller.activitys.SelectOftenActivity;
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.controller.activitys.setting.AccounDetailActivity;
import com.tellevel.controller.fragments.homefragment.FragmentHome;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolley;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.http.SharedPreferencesFactory;
import com.tellevel.server.model.AddOfthe;
import com.tellevel.server.model.AddShop;
import com.tellevel.server.model.GoodsList;
import com.tellevel.server.model.InfoEntity;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.server.model.ListGoodInfoEntity;
import com.tellevel.server.model.ListSpecEntity;
import com.tellevel.server.model.OrderInfo;
import com.tellevel.server.model.ReqOrderGoodsSpuList;
import com.tellevel.server.model.ReqOrderShopInfo;
import com.tellevel.server.model.ReserveCommodity;
import com.tellevel.server.model.ServiceContent;
import com.tellevel.server.model.ShopCarEntity;
import com.tellevel.server.model.ShopKeyEntity;
import com.tellevel.server.model.SpecValueEntity;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;
import com.tellevel.view.Dialog.UpdateNumber_Dialog;
import com.tellevel.view.Dialog.tis_Dialog;
import com.tellevel.view.LineBreakLayouts;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launched with the serializable "entity" extra, an int "type" from 0 to 7 that chooses the main
 * action, an optional "unitsize" array of preselected spec value ids and, for type 7, a "billId".
 * The activity is its own OnClickListener, so one onClick serves the quantity buttons, the exit
 * icon and both action buttons; the out-of-stock state swaps a separate anonymous listener onto
 * the main button.
 */
public class OrderForPopupWindow extends Activity implements View.OnClickListener{

    //商品规格布局
    private LinearLayout ll_shopwindow_unit;
    private ImageView img_shoppic_exit;
    private TextView btn_detail_add;
    private TextView btn_detail_immediately;
    private ImageView img_shopwindow_pic;
    private LinearLayout img_addsum;
    private LinearLayout img_removesum;
    private EditText tv_sum;//购买数量
    private TextView tv_shopwindow_sum;//库存
    private TextView tv_shopwindow_moq;//最小起订量
    private TextView window_title;
    private RelativeLayout root;
    private TextView tv_shopwindow_money,tv_shopwindow_lowmoney;//价格 单价
    private TextView tv_shopwindow_packageSelect;//已选规格
    private UpdateNumber_Dialog yes_and_no;
    private tis_Dialog tis_dialog;


    private LinearLayout ll_shopwindow_bot_money,ll_shopwindow_level;
    private LineBreakLayouts ll_shopwindow_level_tx;
    private TextView tv_shopwindow_bot_money,tv_shopwindow_level_sum,tv_shopwindow_bot_money_hint,tv_shopwindow_packunit;
    private TextView tv_shopwindow_buynum;

    //商品单规格
    private String[] unitsize={"0","0","0"};
    /**
     * Works together with unitsize, declared just before: for each spec row, unitsize holds the
     * chosen spec value id as a string and unitname holds its display name. PostData resizes both
     * to one slot per spec row, and a cleared row holds "0" in unitsize and "" in unitname. A SKU
     * matches when unitsize equals its split spec path, so the entries must follow the spec row
     * order.
     */
    private String[] unitname ={"","","",};//选中规格名
    /**
     * All SKUs of the product, as returned by PostData. Each SKU's specPatharr is filled from its
     * comma-separated spec path after the spec rows are built and before initselect runs, and both
     * matching loops compare unitsize against it.
     */
    private ArrayList<ListGoodInfoEntity> goodinfo;
    /**
     * Goods id of the SKU that matches the current selection, or 0 while none matches. It is reset
     * when a tag is deselected, and onClick refuses to go on while it is 0. Because the match sets
     * storage in the same step, a non-zero value also means storage has been set.
     */
    private int Goodsid = 0;//id
    /**
     * Minimum order quantity. It stays 1 until a SKU is matched and then takes that SKU's moq. An
     * empty quantity field is refilled with this value before any parse.
     */
    private int moq = 1;

    /**
     * Product summary passed in by the caller. It supplies the image, the first price shown and
     * the goods common id sent with the spec request.
     */
    private ListDetailEntity entity;
    /**
     * Spec response stored by PostData. It is null until the response arrives, which is why the
     * plus and minus buttons do nothing before then. Its packing unit is appended to the stock and
     * moq texts and later split off again when those texts are parsed.
     */
    private InfoEntity infoEntity;
    private MyVolley myVolley;
    /**
     * Stock of the matched SKU as the server's string. onClick compares it with the quantity
     * through Integer.parseInt, and a value of "0" switches the main button to arrival-notice
     * mode.
     */
    private String storage;

    //价格段
    private String []mlevel;//阶梯价格
    /**
     * Tier strings of the matched SKU, split from its comma-separated levels. Each has the form
     * start-end:price, for example "10-49:8.00", and mWeightlevel holds the weight-price tier at
     * the same index as mlevel. Readers take both by the same index, so the two arrays must have
     * the same length and order. An empty level string yields one empty element, which the readers
     * test for before parsing.
     */
    private String [] mWeightlevel;//阶梯价格 重量

    /**
     * Action mode from the "type" extra: 0 adds to a frequent-order list through
     * SelectOftenActivity, 1 buys now, 2, 3, 5 and 6 add to the cart, 4 reserves, and 7 adds to
     * the bill given by "billId". Matching a presale SKU overwrites it with 4 at run time.
     */
    private int PopupWindowType = 0;
    /**
     * Mode restored when a non-presale SKU is matched after a presale one forced mode 4. A launch
     * with type 4 maps to 5 here, so choosing a normal SKU turns the reserve button back into
     * add-to-cart with the buy-now button visible.
     */
    private int PopupWindowTypes = 0;

    /**
     * Records whether the currently matched SKU is a presale one. It is set together with
     * PopupWindowType during matching.
     */
    private boolean IsPresell = false;

    /**
     * The order of steps matters: views are bound and the entity is read before the price is
     * shown, the mode is fixed before PostData starts, and the focus listener reads mlevel only
     * when it fires, because the tier data exists only after the asynchronous spec request and a
     * match have completed.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myVolley = new MyVolley();
        setContentView(R.layout.shop_window);
        root = (RelativeLayout) LayoutInflater.from(OrderForPopupWindow.this)
                .inflate(R.layout.shop_window, null);

        ll_shopwindow_unit = (LinearLayout) findViewById(R.id.ll_shopwindow_unit);

        img_shoppic_exit = (ImageView) findViewById(R.id.img_shoppic_exit);
        btn_detail_add= (TextView)findViewById(R.id.btn_detail_add);
        btn_detail_immediately= (TextView)findViewById(R.id.btn_detail_immediately);
        img_shopwindow_pic = (ImageView) findViewById(R.id.img_shopwindow_pic);
        tv_shopwindow_money = (TextView) findViewById(R.id.tv_shopwindow_money);
        tv_shopwindow_lowmoney = (TextView) findViewById(R.id.tv_shopwindow_lowmoney);
        tv_shopwindow_sum = (TextView) findViewById(R.id.tv_shopwindow_sum);
        window_title= (TextView) findViewById(R.id.window_title);
        tv_shopwindow_bot_money= (TextView) findViewById(R.id.tv_shopwindow_bot_money);
        tv_shopwindow_bot_money_hint= (TextView) findViewById(R.id.tv_shopwindow_bot_money_hint);
        ll_shopwindow_bot_money= (LinearLayout) findViewById(R.id.ll_shopwindow_bot_money);
        ll_shopwindow_level= (LinearLayout) findViewById(R.id.ll_shopwindow_level);
        ll_shopwindow_level_tx= (LineBreakLayouts) findViewById(R.id.ll_shopwindow_level_tx);
        tv_shopwindow_level_sum= (TextView) findViewById(R.id.tv_shopwindow_level_sum);
        tv_shopwindow_packunit= (TextView) findViewById(R.id.packunit);
        tv_shopwindow_moq= (TextView) findViewById(R.id.tv_shopwindow_moq);
        tv_shopwindow_packageSelect = (TextView) findViewById(R.id.tv_shopwindow_packageSelect);
        img_addsum = (LinearLayout) findViewById(R.id.img_addsum);
        img_removesum = (LinearLayout) findViewById(R.id.img_removesum);
        tv_sum = (EditText) findViewById(R.id.tv_sum);
        tv_shopwindow_buynum= (TextView) findViewById(R.id.tv_shopwindow_buynum);
        img_removesum.setOnClickListener(this);
        img_addsum.setOnClickListener(this);
        img_shoppic_exit.setOnClickListener(this);
        // The caller must supply this extra; the image URL and the retail price below come from it
        // before any spec data is loaded.
        entity = (ListDetailEntity) getIntent().getSerializableExtra("entity");
        Glide.with(OrderForPopupWindow.this).load(entity.getGoodsImage()).into(img_shopwindow_pic);
        // Initial price from the entity, formatted to two decimals, so "12.5" becomes "¥12.50". A
        // SKU match later replaces it with that SKU's price.
        tv_shopwindow_money.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(entity.getGoodsPrice())));//零售价比例
        PopupWindowType = getIntent().getIntExtra("type",0);

        // Type 4 falls back to 5, so the saved mode for normal SKUs keeps the add-to-cart and
        // buy-now pair; every other type falls back to itself.
        if(PopupWindowType==4){
            PopupWindowTypes=5;
        }else{
            PopupWindowTypes=PopupWindowType;
        }
        // Button labels for each mode: add to frequent-order list, buy now, confirm, add to cart
        // and reserve now. Only modes 5 and 6 attach the click handler to the second button here.
        // The same table is repeated after each SKU match, because the match may change the mode.
        if(PopupWindowType==0){
            btn_detail_add.setText("加入常购单");
        }else if(PopupWindowType==1){
            btn_detail_add.setText("立即购买");
        }else if(PopupWindowType==2){
            btn_detail_add.setText("确认");
        }else if(PopupWindowType==3){
            btn_detail_add.setText("加入购物车");
        }else if(PopupWindowType==4){
            btn_detail_add.setText("立即预定");
            // Reservation mode uses a red rounded background and hides the second button.
            btn_detail_add.setBackgroundResource(R.drawable.shape_cornerred);
            btn_detail_immediately.setVisibility(View.GONE);
        }else if(PopupWindowType==5){
            btn_detail_add.setText("加入购物车");
            // The second button shows in mode 5, and onClick sends it to toSettle in this mode.
            btn_detail_immediately.setVisibility(View.VISIBLE);
            btn_detail_immediately.setOnClickListener(this);
        }else if(PopupWindowType==6){
            btn_detail_add.setText("加入购物车");
            // Mode 6 relabels the second button for the frequent-order list; onClick then routes
            // it to SelectOftenActivity.
            btn_detail_immediately.setVisibility(View.VISIBLE);
            btn_detail_immediately.setText("加入常购单");
            btn_detail_immediately.setOnClickListener(this);
        }else if(PopupWindowType==7){
            btn_detail_add.setText("加入常购单");
            // Only mode 7 reads a bill id; AddOften sends it with the goods.
            billId=getIntent().getStringExtra("billId");
        }
        btn_detail_add.setOnClickListener(this);
        // The window is sized now and again after the spec rows are added in PostData.
        setHeight();
        // The request is asynchronous; everything that needs infoEntity, goodinfo or the tiers
        // runs in its callback or after a user action.
        PostData();
        // When the quantity field loses focus, an empty entry is refilled with moq and the active
        // price tier is worked out again. The tier loop is the same as in the plus and minus
        // handlers, so a change to the tier format has to be made in all three places.
        tv_sum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (Util.isEmpty(tv_sum.getText().toString().trim())) {
                        tv_sum.setText(moq + "");
                    }
                    // mlevel is null before any SKU with price levels is matched, and a single
                    // empty string means the SKU has no tiers; in either case no tier is
                    // highlighted.
                    if (mlevel!=null&& !mlevel[0].equals("")) {
                        for (int i = 0; i < mlevel.length; i++) {
                            // For a tier "10-49:8.00", ce0 is 10 and ce1 is 49; the end is the
                            // part between the dash and the colon.
                            int ce0=Integer.parseInt(mlevel[i].split("-")[0]);
                            int ce1=Integer.parseInt(mlevel[i].split("-")[1].split(":")[0]);
                            // Both bounds are inclusive. With quantity 20 the tier 10-49 matches
                            // and the other tiers are skipped; if no tier covers the quantity, the
                            // previous highlight and prices stay.
                            if (ce0 <= Integer.parseInt(tv_sum.getText().toString().trim()) && Integer.parseInt(tv_sum.getText().toString().trim()) <= ce1) {
                                // All tier rows turn gray and the row with the same index as the
                                // matching tier turns black. This relies on initlevel adding
                                // exactly one row per level, in mlevel order.
                                for (int j = 0; j < ll_shopwindow_level_tx.getChildCount(); j++) {
                                    TextView item_unity_name = (TextView) (ll_shopwindow_level_tx.getChildAt(j)).findViewById(R.id.item_unity_name);
                                    item_unity_name.setTextColor(getResources().getColor(R.color.font_color_gray));
                                    if (j == i) {
                                        // A row whose label contains "以上" (and above) is an
                                        // open-ended tier, so there is no next tier to advertise
                                        // and the hint is hidden.
                                        if(item_unity_name.getText().toString().indexOf("以上")!=-1){
                                            tv_shopwindow_level_sum.setVisibility(View.GONE);
                                        }else{
                                            tv_shopwindow_level_sum.setVisibility(View.VISIBLE);
                                            // Tells how many more units reach the next tier: for
                                            // tier 10-49 and quantity 20 it shows 49 - 20 + 1 = 30
                                            // in the "buy 30 more for a better price" text.
                                            tv_shopwindow_level_sum.setText("再购"+(ce1-Integer.parseInt(tv_sum.getText().toString().trim())+1)+"件更优惠");
                                        }
                                        // The unit price comes from the tier string, and the
                                        // weight price from the same index in mWeightlevel.
                                        tv_shopwindow_lowmoney.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(mlevel[i].split("-")[1].split(":")[1]))+"/"+infoEntity.getPackingUnit());
                                        tv_shopwindow_money.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(mWeightlevel[i].split("-")[1].split(":")[1])));
                                        item_unity_name.setTextColor(getResources().getColor(R.color.font_color_black));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles the plus and minus quantity buttons, the exit icon and both action buttons. The
     * action branches run the same checks in the same order and show a toast for the first one
     * that fails.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Plus button. It is ignored until PostData has stored infoEntity.
            case R.id.img_addsum:// 增加
                if(infoEntity!=null) {
                    // The stock text stays empty until a SKU is matched, so an empty value means
                    // the spec selection is not complete yet.
                    if(Util.isEmpty(tv_shopwindow_sum.getText().toString())){
                        ToastUtil.MyToast(OrderForPopupWindow.this,"请选择规格");
                        return;
                    }
                    if (Util.isEmpty(tv_sum.getText().toString().trim())) {
                        tv_sum.setText(moq + "");
                    }
                    // Stock is recovered by splitting the displayed "storage + packing unit" text
                    // on the unit. The quantity grows by one only while it is below stock and at
                    // least 1: with stock 120, quantity 119 becomes 120, and at 120 the press has
                    // no effect.
                    if(Integer.parseInt(tv_shopwindow_sum.getText().toString().split(infoEntity.getPackingUnit())[0])>Integer.parseInt(tv_sum.getText().toString())&&Integer.parseInt(tv_sum.getText().toString().trim())>=1) {
                        tv_sum.setText((Integer.parseInt(tv_sum.getText().toString().trim()) + 1) + "");
                        // After the change, the tier that covers the new quantity is highlighted
                        // and its prices are shown, the same as on focus loss.
                        if (mlevel!=null&&!mlevel[0].equals("")) {
                            for (int i = 0; i < mlevel.length; i++) {
                                int ce0 = Integer.parseInt(mlevel[i].split("-")[0]);
                                int ce1 = Integer.parseInt(mlevel[i].split("-")[1].split(":")[0]);
                                if (ce0 <= Integer.parseInt(tv_sum.getText().toString().trim()) && Integer.parseInt(tv_sum.getText().toString().trim()) <= ce1) {
                                    for (int j = 0; j < ll_shopwindow_level_tx.getChildCount(); j++) {
                                        TextView item_unity_name = (TextView) (ll_shopwindow_level_tx.getChildAt(j)).findViewById(R.id.item_unity_name);
                                        item_unity_name.setTextColor(getResources().getColor(R.color.font_color_gray));
                                        if (j == i) {
                                            if (item_unity_name.getText().toString().indexOf("以上") != -1) {
                                                tv_shopwindow_level_sum.setVisibility(View.GONE);
                                            } else {
                                                tv_shopwindow_level_sum.setVisibility(View.VISIBLE);
                                                tv_shopwindow_level_sum.setText("再购" + (ce1 - Integer.parseInt(tv_sum.getText().toString().trim()) + 1) + "件更优惠");
                                            }
                                            tv_shopwindow_lowmoney.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(mlevel[i].split("-")[1].split(":")[1])) + "/" + infoEntity.getPackingUnit());
                                            tv_shopwindow_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(mWeightlevel[i].split("-")[1].split(":")[1])));
                                            item_unity_name.setTextColor(getResources().getColor(R.color.font_color_black));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // Minus button. The moq text is empty until a SKU is matched, which is the check used
            // here.
            case R.id.img_removesum:// 减少
                if(infoEntity!=null) {
                    if(Util.isEmpty(tv_shopwindow_moq.getText().toString())){
                        ToastUtil.MyToast(OrderForPopupWindow.this,"请选择规格");
                        return;
                    }
                    // The displayed moq is "moq + packing unit", so splitting on the unit yields
                    // the number.
                    String []moqs= tv_shopwindow_moq.getText().toString().split(infoEntity.getPackingUnit());
                    if(Util.isEmpty(tv_sum.getText().toString().trim())) {
                        tv_sum.setText(moq + "");
                    }
                    // The quantity is decreased only while it is at least moq + 1, so pressing
                    // minus never takes it below the minimum: with moq 5, quantity 6 becomes 5 and
                    // quantity 5 stays 5.
                    if(Integer.parseInt(tv_sum.getText().toString().trim())>=(Integer.parseInt(moqs[0]) + 1)) {
                    	tv_sum.setText((Integer.parseInt(tv_sum.getText().toString().trim()) - 1) + "");
                        if (mlevel!=null&&!mlevel[0].equals("")) {
                            for (int i = 0; i < mlevel.length; i++) {
                                int ce0 = Integer.parseInt(mlevel[i].split("-")[0]);
                                int ce1 = Integer.parseInt(mlevel[i].split("-")[1].split(":")[0]);
                                if (ce0 <= Integer.parseInt(tv_sum.getText().toString().trim()) && Integer.parseInt(tv_sum.getText().toString().trim()) <= ce1) {
                                    for (int j = 0; j < ll_shopwindow_level_tx.getChildCount(); j++) {
                                        TextView item_unity_name = (TextView) (ll_shopwindow_level_tx.getChildAt(j)).findViewById(R.id.item_unity_name);
                                        item_unity_name.setTextColor(getResources().getColor(R.color.font_color_gray));
                                        if (j == i) {
                                            if (item_unity_name.getText().toString().indexOf("以上") != -1) {
                                                tv_shopwindow_level_sum.setVisibility(View.GONE);
                                            } else {
                                                tv_shopwindow_level_sum.setVisibility(View.VISIBLE);
                                                tv_shopwindow_level_sum.setText("再购" + (ce1 - Integer.parseInt(tv_sum.getText().toString().trim()) + 1) + "件更优惠");
                                            }
                                            item_unity_name.setTextColor(getResources().getColor(R.color.font_color_black));
                                            tv_shopwindow_lowmoney.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(mlevel[i].split("-")[1].split(":")[1])) + "/" + infoEntity.getPackingUnit());
                                            tv_shopwindow_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(mWeightlevel[i].split("-")[1].split(":")[1])));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.img_shoppic_exit:
                finish();
                break;
            // Main action. A stored login token is required first; without one the login screen
            // opens and nothing is sent.
            case R.id.btn_detail_add:
                String token = SharedPreferencesFactory.getSharedPreferences(OrderForPopupWindow.this).getString("token", "");
                if (!token.equals("")) {
                    // Checks in order: quantity at least moq, a SKU matched (Goodsid not 0), and
                    // stock at least the quantity. Each failure shows its own toast, asking for a
                    // spec, reporting low stock or reporting a quantity below the minimum order.
                    if (Util.isEmpty(tv_sum.getText().toString().trim())) {
                        tv_sum.setText(moq + "");
                    }
                    if (Integer.parseInt(tv_sum.getText().toString()) >= moq) {
                        if (Goodsid != 0 ) {
                            // storage can be unset only while Goodsid is 0, and the branch above
                            // already handles that case.
                            if (Integer.parseInt(storage) >= Integer.parseInt(tv_sum.getText().toString())) {
                                // Dispatch by the current mode, which may be 4 after a presale SKU
                                // was matched: modes 2, 3, 5 and 6 go to the cart request, 1 to
                                // checkout, 4 to the reservation and 7 to the bill request.
                                if (PopupWindowType==0) {
                                    // Mode 0 hands the goods id and the quantity to the
                                    // frequent-order selection screen with its own "type" of 0,
                                    // then closes this window right after starting it.
                                    Intent intent = new Intent(this,SelectOftenActivity.class);
                                    intent.putExtra("type", 0);
                                    intent.putExtra("Goodsid",Goodsid);
                                    intent.putExtra("sum",tv_sum.getText().toString());
                                    startActivityForResult(intent,401);
                                    finish();
                                }else if(PopupWindowType ==1){
                                    toSettle();
                                }else if(PopupWindowType ==2){
                                    AddData();
                                }else if(PopupWindowType ==3){
                                    AddData();
                                } else if(PopupWindowType ==4){
                                	ToPrese();
                                }else if(PopupWindowType ==5){
                                	AddData();
                                }else if(PopupWindowType ==6){
                                	AddData();
                                }else if(PopupWindowType ==7){
                                	AddOften();
                                }
                            } else {
                                ToastUtil.MyToast(OrderForPopupWindow.this, "库存不足");
                            }
                        } else {
                            ToastUtil.MyToast(OrderForPopupWindow.this, "请选择规格");
                        }
                    } else {
                        ToastUtil.MyToast(OrderForPopupWindow.this, "购买量低于起订量");
                    }
                } else {
                    // The login screen opens on top without closing this window.
                    Intent intent = new Intent(OrderForPopupWindow.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // Second button, which is wired only in modes 5 and 6. It repeats the login, moq,
            // match and stock checks of the main button.
            case R.id.btn_detail_immediately:
                String tokens = SharedPreferencesFactory.getSharedPreferences(OrderForPopupWindow.this).getString("token", "");
                if (!tokens.equals("")) {
                    if (Util.isEmpty(tv_sum.getText().toString().trim())) {
                        tv_sum.setText(moq + "");
                    }
                    if (Integer.parseInt(tv_sum.getText().toString()) >= moq) {
                        if (Goodsid != 0 ) {
                            if (Integer.parseInt(storage) >= Integer.parseInt(tv_sum.getText().toString())) {
                            	// In mode 6 the second button is labeled for the frequent-order
                            	// list and acts like mode 0 of the main button; in mode 5 it goes
                            	// straight to checkout.
                            	if(PopupWindowType==6){
                                    Intent intent = new Intent(this,SelectOftenActivity.class);
                                    intent.putExtra("type", 0);
                                    intent.putExtra("Goodsid",Goodsid);
                                    intent.putExtra("sum",tv_sum.getText().toString());
                                    startActivityForResult(intent,401);
                                    finish();
                            	}else{
                                    toSettle();
                            	}
                            } else {
                                ToastUtil.MyToast(OrderForPopupWindow.this, "库存不足");
                            }
                        } else {
                            ToastUtil.MyToast(OrderForPopupWindow.this, "请选择规格");
                        }
                    } else {
                        ToastUtil.MyToast(OrderForPopupWindow.this, "购买量低于起订量");
                    }
                } else {
                    Intent intent = new Intent(OrderForPopupWindow.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Result code 301 from a child screen is passed on to this window's caller with an empty
     * intent, and this window closes; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==301){
            Intent intent = new Intent();
            setResult(301,intent);
            finish();
        }
    }
    /**
     * Fetches the spec data with a GET that carries the area id, the sign from AES.jiami and the
     * product's common id. On code 0 it rebuilds the spec rows, the SKU list and the summary
     * figures, then applies any preselection through initselect and resizes the window. Otherwise
     * it shows the server's desc, "失败" (failed) when desc is empty, or the default load-failure
     * text when parsing throws.
     */
    public void PostData() {
        Map<String,String> map=new MyHashMap();
        map.put("areaId",""+FragmentHome.CityId);
        map.put("sign", AES.jiami(OrderForPopupWindow.this));
        map.put("goodsCommonId",""+ entity.getGoodsCommonid());
        myVolley.sendRequest(Config.GOODSPEC, map, "get", OrderForPopupWindow.this, new MyVolleyCallBack(){
            @Override
            public void successCallBack(String result, int id) {
                // Cleared before the rows are rebuilt, because preselected values are appended to
                // it one by one below.
                tv_shopwindow_packageSelect.setText("");
                String message="数据加载失败";
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.getInt("code")==0){
                        Gson gson=new Gson();
                        // Gson maps the "info" object to InfoEntity. Its spec list drives the
                        // rows, and its good-info list becomes the SKU list.
                        infoEntity=gson.fromJson(jsonObject.getString("info"), InfoEntity.class);
                        final ArrayList<ListSpecEntity> spec_list=infoEntity.getListSpec();
                        goodinfo = infoEntity.getListGoodInfo();
                        // Both arrays get one slot per spec row, and "un" marks a row with nothing
                        // chosen yet.
                        unitsize=new String[spec_list.size()];
                        unitname=new String[spec_list.size()];
                        for(int i=0;i<spec_list.size();i++){
                        	unitsize[i]="un";
                        	unitname[i]="";
                        }
                        // A "unitsize" extra replaces the placeholders as a whole, so the caller
                        // must pass one id per spec row in spec order. unitname stays empty until
                        // the matching values are found below.
                        String[] unity =getIntent().getStringArrayExtra("unitsize");
                        if(unity!=null){
                        	unitsize=unity;
                        }
                        // One row per spec: a title and a tag layout of its values, limited to one
                        // selection. con keeps the row index for the click listener.
                        for(int i =0;i<spec_list.size();i++){
                        	final int con=i;
                        	ListSpecEntity spec_entity=spec_list.get(i);
                            // The row layout is inflated without a parent, so its root layout
                            // params are set by addView further down.
                            LinearLayout	weight_unit = (LinearLayout) LayoutInflater.from(OrderForPopupWindow.this).inflate(R.layout.item_shop_window, null);
                            TagFlowLayout ll_detail_packunit = (TagFlowLayout) weight_unit.findViewById(R.id.ll_detail_packunit);
                            TextView tv_detail_packunit = (TextView) weight_unit.findViewById(R.id.tv_detail_packunit);
                            ll_detail_packunit.setMaxSelectCount(1);
                            tv_detail_packunit.setText(spec_entity.getSpecName());
                            final ArrayList<SpecValueEntity> spcevalue = spec_entity.getSpecValue();
                            String [] spce = new String[spcevalue.size()];
                            for(int s=0;s<spcevalue.size();s++){
                                spce[s]=spcevalue.get(s).getValue();
                            }
                            // Each value becomes a TextView from add_unitviews with an 18 px top
                            // margin and a 30 px right margin; LayoutParams margins are in pixels.
                            ll_detail_packunit.setAdapter(new TagAdapter<String>(spce) {
                                @Override
                                public View getView(FlowLayout parent, int position, String t) {
                                    TextView tv2 = (TextView) LayoutInflater.from(OrderForPopupWindow.this).inflate(R.layout.add_unitviews, ll_detail_packunit, false);
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv2.getLayoutParams();
                                    layoutParams.topMargin = 18;
                                    layoutParams.rightMargin=30;
                                    tv2.setLayoutParams(layoutParams);
                                    tv2.setText(t);
                                    return tv2;
                                }

                            });


                            // Marks as selected the value whose id equals the preselected id for
                            // this row, records its name and appends it to the selection text.
                            for(int r=0;r<spcevalue.size();r++){
                            	SpecValueEntity	spcename = spcevalue.get(r);
                                if(unitsize[i].equals(""+spcename.getId())){
                                	unitname[i]=""+spcename.getValue();
                                    ll_detail_packunit.getAdapter().setSelectedList(r);
                                    tv_shopwindow_packageSelect.append(spcename.getValue()+" ");
                                }
                            }
                            // A tag click toggles the choice for that row, rebuilds the selection
                            // text and then looks for the SKU whose spec path equals the whole
                            // unitsize array.
                            ll_detail_packunit.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                @Override
                                public boolean onTagClick(View view, int position, FlowLayout parent) {
                      			  // Clicking a different value selects it. Clicking the value
                      			  // already chosen clears the row to "0" and resets Goodsid, so no
                      			  // action can run until the row is chosen again.
                      			  if(!unitsize[con].equals(""+spcevalue.get(position).getId())){
                      				unitsize[con]=""+spcevalue.get(position).getId();
                    				  unitname[con]=""+spcevalue.get(position).getValue();
                    			  }else{
                    				  unitsize[con]="0";
                    				  unitname[con]="";
                    				  Goodsid=0;
                    			  }
                                	// The selection text is rebuilt from scratch and empty names
                                	// are skipped, so names ["500g", ""] give "500g ".
                                	for(int i=0;i<unitname.length;i++){
                                		if(i==0){
                                			tv_shopwindow_packageSelect.setText("");
                                		}
                                		if(!unitname[i].equals("")){
                                			tv_shopwindow_packageSelect.append(unitname[i]+" ");
                                		}
                                	}
                      			 // On a match, the SKU's id, stock, moq and prices are applied.
                      			 // With no match after a deselect, the last SKU's figures stay on
                      			 // screen while Goodsid is 0. Matching hides the tier block, and
                      			 // initlevel shows it again if the SKU has tiers.
                      			 for(int g=0;g<goodinfo.size();g++){
                          			 if(Util.isSameArray(unitsize,goodinfo.get(g).getSpecPatharr())){
                          				Goodsid=Integer.parseInt(goodinfo.get(g).getGoodsId());
                          				ll_shopwindow_level.setVisibility(View.GONE);
                              			tv_shopwindow_sum.setText(goodinfo.get(g).getStorage()+infoEntity.getPackingUnit());
                        					// isPresell 0 marks a normal SKU: the mode returns to
                        					// PopupWindowTypes, the deposit line is hidden and the
                        					// weight price is shown. Any other value forces mode 4
                        					// and shows the deposit amount.
                        					if(goodinfo.get(g).getIsPresell()==0){
                        						PopupWindowType=PopupWindowTypes;
                        						ll_shopwindow_bot_money.setVisibility(View.GONE);
                            					tv_shopwindow_money.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(goodinfo.get(g).getGoodsWeightPrice())));//重量比例
                            					window_title.setText("");
                            					IsPresell=false;//非预定
                        					}else{
                        						PopupWindowType=4;
                        						ll_shopwindow_bot_money.setVisibility(View.VISIBLE);
                        						tv_shopwindow_bot_money_hint.setVisibility(View.GONE);
                        						// The deposit text shows the book-down payment to
                        						// two decimals, so "30" becomes "订金：¥30.00"
                        						// (deposit).
                        						tv_shopwindow_bot_money.setText("订金：¥"+new DecimalFormat("0.00").format(Float.parseFloat(goodinfo.get(g).getBookDownPayment())));
                        						tv_shopwindow_money.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(""+goodinfo.get(g).getGoodsWeightPrice())));//零售价比例
                        						IsPresell=true;
                        					}
	                        				if(goodinfo.get(g).getStorage().equals("0")){
												btn_detail_add.setBackgroundResource(R.color.font_color_gray);
	                        				}else{
												btn_detail_add.setBackgroundResource(R.color.theme_color);
	                        				}

	                        				// When the SKU has stock, the button label is reset
	                        				// for modes 0 to 5 and the shared click handler is
	                        				// restored, which removes an earlier arrival-notice
	                        				// listener. Modes 6 and 7 keep their current label.
	                        				if (!goodinfo.get(g).getStorage().equals("0")) {
		                        				btn_detail_add.setBackgroundResource(R.color.theme_color);
	                                        	if(PopupWindowType==0){
	                                        		btn_detail_add.setText("加入常购单");
	    		                                }else if(PopupWindowType ==1){
	    		                                	btn_detail_add.setText("立即购买");
	    		                                }else if(PopupWindowType ==2){
	    		                                	btn_detail_add.setText("确认");
	    		                                }else if(PopupWindowType ==3){
	    		                                	btn_detail_add.setText("加入购物车");
	    		                                } else if(PopupWindowType ==4){
	    		                                	btn_detail_add.setText("立即预定");
													btn_detail_add.setBackgroundResource(R.drawable.shape_cornerred);
	    		                                	btn_detail_immediately.setVisibility(View.GONE);
	    		                                }else if(PopupWindowType ==5){
	    		                                	btn_detail_add.setText("加入购物车");
	    		                                	btn_detail_immediately.setVisibility(View.VISIBLE);
	    		                                	btn_detail_immediately.setOnClickListener(OrderForPopupWindow.this);
	    		                                }
                                        	   btn_detail_add.setOnClickListener(OrderForPopupWindow.this);
	                                        }else{
	                                        	// With stock "0", the main button becomes the
	                                        	// arrival-notice button and opens a dialog for a
	                                        	// phone number; SubmitOnClick passes what the user
	                                        	// types to recordArrivalNotice.
	                                        	btn_detail_immediately.setVisibility(View.GONE);
			                                	btn_detail_add.setText("到货通知");
												btn_detail_add.setBackgroundResource(R.color.theme_color);
			                                	btn_detail_add.setOnClickListener(new View.OnClickListener() {
			                                		@Override
			                                		public void onClick(View view) {
												yes_and_no=new UpdateNumber_Dialog(OrderForPopupWindow.this, R.style.MyDialog_backEnable2,new SubmitOnClick(),null,"到货通知");
												yes_and_no.show();
			                                	   }
												 });
	                                        }

                              			 	// These assignments run on every match, so the
                              			 	// quantity is reset to the new SKU's moq each time the
                              			 	// selection changes.
                              			 	storage = goodinfo.get(g).getStorage();
    		                                moq=goodinfo.get(g).getMoq();
    		                                tv_shopwindow_moq.setVisibility(View.VISIBLE);
            			                	tv_sum.setText(""+goodinfo.get(g).getMoq());
            			                    tv_shopwindow_moq.setText(goodinfo.get(g).getMoq()+infoEntity.getPackingUnit());
                        					// Unit price per packing unit, shown only when the SKU
                        					// has a price.
                        					if(!Util.isEmpty(goodinfo.get(g).getPrice())){
                        						tv_shopwindow_lowmoney.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(goodinfo.get(g).getPrice()))+"/"+infoEntity.getPackingUnit());//零售价比例
                        						tv_shopwindow_lowmoney.setVisibility(View.VISIBLE);
                        					}
                        					if(goodinfo.get(g).getPriceLevel()!=null){
                            					// The price and weight-price levels are split on
                            					// commas into parallel arrays, drawn by initlevel
                            					// and kept for the quantity handlers.
                            					String [] level=goodinfo.get(g).getPriceLevel().split(",");
                            					String [] weightlevel=goodinfo.get(g).getWeightPriceLevel().split(",");
                            					initlevel(level,weightlevel,infoEntity.getPackingUnit());
                            			    	mlevel=level;
                            			    	mWeightlevel	=weightlevel;
                        					}
                      				}
                                 }
                                    return false;
                                }
                            });

                            // The row is added to the spec container in spec order.
                            ll_shopwindow_unit.addView(weight_unit);

                        	// This summary sits inside the spec loop, so it runs once per row, and
                        	// each pass works out the same figures from all SKUs: a sums the
                        	// stock, skipping null stock, c tracks the lowest price and b holds
                        	// its index. For prices 12.00, 9.50 and 10.00, b ends at 1.
                        	int a =0;//总库存
                        	int b =0;//最低价商品的下标
                        	float c=0f;//最低价
                            for(int y=0;y<goodinfo.size();y++){
                                if(goodinfo.get(y).getStorage()!=null){
                                    a=a+Integer.parseInt(goodinfo.get(y).getStorage());
                                }
                                // The first SKU seeds the minimum, and a later SKU replaces it
                                // only when it is strictly cheaper, so on a tie the earlier index
                                // wins.
                                if(y==0){
                                	c=Float.parseFloat(goodinfo.get(y).getPrice());
                                	b=0;
                                }else{
                                	if(Float.parseFloat(goodinfo.get(y).getPrice())<c){
                                        c= Float.parseFloat(goodinfo.get(y).getPrice());
                                        b=y;
                                   }
                                }
                            }
                            // Zero total stock turns the main button gray.
                            if(a==0){
								btn_detail_add.setBackgroundResource(R.color.font_color_gray);
                            }
                			// Before any match, the bottom line shows total stock and the price
                			// shows the cheapest SKU's weight price with its weight unit and "起"
                			// (from); initselect overwrites these if a preselection matches.
                			tv_shopwindow_lowmoney.setVisibility(View.GONE);
                			tv_shopwindow_bot_money.setVisibility(View.VISIBLE);
                			tv_shopwindow_bot_money.setText(a+infoEntity.getPackingUnit());
                			// b points at the SKU with the lowest unit price, whose weight price
                			// and weight unit are displayed.
                			tv_shopwindow_money.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(goodinfo.get(b).getGoodsWeightPrice())));//重量比例
                			tv_shopwindow_packunit.setText("/"+goodinfo.get(b).getWeightUnit()+"起");
                        }

                    	// Must run before initselect and before any tag click, since both compare
                    	// unitsize against specPatharr.
                    	for(ListGoodInfoEntity list:goodinfo){
                    		list.setSpecPatharr(list.getSpecPath().split(","));
                    	}

                        // Lists the names of the service entries, separated by spaces, when the
                        // response has any.
                        tv_shopwindow_buynum.setText("");
                        if(infoEntity.getServiceContents()!=null){
                            for(int q=0;q<infoEntity.getServiceContents().size();q++){
                    	ServiceContent	serviceContents= infoEntity.getServiceContents().get(q);
                                tv_shopwindow_buynum.append(serviceContents.getName()+" ");
                            }
                        }
                        // initselect applies a preselected combination, then the window is resized
                        // now that the rows exist.
                        initselect();
                    	setHeight();
                    		
                    }else{
                        if("".equals(jsonObject.getString("desc"))){
                            message="失败";
                        }else{
                        	message=jsonObject.getString("desc");
                        }
                        Toast.makeText(OrderForPopupWindow.this,message,Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(OrderForPopupWindow.this,message,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failCallBack(String result) {
                Toast.makeText(OrderForPopupWindow.this,"数据获取失败，请检查网络是否通畅",Toast.LENGTH_SHORT).show();
            }
        },false);
    }

    
//默认选中
    public void initselect(){
                // Applies a preselected combination the same way a tag click does, except that the
                // weight-unit label is set without "起". It does nothing when no SKU's spec path
                // equals unitsize.
                for(int g=0;g<goodinfo.size();g++){
        			 if(Util.isSameArray(unitsize,goodinfo.get(g).getSpecPatharr())){
        				Goodsid=Integer.parseInt(goodinfo.get(g).getGoodsId());
        				ll_shopwindow_level.setVisibility(View.GONE);
            			tv_shopwindow_sum.setText(goodinfo.get(g).getStorage()+infoEntity.getPackingUnit());
                        // Same presale switch as in the tag click: normal SKUs restore
                        // PopupWindowTypes, and presale ones force mode 4 and show the deposit.
                        if(goodinfo.get(g).getIsPresell()==0){
							PopupWindowType=PopupWindowTypes;
							ll_shopwindow_bot_money.setVisibility(View.GONE);
							tv_shopwindow_money.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(goodinfo.get(g).getGoodsWeightPrice())));//重量比例
							window_title.setText("");
							IsPresell=false;//非预定
						}else{
							PopupWindowType=4;
							ll_shopwindow_bot_money.setVisibility(View.VISIBLE);
							tv_shopwindow_bot_money_hint.setVisibility(View.GONE);
							tv_shopwindow_bot_money.setText("订金：¥"+new DecimalFormat("0.00").format(Float.parseFloat(goodinfo.get(g).getBookDownPayment())));
							tv_shopwindow_money.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(""+goodinfo.get(g).getGoodsWeightPrice())));//零售价比例
							IsPresell=true;
						}
                    	
                        //重量规格
                        tv_shopwindow_packunit.setText("/"+goodinfo.get(g).getWeightUnit());
        				if(goodinfo.get(g).getStorage().equals("0")){
							btn_detail_add.setBackgroundResource(R.color.font_color_gray);
	                	}else{
							btn_detail_add.setBackgroundResource(R.color.theme_color);
	                	}

	                	// The stock-dependent labels and listeners are the same as in the
	                	// tag-click handler; when stock is "0" the arrival-notice listener is
	                	// attached instead.
	                	if (!goodinfo.get(g).getStorage().equals("0")) {
                        	btn_detail_add.setBackgroundResource(R.color.theme_color);
	                        if(PopupWindowType==0){
	                        	btn_detail_add.setText("加入常购单");
                            }else if(PopupWindowType ==1){
                            	btn_detail_add.setText("立即购买");
                            }else if(PopupWindowType ==2){
                            	btn_detail_add.setText("确认");
                            }else if(PopupWindowType ==3){
                            	btn_detail_add.setText("加入购物车");
                            } else if(PopupWindowType ==4){
                            	btn_detail_add.setText("立即预定");
								btn_detail_add.setBackgroundResource(R.drawable.shape_cornerred);
                            	btn_detail_immediately.setVisibility(View.GONE);
                            }else if(PopupWindowType ==5){
                            	btn_detail_add.setText("加入购物车");
                            	btn_detail_immediately.setVisibility(View.VISIBLE);
                            	btn_detail_immediately.setOnClickListener(OrderForPopupWindow.this);
                            }
	                        btn_detail_add.setOnClickListener(OrderForPopupWindow.this);
	                    }else{
			                btn_detail_immediately.setVisibility(View.GONE);
			                btn_detail_add.setText("到货通知");
							btn_detail_add.setBackgroundResource(R.color.theme_color);
			                btn_detail_add.setOnClickListener(new View.OnClickListener() {
			                    @Override
			                    public void onClick(View view) {
								yes_and_no=new UpdateNumber_Dialog(OrderForPopupWindow.this, R.style.MyDialog_backEnable2,new SubmitOnClick(),null,"到货通知");
								yes_and_no.show();
			                   }
							});
	                    }
                        
    		        // The quantity starts at the preselected SKU's moq, and initlevel below draws
    		        // the tiers against that quantity.
    		        storage = goodinfo.get(g).getStorage();
        			moq=goodinfo.get(g).getMoq();
        			tv_shopwindow_moq.setVisibility(View.VISIBLE);
                	tv_sum.setText(""+goodinfo.get(g).getMoq());
                    tv_shopwindow_moq.setText(goodinfo.get(g).getMoq()+infoEntity.getPackingUnit());
					if(!Util.isEmpty(goodinfo.get(g).getPrice())){
						tv_shopwindow_lowmoney.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(goodinfo.get(g).getPrice()))+"/"+infoEntity.getPackingUnit());//零售价比例
						tv_shopwindow_lowmoney.setVisibility(View.VISIBLE);
					}
					if(goodinfo.get(g).getPriceLevel()!=null){
    					String [] level=goodinfo.get(g).getPriceLevel().split(",");
    					String [] weightlevel=goodinfo.get(g).getWeightPriceLevel().split(",");
    					initlevel(level,weightlevel,infoEntity.getPackingUnit());
    			    	mlevel=level;
    			    	mWeightlevel	=weightlevel;
					}
                }
        }
    }

    /**
      * 加入到购物车数据
      */
    public void AddData() {
		// Posts one cart line with the member id, the matched goods id and the quantity. An empty
		// quantity is first filled with moq, which onClick has already done on its path here.
		if(Util.isEmpty(tv_sum.getText().toString().trim())){
			tv_sum.setText(moq+"");
		}
        // Reads the stored user; the caller has already checked for a login token.
        User userZhuche = (User) Util.readUserInfot(OrderForPopupWindow.this);
        JSONObject jsonObjects = new JSONObject();
        ArrayList<AddShop> addshop = new ArrayList<AddShop>();
        AddShop shop = new AddShop();
        shop.setBuyerId(userZhuche.getMemberId());
        shop.setGoodsId(Goodsid);
        shop.setNum(tv_sum.getText().toString());
        addshop.add(shop);
        Gson gson=new Gson();
        // Gson serializes the list, and the result is parsed again into a JSONArray so it can sit
        // under "reqList" in the JSON body. If that parse fails, shopkey stays null and the
        // request is still sent.
        String modelGson=gson.toJson(addshop);

        JSONArray shopkey = null;
        try {
            shopkey = new JSONArray(modelGson);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            jsonObjects.put("reqList", shopkey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        // The sign goes in the request parameters, and the payload goes in the JSON body.
        params.put("sign", AES.jiami(OrderForPopupWindow.this));
        myVolley.post(Config.ADD_SHOP_CART,params,OrderForPopupWindow.this,jsonObjects,new MyVolleyCallBack(){
            @Override
            public void successCallBack(String result, int id) {
                String message="数据加载失败";
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.getInt("code")==0){
                        JSONObject js=jsonObject.getJSONObject("info");
                        // Code 0 with flag "0" counts as success and triggers GetDatas, which
                        // closes this window. Any other flag shows that the goods are no longer
                        // valid ("商品已失效").
                        if(js.getString("flag").equals("0")){
                            GetDatas();
                        }else{
                            Toast.makeText(OrderForPopupWindow.this,"商品已失效",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        if("".equals(jsonObject.getString("desc"))){
                            message="失败";
                        }else{
                        	message=jsonObject.getString("desc");
                        }
                        Toast.makeText(OrderForPopupWindow.this,message,Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(OrderForPopupWindow.this,message,Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failCallBack(String result) {
                Toast.makeText(OrderForPopupWindow.this,"数据获取失败，请检查网络是否通畅",Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 加入到常购单数据
     */
    public void AddOften() {
		// Same shape as AddData, but with AddOfthe entries that carry the bill id from the intent,
		// posted to the bill-list endpoint. Success returns result 301 to the caller and closes
		// the window.
		if(Util.isEmpty(tv_sum.getText().toString().trim())){
			tv_sum.setText(moq+"");
		}
        JSONObject jsonObjects = new JSONObject();
        // infos is rebuilt on each call and holds only this one entry.
        infos = new ArrayList<Object>();

        User userZhuche = (User) Util.readUserInfot(OrderForPopupWindow.this);
        AddOfthe shop = new AddOfthe();
        shop.setBuyerId(userZhuche.getMemberId());
        shop.setGoodsId(Goodsid);
        shop.setGoodsNum(tv_sum.getText().toString());
        shop.setBillId(billId);
        infos.add(shop);
        Gson gson=new Gson();
        String modelGson=gson.toJson(infos);
        JSONArray shopkey = null;
        try {
            shopkey = new JSONArray(modelGson);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            jsonObjects.put("reqList", shopkey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", AES.jiami(OrderForPopupWindow.this));
        myVolley.post(Config.ADD_GOODS_BILLLIST,params,OrderForPopupWindow.this,jsonObjects,new MyVolleyCallBack(){
            @Override
            public void successCallBack(String result, int id) {
                String message="数据加载失败";
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.getInt("code")==0){
                         Intent intent = new Intent();
                        setResult(301,intent);
                        finish();
                    }else{
                        if("".equals(jsonObject.getString("desc"))){
                            message="失败";
                        }else{
                        	message=jsonObject.getString("desc");
                        }
                        Toast.makeText(OrderForPopupWindow.this,message,Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(OrderForPopupWindow.this,message,Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failCallBack(String result) {
                Toast.makeText(OrderForPopupWindow.this,"数据获取失败，请检查网络是否通畅",Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * get购物车数据
     */
    public void GetDatas() {
        // Refreshes the cart badge after a successful add. It sends the member id with fromNum 1
        // and pageNum 100, sets MainActivity's count to the number of valid items in the first
        // shop group, or hides the badge when there are no groups, then returns result 300 and
        // closes. A non-zero code or a parse error leaves the window open with no message.
        JSONObject jsonObjects = new JSONObject();
        try {
            User userZhuche = (User) Util.readUserInfot(OrderForPopupWindow.this);
            jsonObjects.put("buyerId",""+ userZhuche.getMemberId());
            jsonObjects.put("fromNum","1");
            jsonObjects.put("pageNum","100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", AES.jiami(OrderForPopupWindow.this));
        myVolley.post(Config.QUERY_USER_CARTLIST,params,OrderForPopupWindow.this,jsonObjects,new MyVolleyCallBack(){
            @Override
            public void successCallBack(String result, int id) {
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.getInt("code")==0){
                        Gson gson=new Gson();
                	ShopCarEntity	shopcar = gson.fromJson(jsonObject.getString("info"), ShopCarEntity.class);
                        if(shopcar.getShopKeyList().size()!=0){
                            // The badge counts only the valid list of the first shop group, not
                            // the items of other groups.
                            MainActivity.setShopCar(((ShopKeyEntity) shopcar.getShopKeyList().get(0)).getValidlistInfo().size());
                        }else{
                            MainActivity.hideShopCar();
                        }
                        Intent intent = new Intent();
                        setResult(300,intent);
                        finish();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failCallBack(String result) {
            }
        });
    }

	/**
	 * Payload list used only by AddOften.
	 */
	private ArrayList<Object> infos;

	//立即预定
    public void ToPrese() {
		// Requests a reservation for the matched presale SKU and opens the order confirmation
		// screen with OrderType 1 and the parsed ReserveCommodity. This window stays open
		// afterwards, and the caller gets no result.
		if(Util.isEmpty(tv_sum.getText().toString().trim())){
			tv_sum.setText(moq+"");
		}

        JSONObject jsonObject = new JSONObject();
        try {
            User userZhuche = (User) Util.readUserInfot(OrderForPopupWindow.this);
            jsonObject.put("buyerId",""+ userZhuche.getMemberId());
        	// When a located address exists, its area and city are sent; otherwise only the home
        	// city id is sent as "city".
        	if(FragmentHome.locationaddress!=null){
        		jsonObject.put("area",""+ FragmentHome.locationaddress.getArea());
        		jsonObject.put("city",""+ FragmentHome.locationaddress.getCity());
        	}else{
        		jsonObject.put("city",""+ FragmentHome.CityId);
        	}
        	// The store id and common id come from the spec response; the goods id and quantity
        	// come from the current selection.
        	jsonObject.put("storeId",""+ infoEntity.getStoreId());
        	jsonObject.put("commonId",""+ infoEntity.getGoodsCommonId());
        	jsonObject.put("goodsId",""+ Goodsid);//goodsId
        	jsonObject.put("goodsNum",""+tv_sum.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", AES.jiami(OrderForPopupWindow.this));
        myVolley.post(Config.TO_PRESE,params,OrderForPopupWindow.this,jsonObject,new MyVolleyCallBack(){
            @Override
            public void successCallBack(String result, int id) {
                String message="数据加载失败";
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.getInt("code")==0){
                        Gson gson=new Gson();
                        ReserveCommodity reserve = gson.fromJson(jsonObject.getString("info"), ReserveCommodity.class);
                        Intent intent = new Intent(OrderForPopupWindow.this, AffirmOrderActivity.class);
                        intent.putExtra("OrderType", 1);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("reserve", reserve);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if(100100==jsonObject.getInt("code")) {
                        tis_dialog = new tis_Dialog(OrderForPopupWindow.this, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(OrderForPopupWindow.this, AccounDetailActivity.class);
                                startActivity(intent);
                                tis_dialog.dismiss();
                            }
                        }, null, 0);
                        tis_dialog.show();
                    } else if(100101==jsonObject.getInt("code")) {
                        tis_dialog = new tis_Dialog(OrderForPopupWindow.this, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tis_dialog.dismiss();
                            }
                        }, null, 1);
                        tis_dialog.show();
                    } else if(100102==jsonObject.getInt("code")) {
                        tis_dialog = new tis_Dialog(OrderForPopupWindow.this, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(OrderForPopupWindow.this, AccounDetailActivity.class);
                                startActivity(intent);
                                tis_dialog.dismiss();
                            }
                        }, null, 2);
                        tis_dialog.show();
                    }else{
                        if("".equals(jsonObject.getString("desc"))){
                            message="失败";
                        }else{
                        	message=jsonObject.getString("desc");
                        }
                        Toast.makeText(OrderForPopupWindow.this,message,Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(OrderForPopupWindow.this,message,Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failCallBack(String result) {
                Toast.makeText(OrderForPopupWindow.this,"数据获取失败，请检查网络是否通畅",Toast.LENGTH_SHORT).show();
            }

        });
    }
    /**
     * 获取订单数据
     */
    public void toSettle() {
		// Checkout for a single SKU. The shop list holds one shop entry with the store id, which
		// holds one SPU entry with the common id, which in turn holds one goods entry with the
		// goods id and the quantity.
		if(Util.isEmpty(tv_sum.getText().toString().trim())){
			tv_sum.setText(moq+"");
		}

		ArrayList<ReqOrderShopInfo> info = new ArrayList<ReqOrderShopInfo>();
		ReqOrderShopInfo shop = new ReqOrderShopInfo();
		ArrayList<ReqOrderGoodsSpuList> commontt = new ArrayList<ReqOrderGoodsSpuList>();
		ReqOrderGoodsSpuList xxx = new ReqOrderGoodsSpuList();
		xxx.setCommonId(""+ infoEntity.getGoodsCommonId());
		ArrayList<GoodsList> qs = new ArrayList<GoodsList>();
		GoodsList as = new GoodsList();
		as.setGoodsId(""+ Goodsid);
		as.setGoodsNum(""+tv_sum.getText().toString());
		qs.add(as);
		xxx.setGoodsList(qs);
		commontt.add(xxx);

		shop.setStoreId(""+ infoEntity.getStoreId());
		shop.setSpuList(commontt);
		info.add(shop);
		Gson gson=new Gson();
		String modelGson=gson.toJson(info);
		JSONArray shopkey = null;
		try {
			shopkey = new JSONArray(modelGson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        // Same buyer and location fields as ToPrese, plus the shop list and an empty sumFreight.
        JSONObject jsonObject = new JSONObject();
        try {
            User userZhuche = (User) Util.readUserInfot(OrderForPopupWindow.this);
            jsonObject.put("buyerId",""+ userZhuche.getMemberId());
        	if(FragmentHome.locationaddress!=null){
        		jsonObject.put("area",""+ FragmentHome.locationaddress.getArea());
        		jsonObject.put("city",""+ FragmentHome.locationaddress.getCity());
        	}else{
        		jsonObject.put("city",""+ FragmentHome.CityId);
        	}
            jsonObject.put("shopList", shopkey);
            jsonObject.put("sumFreight","");//总运费
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", AES.jiami(OrderForPopupWindow.this));
        myVolley.post(Config.TO_SETTLE,params,OrderForPopupWindow.this,jsonObject,new MyVolleyCallBack(){
            @Override
            public void successCallBack(String result, int id) {
                String message="数据加载失败";
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    // Success opens order confirmation with OrderType 0 and the parsed OrderInfo;
                    // the error codes map to the same three dialogs as in ToPrese.
                    if(jsonObject.getInt("code")==0){
                        Gson gson=new Gson();
                        OrderInfo orderInfo = gson.fromJson(jsonObject.getString("info"), OrderInfo.class);
                        Intent intent = new Intent(OrderForPopupWindow.this, AffirmOrderActivity.class);
                        intent.putExtra("OrderType", 0);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderInfo", orderInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if(100100==jsonObject.getInt("code")) {
                        tis_dialog = new tis_Dialog(OrderForPopupWindow.this, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(OrderForPopupWindow.this, AccounDetailActivity.class);
                                startActivity(intent);
                                tis_dialog.dismiss();
                            }
                        }, null, 0);
                        tis_dialog.show();
                    } else if(100101==jsonObject.getInt("code")) {
                        tis_dialog = new tis_Dialog(OrderForPopupWindow.this, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tis_dialog.dismiss();
                            }
                        }, null, 1);
                        tis_dialog.show();
                    } else if(100102==jsonObject.getInt("code")) {
                        tis_dialog = new tis_Dialog(OrderForPopupWindow.this, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(OrderForPopupWindow.this, AccounDetailActivity.class);
                                startActivity(intent);
                                tis_dialog.dismiss();
                            }
                        }, null, 2);
                        tis_dialog.show();
                    }else{
                        if("".equals(jsonObject.getString("desc"))){
                            message="失败";
                        }else{
                        	message=jsonObject.getString("desc");
                        }
                        Toast.makeText(OrderForPopupWindow.this,message,Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(OrderForPopupWindow.this,message,Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failCallBack(String result) {
                Toast.makeText(OrderForPopupWindow.this,"数据获取失败，请检查网络是否通畅",Toast.LENGTH_SHORT).show();
            }

        });
    }
    /**
     * Confirm handler of the arrival-notice dialog: it closes the dialog, then submits the typed
     * phone number.
     */
    class SubmitOnClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            yes_and_no.dismiss();
            String ph = yes_and_no.inputnumber;
            recordArrivalNotice(ph);
        }
    }

    /**
     * 到货通知 提交手机号
     * @param ph
     */
    public void recordArrivalNotice(String ph) {
        // The number must be non-empty and pass Util.checkPhoneNumber before anything is sent;
        // each failure shows its own toast.
        if(Util.isEmpty(ph)){
            ToastUtil.MyToast(OrderForPopupWindow.this, "请输入手机号码");
            return;
        }

        if(!Util.checkPhoneNumber(ph)){
            ToastUtil.MyToast(OrderForPopupWindow.this, "您输入的手机号码错误");
            return;
        }

        // The goods id and phone number travel as request parameters next to the sign, with an
        // empty JSON body; success only shows a confirmation toast.
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", AES.jiami(OrderForPopupWindow.this));
        params.put("goodsId", ""+Goodsid);
        params.put("mobile",""+ ph);
        myVolley.post(Config.RECORD_ARRIVAL_NOTICE,params,OrderForPopupWindow.this,jsonObject,new MyVolleyCallBack(){
            @Override
            public void successCallBack(String result, int id) {
                String message="数据加载失败";
                try{
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.getInt("code")==0){
                        Toast.makeText(OrderForPopupWindow.this,"提交成功",Toast.LENGTH_SHORT).show();
                    }else{
                        if("".equals(jsonObject.getString("desc"))){
                            message="失败";
                        }else{
                        	message=jsonObject.getString("desc");
                        }
                        Toast.makeText(OrderForPopupWindow.this,message,Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(OrderForPopupWindow.this,message,Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failCallBack(String result) {
                Toast.makeText(OrderForPopupWindow.this,"数据获取失败，请检查网络是否通畅",Toast.LENGTH_SHORT).show();
            }

        });
    }
    /**
     * Bill id from the "billId" extra, read only in mode 7 and sent by AddOften.
     */
    private String billId;

    /**
     * 显示阶梯
     * @param levels
     */
    public void initlevel(String []levels,String []weightPriceLevels,String packingUnit){
    	// Rebuilds the tier rows for a SKU and shows the prices of the first tier. A single empty
    	// level means no tiers, and then nothing is shown or cleared. Each row label is built from
    	// start-end:price, and an end of -999999 is written as the packing unit followed by "以上"
    	// (and above).
    	if(!levels[0].equals("")){
        	// Old rows are removed so that row indexes keep matching the mlevel indexes used by
        	// the highlight loops.
        	ll_shopwindow_level_tx.removeAllViews();
        	for(int i=0;i<levels.length;i++){
        		tv_shopwindow_level_sum.setVisibility(View.VISIBLE);
        		ll_shopwindow_level.setVisibility(View.VISIBLE);
	        	View addview = LayoutInflater.from(OrderForPopupWindow.this).inflate(R.layout.add_unity, ll_shopwindow_level_tx, false);
	        	TextView item_unity_name=(TextView)addview.findViewById(R.id.item_unity_name);
        			// The first tier is highlighted and priced by default, and its prices replace
        			// the SKU price shown.
        			if(i==0){
        				String a=levels[i].split(":")[0].replace("-999999","以上");
	        			item_unity_name.setTextColor(getResources().getColor(R.color.font_color_black));
                    	if(a.indexOf("以上")!=-1){
		        			tv_shopwindow_level_sum.setVisibility(View.GONE);
                    	}else{
        					// The hint uses the quantity that both callers set to moq just before
        					// this call: tier "1-9:12.00" with moq 2 gives 9 - 2 + 1 = 8.
        					int ce2=Integer.parseInt(levels[0].split("-")[1].split(":")[0]);
		        			tv_shopwindow_level_sum.setVisibility(View.VISIBLE);
		        			tv_shopwindow_level_sum.setText("再购"+(ce2-Integer.parseInt(tv_sum.getText().toString().trim())+1)+"件更优惠");
                    	}
	        			tv_shopwindow_lowmoney.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(levels[0].split("-")[1].split(":")[1]))+"/"+infoEntity.getPackingUnit());//零售价比例
	        			tv_shopwindow_money.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(weightPriceLevels[i].split("-")[1].split(":")[1])));//重量比例
        			}

        		// a is the range part with the open end replaced, and it is used for the
        		// finite-tier label, for example "· 1-9" plus the unit plus " ¥12.00/元".
        		String a=levels[i].split(":")[0].replace("-999999","以上");
        		if(levels[i].split(":")[0].indexOf("-999999")!=-1){
	        		// Open-ended tier: "10-999999:6.00" with unit box becomes "· 10box以上 ¥6.00/元".
	        		// The price is the text after the colon.
	        		item_unity_name.setText("· "+levels[i].split(":")[0].replace("-999999",packingUnit+"以上")+" ¥"+new DecimalFormat("0.00").format(Float.parseFloat(levels[i].split(":")[1]))+"/元");
                }else{
			        item_unity_name.setText("· "+a+packingUnit+" ¥"+new DecimalFormat("0.00").format(Float.parseFloat(levels[i].split(":")[1]))+"/元");
                }
	        	ll_shopwindow_level_tx.addView(addview);
        	}
    	}
    }

    /**
     * Stretches the window to the full screen width and three quarters of the screen height,
     * anchored to the bottom. The height is divided before it is multiplied, in integers: a 1920
     * px tall screen gives 1920/4*3 = 1440, and a 1922 px screen gives 480*3 = 1440 as well.
     */
    private void setHeight(){
    	DisplayMetrics dm = new DisplayMetrics();
    	OrderForPopupWindow.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	Window window = OrderForPopupWindow.this.getWindow();
    	WindowManager.LayoutParams lp = window.getAttributes();
    	lp.x = 0; // 新位置X坐标
    	lp.y = 0; // 新位置Y坐标
    	lp.width = dm.widthPixels; // 宽度
    	root.measure(0,0);
    	lp.height =dm.heightPixels/4*3; // 高度
    	lp.alpha =9; // 透明度
    	window.setGravity (Gravity.BOTTOM);
    	window.setAttributes(lp);
    }
}
