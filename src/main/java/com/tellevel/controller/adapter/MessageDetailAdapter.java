/*
 * Binds one row per MessageList entry, showing its title, body and time, for a RecyclerView. The
 * list is kept by reference and replaced whole by updateData, which redraws all rows. Taps pass
 * the entry and its bound position to an optional listener.
 */
package com.tellevel.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.server.model.MessageList;

import java.util.ArrayList;

public class MessageDetailAdapter extends RecyclerView.Adapter<MessageDetailAdapter.ViewHolder> {
    private ArrayList<MessageList> mData;
    private MessageDetailAdapter.OnItemClickListener itemClickListener;
    private Context context;

    public MessageDetailAdapter(Activity context, ArrayList<MessageList> data) {
        this.mData = data;
        this.context = context;
    }

    /**
     * Swaps the reference and rebinds every row. Passing null empties the view, since getItemCount
     * treats null as zero.
     */
    public void updateData(ArrayList<MessageList> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }

    @Override
    public MessageDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_detail, parent, false);
        MessageDetailAdapter.ViewHolder vh = new MessageDetailAdapter.ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(MessageDetailAdapter.ViewHolder holder, final int position) {
        MessageList data = mData.get(position);
        // All three texts are set on every bind, so a recycled row never keeps the previous
        // entry's text.
        holder.tv_item_mgdetail_name.setText(data.getMessageTitle());
        holder.tv_item_mgdetail_detail.setText(data.getMessageBody());
        holder.tv_item_mgdetail_time.setText(data.getMessageTime());
        // The handler reads mData at tap time using the bind-time position. After updateData it
        // returns whatever entry now sits at that index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(mData.get(position), position);
                }
            }
        });
    }

    public void setItemClickListener(MessageDetailAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return (mData != null) ? mData.size() : 0;
    }

    /**
     * Caches the three text views of item_message_detail so that binding avoids repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_mgdetail_time;
        TextView tv_item_mgdetail_name;
        TextView tv_item_mgdetail_detail;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_item_mgdetail_time = (TextView) itemView.findViewById(R.id.tv_item_mgdetail_time);
            tv_item_mgdetail_name = (TextView) itemView.findViewById(R.id.tv_item_mgdetail_name);
            tv_item_mgdetail_detail = (TextView) itemView.findViewById(R.id.tv_item_mgdetail_detail);
        }
    }

    //自定义的点击事件接口
    public interface OnItemClickListener {
        /**
         * Gets the entry at the bound position and that position.
         */
        void onItemClick(MessageList item, int position);
    }
}
