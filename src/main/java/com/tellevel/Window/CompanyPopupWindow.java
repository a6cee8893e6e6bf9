/*
 * Shows a bottom window, 600 px tall, listing either company types or merchant types, chosen by
 * the intent's int "type" extra. A value of 0, which is also the default when the extra is absent,
 * loads company types through PostData; any other value loads merchant types through PostDatas.
 * Both loaders run the same GET-and-parse flow against different endpoints, fill the shared list
 * and bind a new TypeItemAdapter to the ListView. Tapping a row returns that OneTypeEntity as a
 * Serializable extra with result code 210 and closes the window.
 */
package com.tellevel.Window;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.controller.adapter.TypeItemAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolley;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.OneTypeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyPopupWindow extends Activity implements View.OnClickListener
{
    private LinearLayout root;
    private MyVolley myVolley;

    /**
     * 控件
     */
    private TypeItemAdapter TypeItemAdapter;

    private ListView recy_company_type;
    private TextView tv_company_type;
    /**
     * Shared by both loaders and the row-click handler; row index i in the ListView is used
     * directly as an index here, so the adapter must be built over this same list.
     */
    private ArrayList<OneTypeEntity> list;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        myVolley = new MyVolley();
        setContentView(R.layout.company_window);
        recy_company_type = (ListView) this.findViewById(R.id.recy_company_type);
        tv_company_type = (TextView) this.findViewById(R.id.tv_company_type);

        // Inflated only to be measured below; the displayed content comes from setContentView.
        root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.company_window, null);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        // lp is changed in place and applied by setAttributes after width and height are set.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;//设置x,y 坐标
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        lp.width = width;
        root.measure(0, 0);

        // A fixed 600 px regardless of screen size, unlike the other windows, which use a fraction
        // of the display height.
        lp.height = 600;

        lp.alpha = 9f; // 设置本身透明度
        window.setAttributes(lp);
        // Created before either loader runs, because their callbacks clear and fill it.
        list=new ArrayList<>();
        // Only one of the two loaders runs per window, so the list never mixes company and
        // merchant types.
        if(getIntent().getIntExtra("type",0)==0){
            PostData();
            tv_company_type.setText("公司类型");
        }else {
            PostDatas();
            tv_company_type.setText("商家类型");
        }

        // The tapped entity is cast to Serializable to go into the Bundle, and the caller reads it
        // back under the "OneTypeEntity" key with result code 210.
        recy_company_type.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putSerializable("OneTypeEntity",(Serializable) list.get(i));
                intent.putExtras(bundle);
                setResult(210,intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {

        }
    }
    /**
     * 获取公司类型
     */
    public void PostData()
    {
        // The header map is a fresh MyHashMap with no extra entries added, and the request is sent
        // as "get".
        Map<String, String> Header = new MyHashMap();
        myVolley.sendRequest(Config.SUPPLIER_TYPE, Header, "get", this, new
                MyVolleyCallBack()
                {
                    @Override
                    public void successCallBack(String result, int id) {
                        // Default text for the catch block; it is replaced only when the server
                        // returns a non-zero code.
                        String str = "数据加载失败";

  // Clearing happens before parsing, so a response that fails partway leaves the list empty or
  // partly filled.
  list.clear();
                        try {
                            JSONObject objects = new JSONObject(result);
                            // Code 0 is success and the entries are read from the "info" array;
                            // other codes show desc, or "失败" when desc is empty.
                            if (objects.getInt("code") == 0) {
                                Gson gson=new Gson();
                                org.json.JSONArray jsonArray = objects.getJSONArray("info");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    OneTypeEntity member = gson.fromJson(jsonArray.getString(i),OneTypeEntity.class);
                                    list.add(member);
                                }
                                // A new adapter is built over the same list on each success and
                                // replaces the ListView's previous adapter.
                                TypeItemAdapter=new TypeItemAdapter(CompanyPopupWindow.this,
                                        list,0);
                                recy_company_type.setAdapter(TypeItemAdapter);
                            } else {
                                if ("".equals(objects.getString("desc"))) {
                                    str = "失败";
                                } else {
                                    str = objects.getString("desc");
                                }

                                Toast.makeText(CompanyPopupWindow.this, str, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(CompanyPopupWindow.this, str, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void failCallBack(String result)
                    {
                        // Network failure leaves the list and adapter as they were and only shows
                        // a toast.
                        Toast.makeText(CompanyPopupWindow.this,
                                "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                    }
                }, false);
    }

    /**
     * 获取商家类型
     */
    public void PostDatas()
    {
        // Same flow as PostData except for the MERCHANT_TYPE endpoint; changes to parsing or error
        // handling need to be made in both.
        Map<String, String> Header = new MyHashMap();
        myVolley.sendRequest(Config.MERCHANT_TYPE, Header, "get", this, new
                MyVolleyCallBack()
                {
                    @Override
                    public void successCallBack(String result, int id) {
                        String str = "数据加载失败";

                        // Same clearing order as PostData: the old entries are dropped before the
                        // new response is parsed.
                        list.clear();
                        try {
                            JSONObject objects = new JSONObject(result);
                            if (objects.getInt("code") == 0) {
                                Gson gson=new Gson();
                                org.json.JSONArray jsonArray = objects.getJSONArray("info");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    OneTypeEntity member = gson.fromJson(jsonArray.getString(i),OneTypeEntity.class);
                                    list.add(member);
                                }
                                // As in PostData, the adapter is rebuilt over the shared list so
                                // that row indexes in the click handler match list positions.
                                TypeItemAdapter=new TypeItemAdapter(CompanyPopupWindow.this,
                                        list,0);
                                recy_company_type.setAdapter(TypeItemAdapter);
                            } else {
                                if ("".equals(objects.getString("desc"))) {
                                    str = "失败";
                                } else {
                                    str = objects.getString("desc");
                                }
                                Toast.makeText(CompanyPopupWindow.this, str, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(CompanyPopupWindow.this, str, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void failCallBack(String result)
                    {
                        Toast.makeText(CompanyPopupWindow.this,
                                "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                    }
                }, false);
    }
}
