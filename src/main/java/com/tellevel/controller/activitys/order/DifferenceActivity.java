/*
 * Lists the signed-in buyer's booking orders that need a price difference paid, and lets the user
 * open one or phone customer service. initView binds the title bar, list and placeholder views,
 * and initData then calls PostData before jianting. PostData posts the buyer id to
 * Config.QUERY_BOOKING_ORDER, parses listInfo into Difference rows and rebuilds the RecyclerView
 * adapter. Tapping a row opens DifferenceDetailActivity with that row's orderId. A pull-down
 * gesture that reaches state 1 triggers a new PostData, while the refresh and load-more callbacks
 * only close their indicators after 1600 ms.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.adapter.DiffenrenceAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.Difference;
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

/**
 * 补差价
 */

public class DifferenceActivity extends BaseActivity {
    private TextView tvTitle;
    private LinearLayout title_backs;
    private RecyclerView recy_difference_list;
    private DiffenrenceAdapter diffenrenceAdapter;
    private RecyclerView.LayoutManager mLayoutManagers;
    /**
     * Replaced by a new list at the start of each PostData call and filled by the success
     * callback; the adapter built there holds this same list.
     */
    private ArrayList<Difference> data;
    private LinearLayout ll_add_difference;
    private Button btn_add_difference;
    private ImageView title_img_right;
    /**
     * Request code sent with the CALL_PHONE permission request in permissionCheck.
     */
    private static final int RC_WRITE_EXTERNAL_STORAGE = 0x30;
    private SHSwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void initView() {
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_difference);
        tvTitle = findViewById(R.id.title);
        title_backs = findViewById(R.id.title_backs);
        tvTitle.setText("订单补差价");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        ll_add_difference = findViewById(R.id.ll_add_difference);
        recy_difference_list = findViewById(R.id.recy_difference_list);
        btn_add_difference = findViewById(R.id.btn_add_difference);
        title_img_right = findViewById(R.id.title_img_right);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);//刷新
        title_img_right.setVisibility(View.VISIBLE);
        title_img_right.setImageResource(R.mipmap.service);
        // The right title icon shows the service image, and tapping it goes through
        // permissionCheck, which may dial the service number.
        title_img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionCheck();
            }
        });
        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // PostData loads the list first, and jianting then attaches the pull listener whose state
        // 1 reloads it.
        PostData();
        jianting();
        super.initData(savedInstanceState);
    }

    //   刷新
    public void jianting() {
        // onRefresh and onLoading do not fetch anything: each only closes its indicator and shows
        // a toast 1600 ms later.
        swipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.finishRefresh();
                        Toast.makeText(mActivity, "刷新完成", Toast.LENGTH_SHORT).show();
                    }
                }, 1600);
            }

            @Override
            public void onLoading() {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.finishLoadmore();
                        Toast.makeText(mActivity, "加载完成", Toast.LENGTH_SHORT).show();
                    }
                }, 1600);
            }

            @Override
            public void onRefreshPulStateChange(float v, int pullState) {

                switch (pullState) {
                    // A new request is started whenever the layout reports pull state 1, before
                    // the user releases, so the list may reload more than once in a single
                    // gesture.
                    case 1://下拉刷新
                        PostData();
                        swipeRefreshLayout.setRefreshViewText("下拉刷新"); //set header pulling down text
                        break;
                    case 2://松开刷新
                        swipeRefreshLayout.setRefreshViewText("松开刷新"); //set text
                        break;
                    case 3:
                        swipeRefreshLayout.setRefreshViewText("正在刷新"); //set text
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadmorePullStateChange(float v, int pullState) {

                switch (pullState) {
                    case 1://上拉加载
                        swipeRefreshLayout.setLoaderViewText("上拉加载"); //set text
                        break;
                    case 2://松开加载
                        swipeRefreshLayout.setLoaderViewText("松开加载"); //set text
                        break;
                    case 3:
                        swipeRefreshLayout.setLoaderViewText("正在加载"); //set text
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //权限检测
    private void permissionCheck() {

        // An empty array means there is nothing to request; it is filled only when CALL_PHONE is
        // not yet granted.
        String[] permissionArray = new String[0];
        // Runtime permission checks apply from API 23; below that the code dials straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissionArray = new String[]{Manifest.permission.CALL_PHONE};
            }
            if (permissionArray.length != 0) {
                // This path does not place a call, so the number is dialled only on a later tap,
                // after permission has been granted.
                requestPermissions(permissionArray, RC_WRITE_EXTERNAL_STORAGE);
            } else {
                // ACTION_CALL dials without showing the dialer, which is why CALL_PHONE is needed.
                // If appInfos has no service_phone entry, the tap does nothing.
                if (LoadingActivity.appInfos.get("service_phone") != null) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone")));
                    startActivity(intent);
                }

            }
        } else {
            if (LoadingActivity.appInfos.get("service_phone") != null) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone")));
                startActivity(intent);
            }
        }
    }

    public void PostData() {
        // A fresh list per request, so an adapter built by an earlier load keeps its own old list.
        data = new ArrayList<>();
        JSONObject json = new JSONObject();
        try {
            // The buyer id comes from the stored User's memberId. fromNum and pageNum are fixed at
            // "1" and "100", and the load-more gesture never changes them.
            json.put("buyerId", ((User) Util.readUserInfot(mActivity)).getMemberId() + "");
            json.put("fromNum", "1");
            json.put("pageNum", "100");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        // The sign value travels in the map passed with the JSON body.
        map.put("sign", AES.jiami(mActivity));

        myVolley.post(Config.QUERY_BOOKING_ORDER, map, mActivity, json, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int where) {
                // Default message, shown if parsing throws before a server description is read.
                String erron = "数据加载失败";
                // Clearing first makes the list hold only the rows from this response.
                data.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The int code is turned into a string and compared with "0". A missing or
                    // non-integer code throws, which leads to the catch block.
                    String code = jsonObject.getInt("code") + "";
                    if (code.equals("0")) {
                        Gson gson = new Gson();
                        JSONArray listInf = jsonObject.getJSONArray("listInfo");
                        // Each listInfo element is parsed by Gson into one Difference, so a
                        // three-element array gives three rows.
                        for (int i = 0; i < listInf.length(); i++) {
                            Difference orderDTO = gson.fromJson(listInf.getString(i), Difference.class);
                            data.add(orderDTO);
                        }

                        // A non-empty list hides the placeholder. An empty one shows it, and its
                        // button opens MainActivity with type 1 and closes this screen.
                        if (data.size() != 0) {
                            ll_add_difference.setVisibility(View.GONE);
                        } else {
                            ll_add_difference.setVisibility(View.VISIBLE);
                            btn_add_difference.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, MainActivity.class);
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                    mActivity.finish();
                                }
                            });
                        }
                        // The adapter and layout manager are rebuilt on every successful load
                        // instead of updating the existing adapter.
                        diffenrenceAdapter = new DiffenrenceAdapter(mActivity, data);
                        mLayoutManagers = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
                        recy_difference_list.setLayoutManager(mLayoutManagers);
                        recy_difference_list.setAdapter(diffenrenceAdapter);
                        diffenrenceAdapter.setOnItemClickListener(new DiffenrenceAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClickListener(int position, List<Difference> list) {
                                // The orderId extra is read by DifferenceDetailActivity to load
                                // that order.
                                Intent intent = new Intent(mActivity, DifferenceDetailActivity.class);
                                // The order id comes from the list argument at the clicked position,
                                // not from the data field.
                                intent.putExtra("orderId", list.get(position).getOrderId());
                                startActivity(intent);
                            }
                        });


                    } else {
                        // For a non-zero code the server's desc is shown, or "失败" if desc is an
                        // empty string. A missing desc throws, and the catch shows the default
                        // message instead.
                        String desc = jsonObject.getString("desc");

                        if (!"".equals(desc)) {
                            erron = jsonObject.getString("desc");
                        } else {
                            erron = "失败";
                        }
                        Toast.makeText(mActivity, erron, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, erron, Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs after every branch, so the popup is dismissed whether parsing succeeded
                    // or failed.
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String result) {
                // Network-level failure: no list change, only the popup dismissal and a toast.
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
