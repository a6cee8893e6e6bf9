/*
 * Shows the user's balance movements as a paged list that can be filtered by three tabs: all, type
 * "1" and type "0". It supports pull-down refresh, pull-up load-more and a title link that opens
 * BalanceRecordActivity. initView wires the views, the tabs and the pull listener; initData
 * creates moneyList and loads page 1. GetData, the tab handler and the pull listener share type,
 * fromNums and moneyList. requestGen increases with each page-1 request, and every callback
 * compares it with the value it captured, so responses that arrive after a refresh or a tab change
 * are discarded rather than mixed into the new list.
 */
package com.tellevel.controller.activitys.person.property;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.adapter.MoneyAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.MoneyList;
import com.tellevel.utils.AES;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 余额明细
 */

public class MoneyDetailActivity extends BaseActivity {

    private TextView tvTitle;
    private LinearLayout title_backs;
    /**
     * 1-based number of the page most recently asked for; tab clicks and refreshes reset it to 1,
     * and load-more pulls increment it.
     */
    private int fromNums = 1;
    /**
     * Moves on each time page 1 is requested, so answers to older requests can be told apart.
     */
    private int requestGen = 0;
    private RecyclerView recy_money_list;
    private RelativeLayout rl_money_detail_all, rl_money_detail_input, rl_money_detail_out;
    private TextView tv_money_detail_all, tv_money_detail_input, tv_money_detail_out;
    private View line_money_detail_all, line_money_detail_input, line_money_detail_out;
    private RecyclerView.LayoutManager radioLayoutManager;
    /**
     * Holds the loaded rows for the current tab in arrival order; every page-1 request empties it.
     */
    private ArrayList<MoneyList> moneyList;
    private MoneyAdapter moneyAdapter;
    /**
     * The "all" tab sends an empty string for this value.
     */
    private String type = "";//余额类型 1-充值 0-提现
    private TextView title_tv_right;
    private AnimationDrawable animationDrawable;//下拉
    private AnimationDrawable animationDrawables;//上啦啦加载
    private SHSwipeRefreshLayout swipeRefreshLayout;

    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_money_detail);
        tvTitle = findViewById(R.id.title);
        title_backs = findViewById(R.id.title_backs);
        tvTitle.setText("余额明细");
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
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

        recy_money_list = findViewById(R.id.recy_money_list);
        rl_money_detail_all = findViewById(R.id.rl_money_detail_all);
        rl_money_detail_input = findViewById(R.id.rl_money_detail_input);
        rl_money_detail_out = findViewById(R.id.rl_money_detail_out);
        tv_money_detail_all = findViewById(R.id.tv_money_detail_all);
        tv_money_detail_input = findViewById(R.id.tv_money_detail_input);
        tv_money_detail_out = findViewById(R.id.tv_money_detail_out);
        line_money_detail_all = findViewById(R.id.line_money_detail_all);
        line_money_detail_input = findViewById(R.id.line_money_detail_input);
        line_money_detail_out = findViewById(R.id.line_money_detail_out);
        title_tv_right = findViewById(R.id.title_tv_right);
        title_tv_right.setText("充值记录");
        rl_money_detail_all.setOnClickListener(new MyOnClick());
        rl_money_detail_input.setOnClickListener(new MyOnClick());
        rl_money_detail_out.setOnClickListener(new MyOnClick());
        title_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivity,BalanceRecordActivity.class));
            }
        });
        // The listener is registered here, before any data arrives, so pull gestures work from the
        // start.
        jianting();
    }

    /**
     * Creates the list and loads page 1 with the initial empty type, which is the "all" tab.
     */
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        moneyList = new ArrayList<>();
        GetData(fromNums);
    }

    /**
     * The first call creates the adapter and layout manager; later calls hand the list to the
     * adapter through updateData. Unlike the recharge screen, the RecyclerView stays visible when
     * the list is empty.
     */
    public void setData() {

        if (moneyAdapter == null) {
            moneyAdapter = new MoneyAdapter(this, moneyList);
            radioLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recy_money_list.setLayoutManager(radioLayoutManager);
            recy_money_list.setAdapter(moneyAdapter);
        } else {
            moneyAdapter.updateData(moneyList);
        }
    }

    public void jianting() {
        swipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                // The header closes on a fixed 1600 ms timer and does not wait for the response.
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
                        // A refresh restarts from page 1 with the current tab's type, which also
                        // bumps requestGen and discards any load-more still in flight.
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
                        // The counter moves on before the request. It is stepped back if the
                        // request fails, but not on an empty page, so after an empty page the
                        // next pull asks for the page after this one.
                        fromNums++;
                        GetData(fromNums);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Every click first resets all three tabs to grey with no underline, then highlights the
     * clicked tab and sets type to match. It always reloads from page 1, even when the same tab is
     * clicked again. Example: tapping the second tab sets type to "1" and fromNums to 1, then
     * GetData(1) clears the list and bumps requestGen.
     */
    class MyOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            tv_money_detail_all.setTextColor(getResources().getColor(R.color.font_color_gray66));
            tv_money_detail_input.setTextColor(getResources().getColor(R.color.font_color_gray66));
            tv_money_detail_out.setTextColor(getResources().getColor(R.color.font_color_gray66));
            line_money_detail_all.setVisibility(View.GONE);
            line_money_detail_input.setVisibility(View.GONE);
            line_money_detail_out.setVisibility(View.GONE);

            switch (view.getId()) {
                case R.id.rl_money_detail_all:
                    tv_money_detail_all.setTextColor(getResources().getColor(R.color.theme_color));
                    line_money_detail_all.setVisibility(View.VISIBLE);
                    type = "";
                    break;
                case R.id.rl_money_detail_input:
                    tv_money_detail_input.setTextColor(getResources().getColor(R.color.theme_color));
                    line_money_detail_input.setVisibility(View.VISIBLE);
                    type = "1";
                    break;
                case R.id.rl_money_detail_out:
                    tv_money_detail_out.setTextColor(getResources().getColor(R.color.theme_color));
                    line_money_detail_out.setVisibility(View.VISIBLE);
                    type = "0";
                    break;
                default:
                    break;
            }
            fromNums = 1;
            GetData(fromNums);
        }
    }

    /**
     * 余额明细接口
     */
    public void GetData(int page) {
        if (page == 1) {
            moneyList.clear();
            if (moneyAdapter != null) {
                moneyAdapter.notifyDataSetChanged();
            }
            // Example: a page-2 request goes out with gen 3, then the user switches tab and
            // requestGen becomes 4. When the page-2 answer arrives, 3 != 4, so it is dropped and
            // the new tab's list is not polluted.
            requestGen++;
        }
        // Load-more requests reuse the current generation, so they stay valid until the next
        // page-1 request.
        final int gen = requestGen;
        final int reqPage = page;
        Map<String, String> map = new MyHashMap();
        map.put("sign", AES.jiami(this));
        map.put("type", type);
        map.put("pageNo", "" + page);
        // Asks for 10 rows per page.
        map.put("pageRow", "10");
        myVolley.sendRequest(Config.LIST_BALANCE_DETAIL, map, "get", this, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String results, int flag) {
                // A stale success returns before parsing, so it neither touches the list nor shows
                // a toast.
                if (gen != requestGen) {
                    return;
                }
                String s = "数据加载失败";
                try {
                    JSONObject jsonObject = new JSONObject(results);
                    if (jsonObject.getInt("code") == 0) {
                        Gson gson = new Gson();
                        JSONArray jsonArray = jsonObject.getJSONArray("info");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MoneyList moneyLists = gson.fromJson(jsonArray.getString(i), MoneyList.class);
                            moneyList.add(moneyLists);
                        }
                        // setData also runs for an empty "info" array, which leaves fromNums
                        // advanced.
                        setData();
                    } else {
                        // For a nonzero code only the message is shown and fromNums is left as it
                        // is; only a parse exception or a transport failure steps it back.
                        s = "".equals(jsonObject.getString("desc")) ? "失败" : jsonObject.getString("desc");
                        Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Steps back only when this page is above 1 and is still the current page.
                    // Example: the page-4 parse fails while fromNums is 4, so fromNums becomes 3
                    // and the next pull asks for page 4 again.
                    if (reqPage > 1 && reqPage == fromNums) {
                        fromNums--;
                    }
                    Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failCallBack(String results) {
                // A stale failure is ignored silently, so no toast appears for a request the user
                // has already replaced.
                if (gen != requestGen) {
                    return;
                }
                // The same page rule as the parse-failure path: page 1 never drops below 1, and a
                // page overtaken by a later pull keeps the newer number.
                if (reqPage > 1 && reqPage == fromNums) {
                    fromNums--;
                }
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }
}
