package com.tellevel.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.tellevel.R;
import com.tellevel.Window.LoadPopupWindow;
import com.tellevel.Window.TextImageWindow;
import com.tellevel.server.http.MyVolley;

/**
 * 所有界面的基类。onCreate 依次调用 setContentViewRealize、initView、initData，
 * 并提供加载中弹窗（LoadPopupWindow）、图文提示弹窗（TextImageWindow）和防重复点击监听。
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 提示弹窗自动关闭的时间（毫秒）
     */
    private static final int HINT_SHOW_TIME = 1500;

    public MyVolley myVolley;
    public Activity mActivity;

    private LoadPopupWindow loadPopupWindow;
    private TextImageWindow imgPopupWindow;
    private final Handler handler = new Handler();
    /**
     * A loading popup whose anchor is not attached to a window yet waits here until it is.
     */
    private Runnable pendingLoadShow;
    private View pendingLoadAnchor;

    private final Runnable hideImgPopup = new Runnable() {
        @Override
        public void run() {
            if (imgPopupWindow != null && imgPopupWindow.isShowing()) {
                imgPopupWindow.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        myVolley = new MyVolley();
        setContentViewRealize();
        initView();
        initData(savedInstanceState);
    }

    /**
     * 设置布局，子类在这里调用 setContentViewOption
     */
    protected void setContentViewRealize() {
    }

    /**
     * 设置布局及标题选项
     *
     * @param layoutId    布局
     * @param isShowTitle 是否在布局上方加通用标题栏（标题 id title，返回键 id title_backs）
     * @param isShowBack  通用标题栏是否显示返回键，点击关闭界面
     * @param isNoTitle   是否去掉窗口自带的标题栏（requestWindowFeature(FEATURE_NO_TITLE)）
     */
    protected void setContentViewOption(int layoutId, boolean isShowTitle, boolean isShowBack, boolean isNoTitle) {
        if (isNoTitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (!isShowTitle) {
            setContentView(layoutId);
            return;
        }
        View root = LayoutInflater.from(this).inflate(R.layout.base_title_activity, null);
        FrameLayout content = (FrameLayout) root.findViewById(R.id.base_content);
        LayoutInflater.from(this).inflate(layoutId, content, true);
        View back = root.findViewById(R.id.title_backs);
        if (isShowBack) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            back.setVisibility(View.GONE);
        }
        setContentView(root);
    }

    /**
     * 查找控件
     */
    protected void initView() {
    }

    /**
     * 填充数据、设置监听
     */
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * 显示加载中弹窗
     *
     * @param view 用于取得窗口的控件，弹窗总是居中
     */
    public void showPopupWindow(View view) {
        showPopupWindow(view, "加载中...");
    }

    /**
     * 显示加载中弹窗并设置提示语。Already showing: only the text changes.
     */
    public void showPopupWindow(final View view, String message) {
        if (loadPopupWindow == null) {
            loadPopupWindow = new LoadPopupWindow(this);
        }
        loadPopupWindow.setText(message);
        if (loadPopupWindow.isShowing() || pendingLoadShow != null) {
            return;
        }
        showCentered(loadPopupWindow, view, true);
    }

    /**
     * 显示图文提示弹窗，约 1.5 秒后自动关闭
     *
     * @param view  用于取得窗口的控件
     * @param resId 图片资源，0 为默认的成功图标（add_success）
     * @param text  提示文字，null 为“操作成功”
     */
    public void showimgPopupWindow(View view, int resId, String text) {
        if (imgPopupWindow == null) {
            imgPopupWindow = new TextImageWindow(this);
        }
        imgPopupWindow.setImage(resId == 0 ? R.mipmap.add_success : resId);
        imgPopupWindow.setText(text == null ? "操作成功" : text);
        handler.removeCallbacks(hideImgPopup);
        if (!imgPopupWindow.isShowing()) {
            showCentered(imgPopupWindow, view, false);
        }
        handler.postDelayed(hideImgPopup, HINT_SHOW_TIME);
    }

    /**
     * 关闭加载中弹窗
     */
    public void disMissPopupWindow() {
        if (pendingLoadShow != null) {
            pendingLoadAnchor.removeCallbacks(pendingLoadShow);
            pendingLoadShow = null;
            pendingLoadAnchor = null;
        }
        if (loadPopupWindow != null && loadPopupWindow.isShowing()) {
            loadPopupWindow.dismiss();
        }
    }

    /**
     * Shows the popup centred on view's window. A view not attached yet (for example while the
     * screen is still resuming) shows it through view.post, which runs once it is attached.
     */
    private void showCentered(final PopupWindow popupWindow, final View view, boolean isLoading) {
        if (view.getWindowToken() != null) {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (popupWindow == loadPopupWindow) {
                    pendingLoadShow = null;
                    pendingLoadAnchor = null;
                }
                if (!isFinishing() && !popupWindow.isShowing() && view.getWindowToken() != null) {
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
            }
        };
        if (isLoading) {
            pendingLoadShow = show;
            pendingLoadAnchor = view;
        }
        view.post(show);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (pendingLoadShow != null) {
            pendingLoadAnchor.removeCallbacks(pendingLoadShow);
            pendingLoadShow = null;
            pendingLoadAnchor = null;
        }
        if (loadPopupWindow != null && loadPopupWindow.isShowing()) {
            loadPopupWindow.dismiss();
        }
        if (imgPopupWindow != null && imgPopupWindow.isShowing()) {
            imgPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 防重复点击：与上次有效点击相隔不超过 1000 毫秒的点击被忽略
     */
    public abstract static class NoDoubleClickListener implements View.OnClickListener {

        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }
}
