/*
 * Renders the goods lines of one order in a RecyclerView. Each row shows name, spec, a two-decimal
 * price, unit, quantity, image, remark and freight text. When the goods was weighed, a panel also
 * shows total and measured weight, the difference, the payback and the refund state. An after-sale
 * button opens SaleActivity to apply for a refund, or SaleDetailActivity when a refund already
 * exists. Both screens receive the order id given at construction. Because holders are recycled,
 * each bind first resets the button and then decides its state from the current GoodList.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.Window.CopyCodePopupWindow;
import com.tellevel.controller.activitys.order.SaleActivity;
import com.tellevel.controller.activitys.order.SaleDetailActivity;
import com.tellevel.server.model.GoodList;
import com.tellevel.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrederdetailAdapter extends RecyclerView.Adapter<OrederdetailAdapter.ViewHolder> {
    private Context context;
    /**
     * Order id forwarded as an extra to every screen started from a row.
     */
    private String orderid;

    private OnItemClickListener mOnItemClickListener;
    private ArrayList<GoodList> mData;


    /**
     * The Activity is kept as the Context used to start the sale, refund-detail and weighing
     * screens.
     */
    public OrederdetailAdapter(Activity con, ArrayList<GoodList> data, String orderid) {
        mData = data;
        context = con;
        this.orderid = orderid;
    }

    /**
     * 更新数据集合
     *
     * @param data
     */
    public void updateData(ArrayList<GoodList> data) {
        // Replaces the list reference. A null list is allowed, because getItemCount then reports
        // 0.
        mData = data;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final GoodList entity = mData.get(position);
        holder.tv_order_name.setText(entity.getGoodsName() + "");
        holder.tv_order_specification.setText(entity.getSpecDesc() + "");
        // DecimalFormat("0.00") always prints two decimals: a price of 12.5 shows as "¥12.50", and
        // 3 shows as "¥3.00".
        holder.tv_order_bot_money.setText("¥" + new DecimalFormat("0.00").format(entity.getGoodsPrice()));
        holder.tv_order_bot_unit.setText(entity.getUnitName() + "");
        holder.tv_order_specification.setText(entity.getSpecDesc() + "");
        holder.tv_order_bot_money.setText("¥" + new DecimalFormat("0.00").format(entity.getGoodsPrice()));
        holder.tv_order_bot_unit.setText("/" + entity.getUnitName());
        holder.tv_order_bot_sum.setText("x" + entity.getGoodsNum());
        Util.loadImage(context, entity.getGoodsImage(), holder.image_order_imagename);

        //售后申请
        holder.btn_login_sale.setVisibility(View.GONE);
        holder.btn_login_sale.setText(holder.saleText);
        holder.btn_login_sale.setOnClickListener(null);
        // Any non-zero value allows a refund application: the button appears and opens
        // SaleActivity with the whole GoodList serialized under "entity".
        if (entity.getIsAllowRefund()!=0) {
            holder.btn_login_sale.setVisibility(View.VISIBLE);
            holder.btn_login_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SaleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", entity);
                    intent.putExtras(bundle);
                    intent.putExtra("orderid", orderid);
                    context.startActivity(intent);
                }
            });
        }
        // This check runs after the refund-allowed check. When both values are non-zero, the
        // refund-detail text and listener overwrite the application ones, so an existing refund
        // always wins.
        if (entity.getRefundId() != 0) {
            holder.btn_login_sale.setVisibility(View.VISIBLE);
            holder.btn_login_sale.setText("售后详情");
            holder.btn_login_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SaleDetailActivity.class);
                    intent.putExtra("refundId", entity.getRefundId() + "");
                    intent.putExtra("orderid", orderid + "");
                    context.startActivity(intent);
                }
            });
        }
        // Both a null remark and the literal string "null" fall back to the placeholder text.
        if (entity.getGoodsMessage() != null) {
            if (!entity.getGoodsMessage().equals("null")) {
                holder.ed_order_desc.setText(entity.getGoodsMessage() + "");
            } else {
                holder.ed_order_desc.setText("暂无备注");
            }
        } else {
            holder.ed_order_desc.setText("暂无备注");
        }

        //运费，配送方式为1则为商家配送，否则为买家配送
        if (entity.getDeliveryMode() == 1) {
            // Delivery mode 1 parses the freight string as a float, so it must be numeric. For
            // example, "8" shows as "运费:¥8.00" followed by the merchant-delivery label. Every
            // other mode shows the free-freight, buyer-delivery text.
            holder.tv_order_money_freight.setText("运费:¥" + new DecimalFormat("0.00").format(Float.parseFloat(entity.getGoodsFreight()))+"   商家配送");
        } else {
            holder.tv_order_money_freight.setText("免运费"+"   买家配送");
        }

        //是否称重，称重时显示重量等信息
        if (!Util.isEmpty(entity.getIsCm())) {
            if (entity.getIsCm().equals("1") && !Util.isEmpty(entity.getCmInfo().getGoodsTotalWeight())) {
                holder.tv_order_money_iscm.setVisibility(View.VISIBLE);
                holder.tv_order_money_total.setText(entity.getCmInfo().getGoodsTotalWeight() + entity.getCmInfo().getWeightUnit());
                holder.tv_order_money_cmtotal.setText(entity.getCmInfo().getCmTotalWeight() + entity.getCmInfo().getWeightUnit());
                if (!entity.getCmInfo().getLessWeight().equals("0")) {
                    // The difference is shown as an absolute value via Float.toString. For
                    // example, "-2" becomes "2.0" followed by the weight unit. The exact string
                    // "0" skips parsing and shows "0" plus the unit.
                    holder.tv_order_money_less.setText(Math.abs(Float.parseFloat(entity.getCmInfo().getLessWeight())) + entity.getCmInfo().getWeightUnit());
                } else {
                    holder.tv_order_money_less.setText("0" + entity.getCmInfo().getWeightUnit());
                }
                if (!entity.getCmInfo().getPayBack().equals("0")) {
                    // The payback is shown as an absolute value with two decimals: "-3.2" shows as
                    // "¥3.20", and the exact string "0" shows as "¥0.00".
                    holder.tv_order_money_back.setText("¥" + new DecimalFormat("0.00").format(Math.abs(Float.parseFloat(entity.getCmInfo().getPayBack()))));
                } else {
                    holder.tv_order_money_back.setText("¥0.00");
                }
                // A refund state of "1" shows the not-refunded label and hides the hint. Any other
                // value shows the refunded label and the hint.
                if (entity.getCmInfo().getRefundState().equals("1")) {
                    holder.tv_order_money_type.setText("未退");
                    holder.tv_order_money_type_hint.setVisibility(View.GONE);
                } else {
                    holder.tv_order_money_type.setText("已退");
                    holder.tv_order_money_type_hint.setVisibility(View.VISIBLE);
                }
                //查看过磅明细
                holder.tv_order_money_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CopyCodePopupWindow.class);
                        intent.putExtra("goodsId", entity.getGoodsId() + "");
                        intent.putExtra("orderId", orderid + "");
                        intent.putExtra("WeightUnit", entity.getCmInfo().getWeightUnit() + "");
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.tv_order_money_iscm.setVisibility(View.GONE);
            }
        } else {
            holder.tv_order_money_iscm.setVisibility(View.GONE);
        }
        // Keeps the remark EditText from taking focus, so it acts as a read-only display.
        holder.ed_order_desc.setFocusable(false);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time. The listener must be registered before rows
                // are tapped.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), entity);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        //详情标题
        TextView tv_order_name;
        //订单商品图片
        ImageView image_order_imagename;
        //规格
        TextView tv_order_specification;
        //金额
        TextView tv_order_bot_money;
        //退款 详情提示文字
        TextView tv_order_money_type_hint;
        //单位
        TextView tv_order_bot_unit;
        //数量
        TextView tv_order_bot_sum;
        //商品描述
        EditText ed_order_desc;
        //售后申请
        Button btn_login_sale;
        /**
         * The button's label as inflated from the layout, captured once per holder and restored on
         * every bind.
         */
        CharSequence saleText;
        //商品重量  和 实际重量 ,差额，返款，退款状态
        TextView tv_order_money_total, tv_order_money_cmtotal, tv_order_money_less, tv_order_money_back, tv_order_money_type;
        //显示运费类型
        TextView tv_order_money_freight;
        //过磅内容 隐藏
        LinearLayout tv_order_money_iscm;
        //跳转显示过磅详情
        LinearLayout tv_order_money_detail;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_order_name = (TextView) itemView.findViewById(R.id.tv_order_name);
            image_order_imagename = (ImageView) itemView.findViewById(R.id.image_order_imagename);
            tv_order_specification = (TextView) itemView.findViewById(R.id.tv_order_specification);
            tv_order_bot_money = (TextView) itemView.findViewById(R.id.tv_order_bot_money);
            tv_order_money_type_hint = (TextView) itemView.findViewById(R.id.tv_order_money_type_hint);
            tv_order_bot_unit = (TextView) itemView.findViewById(R.id.tv_order_bot_unit);
            tv_order_bot_sum = (TextView) itemView.findViewById(R.id.tv_order_bot_sum);
            ed_order_desc = (EditText) itemView.findViewById(R.id.ed_order_desc);
            btn_login_sale = (Button) itemView.findViewById(R.id.btn_login_sale);
            saleText = btn_login_sale.getText();

            tv_order_money_total = (TextView) itemView.findViewById(R.id.tv_order_money_total);
            tv_order_money_cmtotal = (TextView) itemView.findViewById(R.id.tv_order_money_cmtotal);
            tv_order_money_less = (TextView) itemView.findViewById(R.id.tv_order_money_less);
            tv_order_money_back = (TextView) itemView.findViewById(R.id.tv_order_money_back);
            tv_order_money_type = (TextView) itemView.findViewById(R.id.tv_order_money_type);
            tv_order_money_freight = (TextView) itemView.findViewById(R.id.tv_order_money_freight);
            tv_order_money_iscm = (LinearLayout) itemView.findViewById(R.id.tv_order_money_iscm);
            tv_order_money_detail = (LinearLayout) itemView.findViewById(R.id.tv_order_money_detail);
        }
    }


    public interface OnItemClickListener {
        void onItemClickListener(int position, GoodList data);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Null-safe count: with no data the list simply shows no rows.
        return mData == null ? 0 : mData.size();
    }

}
