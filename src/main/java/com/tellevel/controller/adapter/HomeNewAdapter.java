/*
 * Binds goods entries to cards in a RecyclerView. Each card has a name line with coloured badge
 * spans, a spec line, tag chips in a TagFlowLayout, a two-part price, a delivery place,
 * minimum-order and sales counts, and the product image. onBindViewHolder reads everything from
 * the ListDetailEntity at that position, and updateData swaps the whole list and asks for a full
 * rebind. Clicks on the card or its inner row go to whatever OnItemClickListener has been set,
 * along with the entry and the position captured at bind time. The lab array is adapter-wide state
 * that each bind overwrites before building its tag adapter.
 */
package com.tellevel.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.utils.RoundBackgroundColorSpan;
import com.tellevel.utils.Util;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class HomeNewAdapter extends RecyclerView.Adapter<HomeNewAdapter.ViewHolder> {


    private ArrayList<ListDetailEntity> mData;

    private Context context;

    /**
     * Overwritten in onBindViewHolder from the entry's comma-separated tag names; the tag adapter
     * built there takes the array as it stands at that moment.
     */
    String[] lab = {"新品","活鲜","现货"};

    /**
     * Null until setItemClickListener is called; the click handlers check for null, so clicks
     * before then do nothing.
     */
    private OnItemClickListener itemClickListener;

    public HomeNewAdapter(Activity context, ArrayList<ListDetailEntity> mData) {
        this.mData = mData;
        this.context = context;
    }

    /**
     * Keeps the passed list itself rather than a copy, then refreshes every row; passing null
     * makes getItemCount return 0.
     */
    public void updateData(ArrayList<ListDetailEntity> data) {
        this.mData = data;
        HomeNewAdapter.this.notifyDataSetChanged();
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_new, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    //将持有数据绑定到View
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

            final ListDetailEntity detailEntity = mData.get(position);

        // split drops trailing empty strings, so "a,b," gives two tags. An empty tag name gives a
        // single empty element, which is the case tested further down. A null tag name throws
        // here.
        lab = detailEntity.getTagName().split(",");


            // The name line picks one label: a non-empty brand name comes first, then a non-empty
            // supplier name, then none. Each case then splits on getIsPresell() == 1, which adds a
            // two-character prefix shown as a red badge.
            if (Util.isEmpty(detailEntity.getBrandName())){
                if (Util.isEmpty(detailEntity.getSupName())){
                    if (detailEntity.getIsPresell() == 1){
                        // The span offsets below are counted on the text read back from the view,
                        // and they assume the prefix takes positions 0 and 1.
                        holder.tv_home_new_name.setText(Util.ToDBC("预售" + detailEntity.getGoodsName()));
                        Spannable spannable1 = new SpannableString(holder.tv_home_new_name.getText().toString());
                        spannable1.setSpan(new RoundBackgroundColorSpan(context, Color.parseColor("#E51111"), Color.parseColor("#FFFFFF")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable1.setSpan(new AbsoluteSizeSpan(Util.dip2px(context,12)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Everything after the prefix is bold, while the prefix keeps the smaller
                        // 12dp badge size.
                        spannable1.setSpan(new StyleSpan(Typeface.BOLD), 2, holder.tv_home_new_name.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tv_home_new_name.setText(spannable1);
                    }else {
                        holder.tv_home_new_name.setText(detailEntity.getGoodsName());
                        Spannable spannable1 = new SpannableString(holder.tv_home_new_name.getText().toString());
                        spannable1.setSpan(new StyleSpan(Typeface.BOLD), 0, holder.tv_home_new_name.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tv_home_new_name.setText(spannable1);
                    }
                }else {
                    if (detailEntity.getIsPresell() == 1){
                        // Example: supplier "AB" and goods "Fish" give an 8-character text. The
                        // red badge and 12dp size cover [0,2), the blue badge covers [2,4) and
                        // bold covers [4,8).
                        holder.tv_home_new_name.setText(Util.ToDBC("预售" + detailEntity.getSupName() + detailEntity.getGoodsName()));
                        Spannable spannable1 = new SpannableString(holder.tv_home_new_name.getText().toString());
                        spannable1.setSpan(new RoundBackgroundColorSpan(context, Color.parseColor("#E51111"), Color.parseColor("#FFFFFF")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable1.setSpan(new AbsoluteSizeSpan(Util.dip2px(context,12)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The offset uses the length of getSupName() as returned, not the length
                        // of the converted text.
                        spannable1.setSpan(new RoundBackgroundColorSpan(context, Color.parseColor("#00a2ff"), Color.parseColor("#FFFFFF")), 2, 2 + detailEntity.getSupName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable1.setSpan(new AbsoluteSizeSpan(Util.dip2px(context,12)), 2, 2 + detailEntity.getSupName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable1.setSpan(new StyleSpan(Typeface.BOLD), 2 + detailEntity.getSupName().length(), holder.tv_home_new_name.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tv_home_new_name.setText(spannable1);
                    }else {
                        holder.tv_home_new_name.setText(Util.ToDBC(detailEntity.getSupName() + detailEntity.getGoodsName()));
                        Spannable spannable1 = new SpannableString(holder.tv_home_new_name.getText().toString());
                        // Without the prefix, the blue supplier badge starts at 0 and bold starts
                        // right after the supplier name.
                        spannable1.setSpan(new RoundBackgroundColorSpan(context,Color.parseColor("#00a2ff"),Color.parseColor("#FFFFFF")), 0, detailEntity.getSupName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable1.setSpan(new AbsoluteSizeSpan(Util.dip2px(context,12)), 0, detailEntity.getSupName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable1.setSpan(new StyleSpan(Typeface.BOLD), detailEntity.getSupName().length(), holder.tv_home_new_name.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.tv_home_new_name.setText(spannable1);
                    }
                }
            }else {
                if (detailEntity.getIsPresell() == 1){
                    // Same layout as the presale supplier branch, with the brand name in the blue
                    // badge.
                    holder.tv_home_new_name.setText(Util.ToDBC("预售" + detailEntity.getBrandName() + detailEntity.getGoodsName()));
                    Spannable spannable1 = new SpannableString(holder.tv_home_new_name.getText().toString());
                    spannable1.setSpan(new RoundBackgroundColorSpan(context,Color.parseColor("#E51111"),Color.parseColor("#FFFFFF")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable1.setSpan(new AbsoluteSizeSpan(Util.dip2px(context,12)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable1.setSpan(new RoundBackgroundColorSpan(context,Color.parseColor("#00a2ff"),Color.parseColor("#FFFFFF")), 2, 2 + detailEntity.getBrandName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable1.setSpan(new AbsoluteSizeSpan(Util.dip2px(context,12)), 2, 2 + detailEntity.getBrandName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable1.setSpan(new StyleSpan(Typeface.BOLD), 2 + detailEntity.getBrandName().length(), holder.tv_home_new_name.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_home_new_name.setText(spannable1);
                }else {
                    holder.tv_home_new_name.setText(Util.ToDBC(detailEntity.getBrandName() + detailEntity.getGoodsName()));
                    Spannable spannable1 = new SpannableString(holder.tv_home_new_name.getText().toString());
                    spannable1.setSpan(new RoundBackgroundColorSpan(context,Color.parseColor("#00a2ff"),Color.parseColor("#FFFFFF")), 0, detailEntity.getBrandName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable1.setSpan(new AbsoluteSizeSpan(Util.dip2px(context,12)), 0, detailEntity.getBrandName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable1.setSpan(new StyleSpan(Typeface.BOLD), detailEntity.getBrandName().length(), holder.tv_home_new_name.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_home_new_name.setText(spannable1);
                }
            }

            // A null spec name leaves the line blank instead of showing "null".
            if (detailEntity.getSpecName() == null) {
                holder.tv_home_new_specification.setText("");
            } else {
                holder.tv_home_new_specification.setText(detailEntity.getSpecName() + "");
            }
            // An empty tag name hides the chip row. Any other value shows one chip per element,
            // including an empty middle one such as from "a,,b".
            if (lab.length == 1 && lab[0].equals("")){
                holder.ll_home_new_lab.setVisibility(View.GONE);
            }else {
                holder.ll_home_new_lab.setVisibility(View.VISIBLE);
                // A new TagAdapter is built on every bind, so a recycled holder never keeps the
                // previous entry's chips.
                holder.ll_home_new_lab.setAdapter(new TagAdapter<String>(lab)
                {
                    @Override
                    public View getView(FlowLayout parent, int position, String s)
                    {
                        // Each chip is inflated against the flow layout without being attached, so
                        // it gets layout params from that parent, which the margin cast below
                        // relies on.
                        TextView mTv = (TextView) LayoutInflater.from(context).inflate(R.layout.add_unitview,
                                holder.ll_home_new_lab, false);
                        mTv.setBackgroundResource(R.drawable.shape_cornerredline);
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTv.getLayoutParams();
                        params.rightMargin = Util.dip2px(context,1);
                        params.leftMargin = Util.dip2px(context,1);

                        mTv.setLayoutParams(params);
                        mTv.setTextColor(Color.parseColor("#E51111"));
                        // A bare number here is taken as sp.
                        mTv.setTextSize(12);
                        mTv.setText(s);
                        return mTv;
                    }
                });
            }


            // Float.parseFloat throws on null or non-numeric text, so getGoodsWeightPrice must
            // hold a number. For example, "12.5" gives "¥12.50".
            holder.tv_home_new_bot_money.setText("¥" + new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Float.parseFloat(detailEntity.getGoodsWeightPrice())));
            Spannable spannable = new SpannableString(holder.tv_home_new_bot_money.getText().toString());
            // These spans need a '.' in the formatted text, which the Locale.US symbols give in any
            // locale.
            spannable.setSpan(new AbsoluteSizeSpan(Util.dip2px(context,12)), holder.tv_home_new_bot_money.getText().toString().indexOf("."), holder.tv_home_new_bot_money.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(Util.dip2px(context,12)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For "¥12.50" the dot is at index 3: ".50" and "¥" get the 12dp size, and "12" at
            // [1,3) is bold.
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 1, holder.tv_home_new_bot_money.getText().toString().indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_home_new_bot_money.setText(spannable);
            holder.tv_home_new_bot_unit.setText("/" + detailEntity.getWeightUnit() + "起");
            // This second price is formatted with the default locale's symbols and gets no spans,
            // only the packing unit after a slash.
            holder.tv_home_new_bot_lowmoney.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(detailEntity.getGoodsPrice())) + "/" + detailEntity.getPackingUnit());


            Util.loadImage(context, detailEntity.getGoodsImage(), holder.image_home_new_imagename);
            // The inner row and the whole card report the same click. The listener field is read
            // only when the click happens, so a listener set after binding still takes effect.
            holder.ll_home_new_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // mData is read at click time with the position captured at bind, so the
                        // entry comes from whatever list the adapter holds then.
                        itemClickListener.onItemClick(mData.get(position), position);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(mData.get(position), position);
                    }
                }
            });
            // If the place contains "市", every occurrence is replaced by "发货"; otherwise "发货" is
            // appended. Both "X市" and "X" become "X发货". A null place throws here.
            if (detailEntity.getDeliveryPlace().indexOf("市") != -1) {
                String areaname = detailEntity.getDeliveryPlace().replace("市", "发货");
                holder.tv_home_areaname.setText(areaname + "");
            } else {
                holder.tv_home_areaname.setText(detailEntity.getDeliveryPlace() + "发货");
            }

            // The minimum order and the sold count are each shown after their own label, followed
            // by the packing unit.
            holder.tv_home_minnum.setText("起发量:" + detailEntity.getMoq() + detailEntity.getPackingUnit());
            holder.tv_home_salenum.setText("已售:" + detailEntity.getSaleNum() + detailEntity.getPackingUnit());
    }

    //返回数据总数
    @Override
    public int getItemCount() {
        // Guards against a null list from the constructor or from updateData.
        return mData == null ? 0 : mData.size();
    }

    //自定义的ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_home_new_name;
        TextView tv_home_new_specification;
        TagFlowLayout ll_home_new_lab;
        TextView tv_home_new_bot_money;
        TextView tv_home_new_bot_unit;
        TextView tv_home_new_bot_lowmoney;
        TextView tv_home_areaname;
        TextView tv_home_minnum;
        TextView tv_home_salenum;
        ImageView image_home_new_imagename;
        LinearLayout ll_home_new_line;

        /**
         * Looks up every child view once per holder, so each bind only sets content.
         */
        public ViewHolder(View v) {
            super(v);
            tv_home_new_name = (TextView) v.findViewById(R.id.tv_home_new_name);
            tv_home_new_specification = (TextView) v.findViewById(R.id.tv_home_new_specification);
            tv_home_new_bot_money = (TextView) v.findViewById(R.id.tv_home_new_bot_money);
            tv_home_new_bot_unit = (TextView) v.findViewById(R.id.tv_home_new_bot_unit);
            tv_home_new_bot_lowmoney = (TextView) v.findViewById(R.id.tv_home_new_bot_lowmoney);
            image_home_new_imagename = (ImageView) v.findViewById(R.id.image_home_new_imagename);
            ll_home_new_lab = (TagFlowLayout) v.findViewById(R.id.ll_home_new_lab);
            ll_home_new_line = (LinearLayout) v.findViewById(R.id.ll_home_new_line);
            tv_home_areaname = (TextView) v.findViewById(R.id.tv_home_areaname);
            tv_home_minnum = (TextView) v.findViewById(R.id.tv_home_minnum);
            tv_home_salenum = (TextView) v.findViewById(R.id.tv_home_salenum);

        }
    }

    /**
     * Receives the entry and the position it was bound at.
     */
    public interface OnItemClickListener {
        public void onItemClick(ListDetailEntity mShopInfos, int position);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
