/*
 * Shows a full-screen popup with an image and a text line, centered over a target view. show()
 * starts a linear rotation of the image, and the animation listener dismisses the popup when that
 * rotation ends. So the popup closes itself once the animation finishes unless it is dismissed
 * earlier. setText and setImage can be called before or after show().
 */
package com.tellevel.Window;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellevel.R;

public class TextImageWindow extends PopupWindow {

    private ImageView img_success;
    private TextView tv_success;
    private Animation operatingAnim;

    public TextImageWindow(Activity activity) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.popupwindow_text_image, null);
        img_success = (ImageView) root.findViewById(R.id.img_success);
        tv_success = (TextView) root.findViewById(R.id.tv_success);
        // Rotates 36 × 360 = 12960 degrees around the image's center. Over the 50000 ms duration
        // below, that is about 1389 ms per turn.
        operatingAnim = new RotateAnimation(0, 36 * 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setInterpolator(new LinearInterpolator());
        operatingAnim.setDuration(50000);
        // The animation's end is the only trigger for the popup to close itself.
        operatingAnim.setAnimationListener(new MyAnimationListener());
        this.setContentView(root);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(false);
        // An empty ColorDrawable is transparent, so only the inflated layout is visible.
        this.setBackgroundDrawable(new ColorDrawable());
        this.update();//刷新状态

    }

    /**
     * 设置提示文字与图片
     **/
    public void setText(String text) {
        // The views are looked up once in the constructor; these checks skip the update if the
        // layout lacks them.
        if (tv_success != null){
            tv_success.setText(text);
        }
    }

    public void setImage(int resId) {
        if (img_success != null){
            img_success.setImageResource(resId);
        }
    }

    /**
     * Centers the popup in the target's window with no offset, then starts the rotation whose end
     * dismisses it.
     */
    public void show(View target) {
        this.showAtLocation(target, Gravity.CENTER, 0, 0);
        if (img_success != null){
            img_success.startAnimation(operatingAnim);
        }
    }

    /**
     * 移除
     */
    public void disMiss() {
        // Simply delegates to dismiss; the animation listener calls it when the rotation ends.
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Only onAnimationEnd acts, closing the popup; start and repeat do nothing.
     */
    class MyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            disMiss();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
