/*
 * Shows a list of bank cards, each with a check icon, bank name, bank logo and the card's last
 * four digits. Data arrives through notifyAdapter, which either replaces the list or appends to
 * it. getBankEntity hands out that same list, creating an empty one on first use. Taps pass the
 * tapped adapter position and the whole list to the listener set with setOnItemClickListener.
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
import com.tellevel.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class MyBankAdapter extends RecyclerView.Adapter<MyBankAdapter.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    int mEditMode = MYLIVE_MODE_CHECK;
    private ArrayList<BankEntity> mBankEntity;
    private static final int MYLIVE_MODE_CHECK = 0;
    private Context context;
    private int secret = 0;
    private String title = "";

    public MyBankAdapter(Context context) {
        this.context = context;
    }

    /**
     * With isAdd false, the given list becomes the adapter's own. With isAdd true, its items are
     * appended to the current list, which must already exist from an earlier replace or from
     * getBankEntity. Either way every row is redrawn.
     */
    public void notifyAdapter(ArrayList<BankEntity> mBankEntity, boolean isAdd) {
        if (!isAdd) {
            this.mBankEntity = mBankEntity;
        } else {
            this.mBankEntity.addAll(mBankEntity);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use. The returned list is the live one, so edits made to it show
     * after the next notify.
     */
    public ArrayList<BankEntity> getBankEntity() {
        if (mBankEntity == null) {
            mBankEntity = new ArrayList<>();
        }
        return mBankEntity;
    }

    @Override
    public MyBankAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout params from the XML are not applied and the
        // layout manager supplies defaults.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_my, null, false);
        MyBankAdapter.ViewHolder vh = new MyBankAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        // mBankEntity must be set first, by notifyAdapter or getBankEntity, because it is not
        // checked for null here.
        return mBankEntity.size();
    }

    @Override
    public void onBindViewHolder(final MyBankAdapter.ViewHolder holder, final int position) {

        // The isDefault check below runs after this one and sets the icon again, so that check
        // decides what the row finally shows.
        if (mBankEntity.get(holder.getAdapterPosition()).isSelect()) {
            holder.img_mybank_select.setImageResource(R.mipmap.check);
        } else {
            holder.img_mybank_select.setImageResource(R.mipmap.check_hl);
        }
        holder.item_mybank_name.setText("" + mBankEntity.get(position).getBankName());

        // isDefault equal to "0" gives check_hl and any other value gives check. getIsDefault must
        // not return null here.
        if (mBankEntity.get(position).getIsDefault().equals("0")) {
            holder.img_mybank_select.setImageResource(R.mipmap.check_hl);
        } else {
            holder.img_mybank_select.setImageResource(R.mipmap.check);
        }

        Util.loadImage(context, mBankEntity.get(position).getBankImage(),holder.item_mybank_img);
        // A listener must be set before a row can be tapped. It receives the position at tap time,
        // which follows any moves, and the full list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mBankEntity);
            }
        });
        // Takes the last four characters of the card number; for example "12345678" gives "5678".
        // A number shorter than four characters throws.
        holder.item_mybank_no.setText("尾号" + mBankEntity.get(position).getCardNo().substring(mBankEntity.get(position).getCardNo().length() - 4, mBankEntity.get(position).getCardNo().length()));

    }

    public void setOnItemClickListener(MyBankAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;

    }

    /**
     * Stores the mode and redraws all rows.
     */
    public void setEditMode(int mode) {
        mEditMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Caches the two images and two texts of item_bank_my for reuse across binds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_mybank_select, item_mybank_img;
        TextView item_mybank_name;
        TextView item_mybank_no;

        public ViewHolder(View itemView) {
            super(itemView);

            img_mybank_select = (ImageView) itemView.findViewById(R.id.img_mybank_select);
            item_mybank_img = (ImageView) itemView.findViewById(R.id.item_mybank_img);
            item_mybank_name = (TextView) itemView.findViewById(R.id.item_mybank_name);
            item_mybank_no = (TextView) itemView.findViewById(R.id.item_mybank_no);

        }
    }

    public interface OnItemClickListener {
        public void onItemClickListener(int pos, List<BankEntity> myLiveInfo);
    }
}
