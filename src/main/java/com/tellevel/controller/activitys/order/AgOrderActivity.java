/*
 * Shows the goods of an earlier order so the user can buy them again, either by opening a
 * selection screen with them or by adding all of them to the cart. initData calls GetData with the
 * "orderId" extra. On success GetData fills three parallel lists, adds a view listing the goods,
 * and calls AgData to warn about goods that cannot be bought. The add button runs AddData, and
 * when every good is accepted GetDatas updates the cart badge on MainActivity and closes this
 * screen. Every request carries a "sign" header from AES.jiami, and every handler treats code 0 as
 * success.
 */
package com.tellevel.controller.activitys.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.SelectOftenActivity;
import com.tellevel.controller.adapter.OrederdetailAdapter;
import com.tellevel.controller.adapter.ShoploseAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.AddOfthe;
import com.tellevel.server.model.AddShop;
import com.tellevel.server.model.AllOrder;
import com.tellevel.server.model.GoodList;
import com.tellevel.server.model.ShopCarEntity;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgOrderActivity extends BaseActivity {
    private LinearLayout title_backs, ll_agorder_listdetail;
    private TextView tvTitle;
    private RecyclerView recy_agorder_losedetail;
    private RecyclerView.LayoutManager mLayoutManagers;
    private ShoploseAdapter shoploseAdapter;
    private TextView tv_agorder_ofthenshop, tv_agorder_addshop;
    /**
     * Parallel to infos and ofthelist: GetData adds one entry to each of the three for every
     * element of the response's listGood, so index i in each refers to the same good. All three
     * stay null until a GetData response with code 0 arrives.
     */
    private ArrayList<GoodList> goodLists;
    private ArrayList<AddOfthe> ofthelist;
    private ArrayList<AddShop> infos;
    /**
     * Order number read from the detail response; GetData passes it to AgData as the orderCode.
     */
    private String orderSn;

    @Override
    protected void initView() {
        // Views are looked up only after setContentView, and super.initView runs last, after every
        // view field here is assigned.
        setContentView(R.layout.activity_order_ag);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        tvTitle.setText("再次购买");
        title_backs.setVisibility(LinearLayout.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area closes only this activity.
                mActivity.finish();
            }
        });
        ll_agorder_listdetail = (LinearLayout) findViewById(R.id.ll_agorder_listdetail);
        recy_agorder_losedetail = (RecyclerView) findViewById(R.id.recy_agorder_losedetail);
        tv_agorder_ofthenshop = (TextView) findViewById(R.id.tv_agorder_ofthenshop);
        tv_agorder_addshop = (TextView) findViewById(R.id.tv_agorder_addshop);
        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tv_agorder_ofthenshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands ofthelist to SelectOftenActivity with type 1. The list is whatever the
                // last successful GetData built, or null before that.
                Intent intent = new Intent(mActivity, SelectOftenActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("AddOfthe", ofthelist);
                intent.putExtra("type", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        tv_agorder_addshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds every good of the order to the cart in one request; see AddData.
                AddData();
            }
        });
        // Listeners are set first, then loading starts; the order id comes from the "orderId"
        // extra of the starting intent.
        GetData(getIntent().getStringExtra("orderId"));
        super.initData(savedInstanceState);
    }

    public void GetData(String orderId) {
        Map map = new MyHashMap();
        map.put("orderId", orderId + "");
        map.put("sign", AES.jiami(mActivity));
        myVolley.sendRequest(Config.ORDER_DETAIL, map, "get", mActivity, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int status) {
                String err = "数据加载失败";
                try {
                    JSONObject job = new JSONObject(result);
                    int code = job.getInt("code");
                    if (code == 0) {
                        // The logged-in user's member id becomes the buyerId of every cart entry
                        // and selection entry built below.
                        User user = (User) Util.readUserInfot(mActivity);
                        // The lists are recreated on each successful response, while the goods
                        // view further down is appended to ll_agorder_listdetail each time.
                        goodLists = new ArrayList<>();
                        infos = new ArrayList<>();
                        ofthelist = new ArrayList<>();
                        JSONObject jobDetail = job.getJSONObject("info");
                        orderSn = jobDetail.getString("orderSn");
                        Gson gson = new Gson();
                        // The same info object is read twice: as JSON for orderSn and listGood,
                        // and by Gson into AllOrder, whose order id goes to the adapter.
                        AllOrder orderDeail = gson.fromJson(job.getString("info"), AllOrder.class);
                        JSONArray jsonArray = jobDetail.getJSONArray("listGood");
                        // For each good, one AddShop (num) and one AddOfthe (goodsNum) get the
                        // same buyer, goods id and count as text. For example, a good with count 2
                        // gives num "2" and goodsNum "2" for the same goods id.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AddShop addShop = new AddShop();
                            AddOfthe addOfthe = new AddOfthe();
                            GoodList goodList = gson.fromJson(jsonArray.getString(i), GoodList.class);
                            addShop.setBuyerId(user.getMemberId());
                            addOfthe.setBuyerId(user.getMemberId());
                            addShop.setGoodsId(goodList.getGoodsId());
                            addOfthe.setGoodsId(goodList.getGoodsId());
                            addShop.setNum(goodList.getGoodsNum() + "");
                            addOfthe.setGoodsNum(goodList.getGoodsNum() + "");
                            infos.add(addShop);
                            ofthelist.add(addOfthe);
                            goodLists.add(goodList);
                        }
                        // Builds a separate list view from item_order_arraylist around goodLists.
                        // Nested scrolling is turned off for this inner list.
                        View view = LinearLayout.inflate(mActivity, R.layout.item_order_arraylist, null);
                        RecyclerView recyOrderDetaillist = (RecyclerView) view.findViewById(R.id.recy_order_detaillist);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
                        OrederdetailAdapter djAdapter = new OrederdetailAdapter(mActivity, goodLists,orderDeail.getOrderId());
                        recyOrderDetaillist.setNestedScrollingEnabled(false);
                        recyOrderDetaillist.setLayoutManager(mLayoutManager);
                        recyOrderDetaillist.setAdapter(djAdapter);
                        ll_agorder_listdetail.addView(view);
                        // The stock check runs only after the order detail has loaded, since it
                        // needs orderSn.
                        AgData(orderSn);
                    } else {
                        // An empty desc gives a fixed fallback text; otherwise the server's desc
                        // is shown.
                        if ("".equals(job.getString("desc"))) {
                            err = "失败";
                        } else {
                            err = job.getString("desc");
                        }
                        Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
                } finally {
                    // The popup is dismissed on every outcome, so the dismiss calls in the
                    // branches above are repeated by this one.
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String result) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    /**
     * Asks the server about this order's goods and warns about any that cannot be bought. It does
     * not change the lists or the view.
     */
    public void AgData(final String OrderCode) {
        User user = (User) Util.readUserInfot(mActivity);
        JSONObject job = new JSONObject();
        try {
            job.put("buyerId", user.getMemberId());
            job.put("orderCode", OrderCode);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> head = new HashMap<>();
        head.put("sign", AES.jiami(this));

        // Posted with a JSON body to Config.AGAIN_TO_BUY. Unlike GetData, this handler never
        // dismisses the popup.
        myVolley.post(Config.AGAIN_TO_BUY, head, this, job, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int status) {
                String err = "数据加载失败";
                try {
                    JSONObject job = new JSONObject(result);
                    int code = job.getInt("code");
                    if (code == 0) {
                        JSONArray jsonArray = job.getJSONArray("listInfo");
                        // Shows one toast per bad good rather than one in total. A good counts as
                        // bad when goodsStorage is 0 or goodsState is anything but 0. For example,
                        // three goods with storage 5, 0, 3 and states 0, 0, 1 give two toasts.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int goodsStorage = jsonObject.getInt("goodsStorage");
                            int goodsState = jsonObject.getInt("goodsState");
                            if (goodsStorage == 0 || goodsState != 0) {
                                Toast.makeText(mActivity, "有商品缺货或者无效", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if ("".equals(job.getString("desc"))) {
                            err = "失败";
                        } else {
                            err = job.getString("desc");
                        }
                        Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String result) {
                // A network failure only shows a toast; nothing is retried.
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sends all entries of infos to the cart as a JSON array under "reqList".
     */
    public void AddData() {
        JSONObject job = new JSONObject();
        // Gson writes each AddShop with its fields. If infos is still null, Gson writes "null",
        // the JSONArray constructor rejects it, and the method stops after a toast without sending
        // anything.
        String s = new Gson().toJson(infos);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(s);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mActivity, "数据加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {

            job.put("reqList", jsonArray);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> head = new HashMap<>();
        head.put("sign", AES.jiami(this));

        myVolley.post(Config.ADD_SHOP_CART, head, this, job, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int status) {
                String err = "数据加载失败";
                try {
                    JSONObject job = new JSONObject(result);
                    int code = job.getInt("code");
                    if (code == 0) {
                        JSONObject jsonObject = job.getJSONObject("info");
                        String flag = jsonObject.getString("flag");
                        // Only flag "0" counts as success; any other flag reports the whole add as
                        // invalid goods, and the screen stays open.
                        if (flag.equals("0")) { //flag=0，所有商品都合法
                            // Refreshes the cart count, which in turn closes this screen once the
                            // cart list arrives.
                            GetDatas();
                            Toast.makeText(mActivity, "商品添加成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, "商品已失效", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if ("".equals(job.getString("desc"))) {
                            err = "失败";
                        } else {
                            err = job.getString("desc");
                        }
                        Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String result) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the user's cart, updates or hides the cart badge on MainActivity, and then closes this
     * activity.
     */
    public void GetDatas() {
        JSONObject job = new JSONObject();
        User user = (User) Util.readUserInfot(mActivity);

        try {
            job.put("buyerId", user.getMemberId() + "");
            // Requests entries from 1 with a page size of 100, both sent as text; the badge below
            // counts what this response returns.
            job.put("fromNum", "1");
            job.put("pageNum", "100");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> head = new HashMap<String, String>();
        head.put("sign", AES.jiami(mActivity));

        myVolley.post(Config.QUERY_USER_CARTLIST, head, mActivity, job, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int status) {
                String err = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code"); //状态码
                    if (code == 0) {
                        Gson gson = new Gson();
                        ShopCarEntity shopCarEntity = gson.fromJson(jsonObject.getString("info"), ShopCarEntity.class);
                        // The badge shows the number of shopKeyList entries in the response; a
                        // count of zero hides the badge instead of showing 0.
                        int shopList = shopCarEntity.getShopKeyList().size();
                        if(shopList != 0){
                            MainActivity.setShopCar(shopList);
                        } else {
                            MainActivity.hideShopCar();
                        }
                        // The activity closes only on code 0; on failure it stays open with a
                        // toast.
                        mActivity.finish();
                    } else {
                        if ("".equals(jsonObject.getString("desc"))) {
                            err = "失败";
                        } else {
                            err = jsonObject.getString("desc");
                        }
                        Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String result) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
