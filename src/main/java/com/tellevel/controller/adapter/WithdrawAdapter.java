/*
 * Shows withdrawal records as rows from item_withdraw_record. Each row has a state label, creation
 * time, amount, transfer time, bank card and failure reason. The state code decides which of the
 * reason and bank sections are visible. Taps go to the registered OnItemClickListener, and
 * updateData replaces the list and redraws.
 */
package com.tellevel.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.server.model.Withdrawal;
import com.tellevel.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Withdrawal> mData;
    private OnItemClickListener itemClickListener;

    public WithdrawAdapter(Activity context, ArrayList<Withdrawal> mData) {
        this.mData = mData;
        this.context = context;
    }

    /**
     * Replaces the backing list reference and rebinds every visible row. The row click handlers
     * read mData when tapped.
     */
    public void updateData(ArrayList<Withdrawal> mData) {
        this.mData = mData;
        this.notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflates with the adapter's stored Activity context instead of the parent's context.
        View v = LayoutInflater.from(context).inflate(R.layout.item_withdraw_record, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Withdrawal entity = mData.get(position);
        // Both sections are reset to visible before the state check. Without this, a recycled row
        // could keep sections hidden by an earlier state "0" or "1".
        holder.ll_withdraw_cause.setVisibility(View.VISIBLE);
        holder.ll_withdraw_bank.setVisibility(View.VISIBLE);
        // State codes are compared as strings. "0" hides both the reason and bank sections. "1"
        // shows the reason and hides the bank.
        if(entity.getTakeoutState().equals("0")){
            holder.tv_withdraw_state.setText("待审核");
            holder.ll_withdraw_cause.setVisibility(View.GONE);
            holder.ll_withdraw_bank.setVisibility(View.GONE);
        }else if(entity.getTakeoutState().equals("1")){
            holder.tv_withdraw_state.setText("驳回");
            holder.ll_withdraw_cause.setVisibility(View.VISIBLE);
            holder.ll_withdraw_bank.setVisibility(View.GONE);
        }else if(entity.getTakeoutState().equals("2")){
            holder.tv_withdraw_state.setText("待转账");
        }else if(entity.getTakeoutState().equals("3")){
            holder.tv_withdraw_state.setText("完成");
        }else if(entity.getTakeoutState().equals("9")){
            holder.tv_withdraw_state.setText("关闭");        }
        // The creation time goes into tv_withdraw_no after conversion by Util.stampToDate.
        holder.tv_withdraw_no.setText(""+ Util.stampToDate(entity.getCreatedTime()));
        // The amount string must parse as a float. For example, "100" is shown as "¥100.00".
        holder.tv_withdraw_money.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(entity.getWithdrawAmount())));
        // Transfer time and failure reason are written when non-empty and cleared otherwise.
        if(!Util.isEmpty(entity.getTransferTime())){
            holder.tv_withdraw_time.setText("转账时间："+Util.stampToDate(entity.getTransferTime()));
        }else{
            holder.tv_withdraw_time.setText("");
        }
        // The bank card is always written. State decides only whether its section is visible.
        holder.tv_withdraw_bankname.setText("收款账号："+entity.getBankCard());
        if(!Util.isEmpty(entity.getFailedReason())){
            holder.tv_withdraw_cause.setText(""+entity.getFailedReason());
        }else{
            holder.tv_withdraw_cause.setText("");
        }
        // The listener receives the entity at the position captured at bind time, looked up in the
        // current mData.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(mData.get(position), position);
                }
            }
        });
    }


    public interface OnItemClickListener {
        void onItemClick(Withdrawal entity, int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding never dereferences it.
        return mData == null ? 0 : mData.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_withdraw_no;
        TextView tv_withdraw_money;
        TextView tv_withdraw_state;
        LinearLayout ll_withdraw_cause;
        TextView  tv_withdraw_time;
        TextView tv_withdraw_cause;
        LinearLayout ll_withdraw_bank;
        TextView tv_withdraw_bankname;

        public ViewHolder(View view) {
            super(view);
            ll_withdraw_cause = (LinearLayout) view.findViewById(R.id.ll_withdraw_cause);
            ll_withdraw_bank = (LinearLayout) view.findViewById(R.id.ll_withdraw_bank);
            tv_withdraw_no = (TextView) view.findViewById(R.id.tv_withdraw_no);
            tv_withdraw_money = (TextView) view.findViewById(R.id.tv_withdraw_money);
            tv_withdraw_state = (TextView) view.findViewById(R.id.tv_withdraw_state);
            tv_withdraw_time = (TextView) view.findViewById(R.id.tv_withdraw_time);
            tv_withdraw_bankname = (TextView) view.findViewById(R.id.tv_withdraw_bankname);
            tv_withdraw_cause = (TextView) view.findViewById(R.id.tv_withdraw_cause);
        }
    }


}
