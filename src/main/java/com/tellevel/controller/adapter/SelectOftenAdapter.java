/*
 * Shows saved shopping lists as rows, each with a check image and a name. The list arrives through
 * notifyAdapter, which either replaces or appends and then redraws all rows; getOfthenShop creates
 * an empty list on first use. Binding only reflects each item's isSelect flag. Row taps hand the
 * tapped position and the whole list to the listener, which changes the selection and must notify
 * the adapter itself for the rows to redraw.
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
import com.tellevel.server.model.OfthenShop;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用购物单 adapter
 */

public class SelectOftenAdapter extends RecyclerView.Adapter<SelectOftenAdapter.ViewHolder> {
    private static final int MYLIVE_MODE_CHECK = 0;
    int mEditMode = MYLIVE_MODE_CHECK;
    private ArrayList<OfthenShop> mOfthenShop;
    private OnItemClickListener mOnItemClickListener;
    private Context context;

    public SelectOftenAdapter(Context context) {
        this.context = context;
    }


    /**
     * Appending needs a list already set by a replace or by getOfthenShop. For example, appending
     * 10 items to 20 gives 30 rows.
     */
    public void notifyAdapter(ArrayList<OfthenShop> mOfthenShop, boolean isAdd) {
        if (!isAdd) {
            this.mOfthenShop = mOfthenShop;
        } else {
            this.mOfthenShop.addAll(mOfthenShop);
        }
        notifyDataSetChanged();
    }

    /**
     * Creating the list here lets callers add to it before any data has arrived.
     */
    public ArrayList<OfthenShop> getOfthenShop() {
        if (mOfthenShop == null) {
            mOfthenShop = new ArrayList<OfthenShop>();
        }
        return mOfthenShop;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_often_select, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so a list has to be set before the RecyclerView asks for the
        // count.
        return mOfthenShop.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final OfthenShop myLive = mOfthenShop.get(holder.getAdapterPosition());
        holder.img_often_select.setVisibility(View.VISIBLE);

        // A selected item shows the check image and an unselected one shows check_hl.
        if (myLive.isSelect()) {
            holder.img_often_select.setImageResource(R.mipmap.check);
        } else {

            holder.img_often_select.setImageResource(R.mipmap.check_hl);
        }
        holder.tv_often_name.setText(mOfthenShop.get(position).getBillName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener has to be set before the first tap. It receives the adapter's own
                // list, so items it changes are the ones the next bind reads.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mOfthenShop);
            }
        });
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<OfthenShop> ofthenshop);
    }

    public void setEditMode(int editMode) {
        mEditMode = editMode;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_often_select;
        TextView tv_often_name;
        TextView img_often_text;

        public ViewHolder(View itemView) {
            super(itemView);
            img_often_select = (ImageView) itemView.findViewById(R.id.img_often_select);
            tv_often_name = (TextView) itemView.findViewById(R.id.tv_often_name);
            img_often_text = (TextView) itemView.findViewById(R.id.img_often_text);

        }

    }

}
