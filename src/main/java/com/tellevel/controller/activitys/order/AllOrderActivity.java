/*
 * Shows the signed-in buyer's orders in one RecyclerView, with four order-state tabs and one
 * refund tab keyed by the type string ("0", "1", "2", "9", "10"). initData highlights the tab
 * taken from the launching Intent. onResume, tab clicks and the pull-down header then fetch that
 * tab. Each fetch callback refills the shared allorders or saleInfos list and calls setData, which
 * either notifies the adapter already on screen or installs the matching one. The other public
 * methods post order actions, and buying again runs AgData, then AddData, then GetDatas, which
 * updates MainActivity's cart badge and closes this screen.
 */
package com.tellevel.controller.activitys.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.controller.adapter.AllOrderAdapter;
import com.tellevel.controller.adapter.SaleAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.http.SharedPreferencesFactory;
import com.tellevel.server.model.AddShop;
import com.tellevel.server.model.AllOrder;
import com.tellevel.server.model.SaleInfo;
import com.tellevel.server.model.ShopCarEntity;
import com.tellevel.server.model.ShopKeyEntity;
import com.tellevel.server.model.Transfer;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderActivity extends BaseActivity {
    private TextView tvTitle;
    private AllOrderAdapter alladapter;
    /**
     * Backing list handed to AllOrderAdapter in setData; GetData clears and refills this same
     * object, so notifyDataSetChanged shows the new rows. Reassigning the field after an adapter
     * holds it would leave the adapter drawing the old list.
     */
    private ArrayList<AllOrder> allorders = new ArrayList<>();
    /**
     * Backing list for SaleAdapter. GetSaleData clears and refills it in place, in the same way as
     * allorders.
     */
    private ArrayList<SaleInfo> saleInfos = new ArrayList<>();
    private SaleAdapter saleAdapter;
    private LinearLayoutManager radioLayoutManager;
    private RecyclerView recy_all_order;
    private RelativeLayout rl_allorder_all, rl_allorder_obligation, rl_allorder_receiving, rl_allorder_success,
            rl_allorder_sale;
    private TextView tv_allorder_all, tv_allorder_obligation, tv_allorder_receiving, tv_allorder_success, tv_allorder_sale;
    private View view_allorder_line1, view_allorder_line2, view_allorder_line3, view_allorder_line5, view_allorder_line6;
    private SHSwipeRefreshLayout swipeRefreshLayout;//刷新布局
    /**
     * Current tab code: "10" selects the refund list and SaleAdapter, and any other value is sent
     * as orderStateUI by GetData and shown through AllOrderAdapter. The default "0" is replaced in
     * initData by the Intent's "type" extra, so the launching Intent must carry that String extra
     * before onResume calls type.equals.
     */
    private String type="0";
    /**
     * Empty-state panel shown in place of the RecyclerView when a fetch returns zero rows.
     */
    private LinearLayout ll_add_order;//订单为空的时候
    private Button btn_add_order;
    private LinearLayout title_backs;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_allorder);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        rl_allorder_all = (RelativeLayout) findViewById(R.id.rl_allorder_all);
        rl_allorder_obligation = (RelativeLayout) findViewById(R.id.rl_allorder_obligation);
        rl_allorder_receiving = (RelativeLayout) findViewById(R.id.rl_allorder_receiving);
        rl_allorder_success = (RelativeLayout) findViewById(R.id.rl_allorder_success);
        rl_allorder_sale = (RelativeLayout) findViewById(R.id.rl_allorder_sale);
        tv_allorder_all = (TextView) findViewById(R.id.tv_allorder_all);
        tv_allorder_obligation = (TextView) findViewById(R.id.tv_allorder_obligation);
        tv_allorder_receiving = (TextView) findViewById(R.id.tv_allorder_receiving);
        tv_allorder_success = (TextView) findViewById(R.id.tv_allorder_success);
        tv_allorder_sale = (TextView) findViewById(R.id.tv_allorder_sale);
        view_allorder_line1 = findViewById(R.id.view_allorder_line1);
        view_allorder_line2 = findViewById(R.id.view_allorder_line2);
        view_allorder_line3 = findViewById(R.id.view_allorder_line3);
        view_allorder_line5 = findViewById(R.id.view_allorder_line5);
        view_allorder_line6 = findViewById(R.id.view_allorder_line6);
        swipeRefreshLayout = (SHSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        ll_add_order = (LinearLayout) findViewById(R.id.ll_add_order);
        btn_add_order = (Button) findViewById(R.id.btn_add_order);
        tvTitle.setText("全部订单");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
        recy_all_order = (RecyclerView) findViewById(R.id.recy_all_order);
        // jianting uses swipeRefreshLayout, so it must run after that view has been found above.
        jianting();
        super.initView();
    }

    /**
     * Registers the one listener for pull-down and pull-up gestures. The data reload happens in
     * the pull-state callback and not in onRefresh, which only closes the indicator after a fixed
     * delay.
     */
    public void jianting() {
        //下拉刷新模式
        swipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                // 停止刷新
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新完成
                        swipeRefreshLayout.finishRefresh();
                        Toast.makeText(mActivity, "刷新完成", Toast.LENGTH_SHORT).show();
                    }
                }, 1600);
            }

            @Override
            public void onLoading() {
                //加载更多
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 加载完成
                        swipeRefreshLayout.finishLoadmore();
                        Toast.makeText(mActivity, "加载完成", Toast.LENGTH_SHORT).show();
                    }
                }, 1600);
            }
            @Override
            public void onRefreshPulStateChange(float v, int pullState) {
                // pullState 1, 2 and 3 each set a header label. State 1 also reloads the current
                // tab, using the refund request for "10" and GetData(type) for every other code,
                // so a request is sent each time the header enters state 1.
                switch (pullState) {
                    case 1:
                        if(type.equals("10")) {
                            GetSaleData();
                        }else {
                            GetData(type);
                        }
                        swipeRefreshLayout.setRefreshViewText("下拉刷新");
                        break;
                    case 2:
                        swipeRefreshLayout.setRefreshViewText("松开刷新");
                        break;
                    case 3:
                        swipeRefreshLayout.setRefreshViewText("正在刷新");
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onLoadmorePullStateChange(float v, int pullState) {
                // Pull-up states only change the footer label; no request is made for any state.
                switch (pullState) {
                    case 1:
                        swipeRefreshLayout.setLoaderViewText("上拉加载");
                        break;
                    case 2:
                        swipeRefreshLayout.setLoaderViewText("松开加载");
                        break;
                    case 3:
                        swipeRefreshLayout.setLoaderViewText("正在加载");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // An empty token means there is no login. LoginActivity is opened but this activity stays
        // open. The lists are also recreated in the else branch, and onResume repeats the same token
        // check before it loads data.
        if (SharedPreferencesFactory.getSharedPreferences(mActivity).getString("token", "").equals("")) {
            startActivity(new Intent(mActivity, LoginActivity.class));
        } else {
            allorders = new ArrayList<>();
            saleInfos=new ArrayList<>();
            // Only type "10" fetches data here. onResume loads the current tab, the order tabs
            // through GetData(type) and the refund tab through GetSaleData.
            type = getIntent().getStringExtra("type");
            // Each branch highlights one tab's text and underline. A code outside the five listed
            // leaves no tab highlighted, yet onResume still sends it to GetData.
            if (type.equals("0")) {
                tv_allorder_all.setTextColor(getResources().getColor(R.color.theme_color));
                view_allorder_line1.setBackgroundResource(R.color.theme_color);
            }
            if (type.equals("1")) {
                tv_allorder_obligation.setTextColor(getResources().getColor(R.color.theme_color));
                view_allorder_line2.setBackgroundResource(R.color.theme_color);
            }
            if (type.equals("2")) {
                tv_allorder_receiving.setTextColor(getResources().getColor(R.color.theme_color));
                view_allorder_line3.setBackgroundResource(R.color.theme_color);
            }
            if (type.equals("9")) {
                tv_allorder_success.setTextColor(getResources().getColor(R.color.theme_color));
                view_allorder_line5.setBackgroundResource(R.color.theme_color);
            }
            if (type.equals("10")) {
                tv_allorder_sale.setTextColor(getResources().getColor(R.color.theme_color));
                view_allorder_line6.setBackgroundResource(R.color.theme_color);
                GetSaleData();
            }
        }
        super.initData(savedInstanceState);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Same token check as initData; with a token present, the current tab is fetched each time
        // the activity resumes, so the list reflects changes made on screens opened from it.
        if (SharedPreferencesFactory.getSharedPreferences(mActivity).getString("token", "").equals("")) {
            startActivity(new Intent(mActivity, LoginActivity.class));
        } else {
            if (type.equals("10")) {
                GetSaleData();
            } else {
                GetData(type);
            }
        }
    }
    /**
     * Picks the adapter by type. The identity check against recy_all_order.getAdapter() decides
     * between notify and rebuild. Example: tab "0", then "10", then "0": on the third call
     * alladapter exists, but the view holds saleAdapter, so a new AllOrderAdapter is built on the
     * same allorders list. Item and tab listeners are attached on every call, so the tab bar
     * responds only after a first successful response has reached this method.
     */
    public void setData() {
        if(!type.equals("10")) {
            if (alladapter != null && recy_all_order.getAdapter() == alladapter) {
                alladapter.notifyDataSetChanged();
            } else {
                alladapter = new AllOrderAdapter(this, allorders);
                radioLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recy_all_order.setLayoutManager(radioLayoutManager);
                recy_all_order.setAdapter(alladapter);
            }
            alladapter.setOnItemClickListener(new AllOrderAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, List<AllOrder> allorders) {
                    // The callback's allorders parameter shadows the field, so the orderId comes
                    // from the list the adapter passes back.
                    Intent intent = new Intent(mActivity, OrderdetailActivity.class);
                    intent.putExtra("orderId", allorders.get(position).getOrderId());
                    startActivity(intent);
                }
            });
        }else {
            if (saleAdapter != null && recy_all_order.getAdapter() == saleAdapter) {
                saleAdapter.notifyDataSetChanged();
            } else {
                saleAdapter = new SaleAdapter(this, saleInfos);
                radioLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recy_all_order.setLayoutManager(radioLayoutManager);
                recy_all_order.setAdapter(saleAdapter);
            }
            saleAdapter.setOnItemClickListener(new SaleAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, List<SaleInfo> SaleInfo) {

                }
            });
        }
        // A new myOnclick is created for each tab. All five are stateless and branch on the
        // clicked view's id.
        rl_allorder_all.setOnClickListener(new myOnclick());
        rl_allorder_obligation.setOnClickListener(new myOnclick());
        rl_allorder_receiving.setOnClickListener(new myOnclick());
        rl_allorder_success.setOnClickListener(new myOnclick());
        rl_allorder_sale.setOnClickListener(new myOnclick());
    }

    /**
     * Handles a tab tap: resets all five tabs to gray text and white underline, then highlights
     * the tapped one and starts its fetch.
     */
    class myOnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            tv_allorder_all.setTextColor(getResources().getColor(R.color.font_color_gray));
            tv_allorder_obligation.setTextColor(getResources().getColor(R.color.font_color_gray));
            tv_allorder_receiving.setTextColor(getResources().getColor(R.color.font_color_gray));
            tv_allorder_success.setTextColor(getResources().getColor(R.color.font_color_gray));
            tv_allorder_sale.setTextColor(getResources().getColor(R.color.font_color_gray));
            view_allorder_line1.setBackgroundResource(R.color.white);
            view_allorder_line2.setBackgroundResource(R.color.white);
            view_allorder_line3.setBackgroundResource(R.color.white);
            view_allorder_line5.setBackgroundResource(R.color.white);
            view_allorder_line6.setBackgroundResource(R.color.white);
            // Each case sends the request before assigning type, while setData in the response
            // callback reads type. The right adapter is chosen only if the response arrives after
            // this method returns.
            switch (v.getId()) {
                case R.id.rl_allorder_all:
                    tv_allorder_all.setTextColor(getResources().getColor(R.color.theme_color));
                    view_allorder_line1.setBackgroundResource(R.color.theme_color);
                    GetData("0");
                    type="0";
                    break;

                case R.id.rl_allorder_obligation:
                    tv_allorder_obligation.setTextColor(getResources().getColor(R.color.theme_color));
                    view_allorder_line2.setBackgroundResource(R.color.theme_color);
                    GetData("1");
                    type="1";
                    break;
                case R.id.rl_allorder_receiving:
                    tv_allorder_receiving.setTextColor(getResources().getColor(R.color.theme_color));
                    view_allorder_line3.setBackgroundResource(R.color.theme_color);
                    GetData("2");
                    type="2";
                    break;
                case R.id.rl_allorder_success:
                    tv_allorder_success.setTextColor(getResources().getColor(R.color.theme_color));
                    view_allorder_line5.setBackgroundResource(R.color.theme_color);
                    GetData("9");
                    type="9";
                    break;
                case R.id.rl_allorder_sale:
                    tv_allorder_sale.setTextColor(getResources().getColor(R.color.theme_color));
                    view_allorder_line6.setBackgroundResource(R.color.theme_color);
                    // The refund tab uses GetSaleData, not GetData; "10" is only stored so that
                    // later reloads and setData take the refund path.
                    GetSaleData();
                    type="10";
                    break;
            }
        }
    }

    /**
     * 获取订单列表
     */
    public void GetData(final String orderState) {
        // Query for one order state. pageNo 1 with pageRows 100 caps the list at 100 orders, and
        // nothing requests later pages.
        Map<String, String> params = new MyHashMap();
        params.put("orderStateUI", "" + orderState);
        params.put("sign", AES.jiami(mActivity));
        params.put("pageNo", "1");
        params.put("pageRows", "100");
        // Sent as a GET; the callback runs later and fills allorders from the "info" array.
        myVolley.sendRequest(Config.ORDER_LIST, params, "get", mActivity, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String json, int statusCode) {
                String message = "数据加载失败";
                // Cleared before the response is checked. Only the code 0 branch calls setData to
                // redraw, and the empty-state panel is switched only there too.
                allorders.clear();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 0) {
                        JSONArray info = jsonObject.getJSONArray("info");
                        Gson gson = new Gson();
                        for (int i = 0; i < info.length(); i++) {
                            // Gson maps each element into an AllOrder. The same element is read
                            // again as a JSONObject below, for the nested transfer ticket.
                            AllOrder allOrder = gson.fromJson(info.getString(i), AllOrder.class);
                            Transfer transfer = new Transfer();
                            // getString throws JSONException when "transferTicketInfo" is absent.
                            // That ends the whole loop in the catch block with the failure toast,
                            // so every element must carry the key. A ticket that passes the check
                            // is copied into a Transfer bound to this order.
                            if(!Util.isEmpty(info.getJSONObject(i).getString("transferTicketInfo"))) {
                                JSONObject object = info.getJSONObject(i).getJSONObject("transferTicketInfo");
                                transfer.setTransferMoney(object.getString("payAmount"));
                                transfer.setTransferCode(object.getString("transferCode"));
                                // Integer.parseInt throws on a non-numeric order id;
                                // catch(Exception) below turns that into the generic failure toast
                                // as well.
                                transfer.setOrderId(Integer.parseInt(allOrder.getOrderId()));
                                transfer.setFillNo(object.getString("fillNo"));
                                transfer.setCompanyName("示例商贸公司");
                                transfer.setBankNo(object.getString("bankCard"));
                                transfer.setTime(allOrder.getAddTime());
                                transfer.setBankName(object.getString("bankName"));
                                transfer.setUploaded(object.getBoolean("uploaded"));
                                allOrder.setTransfer(transfer);
                            }
                            allorders.add(allOrder);
                        }

                        // Zero parsed orders swap the list for the empty-state panel. setData
                        // still runs so the adapter is set up, and the tab listeners get attached.
                        if (allorders.size()==0){//订单为空的情况显示订单为空
                            ll_add_order.setVisibility(View.VISIBLE);
                            recy_all_order.setVisibility(View.GONE);
                            btn_add_order.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }else {
                            ll_add_order.setVisibility(View.GONE);
                            recy_all_order.setVisibility(View.VISIBLE);
                        }
                        setData();
                    } else {
                        // An empty "desc" falls back to "失败"; otherwise the server text is shown.
                        // getString throws if "desc" is missing, and the catch then shows the
                        // default message.
                        message = "".equals(jsonObject.getString("desc")) ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }
            @Override
            public void failCallBack(String json) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }
    /**
     * 获取退货列表退款列表
     */
    public void GetSaleData() {
        // Refund query sent as a POST JSON body: buyerId from the stored user, fromNum 1 and
        // pageNum 100, with sign in the form params.
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<>();
        // Util.readUserInfot must return a User. The getMemberId call below sits in a try that
        // catches only JSONException, so any other exception there propagates out of GetSaleData.
        User user = (User) Util.readUserInfot(mActivity);
        params.put("sign", AES.jiami(mActivity));
        try {
            jsonObject.put("buyerId", "" + user.getMemberId());
            jsonObject.put("fromNum", "1");
            jsonObject.put("pageNum", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myVolley.post(Config.QUERY_REFUND_LIST, params, this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String json, int statusCode) {
                String message = "数据加载失败";
                // Cleared before parsing, as in GetData. The rows come from "listInfo" rather than
                // "info".
                saleInfos.clear();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 0) {
                        JSONArray listInfo = jsonObject.getJSONArray("listInfo");
                        Gson gson = new Gson();
                        for (int i = 0; i < listInfo.length(); i++) {
                            SaleInfo saleInfo = gson.fromJson(listInfo.getString(i), SaleInfo.class);
                            saleInfos.add(saleInfo);
                        }

                        // Same empty-state switch as the order list; setData then installs or
                        // notifies SaleAdapter, because type is "10" on this path.
                        if (saleInfos.size()==0){//订单为空的情况显示订单为空
                            ll_add_order.setVisibility(View.VISIBLE);
                            recy_all_order.setVisibility(View.GONE);
                            btn_add_order.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }else {
                            ll_add_order.setVisibility(View.GONE);
                            recy_all_order.setVisibility(View.VISIBLE);
                        }
                        setData();
                    } else {
                        message = "".equals(jsonObject.getString("desc")) ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String json) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //修改订单状态
    public void updateDatas(String orderId, String type) {
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<>();
        params.put("sign", AES.jiami(mActivity));
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("orderState", "" + type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myVolley.post(Config.ORDER_STATE, params, this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String json, int statusCode) {
                String message = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 0) {
                        // On success the list is reloaded with the tab field, qualified with
                        // AllOrderActivity.this because the parameter of the same name shadows it.
                        GetData(AllOrderActivity.this.type);
                    } else {
                        message = "".equals(jsonObject.getString("desc")) ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String json) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //在购买判断状态 再次购买
    public void AgData(String goodId, final ArrayList<AddShop> addShops) {
        User user = (User) Util.readUserInfot(mActivity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("buyerId", user.getMemberId());
            jsonObject.put("orderCode", goodId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("sign", AES.jiami(this));
        myVolley.post(Config.AGAIN_TO_BUY, params, this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String json, int statusCode) {
                String message = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 0) {
                        JSONArray listInfo = jsonObject.getJSONArray("listInfo");
                        // Every returned item must have goodsStorage other than 0 and goodsState
                        // equal to 0. Example: with three items where the second has goodsStorage
                        // 0, the toast shows, the method returns, the third is never checked, and
                        // nothing is added.
                        for (int i = 0; i < listInfo.length(); i++) {
                            JSONObject object = listInfo.getJSONObject(i);
                            if (object.getInt("goodsStorage") == 0 || object.getInt("goodsState") != 0) {
                                Toast.makeText(mActivity, "有商品缺货或者无效", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // The cart request uses the caller's addShops list, not the items returned
                        // by this response.
                        AddData(addShops);
                    } else {
                        message = "".equals(jsonObject.getString("desc")) ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String json) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //再购买添加购物车
    public void AddData(ArrayList<AddShop> addShops) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = null;
        Gson gson = new Gson();
        String json = gson.toJson(addShops);
        try {
            // A parse failure here only prints the trace, leaving jsonArray null for the put
            // below.
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("reqList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("sign", AES.jiami(this));
        myVolley.post(Config.ADD_SHOP_CART, params, this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String json, int statusCode) {
                String message = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject object = jsonObject.getJSONObject("info");
                        // Only flag "0" continues to the cart query; any other flag reports the
                        // goods as invalid and stops.
                        if (object.getString("flag").equals("0")) {
                            GetDatas();
                        } else {
                            Toast.makeText(mActivity, "商品已失效", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        message = "".equals(jsonObject.getString("desc")) ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String json) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //在获取购物数 购物车
    // The goods are already added, so a failed cart query still reports that.
    public void GetDatas() {
        // Requests up to 100 cart rows for the stored buyer so the cart badge can be updated
        // before leaving.
        JSONObject jsonObject = new JSONObject();
        User user = (User) Util.readUserInfot(this);
        try {
            jsonObject.put("buyerId", "" + user.getMemberId());
            jsonObject.put("fromNum", "1");
            jsonObject.put("pageNum", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("sign", AES.jiami(this));
        myVolley.post(Config.QUERY_USER_CARTLIST, params, this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String json, int statusCode) {

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 0) {
                        Gson gson = new Gson();
                        ShopCarEntity shopCarEntity = gson.fromJson(jsonObject.getString("info"), ShopCarEntity.class);
                        // The badge count is the size of validlistInfo in the first ShopKeyEntity
                        // only. An empty shop list hides the badge instead.
                        if (shopCarEntity.getShopKeyList().size() != 0) {
                            MainActivity.setShopCar(((ShopKeyEntity) shopCarEntity.getShopKeyList().get(0)).getValidlistInfo().size());
                        } else {
                            MainActivity.hideShopCar();
                        }
                        // Opens MainActivity with int extra type 3 and closes this activity; this
                        // happens only on code 0.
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
            public void failCallBack(String json) {
                Toast.makeText(mActivity, "商品添加成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends an action on one refund, where the type parameter is the actionType value, not the tab
     * code. Success closes this activity instead of reloading the refund list.
     */
    public void SetSaleData(String type, String refundId) {
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<>();
        params.put("sign", AES.jiami(mActivity));
        try {
            jsonObject.put("actionType", ""+type);
            jsonObject.put("refundId", ""+refundId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myVolley.post(Config.ACTIONREFUND, params, this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String json, int statusCode) {
                String message = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 0) {
                        // finish() runs before the toast; the toast uses mActivity as its context.
                        mActivity.finish();
                        Toast.makeText(mActivity, "成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Same "desc" fallback as the list requests; a missing "desc" makes the
                        // catch show the default message.
                        message = "".equals(jsonObject.getString("desc")) ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String json) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
