/*
 * Shows goods entries as rows in a RecyclerView, filling in the goods name and forwarding row
 * clicks to an optional OnItemClickListener. The shopping icon on each row opens
 * OrderForPopupWindow as an activity, with the extra "type" set to 3 for every row and no entry
 * data passed along. updateData swaps the list and refreshes all rows.
 */
package com.tellevel.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.Window.OrderForPopupWindow;
import com.tellevel.server.model.ListDetailEntity;

import java.util.ArrayList;

public class HomeNewShopAdapter extends RecyclerView.Adapter<HomeNewShopAdapter.ViewHolder> {


    private ArrayList<ListDetailEntity> mData;

    /**
     * Stored from the Activity given to the constructor and used to start the order activity.
     */
    private Context context;

    /**
     * Null until setItemClickListener is called; clicks before then are ignored.
     */
    private OnItemClickListener itemClickListener;

    public HomeNewShopAdapter(Activity context, ArrayList<ListDetailEntity> mData) {
        this.mData = mData;
        this.context = context;
    }

    /**
     * Keeps the passed list itself; null makes getItemCount return 0.
     */
    public void updateData(ArrayList<ListDetailEntity> data) {
        this.mData = data;
        HomeNewShopAdapter.this.notifyDataSetChanged();
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent but not attached, so the row gets the parent's layout params
        // and the RecyclerView attaches it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_type_detail, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    //将持有数据绑定到View
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final ListDetailEntity detailEntity = mData.get(position);
        holder.tv_detail_name.setText(detailEntity.getGoodsName());
        // The handler reads mData at click time with the position captured at bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(mData.get(position), position);
                }
            }
        });
        holder.img_detail_bot_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries only the type value, so the started activity gets no goods
                // data from this row.
                Intent intent = new Intent(context, OrderForPopupWindow.class);
                intent.putExtra("type", 3);
                context.startActivity(intent);
            }
        });
    }

    //返回数据总数
    @Override
    public int getItemCount() {
        // Returns zero for a null list.
        return mData == null ? 0 : mData.size();
    }

    //自定义的ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_detail_name;
        TextView tv_detail_specification;
        TextView tv_detail_bot_lab;
        TextView tv_detail_bot_money;
        TextView tv_detail_bot_unit;
        TextView tv_detail_bot_lowmoney;
        ImageView img_detail_bot_object;
        ImageView image_detail_imagename;
        ImageView img_detail_bot_shopping;

        /**
         * Looks up every view in the row once per holder, so binds only set content and listeners.
         */
        public ViewHolder(View v) {
            super(v);
            tv_detail_name = (TextView) v.findViewById(R.id.tv_detail_name);
            tv_detail_specification = (TextView) v.findViewById(R.id.tv_detail_specification);
            tv_detail_bot_lab = (TextView) v.findViewById(R.id.tv_detail_bot_lab);
            tv_detail_bot_money = (TextView) v.findViewById(R.id.tv_detail_bot_money);
            tv_detail_bot_unit = (TextView) v.findViewById(R.id.tv_detail_bot_unit);
            tv_detail_bot_lowmoney = (TextView) v.findViewById(R.id.tv_detail_bot_lowmoney);
            image_detail_imagename = (ImageView) v.findViewById(R.id.image_detail_imagename);
            img_detail_bot_object = (ImageView) v.findViewById(R.id.img_detail_bot_object);
            img_detail_bot_shopping = (ImageView) v.findViewById(R.id.img_detail_bot_shopping);

            // This adds strike-through to the paint's existing flags. It runs
            // once per holder, so it carries over to every rebind.
            tv_detail_bot_lowmoney.getPaint().setFlags(tv_detail_bot_lowmoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        }
    }

    /**
     * Receives the entry and the position it was bound at.
     */
    public interface OnItemClickListener {
        public void onItemClick(ListDetailEntity mShopInfos, int position);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
