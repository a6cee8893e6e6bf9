/*
 * Lists goods groups on the order confirmation screen in a faded layout (item_affirm_failorder),
 * one row per goodslists entry, showing the first goods item of each group. It handles the list
 * the same way as AddressAdapters: notifyAdapter swaps or appends the list, stores an address and
 * redraws all rows. Rows show image, name, spec, quantity, price and unit, with no freight or
 * delivery choice. A row tap passes the shown goods item to the registered OnItemClickListener.
 */
package com.tellevel.controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.controller.activitys.AffirmOrderActivity;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.server.model.goodslists;
import com.tellevel.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AffirmOrderAdapter extends RecyclerView.Adapter<AffirmOrderAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private ArrayList<goodslists> mgoodslists;
    /**
     * Used as the context for loading each row's image.
     */
    private AffirmOrderActivity context;
    private String address;

    public AffirmOrderAdapter(AffirmOrderActivity context, ArrayList<goodslists> mgoodslists) {
        this.context = context;
        this.mgoodslists = mgoodslists;
    }

    /**
     * isAdd false replaces the list and true appends to it; all rows are redrawn afterwards.
     */
    public void notifyAdapter(ArrayList<goodslists> beanArrayList, boolean isAdd,String address) {
        if (!isAdd) {
            this.mgoodslists = beanArrayList;
        } else {
            this.mgoodslists.addAll(beanArrayList);
        }
        this.address=address;
        notifyDataSetChanged();
    }

    /**
     * Lazily creates an empty list so callers never receive null.
     */
    public ArrayList<goodslists> getgoodslists() {
        if (mgoodslists == null) {
            mgoodslists = new ArrayList<>();
        }
        return mgoodslists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_affirm_failorder, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mgoodslists.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        mgoodslists.get(position).getDeliveryModeList();
        // Each group must contain at least one goods item, and only the first one is bound.
        final ListDetailEntity entity = mgoodslists.get(position).getGoodslist().get(0);

        Util.loadImage(context, entity.getGoodsImage(), holder.image_affirm_order_imagename);
        // Alpha 125 out of 255 draws the image at about 49% opacity, so these rows look faded.
        holder.image_affirm_order_imagename.setImageAlpha(125);//透明度
        holder.tv_affirm_affirm_order_name.setText("" + entity.getGoodsName());
        holder.tv_affirm_order_specification.setText("" + entity.getSpecName());
        holder.tv_affirm_order_bot_sum.setText("X" + entity.getGoodsNum());
        // The price string must be numeric. It is parsed as float and shown with two decimals, so
        // "7" becomes ¥7.00 and "9.9" becomes ¥9.90.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化保留小数位数
        float mymoney = Float.parseFloat(entity.getGoodsPrice());
        holder.tv_affirm_order_bot_money.setText("¥" + decimalFormat.format(mymoney));
        holder.tv_affirm_order_bot_unit.setText("/" + entity.getPackingUnit());



        // The listener must be set before taps. It receives the current adapter position and this
        // row's first goods item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), entity);///把点击事件传递到外面
            }
        });


    }


    /**
     * Holds the six views of the row, found once when it is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_affirm_order_imagename;
        private TextView tv_affirm_affirm_order_name;
        private TextView tv_affirm_order_specification;
        private TextView tv_affirm_order_bot_sum;
        private TextView tv_affirm_order_bot_money;
        private TextView tv_affirm_order_bot_unit;
        public ViewHolder(View itemView) {
            super(itemView);

            image_affirm_order_imagename = itemView.findViewById(R.id.image_affirm_order_imagename);
            tv_affirm_affirm_order_name = itemView.findViewById(R.id.tv_affirm_affirm_order_name);
            tv_affirm_order_specification = itemView.findViewById(R.id.tv_affirm_order_specification);
            tv_affirm_order_bot_sum = itemView.findViewById(R.id.tv_affirm_order_bot_sum);
            tv_affirm_order_bot_money = itemView.findViewById(R.id.tv_affirm_order_bot_money);
            tv_affirm_order_bot_unit = itemView.findViewById(R.id.tv_affirm_order_bot_unit);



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
        void onItemClickListener(int postion, ListDetailEntity entity);
    }


}
