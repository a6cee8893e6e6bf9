/**
 * Stand-in for the FlowLayout library (com.zhy.view.flowlayout, not served by any registry): a
 * FlowLayout of selectable tags, declared in layouts as com.zhy.view.flowlayout.TagFlowLayout.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A {@link FlowLayout} whose children come from a {@link TagAdapter}, one per item. Once a tag
 * click or select listener is set, clicking a tag toggles its selection (shown through the
 * view's selected / checked state) and then calls the listeners. setMaxSelectCount limits the
 * selection: with 1, clicking another tag moves the selection; with a larger count, clicks past
 * the limit select nothing; 0 or less means no limit (the default).
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter mTagAdapter;
    private int mSelectedMax = -1;
    private final Set<Integer> mSelectedView = new HashSet<Integer>();
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
        bindClicks();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
        bindClicks();
    }

    /** The selected positions. */
    public Set<Integer> getSelectedList() {
        return new HashSet<Integer>(mSelectedView);
    }

    @Override
    public void onChanged() {
        mSelectedView.clear();
        changeAdapter();
    }

    /** Rebuilds every tag from the adapter and applies its preselected positions. */
    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        Set<Integer> preChecked = mTagAdapter.getPreCheckedList();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            addView(tagView);
            if (preChecked.contains(i)) {
                mSelectedView.add(i);
                setChecked(tagView, true);
            }
        }
        bindClicks();
    }

    /** Tags take clicks only while someone listens, so plain label tags leave clicks to their parent. */
    private void bindClicks() {
        if (mOnTagClickListener == null && mOnSelectListener == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(v, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private void doSelect(View tagView, int position) {
        if (mSelectedView.contains(position)) {
            mSelectedView.remove(position);
            setChecked(tagView, false);
        } else if (mSelectedMax == 1 && mSelectedView.size() == 1) {
            Iterator<Integer> it = mSelectedView.iterator();
            int old = it.next();
            setChecked(getChildAt(old), false);
            mSelectedView.clear();
            mSelectedView.add(position);
            setChecked(tagView, true);
        } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
            return;
        } else {
            mSelectedView.add(position);
            setChecked(tagView, true);
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<Integer>(mSelectedView));
        }
    }

    private static void setChecked(View tagView, boolean checked) {
        if (tagView == null) {
            return;
        }
        tagView.setSelected(checked);
        if (tagView instanceof Checkable) {
            ((Checkable) tagView).setChecked(checked);
        }
    }
}
