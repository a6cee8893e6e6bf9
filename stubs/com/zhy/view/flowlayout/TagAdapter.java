/**
 * Stand-in for the FlowLayout library (com.zhy.view.flowlayout, not served by any registry): the
 * adapter that feeds a TagFlowLayout.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tags of a {@link TagFlowLayout}: one view per item, built by getView. Items listed
 * with setSelectedList are shown selected when the layout (re)builds its tags.
 */
public abstract class TagAdapter<T> {

    /** Told when the data or the preselected positions change. */
    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> mTagDatas;
    private final Set<Integer> mCheckedPosList = new HashSet<Integer>();
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public TagAdapter(T[] datas) {
        mTagDatas = new ArrayList<T>(Arrays.asList(datas));
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /** Builds the view of one tag. */
    public abstract View getView(FlowLayout parent, int position, T t);

    /** Makes exactly these positions selected and rebuilds the tags. */
    public void setSelectedList(int... positions) {
        Set<Integer> set = new HashSet<Integer>();
        for (int position : positions) {
            set.add(position);
        }
        setSelectedList(set);
    }

    /** Makes exactly these positions selected and rebuilds the tags. */
    public void setSelectedList(Set<Integer> positions) {
        mCheckedPosList.clear();
        if (positions != null) {
            mCheckedPosList.addAll(positions);
        }
        notifyDataChanged();
    }

    /** The positions set with setSelectedList. */
    public Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    /** Rebuilds the tags of the layout showing this adapter. */
    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }
}
