/*
 * Shows the log entries of one refund as RecyclerView rows, inflating one item_sale_history row
 * per LogList entry. The SaleInfo passed at construction is shared by all rows: its refund state
 * gives the type label and its goods count fills the application row. Each bind sets the operator
 * name and icon from the entry's role, hides the four hint lines and the media grid, and then
 * shows only what the entry's action state needs. The entry's picture string is split on commas
 * into a new SaleImageAdapter for the row's grid. Tapping a grid item whose name ends in mp4 opens
 * VideoPreviewActivity with that path.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.controller.samplevideo.VideoPreviewActivity;
import com.tellevel.server.model.LogList;
import com.tellevel.server.model.SaleInfo;

import java.util.ArrayList;
import java.util.List;

public class SaleHistoryAdapter extends RecyclerView.Adapter<SaleHistoryAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    /**
     * The rows' backing list, which notifyAdapter either replaces or extends. It is held by
     * reference.
     */
    private ArrayList<LogList> mLoglist;
    private Context context;
    /**
     * One refund record shared by every row. Its state and goods count are read on each bind, not
     * per log entry.
     */
    private SaleInfo rspBean;
    /**
     * Holds only the grid adapter made by the latest bind; each bind replaces it with a new one
     * for that row.
     */
    private SaleImageAdapter adapter;

    public SaleHistoryAdapter(Context context, ArrayList<LogList> mLoglist, SaleInfo rspBean) {
        this.context = context;
        this.mLoglist = mLoglist;
        this.rspBean = rspBean;
    }

    /**
     * Replaces the list when isAddMore is false and appends to it when true, which needs a current
     * list. In both cases every row is rebound.
     */
    public void notifyAdapter(ArrayList<LogList> myLives, boolean isAddMore) {
        if (!isAddMore) {
            mLoglist = myLives;
        } else {
            mLoglist.addAll(myLives);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list on the first call if none was given, so callers never get null.
     */
    public ArrayList<LogList> getLoglist() {
        if (mLoglist == null) {
            mLoglist = new ArrayList<LogList>();
        }
        return mLoglist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sale_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mLoglist.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LogList list = mLoglist.get(position);

        // Roles "1" and "2" get their own name and icon. Any other role falls to the third pair,
        // so every row ends up with both set.
        if (list.getOperatorRole().equals("1")) {
            holder.item_tv_sale_detail_store_name.setText("自己");
            holder.item_img_sale_detail_store_name.setImageResource(R.mipmap.geren);
        } else if (list.getOperatorRole().equals("2")) {
            holder.item_tv_sale_detail_store_name.setText("商铺");
            holder.item_img_sale_detail_store_name.setImageResource(R.mipmap.shangpu);
        } else {
            holder.item_tv_sale_detail_store_name.setText("平台");
            holder.item_img_sale_detail_store_name.setImageResource(R.mipmap.pingatai);
        }

        // Prefixing "" turns the values into strings, so a null time or action shows as the text
        // null instead of throwing.
        holder.item_tv_sale_detail_store_time.setText("" + list.getTime());
        holder.item_tv_sale_detail_store_hint.setText("" + list.getOperatorAction());

        // The label is recomputed from the shared rspBean on every bind, so it is the same on
        // every row. A code outside the six listed leaves it empty.
        String orderState = "";
        if (rspBean.getRefunState().equals("0")) {
            orderState = "已取消";
        } else if (rspBean.getRefunState().equals("10")) {
            orderState = "待卖家审核";
        } else if (rspBean.getRefunState().equals("11")) {
            orderState = "审核通过待确认";
        } else if (rspBean.getRefunState().equals("12")) {
            orderState = "审核不通过";
        }
        else if (rspBean.getRefunState().equals("40")) {
            orderState = "待退款";
        }else if (rspBean.getRefunState().equals("90")) {
            orderState = "已完成";
        }

        // Everything optional is hidden first because ViewHolders are reused. The branches below
        // show only what the entry's action needs, so an entry with a null or unlisted action
        // state shows none of these views.
        holder.tv_sale_detail_store_hint1.setVisibility(View.GONE);
        holder.tv_sale_detail_store_hint2.setVisibility(View.GONE);
        holder.tv_sale_detail_store_hint3.setVisibility(View.GONE);
        holder.tv_sale_detail_store_hint4.setVisibility(View.GONE);
        holder.gv_sale_detail_img.setVisibility(View.GONE);

        if (list.getActionState() != null) {
            if (list.getActionState().equals("10")) {// 申请售后
                // The application entry is the only one that fills all four lines and shows the
                // media grid.
                holder.tv_sale_detail_store_hint1.setText("售后类型：" + orderState);
                holder.tv_sale_detail_store_hint2.setText("售后原因：" + list.getReason());
                holder.tv_sale_detail_store_hint3.setText("售后商品数量：" + rspBean.getGoodsNum());

                // A remark that is null or is the literal text "null" leaves only the label on
                // this line.
                if(list.getOperatorRemark() !=null && !list.getOperatorRemark().equals("null")){
                    holder.tv_sale_detail_store_hint4.setText("备注说明：" + list.getOperatorRemark());
                }else{
                    holder.tv_sale_detail_store_hint4.setText("备注说明：" );
                }

                holder.tv_sale_detail_store_hint1.setVisibility(View.VISIBLE);
                holder.tv_sale_detail_store_hint2.setVisibility(View.VISIBLE);
                holder.tv_sale_detail_store_hint3.setVisibility(View.VISIBLE);
                holder.tv_sale_detail_store_hint4.setVisibility(View.VISIBLE);
                holder.gv_sale_detail_img.setVisibility(View.VISIBLE);

            } else if (list.getActionState().equals("20")) {// 驳回
                // A rejection shows only the first line, using the remark as its text.
                holder.tv_sale_detail_store_hint1.setText("驳回原因：" + list.getOperatorRemark());
                holder.tv_sale_detail_store_hint1.setVisibility(View.VISIBLE);
            } else if (list.getActionState().equals("21")) {// 退款
                // A refund shows the amount and the remark on the first two lines. Here a null
                // remark prints as null.
                holder.tv_sale_detail_store_hint1.setText("退款金额："+list.getRefundAmount());
                holder.tv_sale_detail_store_hint2.setText("备注说明："+list.getOperatorRemark());
                holder.tv_sale_detail_store_hint1.setVisibility(View.VISIBLE);
                holder.tv_sale_detail_store_hint2.setVisibility(View.VISIBLE);

            }
        }

        // Splits the picture list on commas, so "a.jpg,b.mp4" gives two grid items. getPicInfo
        // must not return null, or split throws NullPointerException. The grid adapter is built
        // even when the grid stays hidden.
        final String[] picInfo = list.getPicInfo().split(",");


        // SaleImageAdapter resizes this grid from the item count when it inflates its cells.
        adapter = new SaleImageAdapter(context, picInfo, holder.gv_sale_detail_img);
        holder.gv_sale_detail_img.setAdapter(adapter);

        holder.gv_sale_detail_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The extension is the text after the last dot, so "b.mp4" gives "mp4"; a name
                // without a dot is compared whole. Only an exact lowercase mp4 opens the player,
                // and taps on other items do nothing.
                if (picInfo[position].substring(picInfo[position].lastIndexOf(".") + 1).equals("mp4")) { //播放mp4
                    Intent intent = new Intent(context, VideoPreviewActivity.class);
                    intent.putExtra("path", picInfo[position]);
                    context.startActivity(intent);

                }


            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_tv_sale_detail_store_name;
        TextView item_tv_sale_detail_store_time;
        TextView item_tv_sale_detail_store_hint;
        ImageView item_img_sale_detail_store_name;

        TextView tv_sale_detail_store_hint1;
        TextView tv_sale_detail_store_hint2;
        TextView tv_sale_detail_store_hint3;
        TextView tv_sale_detail_store_hint4;
        TextView tv_sale_detail_store_hint5;
        TextView tv_sale_detail_store_hint6;

        GridView gv_sale_detail_img;


        public ViewHolder(View view) {
            super(view);

            item_tv_sale_detail_store_name = (TextView) view.findViewById(R.id.item_tv_sale_detail_store_name);
            item_tv_sale_detail_store_time = (TextView) view.findViewById(R.id.item_tv_sale_detail_store_time);
            item_tv_sale_detail_store_hint = (TextView) view.findViewById(R.id.item_tv_sale_detail_store_hint);

            item_img_sale_detail_store_name = (ImageView) view.findViewById(R.id.item_img_sale_detail_store_name);

            tv_sale_detail_store_hint1 = (TextView) view.findViewById(R.id.tv_sale_detail_store_hint1);
            tv_sale_detail_store_hint2 = (TextView) view.findViewById(R.id.tv_sale_detail_store_hint2);
            tv_sale_detail_store_hint3 = (TextView) view.findViewById(R.id.tv_sale_detail_store_hint3);
            tv_sale_detail_store_hint4 = (TextView) view.findViewById(R.id.tv_sale_detail_store_hint4);
            tv_sale_detail_store_hint5 = (TextView) view.findViewById(R.id.tv_sale_detail_store_hint5);
            tv_sale_detail_store_hint6 = (TextView) view.findViewById(R.id.tv_sale_detail_store_hint6);

            gv_sale_detail_img = (GridView) view.findViewById(R.id.gv_sale_detail_img);
        }

    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<LogList> mOrder);
    }

}
