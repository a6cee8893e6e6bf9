/*
 * Shows the messages of one message type, chosen by the MessageType extra that MessageActivity
 * passes in. initView reads that extra and binds the views, and it must run before initData, which
 * wires the back button, creates the empty list and calls GetData. GetData requests the first page
 * of up to 100 messages for that type. It parses each entry of the response's info array into a
 * MessageList and appends it to messageLists. It then calls Refresh to install the swipe listener
 * and attach a MessageDetailAdapter over the filled list; tapping a row has no effect.
 */
package com.tellevel.controller.activitys.message;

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
import com.tellevel.controller.adapter.MessageDetailAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.MessageList;
import com.tellevel.utils.AES;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity{
    /**
     * Set in initView from the intent, 0 when the extra is absent, and sent as the messageType
     * query value.
     */
    private int MessageType;
    private RecyclerView rect_messagedetail_list;
    private ArrayList<MessageList> messageLists;
    private RecyclerView.LayoutManager mLayoutManager;
    private LinearLayout title_backs;
    private TextView tvTitle;
    private SHSwipeRefreshLayout shs_message_detail;
    private MessageDetailAdapter detialAdapter;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_message_detail);
        tvTitle = (TextView)findViewById(R.id.title);
        title_backs = (LinearLayout)findViewById(R.id.title_backs);
        shs_message_detail = (SHSwipeRefreshLayout)findViewById(R.id.shs_message_detail);
        rect_messagedetail_list = (RecyclerView)findViewById(R.id.rect_messagedetail_list);
        // Read here, before initData calls GetData, because GetData puts this value into the
        // request.
        MessageType = getIntent().getIntExtra("MessageType",0);
        tvTitle.setText("订单进度");
        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        title_backs.setVisibility(View.VISIBLE);
        title_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
        // Created before the request starts so the callback has a list to append to.
        messageLists = new ArrayList<MessageList>();
        GetData();
        super.initData(savedInstanceState);
    }

    /**
     * Runs only after a successful parse; the refresh and load-more gestures do not fetch again,
     * they close their indicator after 1600 ms and show a toast.
     */
    public void Refresh(){
        shs_message_detail.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                shs_message_detail.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shs_message_detail.finishRefresh();
                        Toast.makeText(mActivity, "刷新完成", Toast.LENGTH_SHORT).show();
                    }
                }, 1600);
            }
            @Override
            public void onLoading() {
                shs_message_detail.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shs_message_detail.finishLoadmore();
                        Toast.makeText(mActivity, "加载完成", Toast.LENGTH_SHORT).show();
                    }
                }, 1600);
            }
            // pull states: 1 pulling, 2 release to trigger, 3 in progress
            @Override
            public void onRefreshPulStateChange(float v, int pullState) {
                // Pull states other than 1 to 3 leave the label as it was.
                switch (pullState) {
                    case 1:
                        shs_message_detail.setLoaderViewText("下拉刷新");
                        break;
                    case 2:
                        shs_message_detail.setLoaderViewText("松开刷新");
                        break;
                    case 3:
                        shs_message_detail.setLoaderViewText("正在刷新");
                        break;
                }
            }
            @Override
            public void onLoadmorePullStateChange(float v, int pullState) {
                switch (pullState) {
                    case 1:
                        shs_message_detail.setRefreshViewText("上拉加载");
                        break;
                    case 2:
                        shs_message_detail.setRefreshViewText("松开加载");
                        break;
                    case 3:
                        shs_message_detail.setRefreshViewText("正在加载");
                        break;
                }
            }
        });
        mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        // Built after the list is filled and over that same list, so the rows show on attach
        // without a change notification.
        detialAdapter = new MessageDetailAdapter(mActivity,messageLists);
        detialAdapter.setItemClickListener(new MessageDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MessageList list, int position) {

            }
        });
        rect_messagedetail_list.setLayoutManager(mLayoutManager);
        rect_messagedetail_list.setAdapter(detialAdapter);



    }
    public void GetData(){
        Map<String, String> map = new MyHashMap();
        String code = AES.jiami(mActivity);
        map.put("sign", code);
        // Concatenation turns the int into its decimal text, for example 3 becomes "3".
        map.put("messageType", MessageType + "");
        // Only page 1 is requested, with a page size of 100; nothing in this class asks for later
        // pages.
        map.put("pageNo", "1");
        map.put("pageRows", "100");
        myVolley.sendRequest(Config.MESSAGE, map, "get", mActivity, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String msg, int requestCode) {
                String desc = "数据加载失败";
                try {
                    JSONObject obj = new JSONObject(msg);
                    if (obj.getInt("code") == 0) {
                        JSONArray arrar = obj.getJSONArray("info");
                        MessageList group;
                        for (int i = 0; i < arrar.length(); i++) {
                            // Each element is re-read as a JSON string and mapped by Gson into a
                            // MessageList; a malformed element throws, skipping Refresh and
                            // keeping any items already added.
                            group = new Gson().fromJson(arrar.getString(i), MessageList.class);
                            messageLists.add(group);
                        }
                        Refresh();
                    } else {
                        // An empty desc falls back to a generic text; a missing desc throws and is
                        // reported with the default desc in the catch.
                        desc = "".equals(obj.getString("desc")) ? "失败" : obj.getString("desc");
                        Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                } finally {
                    // Dismisses the popup on every path through the success callback, including
                    // after an exception.
                    disMissPopupWindow();
                }
            }
            @Override
            public void failCallBack(String msg) {
                // On a network-level failure the list stays empty and no adapter is attached.
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        },false);
    }
}
