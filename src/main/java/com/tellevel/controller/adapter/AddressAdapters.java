/*
 * Lists the goods groups on the order confirmation screen, one row per goodslists entry, showing
 * only the first goods item of each group with its image, name, spec, quantity, price, unit and
 * freight. notifyAdapter swaps or extends the list, stores the delivery address string and redraws
 * all rows; that address is passed along when the delivery-mode row is tapped. Tapping that row
 * opens DeliveryPopupWindow for a result (request code 200) on the owning AffirmOrderActivity,
 * with the group's first delivery mode and the row index. Tapping the row itself hands the shown
 * goods item to the registered OnItemClickListener.
 */
package com.tellevel.controller.adapter;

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
import com.tellevel.Window.DeliveryPopupWindow;
import com.tellevel.controller.activitys.AffirmOrderActivity;
import com.tellevel.server.model.Delivery;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.server.model.goodslists;
import com.tellevel.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AddressAdapters extends RecyclerView.Adapter<AddressAdapters.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private ArrayList<goodslists> mgoodslists;
    /**
     * Typed as AffirmOrderActivity rather than a plain Context because the adapter loads images
     * with it and calls startActivityForResult on it.
     */
    private AffirmOrderActivity context;
    /**
     * Set only by notifyAdapter, so it stays null until that is called.
     */
    private String address;

    public AddressAdapters(AffirmOrderActivity context, ArrayList<goodslists> mgoodslists) {
        this.context = context;
        this.mgoodslists = mgoodslists;
    }

    /**
     * isAdd false replaces the list and true appends to the current one. Either way the address is
     * overwritten and all rows are redrawn.
     */
    public void notifyAdapter(ArrayList<goodslists> beanArrayList, boolean isAdd, String address) {
        if (!isAdd) {
            this.mgoodslists = beanArrayList;
        } else {
            this.mgoodslists.addAll(beanArrayList);
        }
        this.address = address;
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list when none is held, so the caller never gets null.
     */
    public ArrayList<goodslists> getgoodslists() {
        if (mgoodslists == null) {
            mgoodslists = new ArrayList<>();
        }
        return mgoodslists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_affirm_order, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mgoodslists.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ArrayList<Delivery> deliverys = mgoodslists.get(position).getDeliveryModeList();
        // Each group must hold at least one goods item; only the first is shown and passed on
        // clicks.
        final ListDetailEntity entity = mgoodslists.get(position).getGoodslist().get(0);

        Util.loadImage(context, entity.getGoodsImage(), holder.image_affirm_order_imagename);
        holder.tv_affirm_affirm_order_name.setText("" + entity.getGoodsName());
        holder.tv_affirm_order_specification.setText("" + entity.getSpecName());
        holder.tv_affirm_order_bot_sum.setText("X" + entity.getGoodsNum());
        // Prices must be numeric strings. They are parsed as float and shown with exactly two
        // decimals, so "12.5" becomes ¥12.50 and "3" becomes ¥3.00.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化保留小数位数
        float mymoney = Float.parseFloat(entity.getGoodsPrice());
        holder.tv_affirm_order_bot_money.setText("¥" + decimalFormat.format(mymoney));
        holder.tv_affirm_order_bot_unit.setText("/" + entity.getPackingUnit());
        // An empty freight value shows 运费:¥0.00 and is not parsed; a value such as "8" shows
        // 运费:¥8.00.
        if (!Util.isEmpty(entity.getGoodsFreight())) {
            holder.tv_affirm_order_money_freight.setText("运费:¥" + decimalFormat.format(Float.parseFloat(entity.getGoodsFreight())));
        } else {
            holder.tv_affirm_order_money_freight.setText("运费:¥0.00");
        }
        // The delivery label is fixed text here, not read from the group's delivery modes.
        holder.tv_affirm_order_freight_type.setText("商家配送");

        /**
         * 送货方式
         */
        holder.rl_affirm_order_freight_type.setOnClickListener(new View.OnClickListener() {
            // Does nothing when the group has no delivery modes; otherwise only the first mode is
            // sent. A null address is sent as the text "null" by the string join. The row position
            // goes in "index", and the result comes back to the activity under request code 200.
            @Override
            public void onClick(View v) {
                if (deliverys.size() != 0) {
                    Delivery delivery = deliverys.get(0);

                    Intent intent = new Intent(context, DeliveryPopupWindow.class);
                    Bundle b = new Bundle();
                    b.putSerializable("delivery", delivery);
                    intent.putExtra("address", address + "");
                    intent.putExtras(b);
                    intent.putExtra("index", position);
                    context.startActivityForResult(intent, 200);

                }
            }
        });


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
     * Caches the row's views, found once per inflated row so binding reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_affirm_order_imagename;
        private TextView tv_affirm_affirm_order_name;
        private TextView tv_affirm_order_specification;
        private TextView tv_affirm_order_bot_sum;
        private TextView tv_affirm_order_bot_money;
        private TextView tv_affirm_order_money_freight;
        private TextView tv_affirm_order_bot_unit;
        private TextView tv_affirm_order_freight_type;
        private RelativeLayout rl_affirm_order_freight_type;

        public ViewHolder(View itemView) {
            super(itemView);

            image_affirm_order_imagename = itemView.findViewById(R.id.image_affirm_order_imagename);
            tv_affirm_affirm_order_name = itemView.findViewById(R.id.tv_affirm_affirm_order_name);
            tv_affirm_order_specification = itemView.findViewById(R.id.tv_affirm_order_specification);
            tv_affirm_order_bot_sum = itemView.findViewById(R.id.tv_affirm_order_bot_sum);
            tv_affirm_order_bot_money = itemView.findViewById(R.id.tv_affirm_order_bot_money);
            tv_affirm_order_money_freight = itemView.findViewById(R.id.tv_affirm_order_money_freight);
            tv_affirm_order_bot_unit = itemView.findViewById(R.id.tv_affirm_order_bot_unit);
            tv_affirm_order_freight_type = itemView.findViewById(R.id.tv_affirm_order_freight_type);
            rl_affirm_order_freight_type = itemView.findViewById(R.id.rl_affirm_order_freight_type);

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
