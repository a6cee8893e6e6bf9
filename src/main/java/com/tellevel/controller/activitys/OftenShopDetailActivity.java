/*
 * Shows one bill, fetched by the billId intent extra, as three lists: valid items, stock-out items
 * and invalid items. The user can select valid items, see their tier-priced total, delete items
 * and submit the selection for settlement. GetDatas fetches the bill, stores it in data and calls
 * setData, which rebuilds the adapters, resets the selection and installs handlers that read data
 * at click time. Every selection change reruns money() over the valid items and rewrites the total
 * with the same ¥ and decimal span styling. Both delete requests call GetDatas again on success,
 * so the screen is redrawn from the server's copy, while toSettle posts the selection and opens
 * the order confirmation screen.
 */
package com.tellevel.controller.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.person.OftenShopActivity;
import com.tellevel.controller.activitys.setting.AccounDetailActivity;
import com.tellevel.controller.adapter.RadioDetailAdapter;
import com.tellevel.controller.adapter.ShoploseAdapter;
import com.tellevel.controller.adapter.ShopstockoutAdapter;
import com.tellevel.controller.fragments.homefragment.FragmentHome;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.GoodsList;
import com.tellevel.server.model.OftenInfoEntity;
import com.tellevel.server.model.OrderInfo;
import com.tellevel.server.model.PriceList;
import com.tellevel.server.model.ReqOrderGoodsSpuList;
import com.tellevel.server.model.ReqOrderShopInfo;
import com.tellevel.server.model.ShopKeyEntity;
import com.tellevel.server.model.User;
import com.tellevel.server.model.validlistInfo;
import com.tellevel.utils.AES;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;
import com.tellevel.view.Dialog.UpdateText_Dialog;
import com.tellevel.view.Dialog.YesOrNos_Dialog;
import com.tellevel.view.Dialog.tis_Dialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OftenShopDetailActivity extends BaseActivity {
    private LinearLayout title_backs;
    private TextView title_tv_right, tvTitle, tv_often_detail_all, btn_detail_place, tv_often_detail_money,tv_delete_all_fail,tv_delete_all_lose;
    private UpdateText_Dialog yes_and_no;
    private YesOrNos_Dialog yesOrNosDialog;
    /**
     * Bill from the last successful GetDatas response. It is null until then, which is why the
     * settle and select-all handlers return early on null, and each reload replaces it with a
     * newly parsed object.
     */
    private OftenInfoEntity data;
    private ImageView img_often_detail_all;
    private RecyclerView recy_often_stockoutdetail,recy_often_losedetail,recy_often_detail;
    private LinearLayout ll_often_losedetail,ll_often_stockoutdetail,btn_detail_add,ll_add_oftenshop;
    private Button btn_add_oftenshop;
    private ShopstockoutAdapter shopStockoutAdapter;
    private RecyclerView.LayoutManager mLayoutManager,mLayoutManagers,radioLayoutManager;
    private ShoploseAdapter shoploseAdapter;
    private RadioDetailAdapter mRadioAdapter;
    /**
     * True only after a select-all click has set every valid item. A single-item toggle clears it,
     * and setData resets it on every reload.
     */
    private boolean isSelectAll = false;
    /**
     * goodsId is a field rather than a local because the delete handler reassigns it while
     * building it, and the confirm callback reads it later; an anonymous class can only capture
     * effectively final locals.
     */
    private String billId, goodsId = "";
    private tis_Dialog tis_dialog;
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_oftenshop_detail);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        title_tv_right = (TextView) findViewById(R.id.title_tv_right);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs.setVisibility(View.VISIBLE);
        // Left blank until setData writes the bill name from the server response.
        tvTitle.setText("");
        // The click handler for this delete action is installed only in setData, so clicks before
        // the first successful load do nothing.
        title_tv_right.setText("删除");
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        recy_often_stockoutdetail = (RecyclerView) findViewById(R.id.recy_often_stockoutdetail);
        recy_often_losedetail = (RecyclerView) findViewById(R.id.recy_often_losedetail);
        recy_often_detail = (RecyclerView) findViewById(R.id.recy_often_detail);
        ll_often_losedetail = (LinearLayout) findViewById(R.id.ll_often_losedetail);
        ll_often_stockoutdetail = (LinearLayout) findViewById(R.id.ll_often_stockoutdetail);
        tv_delete_all_lose = (TextView) findViewById(R.id.tv_delete_all_lose);
        tv_delete_all_fail = (TextView) findViewById(R.id.tv_delete_all_fail);
        ll_add_oftenshop = (LinearLayout) findViewById(R.id.ll_add_oftenshop);
        btn_add_oftenshop = (Button) findViewById(R.id.btn_add_oftenshop);
        btn_detail_place = (TextView) findViewById(R.id.btn_detail_place);
        btn_detail_add = (LinearLayout) findViewById(R.id.btn_detail_add);
        img_often_detail_all = (ImageView) findViewById(R.id.img_often_detail_all);
        tv_often_detail_all = (TextView) findViewById(R.id.tv_often_detail_all);
        tv_often_detail_money = (TextView) findViewById(R.id.tv_often_detail_money);
        // Read before GetDatas because every request sends it. A missing extra gives null, which
        // the ""+billId concatenation turns into the text "null".
        billId = getIntent().getStringExtra("billId");
        // The request is asynchronous: its callback fills the lists later, using the views found
        // above and the handlers wired below.
        GetDatas();
        // This prompt names stock-out items and sends type 1. The handler below names invalid
        // items and sends type 0. In both, the second button only dismisses the dialog.
        tv_delete_all_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both clear handlers store their dialog in the shared yesOrNosDialog field, and
                // the callbacks dismiss through that field, so it always points at the dialog
                // created last.
                yesOrNosDialog = new YesOrNos_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteDatas(1);
                        yesOrNosDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        yesOrNosDialog.dismiss();
                    }
                }, "", "确认清空缺货宝贝么？", "确认", "再想想");
                yesOrNosDialog.show();
            }
        });
        tv_delete_all_lose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesOrNosDialog = new YesOrNos_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteDatas(0);
                        yesOrNosDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        yesOrNosDialog.dismiss();
                    }
                }, "", "确认清空失效宝贝么？", "确认", "再想想");
                yesOrNosDialog.show();
            }
        });
        btn_detail_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ShopKeyEntity> list = new ArrayList<>();
                ShopKeyEntity entity = new ShopKeyEntity();
                ArrayList<validlistInfo> listss = new ArrayList<>();
                // data is null before the first load completes; without this return, the loop
                // below would throw.
                if (data == null) {
                    return;
                }
                // Only selected valid items are collected, so stock-out and invalid items never
                // reach settlement.
                for (validlistInfo info : data.getValidlistInfo()) {
                    if (info.isSelect()){
                        listss.add(info);
                    }
                }
                entity.setValidlistInfo(listss);
                // toSettle reads only element 0, so the list carries exactly one entity holding
                // all selected items.
                list.add(entity);
                // An empty selection shows a toast instead of calling toSettle, whose get(0) calls
                // need at least one item.
                if(listss.size()!=0){
                    toSettle(list,data.getAddressId());
                }else{
                    ToastUtil.MyToast(mActivity,"请选择商品");
                }
            }
        });
        btn_detail_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field keeps this billId after the activity finishes below, where
                // other screens can read it.
                OftenShopActivity.add_billId = billId;
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                mActivity.finish();
            }
        });
        // Starts the total at "¥0.00". Locale.US fixes '.' as the decimal separator, so the
        // indexOf(".") below always finds it. A comma separator would give -1, and setSpan would
        // throw.
        tv_often_detail_money.setText("¥" + new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(0));
        Spannable msp = new SpannableString(tv_often_detail_money.getText().toString());
        // Worked example for "¥28.00": this span covers indices 3 to 6 (".00"), and the next
        // covers index 0 ("¥"). Both are set to 35 pixels, while "28" keeps the view's own text
        // size.
        msp.setSpan(new AbsoluteSizeSpan(35), tv_often_detail_money.getText().toString().indexOf("."), tv_often_detail_money.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(35), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_often_detail_money.setText(msp);
        // Select-all toggle on the icon. The text view below has an identical handler, so a change
        // to one must be copied to the other.
        img_often_detail_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null || mRadioAdapter == null) {
                    return;
                }
                if (!isSelectAll) {
                    isSelectAll = true;
                    img_often_detail_all.setImageResource(R.mipmap.check);
                    // Marks every valid item, so money() sums all of them at their tier prices.
                    for (validlistInfo info : data.getValidlistInfo()) {
                        info.setSelect(true);
                    }
                    double money = money();
                    tv_often_detail_money.setText("¥" + new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(money));
                    Spannable msp = new SpannableString(tv_often_detail_money.getText().toString());
                    msp.setSpan(new AbsoluteSizeSpan(35), tv_often_detail_money.getText().toString().indexOf("."), tv_often_detail_money.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new AbsoluteSizeSpan(35), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_often_detail_money.setText(msp);
                } else {
                    img_often_detail_all.setImageResource(R.mipmap.check_hl);
                    isSelectAll = false;
                    for (validlistInfo info : data.getValidlistInfo()) {
                        info.setSelect(false);
                    }
                    // With nothing selected, the total is known to be zero and is written directly
                    // without calling money().
                    tv_often_detail_money.setText("¥" + new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(0));
                    Spannable msp = new SpannableString(tv_often_detail_money.getText().toString());
                    msp.setSpan(new AbsoluteSizeSpan(35), tv_often_detail_money.getText().toString().indexOf("."), tv_often_detail_money.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new AbsoluteSizeSpan(35), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_often_detail_money.setText(msp);
                }
                // Redraws the rows so their check marks follow the flags just changed.
                mRadioAdapter.notifyDataSetChanged();
            }
        });
        // Same toggle as the icon handler above: it flips isSelectAll, the icon, every valid
        // item's flag and the total.
        tv_often_detail_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null || mRadioAdapter == null) {
                    return;
                }
                if (!isSelectAll) {
                    isSelectAll = true;
                    img_often_detail_all.setImageResource(R.mipmap.check);
                    for (validlistInfo info : data.getValidlistInfo()) {
                        info.setSelect(true);
                    }
                    double money = money();
                    tv_often_detail_money.setText("¥" + new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(money));
                    Spannable msp = new SpannableString(tv_often_detail_money.getText().toString());
                    msp.setSpan(new AbsoluteSizeSpan(35), tv_often_detail_money.getText().toString().indexOf("."), tv_often_detail_money.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new AbsoluteSizeSpan(35), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_often_detail_money.setText(msp);
                } else {
                    img_often_detail_all.setImageResource(R.mipmap.check_hl);
                    isSelectAll = false;
                    for (validlistInfo info : data.getValidlistInfo()) {
                        info.setSelect(false);
                    }
                    tv_often_detail_money.setText("¥" + new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(0));
                    Spannable msp = new SpannableString(tv_often_detail_money.getText().toString());
                    msp.setSpan(new AbsoluteSizeSpan(35), tv_often_detail_money.getText().toString().indexOf("."), tv_often_detail_money.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new AbsoluteSizeSpan(35), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_often_detail_money.setText(msp);
                }
                mRadioAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with resultCode 301 reloads the bill; requestCode is not checked, and other
        // result codes are ignored.
        if (resultCode == 301) {
            GetDatas();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Each RecyclerView gets its own LinearLayoutManager because a single instance cannot be
        // attached to two RecyclerViews at once.
        mLayoutManagers = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        radioLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Turns off nested scrolling so these lists do not take part in nested scrolling with a
        // scrolling parent.
        recy_often_detail.setNestedScrollingEnabled(false);
        recy_often_stockoutdetail.setNestedScrollingEnabled(false);
        recy_often_losedetail.setNestedScrollingEnabled(false);
        recy_often_stockoutdetail.setLayoutManager(mLayoutManager);
        recy_often_losedetail.setLayoutManager(mLayoutManagers);
        recy_often_detail.setLayoutManager(radioLayoutManager);
    }

    /**
     * Rebuilds the screen from data and expects it to be non-null; its only call here is from the
     * GetDatas success path. It resets the total to zero and clears select-all because the reload
     * starts from a fresh bill.
     */
    public void setData() {
        tv_often_detail_money.setText("¥" + new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(0));
        Spannable msp = new SpannableString(tv_often_detail_money.getText().toString());
        msp.setSpan(new AbsoluteSizeSpan(35), tv_often_detail_money.getText().toString().indexOf("."), tv_often_detail_money.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(35), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_often_detail_money.setText(msp);
        isSelectAll = false;
        img_often_detail_all.setImageResource(R.mipmap.check_hl);
        tvTitle.setText(""+data.getBillName());
        // When all three lists are empty, it shows the empty panel. Its button does the same as
        // btn_detail_add: it stores billId and opens MainActivity with type 1.
        if (data.getValidlistInfo().size() == 0&&data.getFaillistInfo().size() == 0&&data.getNoStocklistInfo().size() == 0) {
            ll_add_oftenshop.setVisibility(View.VISIBLE);
            btn_add_oftenshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OftenShopActivity.add_billId = billId;
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    mActivity.finish();
                }
            });
        } else {
            ll_add_oftenshop.setVisibility(View.GONE);
        }
        // Each section is shown only when its list is non-empty. Its adapter is created anew on
        // every reload, so stale adapters are never reused.
        if (data.getNoStocklistInfo() == null || data.getNoStocklistInfo().size() == 0) {
            ll_often_stockoutdetail.setVisibility(View.GONE);
        } else {
            ll_often_stockoutdetail.setVisibility(View.VISIBLE);
            shopStockoutAdapter = new ShopstockoutAdapter(this, data.getNoStocklistInfo(),""+billId);
            recy_often_stockoutdetail.setAdapter(shopStockoutAdapter);
        }
        if (data.getFaillistInfo() == null || data.getFaillistInfo().size() == 0) {
            ll_often_losedetail.setVisibility(View.GONE);
        } else {
            ll_often_losedetail.setVisibility(View.VISIBLE);
            shoploseAdapter = new ShoploseAdapter(this, data.getFaillistInfo(),billId);
            recy_often_losedetail.setAdapter(shoploseAdapter);
        }
        // The valid-items adapter is also recreated on each reload and is given the current valid
        // list through notifyAdapter.
        mRadioAdapter = new RadioDetailAdapter(this,billId);
        recy_often_detail.setAdapter(mRadioAdapter);
        mRadioAdapter.notifyAdapter(data.getValidlistInfo(),false);
        // Reinstalled on every setData. The handler reads the field data when clicked, so it
        // always acts on the latest bill.
        title_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before building. For example, with goods 12 and 34 selected it becomes
                // "12,34,", trailing comma included, and is sent as is.
                goodsId = "";
                if(data.getValidlistInfo().size()!=0){
                    for (validlistInfo info : data.getValidlistInfo()) {
                        if(info.isSelect()){
                            goodsId =goodsId+info.getGoodsId()+",";
                        }
                    }
                    // With nothing selected, no dialog opens and no request is sent.
                    if(!goodsId.equals("")){
                        yesOrNosDialog = new YesOrNos_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DeleteShopDatas(goodsId);
                                yesOrNosDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                yesOrNosDialog.dismiss();
                            }
                        }, "", "确认删除？", "确认", "再想想");
                        yesOrNosDialog.show();
                    }
                }
            }
        });
        // Toggles the item at pos in data's valid list and ignores mData, so adapter positions
        // must match the order of data.getValidlistInfo().
        mRadioAdapter.setOnItemClickListener(new RadioDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int pos, List<validlistInfo> mData) {
                if (data.getValidlistInfo().size() != 0) {
                    validlistInfo info = data.getValidlistInfo().get(pos);
                    if (!info.isSelect()) {
                        info.setSelect(true);
                    } else {
                        info.setSelect(false);
                    }
                    // Any single toggle clears select-all and resets the icon, even when the
                    // toggle leaves every item selected.
                    isSelectAll = false;
                    img_often_detail_all.setImageResource(R.mipmap.check_hl);
                    // The total is recomputed from all selected items, not adjusted by this one
                    // item.
                    double money = money();
                    tv_often_detail_money.setText("¥" + new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(money));
                    Spannable msp = new SpannableString(tv_often_detail_money.getText().toString());
                    msp.setSpan(new AbsoluteSizeSpan(35), tv_often_detail_money.getText().toString().indexOf("."), tv_often_detail_money.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msp.setSpan(new AbsoluteSizeSpan(35), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_often_detail_money.setText(msp);
                    mRadioAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each time this activity stops, it finishes any activity it started with request code
        // 200.
        finishActivity(200);
    }

    /**
     * Sum of price × quantity over selected valid items only, the price being the tier of
     * priceList that holds the quantity (maxNum null: no upper bound), else goodsPrice. For
     * example, 12.5 × 2 plus 3 × 1 gives 28.0, shown as "¥28.00". The result is an unrounded
     * double, and rounding happens only in the "0.00" display format.
     */
    private double money() {
        double allPrice = 0.00;
        // Unselected items add nothing, so the sum is 0.0 when nothing is selected.
        for (validlistInfo info : data.getValidlistInfo()) {
            if (info.isSelect()) {
                double price = info.getGoodsPrice();
                // Every tier is checked with no break, so the last matching tier wins. With tiers
                // [1, no max] at 10 and [5, 9] at 8, a quantity of 6 matches both and is priced at
                // 8.
                for (PriceList tier : info.getPriceList()) {
                    // Integer.parseInt throws NumberFormatException on a non-numeric minNum or
                    // maxNum, and the exception reaches the click handler that called money().
                    if (Integer.parseInt(tier.getMinNum()) <= info.getGoodsNum()
                            && (tier.getMaxNum() == null || info.getGoodsNum() <= Integer.parseInt(tier.getMaxNum()))) {
                        price = Double.parseDouble(tier.getPrice());
                    }
                }
                // An item whose quantity matches no tier keeps goodsPrice, for example a quantity
                // below every minNum.
                allPrice = allPrice + price * info.getGoodsNum();
            }
        }
        return allPrice;
    }

    /**
     * Loads the bill for billId and the stored user's memberId. On success it replaces data and
     * calls setData; on failure it shows a toast and leaves the previous data and lists as they
     * were.
     */
    public void GetDatas() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("billId",""+billId);
            jsonObject.put("buyerId", "" + ((User) Util.readUserInfot(mActivity)).getMemberId());
            // Fixed paging values, so one call is the whole load and no further page is requested.
            jsonObject.put("pageNum", "100");
            jsonObject.put("fromNum", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        // Every request here carries a sign header from AES.jiami(mActivity), recomputed for each
        // call.
        String sign = AES.jiami(mActivity);
        headers.put("sign", sign);
        myVolley.post(Config.QUERY_BILL_DETAIL, headers, mActivity, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String s, int flag) {
                String temp = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // Only code 0 replaces data. Any other code leaves the previous bill shown and
                    // toasts the server's desc.
                    if (code == 0) {
                        Gson gson = new Gson();
                        data = gson.fromJson(jsonObject.getString("info"), OftenInfoEntity.class);
                        setData();
                    }  else {
                        // An empty desc falls back to the generic failure text; otherwise the
                        // server's own message is shown.
                        if ("".equals(jsonObject.getString("desc"))) {
                            temp = "失败";
                        } else {
                            temp = jsonObject.getString("desc");
                        }
                        Toast.makeText(mActivity, temp, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, temp, Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String message) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Refreshes the total first and then sends the change with type "0". money() reads data, so
     * the caller must already have written the new quantity into the item for the total to reflect
     * it. A successful response does not reload the bill; the local data is kept as the current
     * state.
     */
    public void updatesData(String goodsId, String goodsNum, String goodsRemark) {
        double money = money();
        tv_often_detail_money.setText("¥" + new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(money));
        Spannable msp = new SpannableString(tv_often_detail_money.getText().toString());
        msp.setSpan(new AbsoluteSizeSpan(35), tv_often_detail_money.getText().toString().indexOf("."), tv_often_detail_money.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(35), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_often_detail_money.setText(msp);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("billId", "" + billId);
            jsonObject.put("buyerId", "" + ((User) Util.readUserInfot(mActivity)).getMemberId());
            jsonObject.put("goodsId", "" + goodsId);
            jsonObject.put("goodsNum", "" + goodsNum);
            jsonObject.put("goodsRemark", "" + goodsRemark);
            jsonObject.put("type", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        String sign = AES.jiami(mActivity);
        headers.put("sign", sign);
        myVolley.post(Config.UPDATE_BILL_DETAIL, headers, mActivity, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String s, int flag) {
                String temp = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // Only a non-zero code produces a toast; code 0 just dismisses the popup in
                    // finally.
                    if (code != 0) {
                        if ("".equals(jsonObject.getString("desc"))) {
                            temp = "失败";
                        } else {
                            temp = jsonObject.getString("desc");
                        }
                        Toast.makeText(mActivity, temp, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, temp, Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String message) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears one group of the bill on the server. It is called with 1 from the stock-out
     * confirmation and 0 from the invalid-item confirmation, and a successful response triggers a
     * full reload.
     */
    public void DeleteDatas(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            User user = (User) Util.readUserInfot(mActivity);
            jsonObject.put("billId", "" + billId);
            jsonObject.put("buyerId", "" + user.getMemberId());
            jsonObject.put("type", ""+type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        String sign = AES.jiami(mActivity);
        headers.put("sign", sign);
        myVolley.post(Config.DELETE_ALL_FAIL_BILL, headers, this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String s, int flag) {
                String temp = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // Reloads so the sections match the server. The success toast appears at once,
                    // while the reload is still in flight.
                    if (code == 0) {
                        GetDatas();
                        Toast.makeText(mActivity, "清空成功", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("".equals(jsonObject.getString("desc"))) {
                            temp = "失败";
                        } else {
                            temp = jsonObject.getString("desc");
                        }
                        Toast.makeText(mActivity, temp, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, temp, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String message) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Deletes the goods listed in goodsId, a comma-joined id string built by the title delete
     * handler, then reloads on success.
     */
    public void DeleteShopDatas(String goodsId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("billId", ""+billId);
            jsonObject.put("buyerId", "" + ((User) Util.readUserInfot(mActivity)).getMemberId());
            jsonObject.put("goodsId", "" + goodsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        String sign = AES.jiami(mActivity);
        headers.put("sign", sign);
        myVolley.post(Config.DELETE_GOODS_BILL, headers, this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String s, int flag) {
                String temp = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        GetDatas();
                        // Shows the same success text as the group clear, right after starting the
                        // reload.
                        Toast.makeText(mActivity, "清空成功", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("".equals(jsonObject.getString("desc"))) {
                            temp = "失败";
                        } else {
                            temp = jsonObject.getString("desc");
                        }
                        Toast.makeText(mActivity, temp, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, temp, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String message) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Expects winDownKeyEntities.get(0) to hold at least one item, because element 0 is read
     * unconditionally below. add is the bill's addressId, forwarded to the confirmation screen on
     * success.
     */
    public void toSettle(ArrayList<ShopKeyEntity> winDownKeyEntities,int add) {
        ArrayList<ReqOrderShopInfo> list = new ArrayList<>();
        ReqOrderShopInfo info = null;
        ReqOrderGoodsSpuList spuList = null;
        ArrayList<ReqOrderGoodsSpuList> reqOrderGoodsSpuLists = new ArrayList<>();
        ArrayList<GoodsList> goodsLists;
        GoodsList goodsList;
        // Each selected item becomes its own spu entry holding one GoodsList. Two items with
        // commonIds A and B give two entries, even if they share a commonId.
        for (int j = 0; j < winDownKeyEntities.get(0).getValidlistInfo().size(); j++) {
            spuList = new ReqOrderGoodsSpuList();
            spuList.setCommonId(winDownKeyEntities.get(0).getValidlistInfo().get(j).getCommonid());
            goodsLists = new ArrayList<>();
            goodsList = new GoodsList();
            goodsList.setGoodsId("" + winDownKeyEntities.get(0).getValidlistInfo().get(j).getGoodsId());
            goodsList.setGoodsNum("" + winDownKeyEntities.get(0).getValidlistInfo().get(j).getGoodsNum());
            goodsList.setGoodsRemark("" + winDownKeyEntities.get(0).getValidlistInfo().get(j).getGoodsRemark());
            goodsLists.add(goodsList);
            spuList.setGoodsList(goodsLists);
            reqOrderGoodsSpuLists.add(spuList);
        }
        info = new ReqOrderShopInfo();
        // The storeId is taken from the first item only, and every item is sent under that one
        // store.
        info.setStoreId("" + winDownKeyEntities.get(0).getValidlistInfo().get(0).getStoreId());
        info.setSpuList(reqOrderGoodsSpuLists);
        list.add(info);
        // Serialized with Gson and reparsed as a JSONArray, so shopList nests as a real array
        // rather than a quoted string. If parsing fails, jsonArray stays null.
        String grouplistStr = new Gson().toJson(list);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(grouplistStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("buyerId", "" + ((User) Util.readUserInfot(mActivity)).getMemberId());
            // Sends area and city from the shared location when one is set; otherwise only city,
            // taken from FragmentHome.CityId.
            if (FragmentHome.locationaddress != null) {
                jsonObject.put("area", "" + FragmentHome.locationaddress.getArea());
                jsonObject.put("city", "" + FragmentHome.locationaddress.getCity());
            } else {
                jsonObject.put("city", "" + FragmentHome.CityId);
            }
            jsonObject.put("shopList", jsonArray);
            jsonObject.put("sumFreight", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> header = new HashMap<>();
        String sign = AES.jiami(mActivity);
        header.put("sign", sign);
        myVolley.post(Config.TO_SETTLE, header, mActivity, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String s, int flag) {
                String temp = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // On success, the parsed OrderInfo travels as a Serializable extra to
                    // AffirmOrderActivity, together with OrderType 0 and the address id.
                    if (code == 0) {
                        OrderInfo orderInfo = new Gson().fromJson(jsonObject.getString("info"), OrderInfo.class);
                        Intent intent = new Intent(mActivity, AffirmOrderActivity.class);
                        intent.putExtra("OrderType", 0);
                        intent.putExtra("address", add);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderInfo", orderInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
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
                        if ("".equals(jsonObject.getString("desc"))) {
                            temp = "失败";
                        } else {
                            temp = jsonObject.getString("desc");
                        }
                        Toast.makeText(mActivity, temp, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, temp, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String message) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
