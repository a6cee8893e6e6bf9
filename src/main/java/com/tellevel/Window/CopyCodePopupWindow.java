/*
 * Shows a bottom window, two thirds of the screen tall, with the detail of one goods line in an
 * order: name, count, spec, price and a list of code entries. onCreate reads orderId, goodsId and
 * WeightUnit from the intent, then calls GetData. GetData sends a GET to the order-code detail
 * endpoint and, on code 0, fills the header views and feeds cmNo/cmWeight pairs to a
 * CmInfoAdapter. Nothing is returned to the caller; the exit icon just finishes.
 */
package com.tellevel.Window;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevel.R;
import com.tellevel.controller.adapter.CmInfoAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolley;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.listOrderCmInfo;
import com.tellevel.utils.AES;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CopyCodePopupWindow extends Activity
{
    private LinearLayout root;
    private MyVolley myVolley;

    /**
     * 控件
     */
    private CmInfoAdapter cmInfoAdapter;
    /**
     * Holds the code entries of the latest response; cleared and refilled on each success before
     * it is passed to the adapter.
     */
    private ArrayList<listOrderCmInfo> data;
    private ImageView img_copy_code_exit;
    private String orderId, goodsId;
    private TextView tv_copy_code_name, tv_copy_code_sum, tv_copy_code_unit, tv_copy_code_money;
    private RecyclerView recy_copy_code_list;
    private TextView tv_copy_code_unit_hint;
    /**
     * Taken from the intent and shown as the weight column's unit label.
     */
    private String WeightUnit;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        myVolley = new MyVolley();
        setContentView(R.layout.copy_code_window);
        recy_copy_code_list = (RecyclerView) this.findViewById(R.id.recy_copy_code_list);


        tv_copy_code_name = (TextView) this.findViewById(R.id.tv_copy_code_name);
        tv_copy_code_sum = (TextView) this.findViewById(R.id.tv_copy_code_sum);
        tv_copy_code_unit = (TextView) this.findViewById(R.id.tv_copy_code_unit);
        tv_copy_code_unit_hint = (TextView) this.findViewById(R.id.tv_copy_code_unit_hint);
        tv_copy_code_money = (TextView) this.findViewById(R.id.tv_copy_code_money);
        img_copy_code_exit = (ImageView) this.findViewById(R.id.img_copy_code_exit);

        // Inflated only for the measure call below; the displayed content comes from
        // setContentView.
        root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.company_window, null);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        // lp is adjusted in place and takes effect only when setAttributes is called below.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;//设置x,y 坐标
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        lp.width = width;
        root.measure(0, 0);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenHeight = dm.heightPixels;
        // Two thirds of the display height, e.g. 1920 px tall gives 1920*2/3 = 1280 px, with
        // integer division dropping any remainder.
        lp.height = screenHeight*2/3;

        lp.alpha = 9f; // 设置本身透明度
        window.setAttributes(lp);
        // These extras must be read before GetData runs, since the request sends them; an absent
        // extra is null.
        orderId = getIntent().getStringExtra("orderId");
        goodsId = getIntent().getStringExtra("goodsId");
        WeightUnit = getIntent().getStringExtra("WeightUnit");
        // Builds the label as 实重[unit]; an absent WeightUnit is concatenated as "null".
        tv_copy_code_unit_hint.setText("实重[" + WeightUnit + "]");
        data = new ArrayList<>();

        img_copy_code_exit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called last, after every view and intent value it depends on has been set.
        GetData();
    }

    /**
     * 查看一件商品的其他码
     */
    public void GetData()
    {
        // The sign and both ids go into this one map, which is handed to sendRequest with "get".
        Map<String, String> map = new MyHashMap();
        // Appending an empty string turns a null id into the text "null" instead of a null value.
        map.put("orderId", orderId + "");
        map.put("sign", AES.jiami(CopyCodePopupWindow.this) + "");
        map.put("goodsId", goodsId + "");
        myVolley.sendRequest(Config.ORDER_CM_DETAIL, map, "get", CopyCodePopupWindow.this, new
                MyVolleyCallBack()
                {
                    @Override
                    public void successCallBack(String result, int id) {
                        // Default text for the catch block, used when any lookup or parse in the
                        // success path throws.
                        String str = "数据加载失败";
                        try {
                            JSONObject objects = new JSONObject(result);
                            if (objects.getInt("code") == 0) {
                                // Old entries are dropped only after the code check passes, so an
                                // error response keeps the previous list.
                                data.clear();
                                org.json.JSONObject jsonObject = objects.getJSONObject("info");
                                tv_copy_code_name.setText(jsonObject.getString("goodsName"));
                                // The count is shown with an "X" prefix, e.g. goodsNum "3" shows
                                // as "X3".
                                tv_copy_code_sum.setText("X" + jsonObject.getString("goodsNum"));
                                tv_copy_code_unit.setText(jsonObject.getString("spec"));
                                // The price string is parsed as a float and formatted to two
                                // decimals, e.g. "12.5" shows as "¥12.50"; a non-numeric price
                                // throws NumberFormatException and the catch shows the default
                                // text.
                                tv_copy_code_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(jsonObject.getString("goodsPrice"))));

                                org.json.JSONArray jsonArray = jsonObject.getJSONArray("listOrderCmInfo");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each entry copies only cmNo and cmWeight; other fields in
                                    // the entry are ignored.
                                    org.json.JSONObject object = jsonArray.getJSONObject(i);
                                    listOrderCmInfo memerber = new listOrderCmInfo();
                                    memerber.setCmNo(object.getString("cmNo"));
                                    memerber.setCmWeight(object.getString("cmWeight"));
                                    data.add(memerber);
                                }
                                LinearLayoutManager ms = new LinearLayoutManager(CopyCodePopupWindow.this, LinearLayoutManager.VERTICAL,
                                        false);
                                cmInfoAdapter = new CmInfoAdapter(CopyCodePopupWindow.this);
                                // Nested scrolling is turned off, so the list's scrolls are not
                                // dispatched to a nested-scrolling parent.
                                recy_copy_code_list.setNestedScrollingEnabled(false);
                                recy_copy_code_list.setLayoutManager(ms);
                                recy_copy_code_list.setAdapter(cmInfoAdapter);
                                // The adapter is rebuilt on every success and receives the
                                // refilled data list.
                                cmInfoAdapter.notifyAdapter(data);
                            } else {
                                // Non-zero codes show desc, or "失败" when desc is empty; a missing
                                // desc key throws into the catch instead.
                                if ("".equals(objects.getString("desc"))) {
                                    str = "失败";
                                } else {
                                    str = objects.getString("desc");
                                }

                                Toast.makeText(CopyCodePopupWindow.this, str, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(CopyCodePopupWindow.this, str, Toast.LENGTH_SHORT).show();
                        }
                    }


                    @Override
                    public void failCallBack(String errer) {
                        // A network failure leaves the views as they were and only shows a toast.
                        Toast.makeText(CopyCodePopupWindow.this,
                                "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();

                    }
                }, false);
    }
}
