/*
 * Full-screen PopupWindow that shows a loading GIF from a raw resource, with a message line that
 * can be changed. show() places it centred over the given anchor view, and disMiss() closes it. A
 * linear rotation animation is set up with a listener that dismisses the popup when the animation
 * ends.
 */
package com.tellevel.Window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.view.GifView;

/**
 * 数据加载Dialog
 *
 */
public class LoadPopupWindow extends PopupWindow {
    private GifView img_loadimg;
    private TextView tv_content;
    private Animation rotateAnimation;
    public LoadPopupWindow(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.popupwindow_loading, null);
        img_loadimg = (GifView) popView.findViewById(R.id.img_loading);
        img_loadimg = (GifView) popView.findViewById(R.id.img_loading);
        img_loadimg.setMovieResource(R.raw.img_loading);
        tv_content = (TextView) popView.findViewById(R.id.tv_loading);
        // Rotates about its own centre from 0 to 12960 degrees, which is 36 full turns; over the
        // 50000 ms duration below that is 0.72 turns per second at a constant speed.
        rotateAnimation = new RotateAnimation(0f, 12960f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator(); // 设置动画匀速运动
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(50000);//设置动画持续时间
        rotateAnimation.setAnimationListener(new MyAnimationListener());
        // 设置PopupWindow的View
        this.setContentView(popView);
        // Width and height both match the parent, so the popup covers the whole screen around the
        // centred loading content.
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Touches outside the popup are not treated as a reason to dismiss it.
        this.setOutsideTouchable(false);// 是否支持点击外面消弭
        // 实例化一个透明的ColorDrawable
       ColorDrawable dw = new ColorDrawable();
        this.setBackgroundDrawable(dw);
        this.update();

    }
    
	/**
	 * 设置提示语
	 * @param message
	 */
	public void setText(String message) {
		// The guard skips the update if the message view was not found in the layout.
		if(tv_content != null) {
			tv_content.setText(message);
		}
	}
    
    /**
     * Centred with zero offsets; the view is only used to reach its window token.
     */
    public void show(View view){
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }
    public void disMiss(){
        dismiss();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    class MyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation arg0) {

        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // When the rotation animation ends, the popup closes itself.
            disMiss();

        }
    }
}
