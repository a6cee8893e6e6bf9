/*
 * Shows the user's often-buy bills as a full-width sheet along the bottom of the screen, lets the
 * user tick several of them, and attaches goods to the ticked bills. onCreate reads the mode: type
 * 0 carries one goods id and quantity, and any other type carries a list of AddOfthe entries.
 * GetDatas loads the bills, preselects the one matching OftenShopActivity.add_billId, stores them
 * in data and calls setData to rebuild the adapter and its listeners. Taps keep billIdlist in step
 * with the ticks, and the confirm button writes the joined ids into infos and posts them through
 * AddData. Creating a bill from the dialog goes through AddDatas, which reloads the list with
 * GetDatas.
 */
package com.tellevel.controller.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.Window.TextImageWindow;
import com.tellevel.controller.activitys.person.OftenShopActivity;
import com.tellevel.controller.adapter.SelectOftenAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolley;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.AddOfthe;
import com.tellevel.server.model.OfthenShop;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;
import com.tellevel.view.Dialog.UpdateText_Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择常购单
 *
 */
public class SelectOftenActivity extends Activity {

    private LinearLayout root;// 装载popupwindow的视图容器

    private MyVolley myVolley;
    private RecyclerView recy_select_often_list;
    private RecyclerView.LayoutManager radioLayoutManager;
    private SelectOftenAdapter selectOftenAdapter;
    /**
     * Replaced by every successful GetDatas call. Item clicks index into it, so it must stay the same
     * list the adapter was last given.
     */
    private ArrayList<OfthenShop> data;
    /**
     * Ids of the ticked bills in tap order. Ids are added only when unticked and removed only when
     * ticked, so each id appears at most once while the flags and this list agree.
     */
    private ArrayList<String> billIdlist = new ArrayList<String>();
    private TextView btn_select_often_new;

    /**
     * Read only when type is 0 and defaults to 0 when the extra is absent.
     */
    private int Goodsid;//商品ID
    /**
     * Sent unchanged as the goods number and is null when the extra is missing.
     */
    private String sum;//数量
    //设置添加弹窗
    private UpdateText_Dialog yes_and_no;
    private RelativeLayout rl_selectshop_add;
    //解析成对象
    private ArrayList<AddOfthe> infos;
    public TextImageWindow text_img_popupWindow; // popuwindows的对象
    /**
     * The checks compare only against 0, so any other value follows the same path as 1.
     */
    private int type = 0;//0是加入常购单  1：修改商品数量

