/*
 * Binds a list of SaleInfo refund records to RecyclerView rows inside AllOrderActivity, one
 * inflated item_sale row per record. The activity fills or extends the list through notifyAdapter,
 * and each bind writes the order code, time, goods image, name, spec, refund type and a state
 * label into the row's ViewHolder. Row buttons start SaleDetailActivity or SaleActivity with the
 * record's ids, or pass the record's refund id back to the activity's SetSaleData. A tap on the
 * whole row goes to the listener given to setOnItemClickListener, which must be set before any row
 * is tapped.
 */
package com.tellevel.controller.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.controller.activitys.order.AllOrderActivity;
import com.tellevel.controller.activitys.order.SaleActivity;
import com.tellevel.controller.activitys.order.SaleDetailActivity;
import com.tellevel.server.model.GoodList;
import com.tellevel.server.model.SaleInfo;
import com.tellevel.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SaleAdapter extends RecyclerView.Adapter<SaleAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    int mEditMode = MYLIVE_MODE_CHECK;

    private static final int MYLIVE_MODE_CHECK = 0;

    /**
     * The list behind every row. It holds the caller's list by reference, so edits the caller
     * makes show after the next refresh. getItemCount needs it to be non-null.
     */
    private ArrayList<SaleInfo> mSaleInfo;
    private AllOrderActivity context;

    public SaleAdapter(AllOrderActivity context, ArrayList<SaleInfo> mLive) {
        this.context = context;
        this.mSaleInfo = mLive;
    }

    /**
     * With isAddMore false, the incoming list replaces the current one. With true, its items are
     * appended, which needs a current list to exist. Either way notifyDataSetChanged rebinds every
     * visible row, so a second page of 10 after a first page of 10 gives 20 rows.
     */
    public void notifyAdapter(ArrayList<SaleInfo> myLives, boolean isAddMore) {
        if (!isAddMore) {
            mSaleInfo = myLives;
        } else {
            mSaleInfo.addAll(myLives);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list on the first call if none was given, so callers always get a non-null
     * list they can add to.
     */
    public ArrayList<SaleInfo> getSaleInfo() {
        if (mSaleInfo == null) {
            mSaleInfo = new ArrayList<>();
        }
        return mSaleInfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sale, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mSaleInfo.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SaleInfo myLive = mSaleInfo.get(position);
        holder.tv_sale_on.setText("订单编号：" + myLive.getOrderCode());
        holder.tv_sale_time.setText(myLive.getOrderAddTime());
        Util.loadImage(context, myLive.getGoodsImg(), holder.img_sale_pic);
        holder.tv_sale_shop_name.setText(myLive.getGoodsName());
        holder.tv_sale_shop_unit.setText(myLive.getSpecName());
        // A refund type of exactly "1" gets the refund-only label; every other value gets the
        // return-and-refund label.
        if (myLive.getRefundType().equals("1")) {
            holder.tv_sale_type.setText("仅退款：");
        } else {
            holder.tv_sale_type.setText("退货退款：");
        }

        // Both extra buttons are hidden first because rows are reused. Only the "12" branch below
        // shows them again, so a row rebound from a rejected record to any other state loses them.
        holder.btn_sale_btn0.setVisibility(View.GONE);
        holder.btn_sale_btn1.setVisibility(View.GONE);
        // The detail button is wired on every bind and passes the refund id and the order id to
        // SaleDetailActivity as String extras.
        holder.btn_sale_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SaleDetailActivity.class);
                intent.putExtra("refundId", myLive.getRefundId());
                intent.putExtra("orderid", myLive.getOrderId());
                context.startActivity(intent);
            }
        });


        // The state code picks the status label. Only the six listed codes set it.
        if (myLive.getRefunState().equals("0")) {
            holder.tv_sale_type_state.setText("已取消");
        } else if (myLive.getRefunState().equals("10")) {
            holder.tv_sale_type_state.setText("待卖家审核");
        } else if (myLive.getRefunState().equals("11")) {
            holder.tv_sale_type_state.setText("审核通过待确认");
        } else if (myLive.getRefunState().equals("12")) {
            // Code "12" is the only state that shows the two extra buttons and gives them click
            // handlers.
            holder.tv_sale_type_state.setText("审核不通过");
            holder.btn_sale_btn0.setVisibility(View.VISIBLE);
            holder.btn_sale_btn1.setVisibility(View.VISIBLE);
            holder.btn_sale_btn0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds a GoodList from the record's string fields so SaleActivity can show
                    // the goods. goodsId must parse as an int and goodsPrice as a double, or the
                    // click throws NumberFormatException.
                    GoodList list = new GoodList();
                    list.setGoodsId(Integer.parseInt(myLive.getGoodsId()));
                    list.setGoodsPrice(Double.parseDouble(myLive.getGoodsPrice()));
                    list.setGoodsName(myLive.getGoodsName());
                    list.setGoodsImage(myLive.getGoodsImg());
                    list.setSpecDesc(myLive.getSpecName());

                    Intent intent = new Intent(context, SaleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", list);
                    intent.putExtras(bundle);
                    // Unlike the detail button, this passes the refund id as an int extra, so it
                    // must also parse as an int.
                    intent.putExtra("refundId", Integer.parseInt(myLive.getRefundId()));
                    intent.putExtra("orderid", myLive.getOrderId());
                    context.startActivity(intent);
                }
            });

            holder.btn_sale_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the code "0" and this record's refund id to the owning activity's
                    // SetSaleData.
                    context.SetSaleData("0", myLive.getRefundId());
                }
            });
        } else if (myLive.getRefunState().equals("40")) {
            holder.tv_sale_type_state.setText("待退款");
        } else if (myLive.getRefunState().equals("90")) {
            holder.tv_sale_type_state.setText("已完成");
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at click time rather than taken from the bound
                // position, so the index stays correct if rows have moved since the bind. The
                // listener also receives the whole list so it can look up the record.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mSaleInfo);
            }
        });


    }

    /**
     * Looks up each child view once per inflated row, so binds that reuse the row skip
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sale_time;
        TextView tv_sale_on;
        ImageView img_sale_pic;
        TextView tv_sale_shop_name;
        TextView tv_sale_shop_unit;
        TextView tv_sale_type;
        TextView btn_sale_btn1;
        TextView btn_sale_btn2;
        TextView btn_sale_btn0;
        TextView tv_sale_type_state;


        public ViewHolder(View view) {
            super(view);
            tv_sale_time = (TextView) view.findViewById(R.id.tv_sale_time);
            tv_sale_on = (TextView) view.findViewById(R.id.tv_sale_on);
            tv_sale_shop_name = (TextView) view.findViewById(R.id.tv_sale_shop_name);
            tv_sale_shop_unit = (TextView) view.findViewById(R.id.tv_sale_shop_unit);
            tv_sale_type = (TextView) view.findViewById(R.id.tv_sale_type);
            btn_sale_btn0 = (TextView) view.findViewById(R.id.btn_sale_btn0);
            btn_sale_btn1 = (TextView) view.findViewById(R.id.btn_sale_btn1);
            btn_sale_btn2 = (TextView) view.findViewById(R.id.btn_sale_btn2);
            img_sale_pic = (ImageView) view.findViewById(R.id.img_sale_pic);
            tv_sale_type_state = (TextView) view.findViewById(R.id.tv_sale_type_state);
        }

    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<SaleInfo> mSaleInfo);
    }

    /**
     * Stores the mode and rebinds every row.
     */
    public void setEditMode(int mode) {
        mEditMode = mode;
        notifyDataSetChanged();
    }


}
