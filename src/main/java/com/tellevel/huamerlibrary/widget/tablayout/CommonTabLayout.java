/*
 * Builds a bottom navigation bar inside a FrameLayout. setTabData copies the entries and creates
 * one equal-width tab per entry in a horizontal LinearLayout; each tab is an icon over a title,
 * plus a hidden badge. Each tab view carries a TabHolder tag, so updateTabSelection and getMsgView
 * reach its widgets by child index, which matches the index in tabEntitys. Clicks compare against
 * currentTab to choose between onTabSelect and onTabReselect, and the selected state is shown by
 * swapping the icon and the title colour.
 */
package com.tellevel.huamerlibrary.widget.tablayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.huamerlibrary.widget.tablayout.listener.CustomTabEntity;
import com.tellevel.huamerlibrary.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 底部导航栏：每个 Tab 一个图标加标题，等宽排列。点击未选中的 Tab 会选中它并回调
 * onTabSelect，点击已选中的回调 onTabReselect。setCurrentTab 只改显示，不回调。
 * showMsg/hideMsg 在 Tab 图标右上角显示或隐藏数字角标。
 */
public class CommonTabLayout extends FrameLayout {

    /**
     * Holds one child per entry, in the same order as tabEntitys, so index i in both refers to the
     * same tab.
     */
    private final LinearLayout tabsContainer;
    private final ArrayList<CustomTabEntity> tabEntitys = new ArrayList<CustomTabEntity>();
    private OnTabSelectListener listener;
    /**
     * Index of the selected tab; starts at 0 and is reset to 0 by setTabData when it points past
     * the new list.
     */
    private int currentTab;

    /**
     * Theme colour, used for the selected title and also as the badge background.
     */
    private final int textSelectColor;
    private final int textUnselectColor;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSelectColor = ContextCompat.getColor(context, R.color.theme_color);
        textUnselectColor = ContextCompat.getColor(context, R.color.font_color_gray66);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置 Tab 数据，按顺序生成所有 Tab
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        // The entries are copied into this layout's own list, so later changes to the caller's
        // list do not shift indexes; all tab views are rebuilt on every call.
        this.tabEntitys.clear();
        this.tabEntitys.addAll(tabEntitys);
        tabsContainer.removeAllViews();
        for (int i = 0; i < this.tabEntitys.size(); i++) {
            tabsContainer.addView(createTab(i, this.tabEntitys.get(i)),
                    new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Keeps the previous selection when it still exists; e.g. currentTab 3 with a new list of
        // 2 entries falls back to 0. With an empty list the index becomes 0 and updateTabSelection
        // loops over no children.
        if (currentTab >= this.tabEntitys.size()) {
            currentTab = 0;
        }
        updateTabSelection(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 选中第 currentTab 个 Tab（只更新图标和文字颜色，不回调监听）
     */
    public void setCurrentTab(int currentTab) {
        // No range check is made; an index outside 0..size-1 leaves every tab with the unselected
        // look, because no child index equals it.
        this.currentTab = currentTab;
        updateTabSelection(currentTab);
    }

    /**
     * 在第 position 个 Tab 上显示数字角标，超过 99 显示 "99+"
     */
    public void showMsg(int position, int num) {
        TextView msg = getMsgView(position);
        if (msg == null) {
            return;
        }
        // Example: num 150 shows "99+" and num 7 shows "7"; zero and negative numbers are shown as
        // they are, since only hideMsg hides the badge.
        msg.setText(num > 99 ? "99+" : String.valueOf(num));
        msg.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏第 position 个 Tab 的角标
     */
    public void hideMsg(int position) {
        TextView msg = getMsgView(position);
        if (msg != null) {
            msg.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one tab: a vertical icon-and-title column filling the tab, with the badge layered
     * over it in the same FrameLayout. The click listener captures position, so the tabs are
     * rebuilt through setTabData whenever the entries change.
     */
    private View createTab(final int position, CustomTabEntity entity) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        // Every tab starts with the unselected look; updateTabSelection applies the selected icon
        // and colour afterwards.
        icon.setImageResource(entity.getTabUnselectedIcon());
        content.addView(icon, new LinearLayout.LayoutParams(dp2px(24), dp2px(24)));
        TextView title = new TextView(context);
        title.setText(entity.getTabTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setTextColor(textUnselectColor);
        title.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp2px(2);
        content.addView(title, titleParams);
        tab.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 角标：图标右上角的红色圆角数字
        TextView msg = new TextView(context);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        msg.setTextColor(ContextCompat.getColor(context, R.color.white));
        msg.setGravity(Gravity.CENTER);
        msg.setMinWidth(dp2px(16));
        msg.setMinHeight(dp2px(16));
        msg.setPadding(dp2px(4), 0, dp2px(4), 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(textSelectColor);
        bg.setCornerRadius(dp2px(8));
        // An 8 dp corner radius on a view at least 16 dp wide and 16 dp high makes a one-digit
        // badge a circle and longer counts a pill.
        msg.setBackgroundDrawable(bg);
        msg.setVisibility(View.GONE);
        LayoutParams msgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The gravity centres the badge at the top; the 22 dp left margin then moves it right of
        // centre, over the upper right of the 24 dp icon.
        msgParams.leftMargin = dp2px(22);
        msgParams.topMargin = dp2px(2);
        tab.addView(msg, msgParams);

        // The holder in the tag is how updateTabSelection and getMsgView find this tab's widgets
        // later.
        tab.setTag(new TabHolder(icon, title, msg));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a change of tab updates the look before notifying; a click on the current
                // tab reports a reselect and changes nothing.
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        return tab;
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Relies on every child having been created by createTab and on tabEntitys having the
            // same size as the child count.
            TabHolder holder = (TabHolder) tabsContainer.getChildAt(i).getTag();
            CustomTabEntity entity = tabEntitys.get(i);
            boolean isSelect = i == position;
            holder.icon.setImageResource(isSelect ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            holder.title.setTextColor(isSelect ? textSelectColor : textUnselectColor);
        }
    }

    private TextView getMsgView(int position) {
        // Out-of-range positions, including any position before setTabData, give null, so showMsg
        // and hideMsg do nothing.
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return null;
        }
        return ((TabHolder) tabsContainer.getChildAt(position).getTag()).msg;
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel; e.g. 2 dp at density 2.75 is 5.5 + 0.5, which gives 6 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 一个 Tab 里的控件
     */
    private static class TabHolder {
        final ImageView icon;
        final TextView title;
        final TextView msg;

        TabHolder(ImageView icon, TextView title, TextView msg) {
            this.icon = icon;
            this.title = title;
            this.msg = msg;
        }
    }
}
