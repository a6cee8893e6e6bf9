/*
 * Shows a full-screen swipeable intro built from the images in IMAGES, then opens MainActivity.
 * onCreate finds the views, builds one ImageView per image and hands the list to the pager
 * adapter. It then adds a page listener that shows the go button only on the last page.
 */
package com.tellevel.controller.activitys.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.adapter.MyViewPagerAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面名字：GuideActivity<br>
 * 页面功能：引导界面<br>
 */
public class GuideActivity extends BaseActivity {

	private ViewPager guidePager;
	private Button btn_go;
	private List<View> views;
	private MyViewPagerAdapter adapter;

	// 使用int数组设置图片
	public static final int[] IMAGES = new int[] { R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Fullscreen is requested on the window before super.onCreate and setContentView run.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guide);

		initViews();

		processLogic();

		setListener();

	}

	private void initViews() {
		guidePager = (ViewPager) findViewById(R.id.viewpager_guide);
		btn_go = (Button) findViewById(R.id.btn_go);
	}

	private void processLogic() {

		views = new ArrayList<View>();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		ImageView iv = null;
		for (int i = 0; i < IMAGES.length; i++) {

			iv = new ImageView(this);
			iv.setLayoutParams(params);

			// 以 RGB_565 解码以节省内存
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, halving each
			// decoded image; the purgeable flags let the system reclaim the pixel memory.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			// 获取资源图片
			InputStream is = this.getResources().openRawResource(IMAGES[i]);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
			// The stream is closed right after decoding, and a close failure is ignored because
			// the bitmap is already built.
			try {
				is.close();
			} catch (IOException e) {
			}

			//替换控件背景
			iv.setBackgroundDrawable(new BitmapDrawable(this.getResources(),bitmap));

			views.add(iv);
		}

		adapter = new MyViewPagerAdapter(views);
		guidePager.setAdapter(adapter);

	}

	private void setListener() {
		guidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 设置点击进入按钮，当索引到最后一页时按钮显示
				if (position == IMAGES.length - 1) {
					btn_go.setVisibility(View.VISIBLE);
				} else {
					btn_go.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	// 点击进入按钮，跳转到主界面
	public void btnOnClick(View v) {

		// finish removes the guide from the back stack, so pressing back in MainActivity does not
		// return here.
		startActivity(new Intent(GuideActivity.this, MainActivity.class));
		finish();
	}
}
