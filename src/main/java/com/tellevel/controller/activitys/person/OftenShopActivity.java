/*
 * Shows the signed-in buyer's saved purchase lists ("bills") in a RecyclerView and lets the buyer
 * create, rename, copy, delete and settle them, or attach an address to one, through server calls.
 * Each call posts a JSON body holding buyerId, with a "sign" header, through myVolley. On code 0,
 * most of these calls run updateDatas, which rebuilds the list and adapter from the response. The
 * billId field is shared state: showpop stores the tapped list's id, and the later menu actions
 * (delete, copy, Agname, updatesData) read it when they fire, so showpop has to run first. The
 * yes_and_no field holds whichever name dialog was opened last, and the three listener classes
 * read its inputnumber.
 */
package com.tellevel.controller.activitys.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.Window.MorePopWindow;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.AffirmOrderActivity;
import com.tellevel.controller.activitys.OftenShopDetailActivity;
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.controller.activitys.setting.AccounDetailActivity;
import com.tellevel.controller.adapter.OfthenShopAdapter;
import com.tellevel.controller.fragments.homefragment.FragmentHome;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.http.SharedPreferencesFactory;
import com.tellevel.server.model.Address;
import com.tellevel.server.model.GoodsList;
import com.tellevel.server.model.GoodslistInfo;
import com.tellevel.server.model.OfthenShop;
import com.tellevel.server.model.OrderInfo;
import com.tellevel.server.model.ReqOrderGoodsSpuList;
import com.tellevel.server.model.ReqOrderShopInfo;
import com.tellevel.server.model.ShopKeyEntity;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;
import com.tellevel.view.Dialog.UpdateText_Dialog;
import com.tellevel.view.Dialog.YesOrNos_Dialog;
import com.tellevel.view.Dialog.tis_Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OftenShopActivity extends BaseActivity {

    private RecyclerView recy_often_shop;
    /**
     * Rows handed to the adapter. updateDatas replaces this with a fresh list on every call, and
     * its callback fills whatever list the field holds at that moment, adding one extra
     * placeholder goods entry to every bill.
     */
    private List<OfthenShop> data;
    private RecyclerView.LayoutManager mLayoutManager;
    private OfthenShopAdapter detialAdapter;

    private TextView title_tv_right;
    private TextView tvTitle;
    private LinearLayout title_backs;
    private Button btn_add_often_shop;
    private LinearLayout ll_add_often_shop;

    private MorePopWindow morePopwindow;
    /**
     * Id of the bill whose popup menu was opened last; set only in showpop and read at click time
     * by the delete, copy, rename and address actions.
     */
    private String billId;
    /**
     * The name-entry dialog currently on screen; reassigned by every create, copy or rename entry
     * point, and read back by the matching listener after the user confirms.
     */
    private UpdateText_Dialog yes_and_no;
    private YesOrNos_Dialog yesOrNosDialog;
    private tis_Dialog tis_dialog;

    public static String add_billId = "0";

    @Override
    protected void initView() {
        super.initView();
        // The layout must be in place before onResume looks up the title, list and empty-state
        // views by id.
        setContentView(R.layout.fragment_often_shop);


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // An empty string is both the stored "no token" value and the default for a missing key,
        // so either case opens LoginActivity; this activity is not finished and stays below the
        // login screen.
        String token = SharedPreferencesFactory.getSharedPreferences(mActivity).getString("token", "");
        if (token.equals("")) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivity(intent);
        } else {

            // onResume calls updateDatas as well, so the list request is sent again each time the
            // screen comes back to the foreground.
            updateDatas();


            JSONObject jsonParam = new JSONObject();
            try {
                User user = (User) Util.readUserInfot(mActivity);
                jsonParam.put("buyerId", user.getMemberId() + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made on other screens. The request is sent
        // before the views below are looked up; its callback writes to recy_often_shop and
        // ll_add_often_shop, so those lookups must have happened by the time a response is
        // delivered.
        updateDatas();
        Glide.with(this);

        tvTitle = (TextView) findViewById(R.id.title);
        title_tv_right = (TextView) findViewById(R.id.title_tv_right);
        recy_often_shop = (RecyclerView) findViewById(R.id.recy_often_shop);

        tvTitle.setText("我的常购单");
        title_tv_right.setText("新建");
        title_backs = (LinearLayout) findViewById(R.id.title_backs);

        // The "新建" title button opens a name dialog wired to SubmitOnClick, which sends AddDatas
        // with the entered name.
        title_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yes_and_no = new UpdateText_Dialog(mActivity, R.style.MyDialog_backEnable2, new SubmitOnClick(), null, "新增常购单");
                yes_and_no.show();
            }
        });


        // The back area is hidden by default in the shared title layout and is shown here; tapping
        // it just finishes this activity.
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        btn_add_often_shop = (Button) findViewById(R.id.btn_add_often_shop);
        ll_add_often_shop = (LinearLayout) findViewById(R.id.ll_add_often_shop);

        // A new MorePopWindow is built on every resume, and showpop always uses the newest one.
        initPopupWindow();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is used when a list row opens OftenShopDetailActivity, so returning
        // from that screen reloads the lists whatever its result code was.
        if (requestCode == 200) {
            updateDatas();
        }

        // This branch checks the result code, not the request code. The address screen opened by
        // add_address uses request 202: it skips the reload above, and a result of 200 brings back
        // an Address whose id is sent to updatesData. Here data is the result Intent parameter,
        // which hides the list field of the same name.
        if (resultCode == 200) {
            Address addes = (Address) data.getSerializableExtra("address");
            updatesData(addes.getAddressId() + "");
        }

    }


    /**
     * Builds the popup menu; its dismiss listener sets the window alpha back to 1, undoing the 0.5
     * dimming that showpop applies.
     */
    private void initPopupWindow() {

        morePopwindow = new MorePopWindow(mActivity, this);
        morePopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
                attributes.alpha = 1f;
                mActivity.getWindow().setAttributes(attributes);
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            }
        });
    }

    /**
     * Saves the row's id in billId before showing the menu, so every action chosen from it targets
     * this bill. The menu is anchored on the list view, and the window is dimmed to alpha 0.5
     * until the dismiss listener restores it.
     */
    public void showpop(String id, String imgurl, int position) {
        billId = id;
        morePopwindow.showPopupWindow(recy_often_shop, imgurl, position);

        WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        mActivity.getWindow().setAttributes(attributes);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }


    /**
     * Builds a confirm dialog whose first button deletes the bill held in billId at the moment of
     * the click and whose second button only closes it.
     */
    public void delete() {
        yesOrNosDialog = new YesOrNos_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteData(billId);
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

    /**
     * Opens the name dialog for copying; CopyOnClick sends the entered name together with the
     * current billId to CopyShopDatas.
     */
    public void copy() {
        yes_and_no = new UpdateText_Dialog(mActivity, R.style.MyDialog_backEnable2, new CopyOnClick(), null, "常购单名");
        yes_and_no.show();

    }

    /**
     * Opens the name dialog for renaming; SubmitOnClicks passes the new name and the current
     * billId to UpdatebillId.
     */
    public void Agname() {
        yes_and_no = new UpdateText_Dialog(mActivity, R.style.MyDialog_backEnable2, new SubmitOnClicks(), null, "重命名");
        yes_and_no.show();

    }

    /**
     * Opens AddressActivity with type 1 and the current address id, using request code 202.
     * onActivityResult reads the chosen Address when the result code is 200.
     */
    public void add_address(int id) {
        Intent intent = new Intent(mActivity, AddressActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("address", id);
        startActivityForResult(intent, 202);
    }


    /*常购单名*/
    class CopyOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before its text is read. A null or empty name only shows a
            // toast and sends nothing. A name made only of spaces is not empty, so it is sent.
            yes_and_no.dismiss();
            String im = yes_and_no.inputnumber;
            if (im != null && !im.equals("")) {
                CopyShopDatas(im, billId);
            } else {
                ToastUtil.MyToast(mActivity, "常购单名称不能为空");
            }
        }
    }

    /*重命名*/
    class SubmitOnClicks implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            yes_and_no.dismiss();
            // Same check as the copy dialog; only a non-null, non-empty name reaches UpdatebillId.
            String im = yes_and_no.inputnumber;
            if (im != null && !im.equals("")) {
                UpdatebillId(im, billId);
            } else {
                ToastUtil.MyToast(mActivity, "常购单名称不能为空");
            }
        }
    }

    /*新增*/
    class SubmitOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            yes_and_no.dismiss();
            String im = yes_and_no.inputnumber;
            // Same check in reverse form: a null or empty name stops here with a toast, and any
            // other name creates a new bill.
            if (im == null || im.equals("")) {
                ToastUtil.MyToast(mActivity, "常购单名称不能为空");
            } else {
                AddDatas(im);
            }
        }
    }


    /**
     * Creates a bill named Bname for the current buyer. The success callback follows the pattern
     * every mutation here uses: on code 0, reload and toast; otherwise toast the server's desc, or
     * "失败" when desc is empty. A response that cannot be parsed falls back to the default "数据加载失败"
     * message.
     */
    public void AddDatas(String Bname) {
        JSONObject jsonParam = new JSONObject();
        try {
            User user = (User) Util.readUserInfot(mActivity);
            // If a JSONException is thrown here, the catch only logs it and the request is still
            // posted with whatever fields were added before the failure.
            jsonParam.put("buyerId", user.getMemberId() + "");
            jsonParam.put("billName", Bname + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<String, String>();
        // A fresh sign value is computed for each request instead of being cached.
        headers.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.ADD_ORDER_BILL, headers, mActivity, jsonParam, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String errorDes = "数据加载失败";

                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 0) {
                        updateDatas();
                        Toast.makeText(mActivity, "新增完成", Toast.LENGTH_SHORT).show();
                    } else {
                        errorDes = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        Toast.makeText(mActivity, errorDes, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, errorDes, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String message) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests all bills of the buyer and rebuilds the list. The field is swapped for a new empty
     * list right away, while the old adapter keeps its own reference until the response creates a
     * new adapter.
     */
    public void updateDatas() {

        data = new ArrayList<>();

        JSONObject jsonParam = new JSONObject();
        try {

            User user = (User) Util.readUserInfot(mActivity);
            jsonParam.put("buyerId", user.getMemberId() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.QUERY_REDER_BILLLIST, headers, mActivity, jsonParam, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String errorDes = "数据加载失败";
                // Clearing first matters when two loads overlap. For example, initData and
                // onResume both call this: both callbacks fill the same latest list, and without
                // the clear the second callback would append every bill a second time.
                data.clear();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 0) {
                        // Bills are expected under info.billlistInfo; if that path is missing, the
                        // exception goes to the catch below, which shows the default error toast.
                        JSONArray info = json.getJSONObject("info").getJSONArray("billlistInfo");
                        for (int i = 0; i < info.length(); i++) {
                            Gson gson = new Gson();
                            OfthenShop offenShop = gson.fromJson(info.getString(i), OfthenShop.class);
                            // Every bill gets an extra trailing goods entry named "添加" with state
                            // 1, so the adapter sees one more goods item per bill than the server
                            // returned.
                            GoodslistInfo goodslistInfo = new GoodslistInfo();
                            goodslistInfo.setGoodsName("添加");
                            goodslistInfo.setGoodsState(1);
                            offenShop.getGoodslistInfo().add(goodslistInfo);
                            data.add(offenShop);
                        }
                        // A new layout manager and adapter are created on every successful load
                        // instead of reusing the previous ones.
                        mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
                        detialAdapter = new OfthenShopAdapter(mActivity, data, OftenShopActivity.this);
                        detialAdapter.setItemClickListener(new OfthenShopAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(OfthenShop data, int position) {
                                Intent intent = new Intent(mActivity, OftenShopDetailActivity.class);
                                // The bill id is taken from the adapter's own data at the clicked
                                // position. Request code 200 makes onActivityResult reload the
                                // lists when the detail screen closes.
                                intent.putExtra("billId", detialAdapter.GetData().get(position).getBillId());
                                startActivityForResult(intent, 200);
                            }
                        });
                        recy_often_shop.setLayoutManager(mLayoutManager);
                        recy_often_shop.setAdapter(detialAdapter);

                        // With no bills, the list is hidden and the empty-state panel appears; its
                        // button opens the same create dialog as the title's right button.
                        if (data.size() != 0) {
                            ll_add_often_shop.setVisibility(View.GONE);
                            recy_often_shop.setVisibility(View.VISIBLE);
                        } else {
                            ll_add_often_shop.setVisibility(View.VISIBLE);
                            recy_often_shop.setVisibility(View.GONE);
                            btn_add_often_shop.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    yes_and_no = new UpdateText_Dialog(mActivity, R.style.MyDialog_backEnable2, new SubmitOnClick(), null, "新增常购单");
                                    yes_and_no.show();
                                }
                            });
                        }

                    } else {
                        errorDes = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        Toast.makeText(mActivity, errorDes, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, errorDes, Toast.LENGTH_SHORT).show();
                } finally {
                    // The finally block runs disMissPopupWindow after every success-path outcome,
                    // including code 0, so in the error and exception branches it runs twice.
                    disMissPopupWindow();
                }

            }

            @Override
            public void failCallBack(String message) {
                // A network failure also runs disMissPopupWindow, then toasts that the data could
                // not be fetched.
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a settlement request from only the first element of mData, so mData must hold at
     * least one entry and that entry at least one valid item; otherwise the get(0) calls throw
     * before anything is sent. The address id is passed on unchanged to the order screen.
     */
    public void toSettle(ArrayList<ShopKeyEntity> mData, int address) {

        /*商家*/
        List<ReqOrderShopInfo> datas = new ArrayList<>();
        ReqOrderShopInfo entity = new ReqOrderShopInfo();
        ArrayList<ReqOrderGoodsSpuList> GoodsSpuList = new ArrayList<>();
        // Every valid item becomes its own SPU entry. The item's goods are added only when their
        // count is not zero, but the SPU is kept either way: items with counts 2 and 0 give two
        // SPUs, the second with an empty goods list.
        for (int i = 0; i < mData.get(0).getValidlistInfo().size(); i++) {
            ReqOrderGoodsSpuList goodsspuList = new ReqOrderGoodsSpuList();
            goodsspuList.setCommonId(mData.get(0).getValidlistInfo().get(i).getCommonid());

            /*商品*/
            List<GoodsList> goodsLists = new ArrayList<>();
            GoodsList goodsList = new GoodsList();
            goodsList.setGoodsId(mData.get(0).getValidlistInfo().get(i).getGoodsId() + "");
            goodsList.setGoodsNum(mData.get(0).getValidlistInfo().get(i).getGoodsNum() + "");
            goodsList.setGoodsRemark(mData.get(0).getValidlistInfo().get(i).getGoodsRemark());
            if (mData.get(0).getValidlistInfo().get(i).getGoodsNum() != 0) {
                goodsLists.add(goodsList);
            }
            goodsspuList.setGoodsList((ArrayList<GoodsList>) goodsLists);
            GoodsSpuList.add(goodsspuList);
        }
        /*商家数据*/
        entity.setStoreId(mData.get(0).getValidlistInfo().get(0).getStoreId() + "");
        entity.setSpuList(GoodsSpuList);
        datas.add(entity);

        Gson gson = new Gson();
        String data = gson.toJson(datas);
        JSONArray aa = null;
        try {
            // The Gson text is parsed back into a JSONArray so shopList goes out as a nested array
            // instead of a quoted string. If parsing fails, aa stays null, and org.json's put with
            // a null value removes the shopList key.
            aa = new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonParam = new JSONObject();

        try {

            User user = (User) Util.readUserInfot(mActivity);
            jsonParam.put("buyerId", user.getMemberId() + "");
            // With a located address from FragmentHome, both area and city are sent; otherwise
            // only the city from FragmentHome.CityId is sent, and area is left out.
            if (FragmentHome.locationaddress != null) {
                jsonParam.put("area", FragmentHome.locationaddress.getArea() + "");
                jsonParam.put("city", FragmentHome.locationaddress.getCity() + "");
            } else {
                jsonParam.put("city", FragmentHome.CityId + "");
            }
            jsonParam.put("shopList", aa);
            jsonParam.put("sumFreight", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("sign", AES.jiami(mActivity));

        myVolley.post(Config.TO_SETTLE, headers, mActivity, jsonParam, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String errorDes = "数据加载失败";

                try {
                    JSONObject json = new JSONObject(result);
                    // On code 0, the info object becomes an OrderInfo, which is passed as a
                    // Serializable to AffirmOrderActivity along with OrderType 0 and the address
                    // id.
                    if (json.getInt("code") == 0) {

                        Gson gson = new Gson();
                        OrderInfo orderInfo = gson.fromJson(json.getString("info"), OrderInfo.class);

                        Intent intent = new Intent(mActivity, AffirmOrderActivity.class);
                        intent.putExtra("OrderType", 0);
                        intent.putExtra("address", address);
                        Bundle bunde = new Bundle();
                        bunde.putSerializable("orderInfo", orderInfo);
                        intent.putExtras(bunde);
                        startActivity(intent);

                    }else if (100100==json.getInt("code")){
                        tis_dialog = new tis_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, AccounDetailActivity.class);
                                startActivity(intent);
                                tis_dialog.dismiss();
                            }
                        }, null,0);
                        tis_dialog.show();

                    }else if (100101==json.getInt("code")){
                        tis_dialog = new tis_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tis_dialog.dismiss();
                            }
                        }, null,1);
                        tis_dialog.show();
                    }else if (100102==json.getInt("code")){
                        tis_dialog = new tis_Dialog(mActivity, R.style.MyDialog_backEnable2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, AccounDetailActivity.class);
                                startActivity(intent);
                                tis_dialog.dismiss();
                            }
                        }, null,2);
                        tis_dialog.show();

                    }else {
                        // Any other code shows the server's desc, or "失败" when desc is empty.
                        errorDes = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        Toast.makeText(mActivity, errorDes, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, errorDes, Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void failCallBack(String message) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Deletes the bill with the given id for the current buyer; on code 0 the list reloads before
     * the "删除" toast appears.
     */
    public void DeleteData(String bills) {

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("billId", bills + "");
            User user = (User) Util.readUserInfot(mActivity);
            jsonParam.put("buyerId", user.getMemberId() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("sign", AES.jiami(mActivity));

        myVolley.post(Config.DELETE_BILL, headers, mActivity, jsonParam, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String errorDes = "数据加载失败";
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 0) {
                        updateDatas();
                        Toast.makeText(mActivity, "删除", Toast.LENGTH_SHORT).show();
                    } else {
                        errorDes = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        Toast.makeText(mActivity, errorDes, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, errorDes, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String message) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Renames bill Id to name. A successful rename reloads the whole list instead of changing the
     * row in place.
     */
    public void UpdatebillId(String name, String Id) {

        JSONObject jsonParam = new JSONObject();
        try {
            User user = (User) Util.readUserInfot(mActivity);
            jsonParam.put("buyerId", user.getMemberId() + "");
            jsonParam.put("billId", Id + "");
            jsonParam.put("billName", name + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("sign", AES.jiami(mActivity));

        myVolley.post(Config.RENAME_BILL, headers, mActivity, jsonParam, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String errorDes = "数据加载失败";

                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 0) {
                        updateDatas();
                        Toast.makeText(mActivity, "修改成功", Toast.LENGTH_SHORT).show();
                    } else {
                        errorDes = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        Toast.makeText(mActivity, errorDes, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, errorDes, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String message) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Asks the server to copy bill bills under the new name; on code 0 the list reloads, so the
     * copy shows up as a new row.
     */
    public void CopyShopDatas(String name, String bills) {

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("billId", bills + "");
            User user = (User) Util.readUserInfot(mActivity);
            jsonParam.put("buyerId", user.getMemberId() + "");
            jsonParam.put("billName", name + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("sign", AES.jiami(mActivity));

        myVolley.post(Config.COPY_BILL, headers, mActivity, jsonParam, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String errorDes = "数据加载失败";

                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") == 0) {
                        updateDatas();
                        Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();
                    } else {
                        errorDes = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        Toast.makeText(mActivity, errorDes, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, errorDes, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String message) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends type "0" with the chosen address id as typeId. The target bill comes from the billId
     * field rather than a parameter, so it is the bill whose menu showpop opened last.
     */
    public void updatesData(String ID) {

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("billId", billId + "");
            User user = (User) Util.readUserInfot(mActivity);
            jsonParam.put("buyerId", user.getMemberId() + "");
            jsonParam.put("type", "0");
            jsonParam.put("typeId", ID + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("sign", AES.jiami(mActivity));

        myVolley.post(Config.UPDATE_BILL, headers, mActivity, jsonParam, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int statusCode) {
                String errorDes = "数据加载失败";

                try {
                    JSONObject json = new JSONObject(result);
                    // On code 0, showimgPopupWindow runs on the list view with 0 and null before
                    // the reload; failures only show a toast, and the list is left unchanged.
                    if (json.getInt("code") == 0) {
                        showimgPopupWindow(recy_often_shop, 0, null);
                        updateDatas();
                    } else {
                        errorDes = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        Toast.makeText(mActivity, errorDes, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, errorDes, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String message) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
