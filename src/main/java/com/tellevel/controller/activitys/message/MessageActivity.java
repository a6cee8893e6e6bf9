/*
 * Shows the message center: a list of message groups fetched from the server, where tapping a
 * group opens MessageDetailActivity for that group's message type. initView binds the title bar,
 * swipe layout and RecyclerView, and it must run before initData, because initData uses
 * title_backs. initData wires the back button, creates the empty group list and starts GetData.
 * GetData's success callback parses each entry of the response's info array into a MessageGroup
 * and appends it to groupArrayList. Only then does it call Refresh, which installs the swipe
 * listener and attaches a MessageAdapter built over that same list; on a failed request or a
 * non-zero code no adapter is attached.
 */
package com.tellevel.controller.activitys.message;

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
import com.tellevel.controller.adapter.MessageAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.MessageGroup;
import com.tellevel.utils.AES;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {
    private LinearLayout title_backs;
    private TextView tvTitle;
    private RecyclerView rect_message_list;
    private SHSwipeRefreshLayout shs_message;
    /**
     * Filled only by GetData's success callback and shared by reference with detialAdapter, so it
     * must exist before GetData runs.
     */
    private ArrayList<MessageGroup> groupArrayList;
    private RecyclerView.LayoutManager mLayoutManager;
    private MessageAdapter detialAdapter;
    @Override
    protected void initView() {
        // The layout must be set before the findViewById lookups below, otherwise each of them
        // returns null.
        setContentView(R.layout.activity_message);
        tvTitle = (TextView)findViewById(R.id.title);
        title_backs = (LinearLayout)findViewById(R.id.title_backs);
        shs_message = (SHSwipeRefreshLayout)findViewById(R.id.shs_message);
        rect_message_list = (RecyclerView)findViewById(R.id.rect_message_list);
        tvTitle.setText("消息中心");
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
        // Created before GetData so the asynchronous callback has a list to append to; a null list
        // here would make the first add throw inside the try and end in the generic failure toast.
        groupArrayList = new ArrayList<MessageGroup>();
        GetData();
        super.initData(savedInstanceState);
    }
    /**
     * Called once per successful load, after groupArrayList is filled; the refresh and load-more
     * handlers do not fetch again, they only close their indicator after 1600 ms and show a toast.
     */
    public void Refresh(){
        shs_message.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
            @Override
            public void onRefresh() {
                shs_message.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shs_message.finishRefresh();
                        Toast.makeText(mActivity, "刷新完成", Toast.LENGTH_SHORT).show();
                    }
                }, 1600);
            }
            @Override
            public void onLoading() {
                shs_message.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shs_message.finishLoadmore();
                        Toast.makeText(mActivity, "加载完成", Toast.LENGTH_SHORT).show();
                    }
                }, 1600);
            }
            // pull states: 1 pulling, 2 release to trigger, 3 in progress
            @Override
            public void onRefreshPulStateChange(float v, int pullState) {
                // Pull states other than 1 to 3 leave the label unchanged.
                switch (pullState) {
                    case 1:
                        shs_message.setLoaderViewText("下拉刷新");
                        break;
                    case 2:
                        shs_message.setLoaderViewText("松开刷新");
                        break;
                    case 3:
                        shs_message.setLoaderViewText("正在刷新");
                        break;
                }
            }
            @Override
            public void onLoadmorePullStateChange(float v, int pullState) {
                switch (pullState) {
                    case 1:
                        shs_message.setRefreshViewText("上拉加载");
                        break;
                    case 2:
                        shs_message.setRefreshViewText("松开加载");
                        break;
                    case 3:
                        shs_message.setRefreshViewText("正在加载");
                        break;
                }
            }
        });
        // The adapter is created here, after parsing, over the already filled list, so the items
        // appear as soon as it is attached without a separate change notification.
        mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        detialAdapter = new MessageAdapter(mActivity,groupArrayList);
        detialAdapter.setItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MessageGroup group, int position) {
                Intent intent = new Intent(mActivity,MessageDetailActivity.class);
                // The group's message type is the only data passed on; MessageDetailActivity reads
                // it back with a default of 0.
                intent.putExtra("MessageType",group.getMessageType());
                startActivity(intent);
            }
        });
        rect_message_list.setLayoutManager(mLayoutManager);
        rect_message_list.setAdapter(detialAdapter);

    }
    public void GetData(){
        Map<String, String> map = new MyHashMap();
        // The value AES.jiami returns for this activity is sent as the request's sign parameter.
        String code = AES.jiami(mActivity);
        map.put("sign", code);
        myVolley.sendRequest(Config.MESSAGE_GROUP, map, "get", mActivity, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String msg, int requestCode) {
                String desc = "数据加载失败";
                try {
                    JSONObject obj = new JSONObject(msg);
                    // A code of 0 marks success; any other value is treated as a server-side
                    // failure whose text is in desc.
                    if (obj.getInt("code") == 0) {
                        JSONArray arrar = obj.getJSONArray("info");
                        MessageGroup group;
                        for (int i = 0; i < arrar.length(); i++) {
                            // Each element is read back as a JSON string and mapped to a
                            // MessageGroup with Gson, so the model's field names must match the
                            // server's keys; a malformed element throws, keeping the groups
                            // already added but skipping Refresh.
                            group = new Gson().fromJson(arrar.getString(i), MessageGroup.class);
                            groupArrayList.add(group);
                        }
                        Refresh();
                    } else {
                        // An empty desc is replaced by a fallback text; a missing desc makes
                        // getString throw, which lands in the catch and shows the default desc.
                        desc = "".equals(obj.getString("desc")) ? "失败" : obj.getString("desc");
                        Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                } finally {
                    // Runs on every path, so the popup is dismissed even when parsing throws.
                    disMissPopupWindow();
                }
            }
            @Override
            public void failCallBack(String msg) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        },false);
    }
}
