/*
 * Shows one row per MessageGroup in a RecyclerView, with a label picked by message type, an unread
 * badge, the last message body and its time. The list is held by reference and swapped whole
 * through updateData, which redraws every row. Row taps go to an optional OnItemClickListener,
 * which gets the group and the position the row was bound at.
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
import com.tellevel.server.model.MessageGroup;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference; a null list shows as empty because getItemCount returns 0 for it.
     */
    private ArrayList<MessageGroup> mData;
    private MessageAdapter.OnItemClickListener itemClickListener;
    public static final String STRING = "";

    public MessageAdapter(Activity context, ArrayList<MessageGroup> data) {
        this.mData = data;
        this.context = context;
    }

    /**
     * Replaces the whole list and redraws all rows, so even a one-item change rebinds everything.
     */
    public void updateData(ArrayList<MessageGroup> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }

    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        MessageAdapter.ViewHolder vh = new MessageAdapter.ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(MessageAdapter.ViewHolder holder, final int position) {
        MessageGroup data = mData.get(position);
        // Types 0 to 4 each map to a fixed label. Any other type sets no label, so a recycled row
        // keeps the label of the group it showed before.
        if (data.getMessageType() == 0) {
            holder.tv_item_message_name.setText("私信");
        } else if (data.getMessageType() == 1) {
            holder.tv_item_message_name.setText("系统消息");
        } else if (data.getMessageType() == 2) {
            holder.tv_item_message_name.setText("订单进度");
        } else if (data.getMessageType() == 3) {
            holder.tv_item_message_name.setText("积分");
        } else if (data.getMessageType() == 4) {
            holder.tv_item_message_name.setText("留言");
        }

        // The badge shows only for a non-zero count (3 shows "3"). Zero hides it with GONE, so it
        // takes no space.
        if (data.getUnreadCount() != 0) {
            holder.tv_item_sum.setText("" + data.getUnreadCount());
            holder.tv_item_sum.setVisibility(View.VISIBLE);
        } else {
            holder.tv_item_sum.setVisibility(View.GONE);
        }

        holder.tv_item_message_detail.setText("" + data.getLastMessageBody());
        holder.tv_item_message_time.setText("" + data.getMessageTime());

        // The listener field is read at tap time, not at bind time, so a listener set later still
        // gets taps. The position is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(mData.get(position), position);
                }
            }
        });
    }

    public void setItemClickListener(MessageAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return (mData != null) ? mData.size() : 0;
    }

    /**
     * Finds the row's views once per inflated layout so that later binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_message_name;
        TextView tv_item_message_time;//时间
        TextView tv_item_message_detail;
        ImageView img_item_message;
        TextView tv_item_sum;//信息条数

        public ViewHolder(View itemView) {
            super(itemView);
            tv_item_message_name = (TextView) itemView.findViewById(R.id.tv_item_message_name);
            tv_item_message_time = (TextView) itemView.findViewById(R.id.tv_item_message_time);
            tv_item_message_detail = (TextView) itemView.findViewById(R.id.tv_item_message_detail);
            img_item_message = (ImageView) itemView.findViewById(R.id.img_item_message);
            tv_item_sum = (TextView) itemView.findViewById(R.id.tv_item_sum);
        }
    }

    //自定义的点击事件接口
    public interface OnItemClickListener {
        /**
         * Receives the group read from the current list at tap time, together with the bound
         * position.
         */
        void onItemClick(MessageGroup item, int position);
    }
}
