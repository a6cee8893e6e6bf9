/*
 * Shows a selectable list of bank entries, one item_bank_select row per BankEntity. Each row has a
 * check image reflecting the entry's isSelect flag and the entry's bind name as text.
 * notifyAdapter either replaces the list or appends to it, then redraws. getBankEntity hands out
 * that same list, creating an empty one first if none exists. Row taps pass the tapped position
 * and the whole shared list to the registered listener.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.server.model.BankEntity;

import java.util.ArrayList;
import java.util.List;

public class BankAdapter extends RecyclerView.Adapter<BankAdapter.ViewHolder> {
    private Context context;

    public BankAdapter(Context context) {
        this.context = context;
    }
    /**
     * Check images are set only while the mode equals MYLIVE_MODE_CHECK (0). setEditMode changes
     * the mode and rebinds every row.
     */
    int mEditMode = MYLIVE_MODE_CHECK;
    private static final int MYLIVE_MODE_CHECK = 0;
    private ArrayList<BankEntity> mBankEntity;
    private int secret = 0;
    private String title = "";

    /**
     * With isAdd false the given list becomes the data, and with isAdd true it is appended to the
     * current list, which must already exist. For example, two pages of 10 give 20 rows.
     */
    public void notifyAdapter(ArrayList<BankEntity> mBankEntity1, boolean isAdd) {
        if (!isAdd) {
            this.mBankEntity = mBankEntity1;
        } else {
            this.mBankEntity.addAll(mBankEntity1);
        }
        notifyDataSetChanged();
    }

    public ArrayList<BankEntity> getBankEntity() {
        if (mBankEntity == null) {
            mBankEntity = new ArrayList<>();
        }
        return mBankEntity;
    }

    @Override
    public BankAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bank_select, parent, false);
        BankAdapter.ViewHolder viewHolder = new BankAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // The list must first be set by notifyAdapter or getBankEntity, before the RecyclerView
        // asks for a count.
        return mBankEntity.size();
    }

    @Override
    public void onBindViewHolder(final BankAdapter.ViewHolder holder, int position) {
        final BankEntity mMyLiveEntity = mBankEntity.get(holder.getAdapterPosition());
        if (mEditMode == MYLIVE_MODE_CHECK) {
            // Selected entries get R.mipmap.check and unselected ones get R.mipmap.check_hl.
            if (mMyLiveEntity.isSelect()) {
                holder.img_bank_select.setImageResource(R.mipmap.check);
            } else {
                holder.img_bank_select.setImageResource(R.mipmap.check_hl);
            }
        }
        holder.tv_bank_name.setText(mBankEntity.get(position).getBindName());

        //设置item的点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so setOnItemClickListener must run before the user
                // can tap. The position is read at tap time, so it follows later inserts and
                // removals.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mBankEntity);
            }
        });

    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<BankEntity> list);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setEditMode(int mode) {
        this.mEditMode = mode;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_bank_select, img_bank;
        TextView tv_bank_name;

        public ViewHolder(View itemView) {
            super(itemView);
            img_bank_select = (ImageView) itemView.findViewById(R.id.img_bank_select);
            img_bank = (ImageView) itemView.findViewById(R.id.img_bank);
            tv_bank_name = (TextView) itemView.findViewById(R.id.tv_bank_name);
        }
    }
}
