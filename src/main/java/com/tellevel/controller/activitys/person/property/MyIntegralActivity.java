/*
 * Shows the signed-in member's points history as a paged, filterable list. initView wires up the
 * tabs and the pull-to-refresh layout, and initData either sends the user to login or loads page
 * 1. GetData posts the member id, page, page size and type filter. Its callback appends the parsed
 * records to the shared integralList, and setData attaches or refreshes the adapter. Two fields
 * drive every load: fromNums is the current page and type is the current filter. Pull-down and tab
 * switches reset the page to 1, while pull-up moves to the next page; a failed page load rolls the
 * counter back, and responses for a superseded filter are dropped.
 */
package com.tellevel.controller.activitys.person.property;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.controller.adapter.IntegralAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.http.SharedPreferencesFactory;
import com.tellevel.server.model.IntegralList;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.Util;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegralActivity extends BaseActivity {

    private RecyclerView recy_integral_list;
    private TextView tvTitle;
    private LinearLayout title_backs;
    private RelativeLayout rl_integral_detail_all;
    private RelativeLayout rl_integral_detail_input;
    private RelativeLayout rl_integral_detail_out;
    private IntegralAdapter integralAdapter;
    private ArrayList<IntegralList> integralList;
    private RecyclerView.LayoutManager radioLayoutManager;
    private TextView tv_integral_detail_all;
    private TextView tv_integral_detail_input;
    private TextView tv_integral_detail_out;
    private View line_integral_detail_all;
    private View line_integral_detail_input;
    private View line_integral_detail_out;
    private SHSwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_add_null_integral;
    /**
     * Starts at 1 and is reset to 1 by refresh and tab switches. It is raised before a load-more
     * request and lowered again if that page fails.
     */
    private int fromNums = 1;// 当前页码
    /**
     * Each request captures this value, so a response whose filter no longer matches can be
     * recognised and ignored.
     */
    private int type = 3;// 积分类型：1收入 2支出 3全部
    private Button btn_add_integral;
    /**
     * Animation of the footer (load-more) indicator; animationDrawable below belongs to the header
     * (refresh) indicator.
     */
    private AnimationDrawable animationDrawables;
    private AnimationDrawable animationDrawable;

    @Override
    protected void initView() {
        super.initView();
        // The layout must be set before any findViewById call, otherwise every lookup below
        // returns null.
        setContentView(R.layout.activity_integral);
        tvTitle = (TextView) findViewById(R.id.title);
        title_backs = (LinearLayout) findViewById(R.id.title_backs);
        tvTitle.setText("积分明细");

        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        recy_integral_list = (RecyclerView) findViewById(R.id.recy_integral_list);
        ll_add_null_integral = (LinearLayout) findViewById(R.id.ll_add_null_integral);
        btn_add_integral = (Button) findViewById(R.id.btn_add_integral);
        rl_integral_detail_all = (RelativeLayout) findViewById(R.id.rl_integral_detail_all);
        rl_integral_detail_input = (RelativeLayout) findViewById(R.id.rl_integral_detail_input);
        rl_integral_detail_out = (RelativeLayout) findViewById(R.id.rl_integral_detail_out);
        tv_integral_detail_all = (TextView) findViewById(R.id.tv_integral_detail_all);
        tv_integral_detail_input = (TextView) findViewById(R.id.tv_integral_detail_input);
        tv_integral_detail_out = (TextView) findViewById(R.id.tv_integral_detail_out);
        line_integral_detail_all = findViewById(R.id.line_integral_detail_all);
        line_integral_detail_input = findViewById(R.id.line_integral_detail_input);
        line_integral_detail_out = findViewById(R.id.line_integral_detail_out);

        // One listener class serves all three tabs and tells them apart by view id.
        rl_integral_detail_all.setOnClickListener(new MyOnClick());
        rl_integral_detail_input.setOnClickListener(new MyOnClick());
        rl_integral_detail_out.setOnClickListener(new MyOnClick());

        // The adapter is built over this same instance, so later code only clears and appends to
        // it and never replaces it.
        integralList = new ArrayList<>();

        swipeRefreshLayout = (SHSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // Inflated without a parent, and its animation is started at once, so the footer is
        // already animating whenever the layout shows it.
        ImageView loadImg = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.list_loading, null, false);
        loadImg.setImageResource(com.tellevel.R.drawable.animation);
        animationDrawables = (AnimationDrawable) loadImg.getDrawable();
        animationDrawables.start();
        swipeRefreshLayout.setFooterView(loadImg);

        ImageView loadImg2 = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.list_loading, null, false);
        loadImg2.setImageResource(com.tellevel.R.drawable.animation);
        animationDrawable = (AnimationDrawable) loadImg2.getDrawable();
        animationDrawable.start();
        swipeRefreshLayout.setHeaderView(loadImg2);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // With no stored token, no request is made and the login screen opens. The pull listeners
        // are still registered below, so a later pull can still call GetData.
        if (SharedPreferencesFactory.getSharedPreferences(mActivity)
                .getString("token", "").equals("")) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivity(intent);
        } else {
            GetData(fromNums);
        }
        //监听列表刷新
        jianting();

    }

    /**
     * An adapter over the shared list is attached after the first successful response; later
     * responses only notify it.
     */
    public void setData() {

        if (integralAdapter == null) {
            integralAdapter = new IntegralAdapter(MyIntegralActivity.this, integralList);
            radioLayoutManager = new LinearLayoutManager(MyIntegralActivity.this, LinearLayoutManager.VERTICAL, false);
            recy_integral_list.setLayoutManager(radioLayoutManager);
            recy_integral_list.setAdapter(integralAdapter);
        } else {
            integralAdapter.notifyDataSetChanged();
        }
    }

    /**
     state  int 状态：1下拉未松开，2下拉释放松开，3刷新中
     **/
    public void jianting() {
        // 刷新和加载监听
        swipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh header is closed after a fixed 1600 ms delay, whether or not the
                // request started in state 3 has returned.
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
            public void onRefreshPulStateChange(float percent, int state) {
                // Only state 3 (refreshing) starts a request. States 1 and 2 just change the
                // header text.
                switch (state) {
                    case 1:
                        // 下拉刷新
                        swipeRefreshLayout.setRefreshViewText("下拉刷新");
                        break;
                    case 2:
                        // 下拉松开
                        swipeRefreshLayout.setRefreshViewText("松开刷新");
                        break;
                    case 3:
                        // 正在刷新
                        swipeRefreshLayout.setRefreshViewText("正在刷新");
                        // Setting page 1 makes GetData clear the list before the request goes out,
                        // so the refreshed page replaces the old rows instead of being appended.
                        fromNums = 1;
                        GetData(fromNums);
                        break;
                }

            }

            @Override
            public void onLoadmorePullStateChange(float percent, int state) {
                switch (state) {
                    case 1:
                        // 上拉加载更多
                        swipeRefreshLayout.setLoaderViewText("上拉加载");
                        break;
                    case 2:
                        // 上拉松开
                        swipeRefreshLayout.setLoaderViewText("松开加载");
                        break;
                    case 3:
                        // 正在加载
                        swipeRefreshLayout.setLoaderViewText("正在加载");

                        // 加载数据
                        fromNums++;
                        GetData(fromNums);
                        break;
                }

            }
        });
    }


    /**
     * 查询积分列表
     */
    public void GetData(int formNum) {
        // A first-page load empties the list and tells the adapter at once, so stale rows from the
        // previous filter or refresh disappear while the request is pending.
        if (formNum == 1) {
            integralList.clear();
            if (integralAdapter != null) {
                integralAdapter.notifyDataSetChanged();
            }
        }
        // These copies are what the callbacks compare against the live fields once the response
        // arrives.
        final int reqPage = formNum;
        final int reqType = type;
        JSONObject object = new JSONObject();
        try {
            // All values are sent as strings, and the page size is fixed at 10 records.
            object.put("buyerId", "" + ((User) Util.readUserInfot(mActivity)).getMemberId());
            object.put("fromNum", formNum + "");
            object.put("pageNum", "10");
            object.put("type", type + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap();
        headers.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.QUERY_POINTS, headers, mActivity, object, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String result, int stats) {
                String message = "数据加载失败";
                JSONObject toastObject;
                try {
                    // If the user switched tabs after this request was sent, the response belongs
                    // to the old filter and is discarded. The finally block still dismisses the
                    // popup.
                    if (reqType != type) {
                        return;
                    }
                    toastObject = new JSONObject(result);
                    // Code 0 means success. Each element of info.listInfo is parsed by Gson into
                    // an IntegralList and appended, so page n+1 follows page n in the list.
                    if (0 == toastObject.getInt("code")) {
                        JSONObject useObject = toastObject.getJSONObject("info");
                        JSONArray arrayes = useObject.getJSONArray("listInfo");
                        for (int i = 0; i < arrayes.length(); i++) {
                            String json = arrayes.getString(i);
                            IntegralList list = new Gson().fromJson(json, IntegralList.class);
                            integralList.add(list);
                        }
                        // The empty state is based on the whole list, not just this page. An empty
                        // later page therefore leaves the existing rows visible and keeps the
                        // empty view hidden.
                        if (integralList.size() == 0) {
                            ll_add_null_integral.setVisibility(View.VISIBLE);
                            // The button opens MainActivity with type 1 and closes this screen.
                            btn_add_integral.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mActivity, MainActivity.class);
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                    mActivity.finish();
                                }
                            });
                        } else {
                            ll_add_null_integral.setVisibility(View.GONE);
                        }
                        setData();
                    } else {
                        // Roll the page back only if the failed page is still the current one. For
                        // example, if page 3 was requested and the user then refreshed to page 1,
                        // reqPage is 3 but fromNums is 1, so nothing changes.
                        if (reqPage > 1 && reqPage == fromNums) {
                            fromNums--;
                        }
                        // An empty desc from the server falls back to a generic failure text.
                        message = "".equals(toastObject.getString("desc")) ? "失败" : toastObject.getString("desc");
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on every path, including the early return for a stale filter, so the
                    // popup is always dismissed.
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String string) {
                // The type check is needed as well, because a tab switch resets fromNums to 1.
                // Without it, a late failure from the old filter could lower the new counter.
                if (reqType == type && reqPage > 1 && reqPage == fromNums) {
                    fromNums--;
                }
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }

    class MyOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // All tabs are first reset to gray with their underline hidden; the case below then
            // highlights only the clicked tab.
            tv_integral_detail_all.setTextColor(getResources().getColor(R.color.font_color_gray66));
            tv_integral_detail_input.setTextColor(getResources().getColor(R.color.font_color_gray66));
            tv_integral_detail_out.setTextColor(getResources().getColor(R.color.font_color_gray66));

            line_integral_detail_all.setVisibility(View.GONE);
            line_integral_detail_input.setVisibility(View.GONE);
            line_integral_detail_out.setVisibility(View.GONE);
            // Each branch sets the filter and resets to page 1 before reloading. Because GetData
            // clears the list for page 1, the new filter starts from an empty list.
            switch (view.getId()) {
                case R.id.rl_integral_detail_all:
                    tv_integral_detail_all.setTextColor(getResources().getColor(R.color.theme_color));
                    line_integral_detail_all.setVisibility(View.VISIBLE);
                    type = 3;
                    fromNums = 1;
                    GetData(fromNums);
                    break;
                case R.id.rl_integral_detail_input:
                    tv_integral_detail_input.setTextColor(getResources().getColor(R.color.theme_color));
                    line_integral_detail_input.setVisibility(View.VISIBLE);
                    type = 1;
                    fromNums = 1;
                    GetData(fromNums);
                    break;
                case R.id.rl_integral_detail_out:
                    tv_integral_detail_out.setTextColor(getResources().getColor(R.color.theme_color));
                    line_integral_detail_out.setVisibility(View.VISIBLE);
                    type = 2;
                    fromNums = 1;
                    GetData(fromNums);
                    break;
            }
        }
    }

}
