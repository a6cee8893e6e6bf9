/*
 * Shows the user's recharge records as a paged list, with pull-down refresh, pull-up load-more and
 * a title-bar button that phones customer service. initView builds the views and requests page 1.
 * GetData asks the server for one page of 10 rows, turns the returned "info" array into
 * BlanceRecord objects appended to blanceRecords, then calls setData to bind the adapter and
 * register the pull listener. fromNums holds the current page number and is shared by the pull
 * listener, GetData's callbacks and rollBackPage. Because the listener is registered only in
 * setData, pull gestures take effect only after the first successful response.
 */
package com.tellevel.controller.activitys.person.property;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.adapter.BalanceAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.BlanceRecord;
import com.tellevel.utils.AES;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录
 */

public class BalanceRecordActivity extends BaseActivity {

    private TextView tvTitle;
    /**
     * 1-based number of the page most recently asked for; a refresh resets it to 1 and a load-more
     * pull increments it.
     */
    private int fromNums = 1;
    private LinearLayout title_backs;
    private RecyclerView recy_balance_list;
    private RecyclerView.LayoutManager radioLayoutManager;
    /**
     * Holds every loaded record in arrival order; GetData empties it when page 1 is requested and
     * appends each later page to the end.
     */
    private ArrayList<BlanceRecord> blanceRecords;
    private BalanceAdapter adapter;
    private ImageView title_img_right;
    private AnimationDrawable animationDrawable;//下拉
    private AnimationDrawable animationDrawables;//上啦啦加载
    private SHSwipeRefreshLayout swipeRefreshLayout;

    /**
     * 打电话权限
     **/
    private static final int RC_WRITE_EXTERNAL_STORAGE = 0x30;


