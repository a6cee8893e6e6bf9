/*
 * Binds product search results into list rows. Each row shows the name, the spec, a two-decimal
 * price with its unit, a tag cloud built from a comma-separated tag string, and an image. The
 * adapter holds the list given at construction or through updateData, which replaces it and
 * redraws all rows. Tapping the add area opens the order popup with type 3 when stored user info
 * exists, and otherwise opens the login screen. Tapping the row calls the listener set through
 * setItemClickListener, if there is one.
 */
package com.tellevel.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.Window.OrderForPopupWindow;
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.utils.Util;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 搜索列表
 */

public class SearchdetialAdapter extends RecyclerView.Adapter<SearchdetialAdapter.ViewHolder> {
    /**
     * Overwritten on every bind with the bound row's split tags, so it holds the tags of whichever
     * row was bound last.
     */
    String[] lab = {"新品", "活鲜", "现货"};
    private ArrayList<ListDetailEntity> mData;
    private Context context;
    /**
     * Stays null until setItemClickListener is called, and row taps are ignored until then.
     */
    private OnItemClickListener itemClickListener;//点击事件

    public SearchdetialAdapter(Activity context, ArrayList<ListDetailEntity> mData) {
        this.mData = mData;
        this.context = context;
    }

    /**
     * Looks up each child view once per inflated row, so that recycled rows are rebound without
     * further lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_search_name;
        TextView tv_search_specification;
        TextView tv_search_bot_lab;
        TextView tv_search_bot_money;
        TextView tv_search_bot_unit;
        TextView tv_search_bot_lowmoney;
        ImageView image_search_imagename;
        TagFlowLayout ll_listsearch_lab;
        LinearLayout ll_search_bot_add;
        LinearLayout ll_search_line;
        /**
         * Holds the row's original background so a recycled row that got the last-row underline
         * can be restored at another position.
         */
        Drawable ll_search_line_bg;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_search_name = (TextView) itemView.findViewById(R.id.tv_search_name);
            tv_search_specification = (TextView) itemView.findViewById(R.id.tv_search_specification);
            tv_search_bot_lab = (TextView) itemView.findViewById(R.id.tv_search_bot_lab);
            tv_search_bot_money = (TextView) itemView.findViewById(R.id.tv_search_bot_money);
            tv_search_bot_unit = (TextView) itemView.findViewById(R.id.tv_search_bot_unit);
            tv_search_bot_lowmoney = (TextView) itemView.findViewById(R.id.tv_search_bot_lowmoney);
            image_search_imagename = (ImageView) itemView.findViewById(R.id.image_search_imagename);
            ll_listsearch_lab = (TagFlowLayout) itemView.findViewById(R.id.ll_listsearch_lab);
            ll_search_bot_add = (LinearLayout) itemView.findViewById(R.id.ll_search_bot_add);
            ll_search_line = (LinearLayout) itemView.findViewById(R.id.ll_search_line);
            ll_search_line_bg = ll_search_line.getBackground();

            // This adds strike-through to the paint's existing flags, so the low price is always
            // drawn crossed out. The flag is set once per holder, not per bind.
            tv_search_bot_lowmoney.getPaint().setFlags(tv_search_bot_lowmoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Stores the given list reference and redraws every row; passing null gives zero rows through
     * getItemCount.
     */
    public void updateData(ArrayList<ListDetailEntity> mData) {
        this.mData = mData;
        this.notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_detail, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ListDetailEntity entity = mData.get(position);
        // Only the last row gets the derline background, and every other row gets back the saved
        // original, because holders move between positions. With 5 items, only position 4 gets
        // derline.
        if (mData.size() == position + 1) {
            holder.ll_search_line.setBackgroundResource(R.drawable.derline);
        } else {
            holder.ll_search_line.setBackgroundDrawable(holder.ll_search_line_bg);
        }
        // For example "新品,现货" gives two tags, and an empty tag string gives one empty tag.
        lab = entity.getTagName().split(",");
        holder.tv_search_name.setText(entity.getGoodsName());
        holder.tv_search_specification.setText("包装规格：" + entity.getSpecName());

        // A price of "12.5" shows as "¥12.50"; a price string that is not a number makes
        // Float.parseFloat throw NumberFormatException.
        holder.tv_search_bot_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(entity.getGoodsPrice())));
        // A packing unit of 箱 shows as "/箱起".
        holder.tv_search_bot_unit.setText("/" + entity.getPackingUnit() + "起");

        // A new TagAdapter is set on each bind, so a recycled row drops the previous item's tags.
        holder.ll_listsearch_lab.setAdapter(new TagAdapter<String>(lab) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.add_unitview,
                        holder.ll_listsearch_lab, false);
                tv.setBackgroundResource(R.drawable.shape_cornerredline);
                //设置tag的间距
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                // These margins are raw pixels, not dp.
                layoutParams.leftMargin = 8;
                layoutParams.rightMargin = 8;
                tv.setLayoutParams(layoutParams);
                tv.setTextColor(Color.parseColor("#E51111"));
                tv.setTextSize((float) 10);
                tv.setText(s);
                return tv;
            }
        });


        holder.ll_search_bot_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-null stored user info counts as logged in here; null sends the user to
                // the login screen instead.
                if (Util.readUserInfot(context) != null) {
                    Intent intent = new Intent(context, OrderForPopupWindow.class);
                    // The cart adapter below opens the same popup with type 2, so this value tells
                    // the popup which caller opened it.
                    intent.putExtra("type", 3);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", entity);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }

            }
        });

        Util.loadImage(context, entity.getGoodsImage(), holder.image_search_imagename);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Uses the position captured when the row was bound and reads the item from
                    // whatever list the adapter holds at tap time.
                    itemClickListener.onItemClick(mData.get(position), position);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(ListDetailEntity entity, int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }
}
