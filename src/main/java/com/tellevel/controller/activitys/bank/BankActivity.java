/*
 * Shows the signed-in member's bank cards in a vertical list and reloads them from the server each
 * time the screen resumes. GetData posts the member id to Config.QUECARD along with a sign. On
 * success it parses each listInfo entry with Gson into a BankEntity, marks the entry whose
 * isDefault is "1" as selected, and then calls setData to bind the list. Tapping a row opens
 * BankManagerActivity with that entity.
 */
package com.tellevel.controller.activitys.bank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.adapter.MyBankAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.BankEntity;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 銀行卡列表界面
 */
public class BankActivity extends BaseActivity {

    private TextView tvTitle;// 页面标题
    private LinearLayout title_backs;
    private RecyclerView recy_bank_list;
    private MyBankAdapter mybankadapter;
    /**
     * Replaced by a new list at the start of every GetData call and filled only by the success
     * callback. setData then hands it to the adapter.
     */
    private ArrayList<BankEntity> data;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_bank);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        recy_bank_list = (RecyclerView) findViewById(R.id.recy_bank_list);
        tvTitle.setText("银行卡");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    /**
     * Loading here rather than in initData means that returning from BankManagerActivity, after
     * unbinding a card or changing the default, shows a freshly fetched list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GetData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * Builds a new adapter and layout manager on every call, so each successful load replaces the
     * previous adapter instead of updating it. The list is passed with the flag false.
     */
    public void setData() {
        mybankadapter = new MyBankAdapter(BankActivity.this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recy_bank_list.setLayoutManager(mLayoutManager);
        recy_bank_list.setAdapter(mybankadapter);
        mybankadapter.notifyAdapter(data, false);
        mybankadapter.setOnItemClickListener(new MyBankAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, List<BankEntity> mBankdata) {
                BankEntity bankEntity = mBankdata.get(position);
                Intent intent = new Intent(mActivity, BankManagerActivity.class);
                Bundle bundle = new Bundle();
                // The key "Bank" must match the key BankManagerActivity.initData reads, or that
                // screen gets null.
                bundle.putSerializable("Bank", bankEntity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public void GetData() {
        data = new ArrayList<BankEntity>();
        JSONObject json = new JSONObject();
        try {
            // The member id is turned into a string by prefixing "". A JSONException is only
            // printed, and the request is still sent.
            json.put("buyerId", "" + ((User) Util.readUserInfot(mActivity)).getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> listArticle = new HashMap<>();
        // The sign from AES.jiami is passed in the map argument of myVolley.post, separately from
        // the JSON body.
        String sign = AES.jiami(mActivity);
        listArticle.put("sign", sign);
        myVolley.post(Config.QUECARD, listArticle, mActivity, json, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int mdj) {
                String toastStr = "数据加载失败";
                try {
                    JSONObject json = new JSONObject(result);
                    // Code 0 means success. Any other code shows the server's desc, or "失败" when
                    // desc is the empty string.
                    if (json.getInt("code") == 0) {
                        data.clear();
                        JSONArray jsonArr = json.getJSONArray("listInfo");
                        for (int i = 0; i < jsonArr.length(); i++) {
                            BankEntity bankEntity = new Gson().fromJson(jsonArr.getString(i), BankEntity.class);
                            // Only the value "1" marks a card as selected. A null isDefault throws
                            // here and ends in the catch below, which shows the default toast.
                            if (bankEntity.getIsDefault().equals("1")) {
                                bankEntity.setSelect(true);
                            } else {
                                bankEntity.setSelect(false);
                            }
                            data.add(bankEntity);
                        }
                        setData();
                    } else {
                        toastStr = "".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                        Toast.makeText(mActivity, toastStr, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, toastStr, Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on every path, so the popup is dismissed even after the success branch.
                    // The earlier dismiss calls simply repeat it.
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String msg) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
