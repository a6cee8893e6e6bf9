/*
 * A RecyclerView adapter that lists news headlines, one row per ListSeafoodNews item, and forwards
 * row taps to an optional listener. updateData replaces the list and redraws every row, and
 * getItemCount treats a null list as empty. Only the headline text is bound for each row.
 */
package com.tellevel.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.server.model.ListSeafoodNews;

import java.util.ArrayList;

public class HomeTitleAdapter extends RecyclerView.Adapter<HomeTitleAdapter.ViewHolder> {

    private ArrayList<ListSeafoodNews> mData;
    private Context context;
    private HomeTitleAdapter.OnItemClickListener itemClickListener;
    public HomeTitleAdapter(Activity context,ArrayList<ListSeafoodNews> mData) {
        this.mData = mData;
        this.context = context;
    }

    public void updateData(ArrayList<ListSeafoodNews> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public HomeTitleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_title, parent, false);
        HomeTitleAdapter.ViewHolder mViewHolder = new HomeTitleAdapter.ViewHolder(v);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(HomeTitleAdapter.ViewHolder holder, final int position) {
        final ListSeafoodNews entity = mData.get(position);
        // Appending "" turns a null title into the text "null" rather than passing null to
        // setText.
        holder.tv_home_title_name.setText(entity.getAcName() + "");
        // A fresh listener is attached on every bind; it uses the position captured at bind time
        // and does nothing until setItemClickListener has supplied a callback.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(mData.get(position), position);
                }
            }
        });
    }
    /**
     * Can be set or replaced at any time, because rows read the field only when tapped, so no
     * rebind is needed.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
    /**
     * Looks up the row's child views once, when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_home_title_name;//资讯标题
        TextView tv_home_title_time;//上一次更新时间
        ImageView img_home_title_title; //图片

        public ViewHolder(View view) {
            super(view);
            tv_home_title_name = (TextView) view.findViewById(R.id.tv_home_title_name);
            tv_home_title_time = (TextView) view.findViewById(R.id.tv_home_title_time);
            img_home_title_title = (ImageView) view.findViewById(R.id.img_home_title_title);
        }
    }

    /**
     * Receives the tapped news item and its position.
     */
    public interface OnItemClickListener {
        void onItemClick(ListSeafoodNews title, int position);
    }
}
