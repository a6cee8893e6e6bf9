/*
 * Lists one item_cm_info row per listOrderCmInfo, showing its cm number and weight as text.
 * notifyAdapter always replaces the whole list and redraws. getlistOrderCmInfo returns that same
 * list, creating an empty one if none is set. Binding writes only those two text fields, so the
 * stored listener and edit mode do not change what a row shows.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.server.model.listOrderCmInfo;

import java.util.ArrayList;
import java.util.List;

public class CmInfoAdapter extends RecyclerView.Adapter<CmInfoAdapter.ViewHolder> {
    private Context context;

    public CmInfoAdapter(Context context) {
        this.context = context;
    }
    int mEditMode = MYLIVE_MODE_CHECK;
    private static final int MYLIVE_MODE_CHECK = 0;
    private ArrayList<listOrderCmInfo> mlistOrderCmInfo;
    private int secret = 0;
    private String title = "";

    /**
     * Always replaces the reference with the caller's list, so changes the caller later makes to
     * that list appear on the next rebind.
     */
    public void notifyAdapter(ArrayList<listOrderCmInfo> mlistOrderCmInfo1) {

            this.mlistOrderCmInfo = mlistOrderCmInfo1;

        notifyDataSetChanged();
    }

    public ArrayList<listOrderCmInfo> getlistOrderCmInfo() {
        if (mlistOrderCmInfo == null) {
            mlistOrderCmInfo = new ArrayList<>();
        }
        return mlistOrderCmInfo;
    }

    @Override
    public CmInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cm_info, parent, false);
        CmInfoAdapter.ViewHolder viewHolder = new CmInfoAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // The list must first be set by notifyAdapter or getlistOrderCmInfo, before the
        // RecyclerView asks for a count.
        return mlistOrderCmInfo.size();
    }

    @Override
    public void onBindViewHolder(final CmInfoAdapter.ViewHolder holder, int position) {
        // Appending "" turns the number and weight into strings, so setText displays the value
        // rather than treating a number as a resource id.
        holder.item_cm_info_no.setText(mlistOrderCmInfo.get(position).getCmNo()+"");
       holder.item_cm_info_weight.setText(mlistOrderCmInfo.get(position).getCmWeight()+"");

    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<listOrderCmInfo> list);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setEditMode(int mode) {
        this.mEditMode = mode;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_cm_info_no,item_cm_info_weight;

        public ViewHolder(View itemView) {
            super(itemView);
            item_cm_info_no = (TextView) itemView.findViewById(R.id.item_cm_info_no);
            item_cm_info_weight = (TextView) itemView.findViewById(R.id.item_cm_info_weight);
        }
    }
}
