package com.tellevel.huamerlibrary;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类。第一次创建视图时加载 setContentViewLayoutId 的布局，再依次调用
 * initView、setView；每次回到前台或从隐藏切换为显示时调用 onResumes。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 根视图。Built once and reused if the view is created again.
     */
    protected View rootView;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(setContentViewLayoutId(), container, false);
            initView(rootView);
            setView();
        } else {
            // 复用根视图前先从旧的父布局移除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onResumes();
        }
    }

    /**
     * The main screen switches tabs with show/hide, which does not resume the fragment, so
     * becoming visible counts as resuming too.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onResumes();
        }
    }

    /**
     * 布局资源
     */
    protected abstract int setContentViewLayoutId();

    /**
     * 查找控件
     */
    protected abstract void initView(View view);

    /**
     * 设置适配器和监听，在 initView 之后调用
     */
    protected void setView() {
    }

    /**
     * 界面显示时调用
     */
    protected void onResumes() {
    }
}
