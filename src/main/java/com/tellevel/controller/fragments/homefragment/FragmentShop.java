/*
 * Shows the signed-in user's shopping cart, keeps a saved set of checked goods, totals their price
 * and sends them for settlement. updateDatas fetches the cart and parses it twice: data holds what
 * the lists display, and paydata's first shop ends up holding only the checked items. It applies
 * quantity price tiers and then hands off to setData, which binds three lists and re-checks items
 * from the saved id list. Item clicks, select-all and restored checks all go through calculate,
 * which totals the checked items, refreshes paydata and saves the ids through addid. Each
 * successful delete, quantity update and return from the order screen ends in another updateDatas.
 */
package com.tellevel.controller.fragments.homefragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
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
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.controller.activitys.person.OftenShopActivity;
import com.tellevel.controller.activitys.setting.AccounDetailActivity;
import com.tellevel.controller.adapter.ShopCarAdapter;
import com.tellevel.controller.adapter.ShoploseAdapter;
import com.tellevel.controller.adapter.ShopstockoutAdapter;
import com.tellevel.huamerlibrary.BaseFragment;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.GoodsList;
import com.tellevel.server.model.OrderInfo;
import com.tellevel.server.model.ReqOrderGoodsSpuList;
import com.tellevel.server.model.ReqOrderShopInfo;
import com.tellevel.server.model.ShopCarEntity;
import com.tellevel.server.model.User;
import com.tellevel.server.model.validlistInfo;
import com.tellevel.utils.AES;
import com.tellevel.utils.MyLinearLayoutManager;
import com.tellevel.utils.SharedPreferencesUtils;
import com.tellevel.utils.Util;
import com.tellevel.view.Dialog.YesOrNos_Dialog;
import com.tellevel.view.Dialog.tis_Dialog;
import com.tencent.stat.StatService;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment bound to the cart layout. The host must be a MainActivity, because every request, popup
 * call and badge update casts getActivity() to it.
 */
public class FragmentShop extends BaseFragment {
    private TextView tvTitle, tv_shopcar_money, tv_shopcar_order, tv_shopcar_moneys, title_tv_right, tv_shopcar_clearall_low, tv_shopcar_clearall_fail;
    private LinearLayout title_backs, ll_add_shop_car, ll_shopcar_allcheck;
    private RelativeLayout rl_shopcar_clearall_low, rl_shopcar_clearall_fail, rl_add_shop_car;