    /**
     * Both loading views are inflated from list_loading, and their animations start at once, so
     * they are already running whenever the swipe layout reveals the header or footer.
     */
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_balance_record);
        tvTitle = findViewById(R.id.title);
        title_backs = findViewById(R.id.title_backs);
        title_img_right = findViewById(R.id.title_img_right);
        recy_balance_list = findViewById(R.id.recy_balance_list);

        tvTitle.setText("充值记录");
        title_backs.setVisibility(View.VISIBLE);
        title_img_right.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
        title_img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionCheck();
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        ImageView refreshViewFoot = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.list_loading, null, false);
        refreshViewFoot.setImageResource(R.drawable.animation);
        animationDrawables = (AnimationDrawable) refreshViewFoot.getDrawable();
        animationDrawables.start();
        swipeRefreshLayout.setFooterView(refreshViewFoot);

        ImageView refreshViewHeader = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.list_loading, null, false);
        refreshViewHeader.setImageResource(R.drawable.animation);
        animationDrawable = (AnimationDrawable) refreshViewHeader.getDrawable();
        animationDrawable.start();
        swipeRefreshLayout.setHeaderView(refreshViewHeader);

        // The list must exist before GetData runs, because GetData clears and appends to it.
        blanceRecords = new ArrayList<>();
        GetData(fromNums);
    }

    /**
     * Hides the RecyclerView when no records are loaded, for example after a refresh that returns
     * an empty "info" array. The adapter and layout manager are created only on the first call;
     * later calls just notify the existing adapter.
     */
    public void setData() {
        if (blanceRecords.size() == 0) {
            recy_balance_list.setVisibility(View.GONE);
        } else {
            recy_balance_list.setVisibility(View.VISIBLE);
        }

        if (adapter == null) {
            adapter = new BalanceAdapter(this, blanceRecords);
            radioLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recy_balance_list.setLayoutManager(radioLayoutManager);
            recy_balance_list.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The pull listener is set again after every successful load, so refresh and load-more
        // only respond once a first page has arrived.
        jianting();
    }


    /**
     * onRefresh and onLoading only close the header or footer after a fixed 1600 ms, whether or
     * not the request has finished. The actual fetch starts when a state callback reports
     * pullState 3.
     */
    public void jianting() {
        swipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.finishRefresh();
                    }
                }, 1600);
            }

            @Override
            public void onLoading() {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.finishLoadmore();
                    }
                }, 1600);
            }

            @Override
            public void onRefreshPulStateChange(float v, int pullState) {
                switch (pullState) {
                    case 1: //下拉刷新
                        swipeRefreshLayout.setRefreshViewText("下拉刷新");
                        break;
                    case 2: //释放刷新
                        swipeRefreshLayout.setRefreshViewText("松开刷新");
                        break;
                    case 3: //正在刷新
                        swipeRefreshLayout.setRefreshViewText("正在刷新");
                        // Resetting to page 1 makes GetData clear the list before the fresh page
                        // is appended.
                        fromNums = 1;
                        GetData(fromNums);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadmorePullStateChange(float v, int pullState) {
                switch (pullState) {
                    case 1: //上拉加载
                        swipeRefreshLayout.setLoaderViewText("上拉加载");
                        break;
                    case 2: //释放加载
                        swipeRefreshLayout.setLoaderViewText("松开加载");
                        break;
                    case 3: //正在加载
                        swipeRefreshLayout.setLoaderViewText("正在加载");
                        // The counter moves on before the request and is stepped back if the
                        // request fails. An empty page leaves it moved on, so the next pull asks
                        // for the page after this one.
                        fromNums++;
                        GetData(fromNums);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }


    /**
     * On API 23 and above, if CALL_PHONE is not granted it requests that permission with
     * RC_WRITE_EXTERNAL_STORAGE as the request code and places no call in this pass. Otherwise,
     * and always on older versions, it dials "tel:" plus the service_phone entry of
     * LoadingActivity.appInfos. Nothing happens when that entry is null.
     */
    @TargetApi(23)
    private void permissionCheck() {
        // An empty array means there is nothing to request, which sends the code to the dialing
        // branch.
        String[] perms = {};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission2 = checkSelfPermission(Manifest.permission.CALL_PHONE);


            if (permission2 != PackageManager.PERMISSION_GRANTED) {
                perms = new String[]{Manifest.permission.CALL_PHONE};
            }


            if (perms.length != 0) {
                requestPermissions(perms, RC_WRITE_EXTERNAL_STORAGE);
            } else {
                if (LoadingActivity.appInfos.get("service_phone") != null) {
                    startActivity(new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone"))));
                }
            }
        } else {
            if (LoadingActivity.appInfos.get("service_phone") != null) {
                startActivity(new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone"))));
            }
        }
    }


    /**
     * Undoes a load-more increment after a failed request, but only when the failed page is above
     * 1 and is still the current page. Example: fromNums is 3 and the page-3 request fails, so
     * fromNums becomes 2 and the next pull asks for page 3 again. If a refresh has meanwhile set
     * fromNums to 1, a late page-3 failure leaves it at 1.
     */
    private void rollBackPage(int page) {
        if (page > 1 && fromNums == page) {
            fromNums--;
        }
    }

    /**
     * 充值记录列表接口
     */
    public void GetData(final int page) {
        // The list is cleared before the request is sent, so a failed refresh leaves the screen
        // with no records.
        if (page == 1) {
            blanceRecords.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        Map<String, String> map = new MyHashMap();
        map.put("sign", AES.jiami(this));
        map.put("pageNo", "" + page);
        // Each page carries 10 rows, and pageNo selects which page.
        map.put("pageRows", "10");
        myVolley.sendRequest(Config.GET_RECHARGE_RECORD_LIST, map, "get", this, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String results, int flag) {
                // This default text is what the catch block shows when the response cannot be
                // parsed.
                String s = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    // A code of 0 means success; any other code shows the server's "desc" text and
                    // steps the page back.
                    if (jsonObject.getInt("code") == 0) {
                        Gson gson = new Gson();
                        JSONArray jsonArray = jsonObject.getJSONArray("info");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is read back as a JSON string and mapped onto
                            // BlanceRecord by Gson.
                            BlanceRecord blanceRecord = gson.fromJson(jsonArray.getString(i), BlanceRecord.class);
                            blanceRecords.add(blanceRecord);
                        }
                        // setData also runs for an empty "info" array; the list stays hidden if
                        // nothing was loaded before.
                        setData();
                    } else {
                        rollBackPage(page);
                        // An empty "desc" is replaced with a generic failure word so the toast is
                        // never blank.
                        s = "".equals(jsonObject.getString("desc")) ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Reached when the body is not JSON or lacks "code", "info" or "desc"; the
                    // page counter is stepped back the same way as on a server error.
                    e.printStackTrace();
                    rollBackPage(page);
                    Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void failCallBack(String results) {
                // A transport failure steps the page back and shows a network hint instead of the
                // server's message.
                rollBackPage(page);
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }
}
