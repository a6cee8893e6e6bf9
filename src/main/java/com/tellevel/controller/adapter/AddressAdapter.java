/*
 * Shows a list of addresses in a RecyclerView, each row either with a selection tick (check mode)
 * or with edit and delete controls (edit mode). notifyAdapter sets or extends the list, and
 * getaddress reads it back. setEditMode switches the shared mEditMode flag and redraws every row.
 * Binding reads each Address's selected and default flags to pick icons and the badge. It then
 * wires three clicks: the row goes to the registered OnItemClickListener, delete calls back into
 * the hosting AddressActivity, and edit opens AddressManagerActivity with the Address attached,
 * through NoDoubleClickListener, which drops repeats within a second.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.controller.activitys.person.AddressActivity;
import com.tellevel.controller.activitys.person.AddressManagerActivity;
import com.tellevel.server.model.Address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private ArrayList<Address> maddress;
    /**
     * Values for mEditMode: 0 shows the select tick and 1 shows the edit and delete block.
     * onBindViewHolder only tests for 0, so any other value also gives the edit layout.
     */
    private static final int MYLIVE_MODE_CHECK = 0;

    private static final int MYLIVE_MODE_EDIT = 1;

    int mEditMode = MYLIVE_MODE_CHECK;

    /**
     * 保密
     */
    private int secret = 0;

    private String title = "";

    private Context context;

    public AddressAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list when isAdd is false, or appends to the current list when true. It does not
     * notify the RecyclerView, so rows redraw only on a later notify call such as the one in
     * setEditMode.
     */
    public void notifyAdapter(ArrayList<Address> beanArrayList, boolean isAdd) {

        if (!isAdd) {
            this.maddress = beanArrayList;
        } else {
            this.maddress.addAll(beanArrayList);

        }

    }

    /**
     * Creates an empty list on first access when none was set, so callers get a non-null list.
     */
    public ArrayList<Address> getaddress() {
        if (maddress == null) {
            maddress = new ArrayList<>();
        }
        return maddress;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_select, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return maddress.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // In both modes a selected address gets R.mipmap.check and an unselected one gets
        // check_hl; only the ImageView that carries the icon changes.
        final Address myLive = maddress.get(holder.getAdapterPosition());
        if (mEditMode == 0) {
            holder.img_address_select.setVisibility(View.VISIBLE);
            holder.rl_address_manager.setVisibility(View.GONE);
            if (myLive.isSelect()) {
                holder.img_address_select.setImageResource(R.mipmap.check);
            } else {
                holder.img_address_select.setImageResource(R.mipmap.check_hl);
            }
        } else {
            holder.img_address_select.setVisibility(View.GONE);
            holder.rl_address_manager.setVisibility(View.VISIBLE);
            if (myLive.isSelect()) {
                holder.img_address_select_hl.setImageResource(R.mipmap.check);
            } else {
                holder.img_address_select_hl.setImageResource(R.mipmap.check_hl);
            }

        }

        // The default badge is hidden only when getIsDefault() is 0; any other value shows it.
        if (myLive.getIsDefault() == 0) {
            holder.tv_address_address_hint.setVisibility(View.GONE);
        } else {
            holder.tv_address_address_hint.setVisibility(View.VISIBLE);
        }

        holder.tv_address_name.setText(maddress.get(position).getBuyerName());
        holder.tv_address_phone.setText(maddress.get(position).getTelPhone());
        // Area and street are joined with no separator, so area "X" and address "Y" give "XY".
        holder.tv_address_address.setText(maddress.get(position).getAreaInfo() + "" + maddress.get(position).getAddress());


        /**
         * 删除
         */
        holder.tv_address_delete.setOnClickListener(new View.OnClickListener() {
            // The context given to the constructor must be an AddressActivity here, or the cast
            // fails on click; the address id is sent as a string.
            @Override
            public void onClick(View v) {
                ((AddressActivity) context).DeteleData(myLive.getAddressId() + "");
            }
        });


        // mOnItemClickListener must be set through setOnItemClickListener before any row is
        // tapped. The listener gets the current adapter position and the whole list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), maddress);///把点击事件传递到外面
            }
        });

        /**
         * 编辑点击事件
         */
        holder.tv_address_update.setOnClickListener(new NoDoubleClickListener() {

            // Wrapped in NoDoubleClickListener so a fast second tap does not open the editor
            // twice. The Address must be Serializable for the cast into the Bundle.
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, AddressManagerActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("address", (Serializable) maddress.get(position));
                intent.putExtras(b);
                context.startActivity(intent);
            }

        });


    }


    /**
     * Holds the row's views, looked up once when the row is inflated so binding does not search
     * the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img_address_select;
        ImageView img_address_select_hl;
        TextView tv_address_name;
        TextView tv_address_phone;
        TextView tv_address_update;
        TextView tv_address_address;
        TextView tv_address_address_hint;
        RelativeLayout rl_address_manager;
        TextView tv_address_delete;


        public ViewHolder(View view) {
            super(view);
            img_address_select = view.findViewById(R.id.img_address_select);
            img_address_select_hl = view.findViewById(R.id.img_address_select_hl);
            tv_address_name = view.findViewById(R.id.tv_address_name);
            tv_address_phone = view.findViewById(R.id.tv_address_phone);
            tv_address_update = view.findViewById(R.id.tv_address_update);
            tv_address_address = view.findViewById(R.id.tv_address_address);
            tv_address_address_hint = view.findViewById(R.id.tv_address_address_hint);
            rl_address_manager = view.findViewById(R.id.rl_address_manager);
            tv_address_delete = view.findViewById(R.id.tv_address_delete);

        }

    }


    /**
     * Item监听事件
     *
     * @param mOnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<Address> mMyVideoBeans);
    }

    /**
     * Stores the mode and redraws all rows, so each row switches between tick and edit controls at
     * once.
     */
    public void setEditMode(int mode) {
        mEditMode = mode;
        this.notifyDataSetChanged();
    }

    /**
     * 防重复点击事件
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {

        /**
         * A click passes only if more than 1000 ms have gone by since the last click that passed,
         * and exactly 1000 ms is dropped. With taps at 5000, 5600 and 6100 ms, 5000 passes, 5600
         * is dropped (600 ms) and 6100 passes (1100 ms after 5000).
         */
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        /**
         * Starts at 0, so the first click always passes. It is kept per listener instance, and
         * each bind creates a new listener, so a rebound row starts with no history.
         */
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }


}