    private RecyclerView recy_often_detail;
    private ImageView img_shopcar_allcheck;
    private Button btn_add_shop_car;
    private MyLinearLayoutManager mLayoutManager, radioLayoutManager, mLayoutManagers;
    private ShopCarAdapter mRadioAdapter;
    /**
     * data is the cart as displayed, and its items carry the checked flags. paydata is a second,
     * separately parsed copy of the same reply. Its first shop's valid list is replaced by the
     * checked items only, and toSettle and the settle button read that list.
     */
    private ShopCarEntity data, paydata;
    private RecyclerView recy_often_stockoutdetail;
    private ShopstockoutAdapter shopStockoutAdapter;
    private ShoploseAdapter shoploseAdapter;
    private RecyclerView recy_often_losedetail;
    private YesOrNos_Dialog yesOrNosDialog;
    private tis_Dialog tis_dialog;
    // 是否全选
    private boolean isSelectAll = false;
    // 是不是处于编辑模式
    private boolean editorStatus = true;
    // 选中的商品数量
    private int index = 0;
    /**
     * Running total of every valid item in the first shop, checked or not, rebuilt in setData.
     */
    private double money;
    private boolean one = true;
    private MainActivity mainActivity;

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.fragment_shop;
    }

    public FragmentShop() {
    }

    public FragmentShop(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Shows the loading popup over the main list, then reloads; the callbacks in updateDatas
     * dismiss the popup.
     */
    @Override
    protected void onResumes() {
        ((MainActivity) getActivity()).showPopupWindow(recy_often_detail);
        updateDatas();
    }

    /**
     * Goods ids, as strings, of the checked items. The list outlives reloads: setData uses it to
     * re-check items after each fetch, and addid saves it under the preference key "stringid".
     */
    private ArrayList<String> clickid;
    /**
     * Comma-joined form of clickid with a trailing comma; for example, ids 7 and 9 give "7,9,".
     */
    private String stringid = "";

    @Override
    protected void initView(View view) {
        Glide.with(this);
        clickid = new ArrayList<>();
        stringid = SharedPreferencesUtils.getString(getActivity(), "stringid", "");
        // Restores the saved checks. split drops the trailing empty piece, so "7,9," yields the
        // ids "7" and "9", and an empty stored value leaves the list empty.
        if (!stringid.equals("")) {
            for (int i = 0; i < stringid.split(",").length; i++) {
                clickid.add(stringid.split(",")[i]);
            }
        }

        title_backs = (LinearLayout) view.findViewById(R.id.title_backs);
        title_tv_right = (TextView) view.findViewById(R.id.title_tv_right);
        tvTitle = (TextView) view.findViewById(R.id.title);
        tvTitle.setText("购物车");
        title_tv_right.setText("删除");
        // 库存不足商品
        recy_often_stockoutdetail = (RecyclerView) view.findViewById(R.id.recy_often_stockoutdetail);
        // 失效商品
        recy_often_losedetail = (RecyclerView) view.findViewById(R.id.recy_often_losedetail);
        recy_often_detail = (RecyclerView) view.findViewById(R.id.recy_often_detail);
        img_shopcar_allcheck = (ImageView) view.findViewById(R.id.img_shopcar_allcheck);

        tv_shopcar_order = (TextView) view.findViewById(R.id.tv_shopcar_order);
        tv_shopcar_money = (TextView) view.findViewById(R.id.tv_shopcar_money);
        tv_shopcar_moneys = (TextView) view.findViewById(R.id.tv_shopcar_moneys);
        rl_shopcar_clearall_low = (RelativeLayout) view.findViewById(R.id.rl_shopcar_clearall_low);
        rl_shopcar_clearall_fail = (RelativeLayout) view.findViewById(R.id.rl_shopcar_clearall_fail);
        tv_shopcar_clearall_low = (TextView) view.findViewById(R.id.tv_shopcar_clearall_low);
        tv_shopcar_clearall_fail = (TextView) view.findViewById(R.id.tv_shopcar_clearall_fail);

        ll_add_shop_car = (LinearLayout) view.findViewById(R.id.ll_add_shop_car);
        ll_shopcar_allcheck = (LinearLayout) view.findViewById(R.id.ll_shopcar_allcheck);
        rl_add_shop_car = (RelativeLayout) view.findViewById(R.id.rl_add_shop_car);
        btn_add_shop_car = (Button) view.findViewById(R.id.btn_add_shop_car);


        tv_shopcar_clearall_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 清空失效商品
                DeleteDatas(0);
            }
        });
        tv_shopcar_clearall_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 清空库存不足商品
                DeleteDatas(1);
            }
        });
        OftenShopActivity.add_billId = "0";
        // Listens to layout changes of the whole window so that it can react when the soft
        // keyboard goes away.
        getActivity().getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                Rect rect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                //这里我们判断键盘是不是处于顶部，以此做一个键盘隐藏的判断
                if (i3 != 0 && i7 != 0 && i3 - rect.bottom <= 0) {
                    View currentFocusedView = getActivity().getCurrentFocus();
                    if (currentFocusedView != null) {
                        currentFocusedView.setFocusable(false);
                        currentFocusedView.clearFocus();
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        // Without stored user info it opens the login screen instead of loading, since every
        // request below reads the member id from that user.
        User user = (User) Util.readUserInfot(getActivity());
        if (user == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            updateDatas();
        }
        super.onStart();
    }

    @Override
    protected void setView() {
        // Three separate layout managers are needed because a RecyclerView layout manager can
        // serve only one list at a time. setData attaches them to the out-of-stock list, the
        // failed list and the main list.
        mLayoutManagers = new MyLinearLayoutManager(getActivity());
        mLayoutManager = new MyLinearLayoutManager(getActivity());
        radioLayoutManager = new MyLinearLayoutManager(getActivity());

        tv_shopcar_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settlement needs at least one checked item in paydata's first shop, and
                // calculate keeps that list equal to the checked items.
                if (paydata != null && paydata.getShopKeyList().size() != 0
                        && paydata.getShopKeyList().get(0).getValidlistInfo().size() != 0) {
                    toSettle();
                } else {
                    Toast.makeText(getActivity(), "未选择商品", Toast.LENGTH_SHORT).show();
                }

            }
        });
        ll_shopcar_allcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAllMain();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 400 belongs to the order confirmation screen started by toSettle. Result
        // code 300 from any screen also reloads, so a reply that matches both conditions reloads
        // twice.
        if (requestCode == 400) {
            updateDatas();
        }
        if (resultCode == 300) {

            updateDatas();
        }
    }

    /**
     * Comma-joined cart ids of the checked items. updataEditMode builds it, and its confirm
     * listener reads the field when the button is tapped.
     */
    String cartId = "";

    /*
     * 编辑模式
     * */
    private void updataEditMode() {
        // Collects the checked rows; for example, cart ids 11 and 12 give "11,12,", and the
        // trailing comma is passed to DeleteShopDatas as it is.
        cartId = "";
        for (int j = 0; j < mRadioAdapter.getvalidlistInfo().size(); j++) {
            if (mRadioAdapter.getvalidlistInfo().get(j).isSelect()) {
                cartId += mRadioAdapter.getvalidlistInfo().get(j).getCartId() + ",";
            }
        }
        // With nothing checked it only shows a toast; otherwise deletion waits for the confirm
        // button.
        if (!cartId.equals("")) {
            yesOrNosDialog = new YesOrNos_Dialog(getActivity(), R.style.MyDialog_backEnable2, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete request is sent first, and its callback reloads the lists.
                    // clearAll resets the flag so that the next select-all tap selects rather than
                    // clears.
                    DeleteShopDatas(cartId);
                    clearAll();
                    yesOrNosDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    yesOrNosDialog.dismiss();
                }
            }, "", "确认删除选中商品？", "确认", "取消");
            yesOrNosDialog.show();
        } else {
            Toast.makeText(getActivity(), "未选择商品", Toast.LENGTH_SHORT).show();
        }
    }

    // 重置全选标记
    private void clearAll() {
        isSelectAll = false;
    }

    /**
     * 此处是全选与反选的logo
     */
    private void selectAllMain() {
        // Nothing to select while no shop's list is loaded, also after a reload that left none.
        if (mRadioAdapter == null || data.getShopKeyList().size() == 0) {
            return;
        }
        // The id list is rebuilt from scratch. Selecting fills it with every valid item's goods
        // id, clearing leaves it empty, and calculate then saves it.
        clickid.clear();
        if (!isSelectAll) {
            int size = mRadioAdapter.getvalidlistInfo().size();
            for (int i = 0; i < size; i++) {
                mRadioAdapter.getvalidlistInfo().get(i).setSelect(true);
                clickid.add("" + mRadioAdapter.getvalidlistInfo().get(i).getGoodsId());
            }
            // index is set to the full count so that the item click handler, which counts up or
            // down from here, can tell when every row is checked again.
            index = mRadioAdapter.getvalidlistInfo().size();
            img_shopcar_allcheck.setImageResource(R.mipmap.check);
            isSelectAll = true;

        } else {
            int size = mRadioAdapter.getvalidlistInfo().size();
            for (int i = 0; i < size; i++) {
                mRadioAdapter.getvalidlistInfo().get(i).setSelect(false);
            }
            index = 0;
            // 重置
            img_shopcar_allcheck.setImageResource(R.mipmap.check_hl);
            isSelectAll = false;
        }
        // calculate recomputes the totals and paydata from the same list the adapter shows; then
        // the adapter is handed the list to redraw the checkmarks.
        calculate(mRadioAdapter.getvalidlistInfo());
        mRadioAdapter.notifyAdapter(data.getShopKeyList().get(0).getValidlistInfo(), false);
    }

    /**
     * Binds data to the three lists and restores the selection. It relies on updateDatas having
     * set data and paydata from the same reply, so that paydata has a first shop whenever data
     * does.
     */
    public void setData() {
        // Each clear-all section appears only when its list has items. The section holding the
        // type 0 clear button follows the failed list, and the one holding the type 1 button
        // follows the out-of-stock list.
        if (data.getFaillistInfo().size() == 0) {
            rl_shopcar_clearall_low.setVisibility(View.GONE);
        } else {
            rl_shopcar_clearall_low.setVisibility(View.VISIBLE);
        }
        if (data.getNoStocklistInfo().size() == 0) {
            rl_shopcar_clearall_fail.setVisibility(View.GONE);
        } else {
            rl_shopcar_clearall_fail.setVisibility(View.VISIBLE);
        }
        // Each adapter is created and attached on the first bind; later reloads hand it the new
        // list.
        if (shopStockoutAdapter == null) {
            shopStockoutAdapter = new ShopstockoutAdapter(getActivity(), data.getNoStocklistInfo(), null);
            recy_often_stockoutdetail.setNestedScrollingEnabled(false);
            recy_often_stockoutdetail.setLayoutManager(mLayoutManager);
            recy_often_stockoutdetail.setAdapter(shopStockoutAdapter);
        } else {
            shopStockoutAdapter.updateData(data.getNoStocklistInfo());
        }
        if (shoploseAdapter == null) {
            shoploseAdapter = new ShoploseAdapter(getActivity(), data.getFaillistInfo(), null);
            recy_often_losedetail.setNestedScrollingEnabled(false);
            recy_often_losedetail.setLayoutManager(mLayoutManagers);
            recy_often_losedetail.setAdapter(shoploseAdapter);
        } else {
            shoploseAdapter.updateData(data.getFaillistInfo());
        }

        // Sums price times quantity over every valid item, rounding to two places after each
        // addition; for example, 4.50×12 and then 3.20×1 give 54.00 and then 57.20. calculate
        // below rewrites the same label with the checked total.
        money = 0.00;
        if (data.getShopKeyList().size() != 0) {
            recy_often_detail.setVisibility(View.VISIBLE);
            for (int k = 0; k < data.getShopKeyList().get(0).getValidlistInfo().size(); k++) {
                money = new BigDecimal(money + data.getShopKeyList().get(0).getValidlistInfo().get(k).getGoodsPrice() * data.getShopKeyList().get(0).getValidlistInfo().get(k).getGoodsNum()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                tv_shopcar_money.setText("¥"+new DecimalFormat("0.00").format(money));
            }



            // Re-checks the items whose goods ids were saved. Saved ids that are no longer in the
            // cart stay in clickid but match nothing. The list ve is interim, because calculate
            // replaces paydata's list with the checked items in cart order.
            ArrayList<validlistInfo> ve = new ArrayList<>();
            for (String s : clickid) {
                for (validlistInfo v : data.getShopKeyList().get(0).getValidlistInfo()) {
                    if (s.equals("" + v.getGoodsId())) {
                        v.setSelect(true);
                        ve.add(v);
                    }
                }
            }

            paydata.getShopKeyList().get(0).setValidlistInfo(ve);
            calculate(data.getShopKeyList().get(0).getValidlistInfo());
            if (mRadioAdapter == null) {
                mRadioAdapter = new ShopCarAdapter(getActivity(), this);
                recy_often_detail.setNestedScrollingEnabled(false);
                recy_often_detail.setLayoutManager(radioLayoutManager);
                recy_often_detail.setAdapter(mRadioAdapter);
                mRadioAdapter.notifyAdapter(data.getShopKeyList().get(0).getValidlistInfo(), false);
            } else {
                mRadioAdapter.notifyAdapter(data.getShopKeyList().get(0).getValidlistInfo(), false);
            }
            // The title bar's delete action is hidden when the first shop has no valid items.
            if (data.getShopKeyList().get(0).getValidlistInfo().size() == 0) {
                title_tv_right.setVisibility(View.GONE);
            } else {
                title_tv_right.setVisibility(View.VISIBLE);
            }
            // The listener is set again on every reload and reads data when tapped, so it sees the
            // latest reply.
            title_tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (data.getShopKeyList().get(0).getValidlistInfo().size() != 0) {
                        updataEditMode();
                    }
                }
            });
            // A click toggles one row. i is the row's position in the first shop's valid list, and
            // negative positions are ignored.
            mRadioAdapter.setOnItemClickListener(new ShopCarAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int i, List<validlistInfo> lists) {
                    if (editorStatus) {
                        // 此处为记录点击状态
                        if (i >= 0) {
                            validlistInfo listInfo = data.getShopKeyList().get(0).getValidlistInfo().get(i);
                            if (listInfo.isSelect()) {
                                // 状态更新
                                listInfo.setSelect(false);
                                // 数量自减
                                index--;
                                isSelectAll = false;
                                if (data.getShopKeyList().size() != 0) {
                                    calculate(data.getShopKeyList().get(0).getValidlistInfo());
                                }
                                img_shopcar_allcheck.setImageResource(R.mipmap.check_hl);
                                isSelectAll = false;
                                // remove drops the first equal string, so each uncheck removes one
                                // copy of the goods id before addid saves the list.
                                clickid.remove("" + listInfo.getGoodsId());
                                addid();
                            } else {
                                // Checking counts up. When the count reaches the list size, the
                                // flag is set, so the next select-all tap clears everything; for
                                // example, with 3 rows, index going from 2 to 3 sets it.
                                index++;
                                listInfo.setSelect(true);
                                if (index == data.getShopKeyList().get(0).getValidlistInfo().size()) {
                                    isSelectAll = true;
                                }
                                if (data.getShopKeyList().size() != 0) {
                                    calculate(data.getShopKeyList().get(0).getValidlistInfo());
                                }
                                clickid.add("" + listInfo.getGoodsId());
                                addid();
                            }
                            // Redraws the rows after either branch so that the checkmark follows
                            // the flag just changed.
                            mRadioAdapter.notifyAdapter(data.getShopKeyList().get(0).getValidlistInfo(), false);
                        }
                    }
                }
            });
        } else {
            recy_often_detail.setVisibility(View.GONE);
            tv_shopcar_money.setText("¥"+new DecimalFormat("0.00").format(0));
            tv_shopcar_moneys.setText("¥"+new DecimalFormat("0.00").format(0));
        }


    }


    /**
     * Totals only the checked items and makes them paydata's first-shop list, which is what
     * toSettle submits. Sums go through add and mul, and the result is rounded half up to two
     * places for both labels. For example, checked rows 4.5×12 and 3.2×1 give 54.0 + 3.2 = 57.2,
     * shown as "¥57.20". Every recalculation also calls addid, so the checked ids are saved each
     * time.
     */
    public void calculate(List<validlistInfo> list) {
        ArrayList<validlistInfo> mlist = new ArrayList<>();
        double money = 0.00;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                money = add(money, mul(list.get(i).getGoodsPrice(), list.get(i).getGoodsNum()));
                mlist.add(list.get(i));
            }
        }
        // Skipped when the reply had no shops, which leaves paydata as parsed.
        if (paydata.getShopKeyList().size() != 0) {
            paydata.getShopKeyList().get(0).setValidlistInfo(mlist);
        }
        addid();
        double moneys = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        tv_shopcar_moneys.setText("¥"+new DecimalFormat("0.00").format(moneys));
        tv_shopcar_money.setText("¥"+new DecimalFormat("0.00").format(moneys));
    }

    /**
     * Adds through BigDecimal values built from each double's shortest decimal string, so 0.1 +
     * 0.2 gives 0.3, while plain double addition gives 0.30000000000000004.
     */
    public static double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * Multiplies the same way; for example, mul(1.1, 3) is 3.3, while 1.1 * 3 in double arithmetic
     * gives 3.3000000000000003.
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    public void addid() {
        // Rebuilds stringid from clickid with a trailing comma; for example, ["7","9"] gives
        // "7,9,", the form that initView splits back apart.
        stringid = "";
        for (String s : clickid) {
            stringid += s + ",";
        }
        // Each call starts a new thread for the preference write. The thread reads the stringid
        // field when it runs, not when addid was called.
        new Thread() {
            @Override
            public void run() {
                SharedPreferencesUtils.saveString(getActivity(), "stringid", stringid);

            }
        }.start();

    }

    /**
     * 购物车列表
     */
    public void updateDatas() {
        // Requests the first page of up to 100 cart entries for the stored member id. Every
        // request method here builds its JSON body and its "sign" map the same way.
        JSONObject obj = new JSONObject();
        try {
            obj.put("buyerId", "" + ((User) Util.readUserInfot(getActivity())).getMemberId());
            obj.put("fromNum", "1");
            obj.put("pageNum", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("sign", AES.jiami(getActivity()));
        ((MainActivity) getActivity()).myVolley.post(Config.QUERY_USER_CARTLIST, map, getActivity(), obj, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String str, int state) {
                // The default message covers exceptions. The loading popup shown by onResumes is
                // dismissed in the finally block and in failCallBack, so it closes whatever the
                // outcome.
                String msg = "数据加载失败";
                try {
                    JSONObject obj = new JSONObject(str);
                    int code = obj.getInt("code");
                    if (code == 0) {
                        Gson gson = new Gson();
                        // Parsing the same info string twice gives two independent object trees,
                        // so replacing paydata's first-shop list leaves data's lists intact.
                        data = gson.fromJson(obj.getString("info"), ShopCarEntity.class);
                        paydata = gson.fromJson(obj.getString("info"), ShopCarEntity.class);
                        if (data.getShopKeyList().size() != 0) {
                            // The main screen's cart badge shows the number of valid items in the
                            // first shop, and it is hidden when the reply has no shop.
                            MainActivity.setShopCar(data.getShopKeyList().get(0).getValidlistInfo().size());
                        } else {
                            MainActivity.hideShopCar();
                        }
                        if (data.getShopKeyList().size() != 0) {
                            // Applies quantity tiers. For each tier that has a maximum, a quantity
                            // from minNum to maxNum inclusive sets the item price to that tier's
                            // price, and a later matching tier overrides an earlier one. For
                            // example, tiers 1–9 at 5.00 and 10–99 at 4.50 with quantity 12 set
                            // the price to 4.50. Tiers without a maximum are skipped, which leaves
                            // the price from the reply.
                            for (validlistInfo datas:data.getShopKeyList().get(0).getValidlistInfo()) {
                                if (datas.getPriceList().size()!=0) {
                                    for (int q=0;q<datas.getPriceList().size();q++) {
                                        if ((datas.getPriceList().get(q).getMaxNum()!=null)
                                                &&(Integer.parseInt(datas.getPriceList().get(q).getMinNum())<=datas.getGoodsNum()
                                                &&(datas.getGoodsNum()<=Integer.parseInt(datas.getPriceList().get(q).getMaxNum())))) {
                                            datas.setGoodsPrice(Double.parseDouble(datas.getPriceList().get(q).getPrice()));
                                        }
                                    }
                                }
                            }
                        }


                        // With no valid, out-of-stock or failed items, the empty-cart layout and
                        // its shopping button replace the cart layout.
                        if ((data.getShopKeyList().size() == 0)
                                && (data.getNoStocklistInfo().size() == 0)
                                && (data.getFaillistInfo().size() == 0)) {
                            ll_add_shop_car.setVisibility(View.VISIBLE);
                            rl_add_shop_car.setVisibility(View.GONE);
                            btn_add_shop_car.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The hosting activity, also when the system recreated this
                                    // fragment through the no-argument constructor.
                                    ((MainActivity) getActivity()).switchTab(1, 0);
                                }
                            });

                        } else {
                            // The select-all flag is reset before setData, because the reload
                            // restores checks from clickid instead.
                            isSelectAll = false;
                            setData();
                            ll_add_shop_car.setVisibility(View.GONE);
                            rl_add_shop_car.setVisibility(View.VISIBLE);
                        }
                        if ((data.getShopKeyList().size() == 0)) {
                            title_tv_right.setVisibility(View.GONE);
                        } else {
                            title_tv_right.setVisibility(View.VISIBLE);
                        }
                        one = true;
                    } else {
                        // A non-zero code shows the reply's desc, or "失败" when desc is empty.
                        msg = "".equals(obj.getString("desc")) ? "失败" : obj.getString("desc");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        ((MainActivity) getActivity()).disMissPopupWindow();
                    }
                } catch (Exception e) {
                    // Any parsing failure, including a missing field, shows the default
                    // load-failure message.
                    e.printStackTrace();
                    ((MainActivity) getActivity()).disMissPopupWindow();
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                } finally {
                    ((MainActivity) getActivity()).disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String str) {
                ((MainActivity) getActivity()).disMissPopupWindow();
                Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears a whole group of entries on the server, sending i as the type field, as passed by the
     * two clear buttons in initView. On success the cart is reloaded, and setData hides the
     * emptied section.
     */
    public void DeleteDatas(final int i) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("buyerId", "" + ((User) Util.readUserInfot(getActivity())).getMemberId());
            obj.put("type", "" + i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("sign", AES.jiami(getActivity()));
        ((MainActivity) getActivity()).myVolley.post(Config.DELETE_ALLFAIL_CART, map, getActivity(), obj, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String str, int state) {
                String msg = "数据加载失败";
                try {
                    JSONObject obj = new JSONObject(str);
                    int code = obj.getInt("code");
                    if (code == 0) {
                        updateDatas();
                        Toast.makeText(getActivity(), "清空成功", Toast.LENGTH_SHORT).show();
                    } else {
                        msg = "".equals(obj.getString("desc")) ? "失败" : obj.getString("desc");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String str) {
                Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a new quantity for one cart entry, with every value as a string. On success the cart
     * is reloaded, which re-applies the price tiers and recalculates the totals. On failure only a
     * toast appears, and the displayed cart stays as it was.
     */
    public void updateShopData(String cartId, String goodsId, String goodsNum) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("buyerId", "" + ((User) Util.readUserInfot(getActivity())).getMemberId());
            obj.put("cartId", "" + cartId);
            obj.put("goodsId", "" + goodsId);
            obj.put("goodsNum", "" + goodsNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("sign", AES.jiami(getActivity()));
        ((MainActivity) getActivity()).myVolley.post(Config.UPDATE_USER_CART, map, getActivity(), obj, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String str, int state) {
                String msg = "数据加载失败";
                try {
                    JSONObject obj = new JSONObject(str);
                    int code = obj.getInt("code");
                    if (code == 0) {
                        updateDatas();
                    } else {
                        msg = "".equals(obj.getString("desc")) ? "失败" : obj.getString("desc");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String str) {
                Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes the cart entries listed in cartId, the comma-joined string from updataEditMode. On
     * success the cart is reloaded and the same cleared toast as in DeleteDatas appears.
     */
    public void DeleteShopDatas(String cartId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("buyerId", "" + ((User) Util.readUserInfot(getActivity())).getMemberId());
            obj.put("cartId", "" + cartId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("sign", AES.jiami(getActivity()));
        ((MainActivity) getActivity()).myVolley.post(Config.DELETE_USER_CART, map, getActivity(), obj, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String str, int state) {
                String msg = "数据加载失败";
                try {
                    JSONObject obj = new JSONObject(str);
                    int code = obj.getInt("code");
                    if (code == 0) {
                        updateDatas();
                        Toast.makeText(getActivity(), "清空成功", Toast.LENGTH_SHORT).show();
                    } else {
                        msg = "".equals(obj.getString("desc")) ? "失败" : obj.getString("desc");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String str) {
                Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 去结算
     */
    public void toSettle() {
        // Builds the settle request from paydata's checked items, and on success opens the order
        // confirmation screen.
        ArrayList<ReqOrderShopInfo> list = new ArrayList<>();
        ReqOrderShopInfo reqOrderShopInfo = new ReqOrderShopInfo();
        ArrayList<ReqOrderGoodsSpuList> spuList = new ArrayList<>();
        // Each selected item becomes its own spu entry holding a single goods record with its id,
        // quantity and remark.
        for (int i = 0; i < paydata.getShopKeyList().get(0).getValidlistInfo().size(); i++) {
            ReqOrderGoodsSpuList spu = new ReqOrderGoodsSpuList();
            spu.setCommonId(paydata.getShopKeyList().get(0).getValidlistInfo().get(i).getCommonid());
            ArrayList<GoodsList> goodsList = new ArrayList<>();
            GoodsList goods = new GoodsList();
            goods.setGoodsId("" + paydata.getShopKeyList().get(0).getValidlistInfo().get(i).getGoodsId());
            goods.setGoodsNum("" + paydata.getShopKeyList().get(0).getValidlistInfo().get(i).getGoodsNum());
            goods.setGoodsRemark(paydata.getShopKeyList().get(0).getValidlistInfo().get(i).getGoodsRemark());
            goodsList.add(goods);
            spu.setGoodsList(goodsList);
            spuList.add(spu);
        }
        // All spu entries go under one shop whose store id comes from the first checked item; the
        // settle button's check ensures that this item exists.
        reqOrderShopInfo.setStoreId("" + paydata.getShopKeyList().get(0).getValidlistInfo().get(0).getStoreId());
        reqOrderShopInfo.setSpuList(spuList);
        list.add(reqOrderShopInfo);
        Gson gson = new Gson();
        // The Gson output is parsed into a JSONArray so that it nests as an array inside the
        // request object rather than as a string.
        String json = gson.toJson(list);
        JSONArray shopLists = null;
        try {
            shopLists = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("buyerId", "" + ((User) Util.readUserInfot(getActivity())).getMemberId());
            // city comes from the static CityId on FragmentHome, and sumFreight is sent empty.
            obj.put("city", "" + FragmentHome.CityId);
            obj.put("shopList", shopLists);
            obj.put("sumFreight", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("sign", AES.jiami(getActivity()));
        ((MainActivity) getActivity()).myVolley.post(Config.TO_SETTLE, map, getActivity(), obj, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String str, int state) {
                String msg = "数据加载失败";
                try {
                    JSONObject obj = new JSONObject(str);
                    int code = obj.getInt("code");
                    // On success it reports a custom "addOrder" property and opens the
                    // confirmation screen with the parsed OrderInfo and OrderType 0. It uses
                    // request code 400, so onActivityResult reloads the cart on return.
                    if (code == 0) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("addOrder", "1");
                        StatService.reportCustomProperty(getActivity(), jsonObject);
                        Gson gson = new Gson();
                        OrderInfo orderInfos = gson.fromJson(obj.getString("info"), OrderInfo.class);
                        Intent intent = new Intent(getActivity(), AffirmOrderActivity.class);
                        intent.putExtra("OrderType", 0);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderInfo", orderInfos);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 400);
                    } else if (100100 == obj.getInt("code")) {
                        tis_dialog = new tis_Dialog(getActivity(), R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), AccounDetailActivity.class);
                                startActivity(intent);
                                tis_dialog.dismiss();
                            }
                        }, null, 0);
                        tis_dialog.show();
                    } else if (100101 == obj.getInt("code")) {
                        tis_dialog = new tis_Dialog(getActivity(), R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tis_dialog.dismiss();
                            }
                        }, null, 1);
                        tis_dialog.show();
                    } else if (100102 == obj.getInt("code")) {
                        tis_dialog = new tis_Dialog(getActivity(), R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), AccounDetailActivity.class);
                                startActivity(intent);
                                tis_dialog.dismiss();
                            }
                        }, null, 2);
                        tis_dialog.show();
                    } else {
                        // Any other code shows the reply's desc, or "失败" when desc is empty.
                        msg = "".equals(obj.getString("desc")) ? "失败" : obj.getString("desc");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String str) {
                Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
