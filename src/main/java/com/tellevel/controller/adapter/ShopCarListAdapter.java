/*
 * Shows a read-only list of order lines in a RecyclerView, one item_order_detail row per
 * validlistInfo. onCreateViewHolder inflates a row and ViewHolder looks up its widgets once.
 * onBindViewHolder then fills them from the entry at that position, including a two-decimal price
 * and an image loaded through Util.loadImage. The list is held by reference, and updateData swaps
 * it and redraws every row.
 */
package com.tellevel.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.server.model.validlistInfo;
import com.tellevel.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShopCarListAdapter extends RecyclerView.Adapter<ShopCarListAdapter.ViewHolder> {

    /**
     * Rows are shown in list order; the list may be null, which getItemCount treats as empty.
     */
    private ArrayList<validlistInfo> mData;     //构造产品集合
    private Context context;

    public ShopCarListAdapter(Activity context, ArrayList<validlistInfo> mData) {
        this.mData = mData;
        this.context = context;
    }

    //更新数据
    public void updateData(ArrayList<validlistInfo> mData) {
        // The new list replaces the old reference instead of being merged, and
        // notifyDataSetChanged rebinds every visible row because no finer change is reported.
        this.mData = mData;
        //刷新数据
        this.notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image_order_imagename;
        TextView tv_order_name, tv_order_specification;
        TextView tv_order_bot_money, tv_order_bot_unit, tv_order_bot_sum;
        EditText ed_order_desc;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_order_name = (TextView) itemView.findViewById(R.id.tv_order_name);
            image_order_imagename = (ImageView) itemView.findViewById(R.id.image_order_imagename);
            tv_order_specification = (TextView) itemView.findViewById(R.id.tv_order_specification);
            tv_order_bot_money = (TextView) itemView.findViewById(R.id.tv_order_bot_money);
            tv_order_bot_unit = (TextView) itemView.findViewById(R.id.tv_order_bot_unit);
            tv_order_bot_sum = (TextView) itemView.findViewById(R.id.tv_order_bot_sum);
            ed_order_desc = (EditText) itemView.findViewById(R.id.ed_order_desc);
        }
    }

    @Override
    public ShopCarListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建View,并实例化
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShopCarListAdapter.ViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, so mData is non-null here. Texts
        // are built by string concatenation, so a null name or spec appears as the text null. The
        // price uses pattern 0.00, so 12.5 becomes ¥12.50.
        final validlistInfo entity = mData.get(position);

        //商品名称
        holder.tv_order_name.setText(""+entity.getGoodsName());
        //商品规格
        holder.tv_order_specification.setText(""+entity.getSpecName());
        //商品价格
        holder.tv_order_bot_money.setText("¥"+(new DecimalFormat("0.00")).format(entity.getGoodsPrice())+"");
        //商品单位
            if (entity.getPackingUnit() == null ) {
                // Only null triggers this fallback to the unit name; an empty packing unit is
                // still used, giving just a slash.
                holder.tv_order_bot_unit.setText("/" + entity.getUnitName());
            } else {
                // With a packing unit present, the base unit name is never shown.
                holder.tv_order_bot_unit.setText("/" + entity.getPackingUnit());
            }
        //商品数量
        holder.tv_order_bot_sum.setText("x"+entity.getGoodsNum());
        // 商品图片
        Util.loadImage(context, entity.getGoodsImage(), holder.image_order_imagename);

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
