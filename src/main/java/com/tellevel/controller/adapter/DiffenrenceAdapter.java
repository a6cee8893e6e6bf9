/*
 * Lists orders with their goods and money details, one item_diffenrence row per Difference.
 * onBindViewHolder derives an amount: order money minus prepaid amount minus freight. For orders
 * whose isArrival is 0, it wires a button that opens PayActivity with that amount. The list comes
 * in through the constructor and is replaced or extended by notifyAdapter. Each row tap is
 * forwarded to the listener together with the whole list.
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
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.controller.activitys.pay.PayActivity;
import com.tellevel.server.model.Difference;
import com.tellevel.server.model.PaySuccess;
import com.tellevel.utils.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DiffenrenceAdapter extends RecyclerView.Adapter<DiffenrenceAdapter.ViewHolder> {
    private Context context;

    /**
     * The pay button calls startActivity on context, so it must be able to start activities. The
     * list passed here is held directly and must be non-null for getItemCount.
     */
    public DiffenrenceAdapter(Context context, ArrayList<Difference> mDiffenrence) {
        this.context = context;
        this.mDiffenrence = mDiffenrence;
    }

    int mEditMode = MYLIVE_MODE_CHECK;
    private static final int MYLIVE_MODE_CHECK = 0;
    private ArrayList<Difference> mDiffenrence;

    /**
     * isAdd false replaces the list and isAdd true appends to the current one. Either way every
     * row is rebound.
     */
    public void notifyAdapter(ArrayList<Difference> mDiffenrence1, boolean isAdd) {
        if (!isAdd) {

            this.mDiffenrence = mDiffenrence1;

        } else {
            this.mDiffenrence.addAll(mDiffenrence1);

        }

        notifyDataSetChanged();
    }

    public ArrayList<Difference> getDiffenrence() {
        if (mDiffenrence == null) {
            mDiffenrence = new ArrayList<>();
        }
        return mDiffenrence;
    }

    @Override
    public DiffenrenceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_diffenrence, parent, false);
        DiffenrenceAdapter.ViewHolder viewHolder = new DiffenrenceAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mDiffenrence.size();
    }

    @Override
    public void onBindViewHolder(final DiffenrenceAdapter.ViewHolder holder, int position) {
        final Difference myLive = mDiffenrence.get(holder.getAdapterPosition());
        holder.tv_difference_no.setText("订单编号：" + myLive.getOrderCode());
        holder.tv_difference_time.setText("下单时间：" + myLive.getAddTime());
        holder.tv_difference_specification.setText(myLive.getSpecName());
        holder.tv_difference_name.setText(myLive.getGoodsName() + "");
        holder.tv_difference_price.setText("\u00a5"+myLive.getGoodsPrice());
        holder.tv_difference_unit.setText(myLive.getPackingUnit());

        // Order money, prepaid amount and freight are strings parsed as doubles, so each must be
        // numeric. The difference is rounded half-up to two decimals, for example 100 − 33.333 − 0
        // = 66.667 becomes 66.67. Since the double is later concatenated, 100.00 − 30.00 − 10.00
        // displays as "60.0" rather than "60.00".
        double paidMoney = new BigDecimal(Double.parseDouble(myLive.getOrderMoney()) - Double.parseDouble(myLive.getPrepaidAmount())-Double.parseDouble(myLive.getOrderFreight())).
                setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // isArrival 0 shows the pay button and any other value hides it, so a recycled row does
        // not keep a visible button from an earlier record.
        if(myLive.getIsArrival()==0){
            holder.tv_difference_state.setText("待付尾款");
            holder.btn_difference_money.setVisibility(View.VISIBLE);
            holder.btn_difference_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the order code and the computed amount, converted to a string, go into
                    // the PaySuccess handed to PayActivity.
                    PaySuccess paySuccess = new PaySuccess();
                    paySuccess.setOrderCode(myLive.getOrderCode());
                    paySuccess.setOrderMoney(paidMoney+"");
                    Intent intent = new Intent(context, PayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("paySuccess", paySuccess);
                    intent.putExtras(bundle);
                    intent.putExtra("paytype", 1);
                    context.startActivity(intent);
                }
            });
        }else{
            holder.tv_difference_state.setText("未到货");
            holder.btn_difference_money.setVisibility(View.GONE);
        }

        // Util.loadImage fetches the goods image into the row's image view.
        Util.loadImage(context, myLive.getGoodsImage(), holder.image_difference_imagename);
        holder.tv_difference_sum.setText("x" + myLive.getGoodsNum());
        holder.tv_difference_all_money.setText("\u00a5"+myLive.getOrderMoney());
        // The total above includes freight, and the amount shown below is that total with the
        // prepaid amount and the freight taken off.
        holder.tv_difference_all_freight.setText("（含运费"+myLive.getOrderFreight()+"元）");
        holder.tv_difference_paid_money.setText("\u00a5"+paidMoney);


        //设置item的点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so a listener must be registered before rows can be
                // tapped. The position is read at tap time.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mDiffenrence);
            }
        });

    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<Difference> list);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setEditMode(int mode) {
        this.mEditMode = mode;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_difference_no, tv_difference_time, tv_difference_state, tv_difference_specification, tv_difference_name,
                tv_difference_price, tv_difference_unit,  tv_difference_sum, tv_difference_all_money,
               tv_difference_all_freight, tv_difference_paid_money, tv_difference_difference_money,btn_difference_money;
        ImageView image_difference_imagename;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_difference_no = (TextView) itemView.findViewById(R.id.tv_difference_no);
            tv_difference_time = (TextView) itemView.findViewById(R.id.tv_difference_time);
            tv_difference_state = (TextView) itemView.findViewById(R.id.tv_difference_state);

            tv_difference_specification = (TextView) itemView.findViewById(R.id.tv_difference_specification);
            tv_difference_name = (TextView) itemView.findViewById(R.id.tv_difference_name);
            tv_difference_price = (TextView) itemView.findViewById(R.id.tv_difference_price);
            tv_difference_unit = (TextView) itemView.findViewById(R.id.tv_difference_unit);
            tv_difference_sum = (TextView) itemView.findViewById(R.id.tv_difference_sum);

            tv_difference_all_money = (TextView) itemView.findViewById(R.id.tv_difference_all_money);
            tv_difference_all_freight = (TextView) itemView.findViewById(R.id.tv_difference_all_freight);
            tv_difference_paid_money = (TextView) itemView.findViewById(R.id.tv_difference_paid_money);
            tv_difference_difference_money = (TextView) itemView.findViewById(R.id.tv_difference_difference_money);

            // A TextView that serves as the pay button; only the arrival branch makes it visible
            // and clickable.
            btn_difference_money = (TextView) itemView.findViewById(R.id.btn_difference_money);
            image_difference_imagename = (ImageView) itemView.findViewById(R.id.image_difference_imagename);

        }
    }
}
