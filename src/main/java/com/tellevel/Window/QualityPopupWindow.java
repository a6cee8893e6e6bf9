/*
 * Shows a bottom-anchored, half-screen activity that lists details for the service entries passed
 * in the "ServiceContent" extra. onCreate sizes the window, reads that list and calls GetData.
 * GetData builds a servicesIds query fragment from the entries' ids and sends a GET request to
 * Config.SERVICE_INFO. On success it parses the reply's "info" array into ServiceInfo objects for
 * the list adapter; on failure it shows a toast. Both close controls just finish the activity.
 */
package com.tellevel.Window;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.controller.adapter.TypeQualityAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolley;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.ServiceContent;
import com.tellevel.server.model.ServiceInfo;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QualityPopupWindow extends Activity implements View.OnClickListener {
	
	/**
	 * Holds the ServiceInfo objects parsed from the last successful response and backs the list
	 * adapter.
	 */
	private ArrayList<ServiceInfo> infolist;
	private ArrayList<ServiceContent> list;
	private RelativeLayout root;
	private MyVolley myVolley;
	private ImageView img_close;
	private Button btn_close;
	private ListView list_quality_type;
	private TypeQualityAdapter TypeItemAdapter;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		myVolley = new MyVolley();
		setContentView(R.layout.quality_window);
		
		list_quality_type = (ListView) findViewById(R.id.list_quality_type);
		img_close = (ImageView) findViewById(R.id.img_close);
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		img_close.setOnClickListener(this);
		
		root = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.quality_window, null);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		// 设置宽度
		wl.width = this.getResources().getDisplayMetrics().widthPixels;
		root.measure(0, 0);
		
		DisplayMetrics dis = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dis);
		wl.height = dis.heightPixels / 2;
		
		// 设置透明度
		wl.alpha = 9.0f;
		window.setAttributes(wl);
		
		// GetData reads list.size(), so this extra must be present before GetData is called.
		list = (ArrayList<ServiceContent>) getIntent().getSerializableExtra("ServiceContent");
		
		infolist = new ArrayList<>();
		GetData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_close:
			// Both the close icon and the button share this case and finish without returning a
			// result.
			case R.id.btn_close:
				finish();
				break;
		}
	}
	
	public void GetData() {
		Map<String, String> params = new MyHashMap();
		String servicesIds = "";
		// For ids 3 and 7 the loop builds "?servicesIds=3&servicesIds=7", which is then placed
		// under the single key "servicesIds".
		for(int i=0;i<list.size();i++) {
			if(i == 0) {
				servicesIds += "?servicesIds=" + list.get(i).getId();
			} else {
				servicesIds += "&servicesIds=" + list.get(i).getId();
			}
		}
		params.put("servicesIds", servicesIds);
		myVolley.sendRequest(Config.SERVICE_INFO, params, "get", QualityPopupWindow.this, new MyVolleyCallBack() {
			@Override
			public void successCallBack(String result, int requestCode) {
				String msg = "数据加载失败";
				// The list is cleared before parsing, so a repeated response replaces the earlier
				// entries instead of adding to them.
				infolist.clear();
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// A code of 0 means success; the items in the "info" array are deserialized
					// one by one with Gson.
					if (code == 0) {
						Gson gson = new Gson();
						JSONArray jsonArray = jsonObject.getJSONArray("info");
						for(int i=0;i<jsonArray.length();i++) {
							ServiceInfo info = gson.fromJson(jsonArray.getString(i), ServiceInfo.class);
							infolist.add(info);
						}
						// A new adapter is created on each success over the same infolist, with 0
						// as its third argument.
						TypeItemAdapter = new TypeQualityAdapter(QualityPopupWindow.this, infolist, 0);
						list_quality_type.setAdapter(TypeItemAdapter);
					} else {
						// An empty "desc" is replaced by a short generic failure text; any other
						// value is shown exactly as the server sent it.
						if("".equals(jsonObject.getString("desc"))) {
							msg = "失败";
						} else {
							msg = jsonObject.getString("desc");
						}
						Toast.makeText(QualityPopupWindow.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(QualityPopupWindow.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void failCallBack(String result) {
				// Called for transport-level failures, and shows a message asking the user to
				// check the network connection.
				Toast.makeText(QualityPopupWindow.this, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}
		}, false);
	}
	
}
