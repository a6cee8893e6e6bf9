/*
 * A RecyclerView adapter for a points history, where each row shows whether the points came from a
 * paid order or a refund, the signed point count, the order number and the payment time.
 * updateData replaces the list wholesale, a null list counts as empty, and row taps go to an
 * optional listener.
 */
package com.tellevel.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.server.model.IntegralList;

import java.util.ArrayList;

public class IntegralAdapter extends RecyclerView.Adapter<IntegralAdapter.ViewHolder> {

    private ArrayList<IntegralList> mData;
    private Context context;
    private IntegralAdapter.OnItemClickListener itemClickListener;
    public IntegralAdapter(Activity context,ArrayList<IntegralList> mData) {
        this.mData = mData;
        this.context = context;
    }

    public void updateData(ArrayList<IntegralList> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context and attachToRoot false, so the RecyclerView adds
        // the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_integral_my, parent, false);
        ViewHolder mViewHolder = new ViewHolder(v);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final IntegralList entity = mData.get(position);
        // Type "1" is an order payment and shows "+" with the count, e.g. "+20"; every other value
        // is shown as a refund with "-", and a null type throws here.
        if (entity.getType().equals("1")){
            holder.item_integral_type.setText("下单支付");
            holder.item_integral_sum.setText("+"+entity.getOrderPointscount());
        }else {
            holder.item_integral_type.setText("退款");
           holder.item_integral_sum.setText("-"+entity.getOrderPointscount());
        }
        // The order number is prefixed with the label 订单号.
        holder.item_integral_no.setText("订单号"+entity.getOrderCode());
        // Appending "" renders a null time as the text "null".
        holder.item_integral_time.setText(entity.getPaymentTime()+"");
        // The tap handler reads the list at the position captured when the row was bound, and
        // skips the call while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(mData.get(position), position);
                }
            }
        });
    }
    /**
     * Can be replaced at any time, because taps read the field when they happen.
     */
    public void setItemClickListener(IntegralAdapter.OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
    /**
     * Row child views, looked up once per holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_integral_type;//下单支付或退款
        TextView item_integral_no;//订单号
        TextView item_integral_sum;//积分数量
        TextView item_integral_time;//支付时间

        public ViewHolder(View view) {
            super(view);
            item_integral_type = (TextView) view.findViewById(R.id.item_integral_type);
            item_integral_no = (TextView) view.findViewById(R.id.item_integral_no);
            item_integral_sum = (TextView) view.findViewById(R.id.item_integral_sum);
            item_integral_time = (TextView) view.findViewById(R.id.item_integral_time);
        }
    }

    /**
     * Receives the tapped points entry and its position.
     */
    public interface OnItemClickListener {
        void onItemClick(IntegralList integralList, int position);
    }
}
