/*
 * Shows the after-sale history of one refund. initData reads the refund id and order id from the
 * launching intent, and GetSaleData posts them as a JSON body with a sign value from AES.jiami in
 * a separate parameter map. On a zero response code, the callback parses rspBean into a SaleInfo
 * and each loglist element into a LogList, then binds both to a new SaleHistoryAdapter on the
 * RecyclerView. The title's service icon asks for the call-phone permission and, once it is held,
 * dials the service_phone value from LoadingActivity.appInfos.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.adapter.SaleHistoryAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.LogList;
import com.tellevel.server.model.SaleInfo;
import com.tellevel.utils.AES;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleHistoryActivity extends BaseActivity {
    private ArrayList<LogList> lists;
    private RecyclerView recy_sale_history_list;
    private ImageView title_img_server,title_img_back;
    private SaleHistoryAdapter saleHistory;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Request code passed with the call-phone permission request in permissionCheck.
     */
    private final static int RC_WRITE_EXTERNAL_STORAGE = 0x30;
    /**
     * Refund summary parsed from the response; the adapter receives it alongside the log entries.
     */
    private SaleInfo rspBean;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_sale_history);
        lists = new ArrayList<>();
        recy_sale_history_list = (RecyclerView) findViewById(R.id.recy_sale_history_list);
        title_img_server = (ImageView) findViewById(R.id.title_img_server);
        title_img_back = (ImageView) findViewById(R.id.title_img_back);
        title_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        title_img_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionCheck();
            }
        });
        // The layout manager is created here but is attached to the list only after a successful
        // load in GetSaleData.
        mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
    }
    //申请拨打电话权限
    private void permissionCheck() {
        // Starts empty, so an already granted permission leaves the length at zero and the flow
        // goes straight to dialing.
        String[] perms = {};
        // Runtime permission checks exist only from API 23, so on older versions this method
        // neither requests nor dials.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mActivity.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                perms = new String[]{Manifest.permission.CALL_PHONE};
            }
            if (perms.length != 0) {
                requestPermissions(perms, RC_WRITE_EXTERNAL_STORAGE);
            } else {
                // Dials only when appInfos holds a service_phone entry. ACTION_CALL places the
                // call directly rather than opening the dialer, which is why CALL_PHONE has to be
                // granted first.
                if (LoadingActivity.appInfos.get("service_phone") != null) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone"))));
                }
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing refundId extra defaults to 0 and is sent as the string "0". A missing orderid
        // extra gives null, which the string concatenation in GetSaleData sends as the text null.
        int refundId = getIntent().getIntExtra("refundId",0);//当前退款id
        String signid = getIntent().getStringExtra("orderid");//当前订单id
        GetSaleData(refundId+"",signid);
    }
    public void GetSaleData(String refundId,String orderId) {
        JSONObject jsonObject = new JSONObject();
        Map<String, String> map = new HashMap<>();
        map.put("sign", AES.jiami(mActivity));
        try {
            jsonObject.put("refundId", "" + refundId);
            jsonObject.put("orderId", orderId + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myVolley.post(Config.QUERY_REFUND_DETAIL, map, SaleHistoryActivity.this, jsonObject, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int code) {
                String desc = "数据加载失败";
                // Cleared before parsing, so a repeated load replaces the entries instead of
                // appending to them.
                lists.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code1 = jsonObject.getInt("code");
                    // Only code 0 counts as success; any other code shows the server's desc.
                    if (code1 == 0) {
                        JSONObject info = jsonObject.getJSONObject("info");
                        Gson gson = new Gson();
                        rspBean= gson.fromJson(info.getString("rspBean"), SaleInfo.class);
                        //售后历史
                        JSONArray loglist = info.getJSONArray("loglist");
                        for (int i = 0; i < loglist.length(); i++) {
                            LogList bean = gson.fromJson(loglist.getString(i), LogList.class);
                            lists.add(bean);
                        }
                        // A new adapter is built on every success, holding the same lists instance
                        // and the freshly parsed summary.
                        saleHistory = new SaleHistoryAdapter(mActivity, lists,rspBean);
                        recy_sale_history_list.setLayoutManager(mLayoutManager);
                        recy_sale_history_list.setAdapter(saleHistory);
                    } else {
                        // An empty desc is replaced by a generic failure text.
                        desc = "".equals(jsonObject.getString("desc")) ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    // On a parse error, including a missing desc field, the default load-failure
                    // text set at the top of the callback is shown.
                    Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on every path through the callback, so the loading popup is also
                    // dismissed after a successful load.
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
