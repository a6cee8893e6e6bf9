/*
 * Shows the progress of one order. The order comes in through the intent extra "order", and its id
 * is sent to Config.ORDER_LOG. The success callback fills four header text views and a vertical
 * RecyclerView of log entries from the JSON reply. The callback writes to views looked up in
 * initView, so that binding must already have happened when the reply arrives. The right title
 * icon dials a service number read from LoadingActivity.appInfos, after a CALL_PHONE permission
 * check on newer Android versions.
 */
package com.tellevel.controller.activitys.order;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.adapter.OrderScheduleAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.AllOrder;
import com.tellevel.server.model.OrderSchedule;
import com.tellevel.utils.AES;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//订单进度
public class OrderScheduleActivity extends BaseActivity {

    /**
     * Read from the "order" serializable extra. Only its order id is used, as the request
     * parameter in GetData.
     */
    private AllOrder allOrder;
    private TextView tvTitle;

    private LinearLayout title_backs;
    private LinearLayoutManager radioLayoutManager;

    private OrderScheduleAdapter alladapter;
    /**
     * Created empty in initData, filled by the request callback, then handed to the adapter in
     * setData.
     */
    private ArrayList<OrderSchedule> allorders;

    private RecyclerView recy_all_orderschedule;

    private ImageView title_img_right;

    private TextView tv_schedule_sn;
    private TextView tv_schedule_time;
    private TextView tv_schedule_type;
    private TextView tv_schedule_state;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_schedule);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        title_img_right = (ImageView) findViewById(R.id.title_img_right);
        // The right icon is hidden by default in the title layout. Here it is made visible and
        // used as a call-service button.
        title_img_right.setVisibility(View.VISIBLE);
        title_img_right.setImageResource(R.mipmap.service);
        title_img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionCheck();
            }
        });
        tv_schedule_sn = (TextView) findViewById(R.id.tv_schedule_sn);
        tv_schedule_time = (TextView) findViewById(R.id.tv_schedule_time);
        tv_schedule_type = (TextView) findViewById(R.id.tv_schedule_type);
        tv_schedule_state = (TextView) findViewById(R.id.tv_schedule_state);
        tvTitle.setText("订单进度");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        recy_all_orderschedule = (RecyclerView) findViewById(R.id.recy_all_orderschedule);
    }
    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // If the extra is missing, allOrder is null and GetData throws a NullPointerException at
        // allOrder.getOrderId().
        allOrder = (AllOrder) getIntent().getSerializableExtra("order");
        allorders=new ArrayList<OrderSchedule>();
        GetData();
        super.initData(bundle);
    }
    /**
     * Called only after allorders has been filled, so the new adapter is built over the complete
     * list of log entries.
     */
    public void setData(){
        alladapter=new OrderScheduleAdapter(OrderScheduleActivity.this,allorders);
        radioLayoutManager=new LinearLayoutManager(OrderScheduleActivity.this, LinearLayoutManager.VERTICAL,false);
        recy_all_orderschedule.setLayoutManager(radioLayoutManager);
        recy_all_orderschedule.setAdapter(alladapter);

        alladapter.setOnItemClickListener(new OrderScheduleAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, List<OrderSchedule> allOrders) {

            }
        });
    }

    private static final int RC_WRITE_EXTERNAL_STORAGE = 0x30;
    /**
     * On API 23 and above, perms stays empty when CALL_PHONE is already granted. Its length then
     * decides between dialing and asking for the permission. Below 23 the permission is granted at
     * install time, so the number is dialed directly.
     */
    private void permissionCheck() {
        String one = "android.permission.CALL_PHONE";
        String[] perms = {};
        if (Build.VERSION.SDK_INT >= 23) { // 23是SDK版本号，即6.0
            if (checkSelfPermission(one) != PackageManager.PERMISSION_GRANTED) {
                perms = new String[]{one};
            }
            if (perms.length == 0) { // 已开启权限，进行业务处理...
                // When appInfos has no "service_phone" entry, the tap does nothing.
                if (LoadingActivity.appInfos.get("service_phone")!=null){
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+LoadingActivity.appInfos.get("service_phone"))));
                }
            } else { // 没有权限，先申请权限
                requestPermissions(perms, RC_WRITE_EXTERNAL_STORAGE);
            }
        } else { // 低于23版本，直接进行业务处理...
            if (LoadingActivity.appInfos.get("service_phone")!=null){
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+LoadingActivity.appInfos.get("service_phone"))));
            }
        }
    }
    /**
     * Sends the order id, turned into a string by concatenation, together with the sign from
     * AES.jiami as parameters of a GET request. The callback below handles both the reply and the
     * closing of the popup.
     */
    public void GetData() {
        Map mapSer = new MyHashMap();
        mapSer.put("orderId", allOrder.getOrderId() + "");
        mapSer.put("sign", AES.jiami(mActivity));
        myVolley.sendRequest(Config.ORDER_LOG, mapSer, "get", mActivity, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int requestCode) {
                // This default text is what the catch block shows when parsing fails before msg is
                // replaced.
                String msg = "数据加载失败";
                try {
                    JSONObject objsss = new JSONObject(result);
                    // A code of 0 marks success. Any other code shows the server's desc text.
                    if (objsss.getInt("code") == 0) {
                        JSONObject object = objsss.getJSONObject("info");
                        tv_schedule_sn.setText("订单编号："+object.getString("orderSn"));
                        tv_schedule_time.setText("下单时间："+object.getString("addTime"));
                        tv_schedule_type.setText("支付方式："+object.getString("payWay"));
                        // Maps numeric state strings to labels. For example, "15" becomes 待付尾款. An
                        // unlisted value leaves the state view's text unchanged.
                        if (object.getString("orderState").equals("10")){
                            tv_schedule_state.setText("未付款");
                        }else if (object.getString("orderState").equals("15")){
                            tv_schedule_state.setText("待付尾款");
                        }else if (object.getString("orderState").equals("20")){
                            tv_schedule_state.setText("未发货");
                        }else if (object.getString("orderState").equals("30")){
                            tv_schedule_state.setText("已发货");
                        }else if (object.getString("orderState").equals("40")){
                            tv_schedule_state.setText("已收货");
                        }else if (object.getString("orderState").equals("90")){
                            tv_schedule_state.setText("已完成");
                        }
                        // Each entry's logAction and logTime become one OrderSchedule, added in
                        // server order. An empty array still reaches setData and shows an empty
                        // list.
                        JSONArray all = object.getJSONArray("listOrderLog");
                        for (int i = 0; i < all.length(); i++) {
                            JSONObject obj = all.getJSONObject(i);
                            OrderSchedule allorder = new OrderSchedule();
                            allorder.setLogMessage(obj.getString("logAction"));
                            allorder.setLogTime(obj.getString("logTime"));
                            allorders.add(allorder);
                        }
                        setData();
                    } else {
                        // An empty desc is replaced with 失败 so the toast is never blank. If desc
                        // is missing, getString throws and the catch shows the default message.
                        if ("".equals(objsss.getString("desc"))){
                            msg="失败";
                        }else {
                            msg = objsss.getString("desc");
                        }
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on every path through successCallBack, so the popup is always
                    // dismissed.
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String requestCode) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }
}
