/*
 * Bottom-sheet style PopupWindow with actions for one entry on an OftenShopActivity screen.
 * showPopupWindow works as a toggle: it either shows the popup at the bottom centre and stores the
 * entry's code text and address id, or dismisses it if it is already showing. Each action row
 * calls the matching method on the activity and then closes the popup, and the close row only
 * closes it.
 */
package com.tellevel.Window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.controller.activitys.person.OftenShopActivity;

public class MorePopWindow extends PopupWindow {
	private Context mContext;
	private View contentView;
	/**
	 * The activity whose copy, Agname, add_address and delete methods the action rows call.
	 */
	private OftenShopActivity mshop;
	// 屏幕的宽度
	private final int screenWidth;
	private final int main_color;
	// 得到文本的默认颜色
	private final int pop_text_default_color;

	private LinearLayout ll_more_address;
	private LinearLayout ll_more_delete;
	private LinearLayout ll_more_copy;
	private LinearLayout ll_more_agname;
	private TextView tv_more_close;
	private TextView tv_more_name;
	
	/**
	 * Set on each successful show and passed to add_address, so it always refers to the entry
	 * shown most recently.
	 */
	private int addressid;

	public MorePopWindow(Context context, OftenShopActivity shop) {
		this.mContext = context;
		this.mshop = shop;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popwindow_more,  null);


		main_color = mContext.getResources().getColor(R.color.font_color_black);
		pop_text_default_color = mContext.getResources().getColor(R.color.font_color_black);
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

		setContentView(contentView);
		// The popup is 40 px narrower than the screen, so a 1080 px wide display gives 1040 px.
		setWidth(screenWidth - 40);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable are set together with the transparent background below,
		// so a tap outside or the back key closes the popup.
		setFocusable(true);// 设置弹出窗体可点击
		setOutsideTouchable(true);
		update();

		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.AnimationPreview);
		initViews();
		setListener();

	}
	

	private void setListener() {
		ll_more_address.setOnClickListener(new MyOnClickListener());
		ll_more_delete.setOnClickListener(new MyOnClickListener());
		ll_more_copy.setOnClickListener(new MyOnClickListener());
		ll_more_agname.setOnClickListener(new MyOnClickListener());
		// The close row has no case in the switch, so it reaches the default branch and only
		// triggers the dismiss.
		tv_more_close.setOnClickListener(new MyOnClickListener());
	}

	private void initViews() {
		ll_more_address = (LinearLayout) contentView.findViewById(R.id.ll_more_address);
		ll_more_delete = (LinearLayout) contentView.findViewById(R.id.ll_more_delete);
		ll_more_copy = (LinearLayout) contentView.findViewById(R.id.ll_more_copy);
		ll_more_agname = (LinearLayout) contentView.findViewById(R.id.ll_more_agname);
		tv_more_close = (TextView) contentView.findViewById(R.id.tv_more_close);

		tv_more_name = (TextView) contentView.findViewById(R.id.tv_more_name);
	}

	public void showPopupWindow(View parent, String deliveryCode, int addressid) {
		// If the popup is already showing, this call dismisses it and leaves the text and
		// addressid unchanged.
		if (!this.isShowing()) {
			this.showAtLocation(parent , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			tv_more_name.setText(""+deliveryCode);
			this.addressid = addressid;
		} else {
			this.dismiss();
		}
	}
	private class MyOnClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_more_copy:
					mshop.copy();
					break;
				case R.id.ll_more_agname:
					mshop.Agname();
					break;
				case R.id.ll_more_address:
					mshop.add_address(addressid);
					break;
				case R.id.ll_more_delete:
					mshop.delete();
					break;
				default:
					break;
			}
			// Runs after every branch, so the popup closes whatever row was tapped.
			dismiss();
		}
	}
}
