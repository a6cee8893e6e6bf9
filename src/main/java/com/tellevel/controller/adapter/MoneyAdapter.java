/*
 * Lists balance log entries in a RecyclerView. Each row shows a change name, a log number, a
 * signed amount and a formatted creation time. The list is held by reference and replaced whole by
 * updateData. Rows are inflated from the Activity given to the constructor, and taps go to an
 * optional listener with the entry and its bound position.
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
import com.tellevel.server.model.MoneyList;
import com.tellevel.utils.Util;

import java.util.ArrayList;

public class MoneyAdapter extends RecyclerView.Adapter<MoneyAdapter.ViewHolder> {
    private ArrayList<MoneyList> mData;
    private MoneyAdapter.OnItemClickListener itemClickListener;
    private Context context;

    public MoneyAdapter(Activity context, ArrayList<MoneyList> data) {
        this.mData = data;
        this.context = context;
    }

    public void updateData(ArrayList<MoneyList> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }

    @Override
    public MoneyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the stored Activity rather than the parent's context. The parent is passed
        // only so that layout params get built, without attaching the view.
        View v = LayoutInflater.from(context).inflate(R.layout.item_money_my, parent, false);
        MoneyAdapter.ViewHolder vh = new MoneyAdapter.ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(MoneyAdapter.ViewHolder holder, final int position) {
        MoneyList data = mData.get(position);
        holder.item_money_type.setText("" + data.getChange_name());
        holder.item_money_no.setText("单号: " + data.getLog_no());
        // The sign comes from change_type, not from the amount. Zero or more prints "+" and below
        // zero prints "-"; for example type 1 with money 20 shows "+20", while type -1 with money
        // 20 shows "-20".
        if (data.getChange_type()>=0){
            holder.item_money_money.setText("+" + data.getMoney());
        }else {
            holder.item_money_money.setText("-" + data.getMoney());
        }

        holder.item_money_time.setText("" + Util.stampToDate(data.getCreated_time()));

        // Reads mData at tap time with the bind-time position, so after updateData it reports the
        // entry now at that index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(mData.get(position), position);
                }
            }
        });
    }

    public void setItemClickListener(MoneyAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (mData != null) ? mData.size() : 0;
    }

    /**
     * Caches the four text views of item_money_my for reuse across binds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_money_type;
        TextView item_money_no;
        TextView item_money_money;
        TextView item_money_time;

        public ViewHolder(View itemView) {
            super(itemView);
            item_money_type = (TextView) itemView.findViewById(R.id.item_money_type);
            item_money_no = (TextView) itemView.findViewById(R.id.item_money_no);
            item_money_money = (TextView) itemView.findViewById(R.id.item_money_money);
            item_money_time = (TextView) itemView.findViewById(R.id.item_money_time);

        }
    }

    //自定义的点击事件接口
    public interface OnItemClickListener {
        void onItemClick(MoneyList item, int position);
    }
}
