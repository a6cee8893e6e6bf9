/*
 * Shows the user's withdrawal history in a vertical list and offers a call to the service phone.
 * initView binds the views and starts GetData right away. The GetData callback refills withdrawals
 * from the response and only then builds the adapter through setData. The right-hand title icon
 * goes through permissionCheck, which dials the number held in the shared appInfos map.
 */
package com.tellevel.controller.activitys.person.property;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.adapter.WithdrawAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.Withdrawal;
import com.tellevel.utils.AES;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class WithdrawRecordActivity extends BaseActivity {
    private TextView tvTitle;
    private LinearLayout title_backs;
    private ImageView title_img_right;
    /**
     * Request code passed along with the CALL_PHONE request in permissionCheck.
     */
    private static final int RC_WRITE_EXTERNAL_STORAGE = 0x30;
    private RecyclerView recy_balance_list;
    /**
     * Record list held by this activity. It is created in initView before GetData so that the
     * callback can clear and fill it.
     */
    private ArrayList<Withdrawal> withdrawals;
    private RecyclerView.LayoutManager radioLayoutManager;
    private WithdrawAdapter adapter;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_balance_record);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        title_img_right = (ImageView) findViewById(R.id.title_img_right);
        recy_balance_list = (RecyclerView) findViewById(R.id.recy_balance_list);
        tvTitle.setText("提现记录");
        title_backs.setVisibility(View.VISIBLE);
        title_img_right.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        title_img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionCheck();
            }
        });
        withdrawals = new ArrayList<>();


        // Called from initView, so the request starts as soon as the layout is bound; initData
        // adds nothing.
        GetData();
    }

    // 设置适配器
    public void setData() {

        // A new adapter and layout manager are built on every successful load, replacing the
        // previous ones on the RecyclerView.
        adapter = new WithdrawAdapter(this, withdrawals);
        radioLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recy_balance_list.setLayoutManager(radioLayoutManager);
        recy_balance_list.setAdapter(adapter);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * 获取服务电话权限
     */

    private void permissionCheck() {
        // On Android M and above, a missing CALL_PHONE grant only triggers the permission request,
        // and nothing is dialed in that call; once the grant is held, a tap dials directly. Below
        // M the permission is not checked at runtime. In every branch nothing is dialed when
        // appInfos has no service_phone.
        String[] perms = {};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                perms = new String[]{Manifest.permission.CALL_PHONE};
            }
            if (perms.length != 0) {
                requestPermissions(perms, RC_WRITE_EXTERNAL_STORAGE);
            } else {
                if (LoadingActivity.appInfos.get("service_phone") != null) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone"))));
                }
            }
        } else {
            if (LoadingActivity.appInfos.get("service_phone") != null) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone"))));
            }
        }


    }

    /**
     * 提现记录
     */

    public void GetData() {
        Map<String, String> params = new MyHashMap();
        // AES加密
        params.put("sign", AES.jiami(this));
        // Always asks for the first page with ten rows per page.
        params.put("pageNo", "1");
        params.put("pageRows", "10");

        myVolley.sendRequest(Config.GET_WITH_DRAWAL_RECORD_LIST, params, "get", this, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String str, int flag) {
                String failInfo = "数据加载失败";
                // The list is cleared before parsing. If parsing fails, the list is left empty or
                // partly filled, and setData is skipped, so the list view is not rebuilt.
                withdrawals.clear();
                try {
                    JSONObject object = new JSONObject(str);
                    if (object.getInt("code") == 0) {
                        JSONArray array = object.getJSONArray("info");
                        for (int i = 0; i < array.length(); i++) {
                            // Each array element is read as a JSON string and mapped onto
                            // Withdrawal by Gson.
                            Withdrawal withdrawal = new Gson().fromJson(array.getString(i), Withdrawal.class);
                            withdrawals.add(withdrawal);
                        }
                        setData();
                    } else {
                        failInfo = "".equals(object.getString("desc")) ? "失败" : object.getString("desc");
                        Toast.makeText(mActivity, failInfo, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, failInfo, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String failStr) {
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);

    }
}
