/*
 * Lists goods that are out of stock, using the item_oftendetail_stockout row. Each bound row shows
 * the image at reduced opacity, the name, and the fixed 缺货 and 商品库存不足 texts. Its update button
 * stays visible, and a click copies the row into a ListDetailEntity and opens OrderForPopupWindow.
 * That launch carries type 2, the entity and, when one was given, the bill id. updateData swaps
 * the whole list and redraws it.
 */
package com.tellevel.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.Window.OrderForPopupWindow;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.server.model.validlistInfo;
import com.tellevel.utils.Util;

import java.util.ArrayList;

/**
 * description：缺货商品
 */
public class ShopstockoutAdapter extends RecyclerView.Adapter<ShopstockoutAdapter.ViewHolder> {

    private ArrayList<validlistInfo> mData;     //构造产品集合
    private Context context;
    /**
     * This bill id is forwarded to OrderForPopupWindow; when it is null, no billId extra is added.
     */
    private String billId;

    public ShopstockoutAdapter(Activity context, ArrayList<validlistInfo> mData, String billId) {
        this.mData = mData;
        this.context = context;
        this.billId = billId;

    }

    //更新数据
    public void updateData(ArrayList<validlistInfo> mData) {
        // The reference is replaced, not copied, and notifyDataSetChanged rebinds every visible
        // row.
        this.mData = mData;
        //刷新数据
        this.notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_itemofth_detail_lab;
        TextView tv_itemofth_detail_name;
        TextView tv_itemofth_detail_unit;
        TextView tv_itemofth_detail_state;
        TextView btn_itemofth_detail_update;
        ImageView img_itemofth_detail_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_itemofth_detail_lab = (TextView) itemView.findViewById(R.id.tv_itemofth_detail_lab);
            tv_itemofth_detail_name = (TextView) itemView.findViewById(R.id.tv_itemofth_detail_name);
            tv_itemofth_detail_unit = (TextView) itemView.findViewById(R.id.tv_itemofth_detail_unit);
            tv_itemofth_detail_state = (TextView) itemView.findViewById(R.id.tv_itemofth_detail_state);
            btn_itemofth_detail_update = (TextView) itemView.findViewById(R.id.btn_itemofth_detail_update);
            img_itemofth_detail_name = (ImageView) itemView.findViewById(R.id.img_itemofth_detail_name);
        }
    }

    @Override
    public ShopstockoutAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建View,并实例化
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oftendetail_stockout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShopstockoutAdapter.ViewHolder holder, int position) {
        // mData is non-null here because only positions below getItemCount are bound.
        final validlistInfo entity = mData.get(position);

        //图片
        Util.loadImage(context, entity.getGoodsImage(), holder.img_itemofth_detail_name);
        //设置遮罩
        holder.img_itemofth_detail_name.setImageAlpha(125);
        //商品名称
        holder.tv_itemofth_detail_name.setText(entity.getGoodsName());
        //缺货
        holder.tv_itemofth_detail_lab.setText("缺货");
        //商品库存不足
        holder.tv_itemofth_detail_state.setText("商品库存不足");


        // The listener is reattached on every bind, so it always captures the entity of the row
        // currently shown in this holder.
        holder.btn_itemofth_detail_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                ListDetailEntity entity1 = new ListDetailEntity();

                entity1.setGoodsName(entity.getGoodsName());
                // The common id must be a decimal integer string, or Integer.parseInt throws
                // NumberFormatException when the button is clicked.
                entity1.setGoodsCommonid(Integer.parseInt(entity.getCommonid()));
                entity1.setGoodsId(entity.getGoodsId()+"");
                // Concatenating with an empty string turns a null image into the text null before
                // it is stored.
                entity1.setGoodsImage(entity.getGoodsImage() + "");
                entity1.setGoodsPrice(entity.getGoodsPrice() + "");
                entity1.setPackingUnit(entity.getPackingUnit());
                entity1.setSpecName(entity.getSpecName());
                entity1.setGoodsNum(entity.getGoodsNum());


                Intent intent = new Intent(context, OrderForPopupWindow.class);
                // Type 2 here versus 0 in the lost-goods list is the only value that tells the
                // popup which list started it.
                intent.putExtra("type", 2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", entity1);

                // billId is optional; when it is null, the extra is simply absent.
                if (billId != null) {
                    intent.putExtra("billId", billId);

                }


                // putExtras merges the bundle, so type and billId stay next to the serialized
                // entity.
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