    /**
     * The mode and its extras are read before initData starts the first request, so they are set
     * before any response or click can use them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        this.setContentView(R.layout.activity_select_often);

        myVolley = new MyVolley();


        //把弹窗布局添加到根窗口
        root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_select_often, null);
        //popwindow最外层视图改为自己写的布局，需要根据自己项目要求进行正确设置   --不然无法显示在windows窗口
        Window win = getWindow();
        // Bottom gravity plus a width equal to the display width makes the activity window sit as
        // a full-width sheet on the bottom edge.
        win.setGravity(Gravity.BOTTOM);//底部显示
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = 0;
        params.y = 0;
        //显示窗口
        params.width = getResources().getDisplayMetrics().widthPixels;//这样就铺满窗口了
        root.measure(0, 0);//测量弹窗布局

        params.alpha = 9.0f;//设置透明度
        win.setAttributes(params);

        recy_select_often_list = (RecyclerView) this.findViewById(R.id.recy_select_often_list);
        btn_select_often_new = (TextView) this.findViewById(R.id.btn_select_often_new);
        rl_selectshop_add = (RelativeLayout) this.findViewById(R.id.rl_selectshop_add);

        type = getIntent().getIntExtra("type", 0);
        //接收数据
        infos = new ArrayList<AddOfthe>();
        // For a non-zero type the empty list is replaced by the entries from the intent, and
        // confirming later overwrites only their bill ids.
        if (type == 0) {
            Goodsid = this.getIntent().getIntExtra("Goodsid", 0);
            sum = this.getIntent().getStringExtra("sum");
        } else {
            infos = (ArrayList<AddOfthe>) this.getIntent().getSerializableExtra("AddOfthe");
        }

        initData();
        super.onCreate(savedInstanceState);
    }

    public void initData() {
        //查询常购单列表
        GetDatas();

    }

    /**
     * 设置数据
     */
    public void setData() {
        // Each call builds a new adapter and registers every listener again, so the screen always
        // reflects the data list from the latest successful GetDatas.
        selectOftenAdapter = new SelectOftenAdapter(this);
        radioLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recy_select_often_list.setLayoutManager(radioLayoutManager);
        recy_select_often_list.setAdapter(selectOftenAdapter);
        selectOftenAdapter.notifyAdapter(data, false);

        //点击添加常购单列表
        rl_selectshop_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                yes_and_no = new UpdateText_Dialog(SelectOftenActivity.this, R.style.MyDialog_backEnable2, new SubmitOnClick(), null, "新增常购单");
                yes_and_no.show();

            }
        });

        //点击切换常购单的选中状态

        selectOftenAdapter.setOnItemClickListener(new SelectOftenAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int postion, List<OfthenShop> ofthenShops) {
                // Toggles the flag on the shared OfthenShop object itself, so notifyDataSetChanged
                // redraws the row with its new state.
                OfthenShop send = data.get(postion);

                String billId = send.getBillId();
                //根据点击状态来解析本地数据
                if (send.isSelect() == false) {
                    // Ticking appends the id and unticking removes its first occurrence, which
                    // keeps billIdlist matching the select flags.
                    billIdlist.add(billId);
                    send.setSelect(true);
                } else {
                    billIdlist.remove(billId);
                    send.setSelect(false);
                }
                selectOftenAdapter.notifyDataSetChanged();
            }
        });
        //连接常购单     商品
        btn_select_often_new.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //连接服务器
                if (billIdlist.size() != 0) {
                    //循环处理数据
                    String list = "";
                    // Joins with a trailing comma; for example, ids "12" and "15" become "12,15,"
                    // and are sent in that form.
                    for (String string : billIdlist) {
                        list += string + ",";

                    }
                    //根据类型进行判断   0：添加常购单   1：修改商品数量
                    if (type == 0) {
                        //把数据存放在集合里
                        User info = (User) Util.readUserInfot(SelectOftenActivity.this);
                        // Type 0 builds a single entry from the logged-in member id, the goods id,
                        // the quantity and the joined bill ids.
                        AddOfthe ofthe = new AddOfthe();
                        ofthe.setBuyerId(info.getMemberId());
                        ofthe.setGoodsId(Goodsid);
                        ofthe.setGoodsNum(sum);
                        ofthe.setBillId(list);
                        // infos holds only this entry.
                        infos.clear();
                        infos.add(ofthe);
                    } else {
                        // Every entry passed in gets the same joined id string, and its other
                        // fields stay as received.
                        for (int i = 0; i < infos.size(); i++) {
                            AddOfthe ofthe = infos.get(i);
                            ofthe.setBillId(list);
                        }
                    }
                    //调确定接口
                    AddData();

                } else {
                    // With no bill ticked, no request is sent.
                    Toast.makeText(SelectOftenActivity.this, "未选择常购单", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 新增常购单
     */
    public void AddDatas(String billName) {
        // Posts the buyer id and the new bill name with the sign header. On code 0 it reloads
        // through GetDatas, which rebuilds billIdlist from the preselected bill alone, so any
        // earlier ticks are cleared.
        JSONObject jsonobj = new JSONObject();
        try {
            User info = (User) Util.readUserInfot(this);
            // Appending "" turns the values into strings, so a null bill name is sent as "null".
            jsonobj.put("buyerId", info.getMemberId() + "");
            jsonobj.put("billName", billName + "");
        } catch (JSONException e) {

            e.printStackTrace();
        }
        Map<String, String> heads = new HashMap<>();
        String tokan = AES.jiami(this);
        heads.put("sign", tokan);

        myVolley.post(Config.ADD_ORDER_BILL, heads, this, jsonobj,
                new MyVolleyCallBack() {
                    @Override

                    public void successCallBack(String v, int requstId) {
                        String message = "数据加载失败";
                        try {
                            JSONObject jobj = new JSONObject(v);

                            int code = jobj.getInt("code");
                            if (code == 0) {
                                GetDatas();
                            } else {

                                // An empty desc falls back to "失败". A missing desc makes getString
                                // throw, so the catch shows the default message.
                                message = "".equals(jobj.getString("desc")) ? "失败"
                                        : jobj.getString("desc");
                                Toast.makeText(SelectOftenActivity.this, message,
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(SelectOftenActivity.this, message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failCallBack(String v) {
                        Toast.makeText(SelectOftenActivity.this,
                                "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 连接常购单
     */
    public void AddData() {
        // Gson writes infos as JSON text, which is parsed back into an org.json JSONArray so it
        // can sit under reqList in the request body.
        JSONObject jsonobj = new JSONObject();
        Gson gson = new Gson();
        String data = gson.toJson(infos);
        JSONArray myJsonArray = null;
        try {
            myJsonArray = new JSONArray(data);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {

            jsonobj.put("reqList", myJsonArray);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        Map<String, String> heads = new HashMap<>();
        String tokan = AES.jiami(this);
        heads.put("sign", tokan);

        myVolley.post(Config.ADD_GOODS_BILLLIST, heads, this, jsonobj,
                new MyVolleyCallBack() {
                    @Override

                    public void successCallBack(String v, int requstId) {
                        String message = "数据加载失败";
                        try {
                            JSONObject jobj = new JSONObject(v);

                            int code = jobj.getInt("code");
                            if (code == 0) {
                                Intent intent = new Intent();
                                // On success the activity returns result code 301 with an empty
                                // intent and closes, so the caller gets no data back.
                                setResult(301, intent);
                                finish();
                                Toast.makeText(SelectOftenActivity.this, "加入常购单成功",
                                        Toast.LENGTH_SHORT).show();
                            } else {

                                message = "".equals(jobj.getString("desc")) ? "失败"
                                        : jobj.getString("desc");
                                Toast.makeText(SelectOftenActivity.this, message,
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(SelectOftenActivity.this, message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failCallBack(String v) {
                        Toast.makeText(SelectOftenActivity.this,
                                "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 查询常购单列表
     */
    public void GetDatas() {
        // Bills are collected in this local list and only assigned to data after the whole array
        // parses. A failure partway through leaves data and the adapter as they were.
        final ArrayList<OfthenShop> newData = new ArrayList<OfthenShop>();
        JSONObject jsonobj = new JSONObject();
        try {
            User info = (User) Util.readUserInfot(this);
            jsonobj.put("buyerId", info.getMemberId() + "");
        } catch (JSONException e) {

            e.printStackTrace();
        }
        Map<String, String> heads = new HashMap<>();
        String tokan = AES.jiami(this);
        heads.put("sign", tokan);

        myVolley.post(Config.QUERY_REDER_BILLLIST, heads, this, jsonobj,
                new MyVolleyCallBack() {
                    @Override

                    public void successCallBack(String v, int requstId) {
                        String message = "数据加载失败";
                        try {
                            JSONObject jobj = new JSONObject(v);

                            int code = jobj.getInt("code");
                            if (code == 0) {
                                // Cleared first because the freshly parsed bills start unticked,
                                // except the one preselected below.
                                billIdlist.clear();
                                JSONObject info = jobj.getJSONObject("info");
                                JSONArray array = info.getJSONArray("billlistInfo");
                                // An empty array still reaches setData, so the screen shows an
                                // empty list rather than the old one.
                                if (array != null && array.length() > 0) {

                                    for (int i = 0; i < array.length(); i++) {
                                        String string = array.getString(i);
                                        // getString returns each element's JSON text, which Gson
                                        // maps onto OfthenShop.
                                        OfthenShop shop = new Gson().fromJson(string, OfthenShop.class);
                                        // Only the bill whose id equals
                                        // OftenShopActivity.add_billId starts ticked, and its id
                                        // seeds billIdlist.
                                        if (OftenShopActivity.add_billId.equals(shop.getBillId())) {
                                            shop.setSelect(true);
                                            billIdlist.add(shop.getBillId());
                                        }
                                        newData.add(shop);
                                    }

                                }

                                data = newData;
                                setData();
                            } else {

                                message = "".equals(jobj.getString("desc")) ? "失败"
                                        : jobj.getString("desc");
                                Toast.makeText(SelectOftenActivity.this, message,
                                        Toast.LENGTH_SHORT).show();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(SelectOftenActivity.this, message,
                                    Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void failCallBack(String v) {
                        Toast.makeText(SelectOftenActivity.this,
                                "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * 提交
     */
    class SubmitOnClick implements View.OnClickListener {

        /**
         * Takes the dialog's inputnumber text as the bill name after dismissing the dialog. Any
         * text, including an empty one, is posted as it is.
         */
        @Override
        public void onClick(View v) {
            yes_and_no.dismiss();
            String billName = yes_and_no.inputnumber;
            //调添加常购单
            AddDatas(billName);

        }
    }
}
