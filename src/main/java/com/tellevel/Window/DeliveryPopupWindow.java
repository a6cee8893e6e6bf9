/*
 * Shows a bottom-anchored, half-screen activity that lists delivery options for the user to pick
 * from. The options come from intent extras: a "transportInfo" object if one was passed, otherwise
 * a "delivery" object. Each option is a seller-delivery row, and may be followed by a buyer
 * self-pickup row. Tapping a row moves the check icon to it and records its position. The confirm
 * button returns that position and the caller's "index" extra with result code 303, while the
 * close icon finishes without setting a result.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.controller.adapter.TypeDeliveryAdapter;
import com.tellevel.server.http.MyVolley;
import com.tellevel.server.model.Delivery;
import com.tellevel.server.model.transportInfo;
import com.tellevel.utils.Util;

import java.util.ArrayList;

public class DeliveryPopupWindow extends Activity implements View.OnClickListener {
	
	private RelativeLayout root;
	private ListView list_delivery_type;
	private ImageView img_close;
	private Button btn_close;
	private TextView tv_delivery_address;
	private TextView tv_delivery_type;
	private MyVolley myVolley;
	
	private TypeDeliveryAdapter TypeItemAdapter;
	private ArrayList<transportInfo> list;
	/**
	 * Position of the last tapped row; it stays 0 if nothing is tapped, so confirming right away
	 * returns the seller-delivery row.
	 */
	private int positions = 0;
	/**
	 * Read from the "index" extra (default 0) and sent back unchanged, so the caller can match the
	 * result to the entry it opened the window for.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		myVolley = new MyVolley();
		setContentView(R.layout.delivery_window);
		
		list_delivery_type = (ListView) findViewById(R.id.list_delivery_type);
		img_close = (ImageView) findViewById(R.id.img_close);
		btn_close = (Button) findViewById(R.id.btn_close);
		tv_delivery_address = (TextView) findViewById(R.id.tv_delivery_address);
		tv_delivery_type = (TextView) findViewById(R.id.tv_delivery_type);
		
		img_close.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		
		root = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.quality_window, null);
		// Pins the activity window to the bottom edge at full display width and half the display
		// height, so a 1920 px tall screen gives a 960 px window.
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
		
		// A non-null "transportInfo" extra takes precedence; the "delivery" extra is read only in
		// the else branch.
		transportInfo info = (transportInfo) getIntent().getSerializableExtra("transportInfo");
		Delivery delivery = (Delivery) getIntent().getSerializableExtra("delivery");
		String address = getIntent().getStringExtra("address");
		
		if(!Util.isEmpty(address)) {
			tv_delivery_address.setText("" + address);
		}
		index = getIntent().getIntExtra("index", 0);
		list = new ArrayList<>();
		
		// The heading uses the passed title, and the seller row reuses its price description; a
		// self-pickup row is added only when getIsSelfPickup() is 1.
		if(info != null) {
			transportInfo ifo = null;
			tv_delivery_type.setText(info.getTransportTitle());
			ifo = new transportInfo();
			ifo.setTransportTitle("卖家配送");
			ifo.setPriceInfoDesc(info.getPriceInfoDesc());
			list.add(ifo);
			if(info.getIsSelfPickup() == 1) {
				ifo = new transportInfo();
				ifo.setTransportTitle("买家自提");
				ifo.setPriceInfoDesc("买家负责承运及运费，订单不计算运费");
				list.add(ifo);
			}
		} else {
			transportInfo ifo = null;
			// Delivery type 1 prices by weight and type 0 by piece count, and any other value
			// falls to pricing by goods value; the first two build "first N units for price, each
			// further M units for price" from getSnum/getSprice/getXnum/getXprice.
			if (delivery.getType() == 1) {
				tv_delivery_type.setText("按重量");
				
				ifo = new transportInfo();
				ifo.setTransportTitle("卖家配送");
				ifo.setPriceInfoDesc("首" + delivery.getSnum() + "公斤" + delivery.getSprice() + "元 续" + delivery.getXnum() + "公斤" + delivery.getXprice() + "元");
				list.add(ifo);
			} else if (delivery.getType() == 0) {
				tv_delivery_type.setText("按件数");
				
				ifo = new transportInfo();
				ifo.setTransportTitle("卖家配送");
				ifo.setPriceInfoDesc("首" + delivery.getSnum() + "件" + delivery.getSprice() + "元 续" + delivery.getXnum() + "件" + delivery.getXprice() + "元");
				list.add(ifo);
			} else {
				tv_delivery_type.setText("按货值");
				
				ifo = new transportInfo();
				ifo.setTransportTitle("卖家配送");
				// The rate string is parsed as a float and scaled to a percentage, so "0.05" is
				// shown as 5.0%.
				ifo.setPriceInfoDesc("卖家配送负责承运及收取运费，运费金额:商品金额的"+Float.parseFloat(delivery.getPriceRate())*100+"%");
				list.add(ifo);
			}
			
			// Self-pickup is always appended after the seller row, so in both branches the seller
			// option is position 0 and self-pickup, when present, is position 1.
			if(delivery.getIsSelfPick() == 1) {
				ifo = new transportInfo();
				ifo.setTransportTitle("买家自提");
				ifo.setPriceInfoDesc("买家负责承运及运费，订单不计算运费");
				list.add(ifo);
			}
		}
		
		TypeItemAdapter = new TypeDeliveryAdapter(this, list);
		list_delivery_type.setAdapter(TypeItemAdapter);
		
		list_delivery_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				positions = position;
				// Every visible row is first reset to one icon, then only the tapped row is given
				// the other, so just one row looks selected.
				for (int i = 0; i < adapterView.getCount(); i++) {
					View child = adapterView.getChildAt(i);
					ImageView img = (ImageView) child.findViewById(R.id.img_type_content);
					img.setImageResource(R.mipmap.delivery_check_hl);
				}
				View view1 = adapterView.getChildAt(position);
				// getChildAt returns null when no child view exists at that index, so the
				// highlight step is skipped in that case.
				if(view1 != null) {
					ImageView img = (ImageView) view1.findViewById(R.id.img_type_content);
					img.setImageResource(R.mipmap.delivery_check);
				}
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishing without setResult leaves the caller with the default canceled result.
		case R.id.img_close: 
			finish();
			break;
		case R.id.btn_close:
			// Confirm path: returns positions and index under result code 303 before closing.
			Intent intent = new Intent();
			intent.putExtra("position", positions);
			intent.putExtra("index", index);
			setResult(303, intent);
			finish();
			break;
		}
	}
}
