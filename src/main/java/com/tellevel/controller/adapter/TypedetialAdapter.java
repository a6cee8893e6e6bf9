/*
 * Binds ListDetailEntity items into goods rows inflated from item_type_detail. Each row shows a
 * styled title, spec, formatted prices, comma-separated tag chips, an image, the ship-from area
 * and quantity counts. Row taps go to the registered OnItemClickListener. The two icon buttons
 * check for a stored user through Util.readUserInfot. With a user, they open OrderForPopupWindow
 * carrying the entity; without one, they open LoginActivity. Every bind rewrites each view it
 * touches because rows are recycled.
 */
package com.tellevel.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.Window.OrderForPopupWindow;
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.server.model.User;
import com.tellevel.utils.RoundBackgroundColorSpan;
import com.tellevel.utils.Util;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class TypedetialAdapter extends RecyclerView.Adapter<TypedetialAdapter.ViewHolder> {
    private Context context;
    private List<ListDetailEntity> mData;
    private OnItemClickListener itemClickListener;
    /**
     * Overwritten on every bind with the current entity's split tag names. Each TagAdapter keeps
     * the array it was built with, so later overwrites do not change chips already bound.
     */
    String[] lab = {"新品", "活鲜", "现货"};

    public TypedetialAdapter(Activity context, List<ListDetailEntity> mData) {
        this.mData = mData;
        this.context = context;
    }

    /**
     * Swaps the list reference and redraws all rows. Click handlers read mData at tap time, so
     * they see the new list.
     */
    public void updateData(List<ListDetailEntity> mData) {
        this.mData = mData;
        this.notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_detail, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ListDetailEntity entity = mData.get(position);
        // With no brand, the plain goods name is shown. Otherwise the brand becomes a coloured
        // badge in front of the name.
        if(Util.isEmpty(entity.getBrandName())){
            holder.tv_detail_name.setText(entity.getGoodsName());
        }else{
            // The presell title is the two-character prefix, then brand, then goods name. For
            // brand "AB" and goods "Fish" the text is 8 characters: the red badge covers 0..2, the
            // blue brand badge 2..4, and bold covers 4..8. The span offsets come from
            // getBrandName().length().
            if(entity.getIsPresell()==1){
                holder.tv_detail_name.setText(Util.ToDBC("预售"+entity.getBrandName()+entity.getGoodsName()));
                Spannable span1 = new SpannableString(holder.tv_detail_name.getText().toString());
                span1.setSpan(new RoundBackgroundColorSpan(context, Color.parseColor("#E51111"), Color.parseColor("#FFFFFF")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span1.setSpan(new AbsoluteSizeSpan(Util.dip2px(context, 12)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span1.setSpan(new RoundBackgroundColorSpan(context,Color.parseColor("#00a2ff"), Color.parseColor("#FFFFFF")),2, 2 + entity.getBrandName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span1.setSpan(new AbsoluteSizeSpan(Util.dip2px(context, 12)), 2, 2 + entity.getBrandName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span1.setSpan(new StyleSpan(Typeface.BOLD),2+entity.getBrandName().length(),holder.tv_detail_name.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_detail_name.setText(span1);
            }else{
                // Same layout without the prefix. For brand "AB" and goods "Fish", the blue badge
                // covers 0..2 and bold covers 2..6.
                holder.tv_detail_name.setText(Util.ToDBC(entity.getBrandName()+entity.getGoodsName()));
                Spannable span1 = new SpannableString(holder.tv_detail_name.getText().toString());
                span1.setSpan(new RoundBackgroundColorSpan(context,Color.parseColor("#00a2ff"), Color.parseColor("#FFFFFF")),0, entity.getBrandName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span1.setSpan(new AbsoluteSizeSpan(Util.dip2px(context, 12)), 0, entity.getBrandName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span1.setSpan(new StyleSpan(Typeface.BOLD),entity.getBrandName().length(),holder.tv_detail_name.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_detail_name.setText(span1);
            }
        }
        // Cleared first so a recycled row never keeps the previous item's spec, even while hidden.
        holder.tv_detail_specification.setText("");
        if( !Util.isEmpty(entity.getSpecName())&&entity.getSpecName()!=null){
            holder.tv_detail_specification.setText(entity.getSpecName());
            holder.tv_detail_specification.setVisibility(View.VISIBLE);
        }else{
            holder.tv_detail_specification.setVisibility(View.GONE);
        }
        // Both a null value and the literal string "null" count as missing and show "¥0.00". Any
        // other value must parse as a float. Locale.US forces "." as the decimal separator, which
        // the indexOf(".") spans below rely on.
        if( entity.getGoodsWeightPrice() != null && !entity.getGoodsWeightPrice().equals("null")){
            holder.tv_detail_bot_money.setText("¥" + new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Float.parseFloat(entity.getGoodsWeightPrice())));
        }else{
            holder.tv_detail_bot_money.setText("¥0.00");
        }
        // Three spans split the price. For "¥12.50": the symbol at 0..1 is 12dp, the integer part
        // "12" at 1..3 is bold, and ".50" at 3..6 is 12dp. The "0.00" pattern guarantees a "."
        // exists.
        Spannable span1 = new SpannableString(holder.tv_detail_bot_money.getText().toString());
        span1.setSpan(new AbsoluteSizeSpan(Util.dip2px(context, 12)), holder.tv_detail_bot_money.getText().toString().indexOf("."), holder.tv_detail_bot_money.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span1.setSpan(new AbsoluteSizeSpan(Util.dip2px(context, 12)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span1.setSpan(new StyleSpan(Typeface.BOLD),1,holder.tv_detail_bot_money.getText().toString().indexOf("."),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_detail_bot_money.setText(span1);
        // Unit text reads "/" + weightUnit + "起". A null weightUnit is concatenated as the text
        // "null".
        holder.tv_detail_bot_unit.setText("/"+entity.getWeightUnit()+"起");
        // The per-package price is formatted with the default-locale DecimalFormat and followed by
        // "/" and the packing unit. A null price blanks the field.
        if( entity.getGoodsPrice() != null){
            holder.tv_detail_bot_lowmoney.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(entity.getGoodsPrice()))+"/"+entity.getPackingUnit());
        }else{
            holder.tv_detail_bot_lowmoney.setText("");
        }

        // getTagName() must be non-null here. An empty string splits into one empty element, while
        // a string of only commas such as ",," splits into zero elements.
        lab = entity.getTagName().split(",");
        // A fresh TagAdapter is attached on each bind. getView inflates one chip per tag with a
        // red outline, red 12sp text and 1dp side margins.
        holder.ll_listdetail_lab.setAdapter(new TagAdapter<String>(lab) {
            @Override
            public View getView(FlowLayout parent, int position1, String s) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.add_unitview, holder.ll_listdetail_lab, false);
                tv.setBackgroundResource(R.drawable.shape_cornerredline);
                // The cast assumes add_unitview produces MarginLayoutParams when inflated against
                // the flow layout with attachToRoot false.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
                layoutParams.rightMargin = Util.dip2px(context,(float)1);
                layoutParams.leftMargin = Util.dip2px(context,(float)1);
                tv.setLayoutParams(layoutParams);
                tv.setTextColor(Color.parseColor("#E51111"));
                tv.setTextSize(12);
                tv.setText(s);
                return tv;
            }
        });

        // The inner layout reports the same item click as the whole row, using the position
        // captured at bind time.
        holder.rl_listdetail_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(mData.get(position),position);
                }
            }
        });
        // The tag area is hidden only when the split produced no elements. One empty tag still
        // leaves it visible.
        if (lab.length == 0){
            holder.ll_listdetail_lab.setVisibility(View.GONE);
        } else {
            holder.ll_listdetail_lab.setVisibility(View.VISIBLE);
        }
        Util.loadImage(context,entity.getGoodsImage(), holder.image_detail_imagename);
        // Unlike the other click handlers, this one also requires the captured position to still
        // fall inside the current list, since updateData may have shrunk it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && position < mData.size()) {
                    itemClickListener.onItemClick(mData.get(position), position);
                }
            }
        });
        // Passes type 6 alongside the serialized entity. The other icon's handler sends no type
        // extra.
        holder.img_detail_bot_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = (User)Util.readUserInfot(context);
                if(user!=null) {
                    Intent intent = new Intent(context, OrderForPopupWindow.class);
                    intent.putExtra("type",6);
                    Bundle  bunder = new Bundle();
                    bunder.putSerializable("entity", entity);
                    intent.putExtras(bunder);
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context,LoginActivity.class));
                }
            }
        });
        // Uses the same login check as the handler above, then opens OrderForPopupWindow with only
        // the entity.
        holder.img_detail_bot_object.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = (User)Util.readUserInfot(context);
                if(user!=null) {
                    Intent intent = new Intent(context, OrderForPopupWindow.class);
                    Bundle  bunder = new Bundle();
                    bunder.putSerializable("entity", entity);
                    intent.putExtras(bunder);
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context,LoginActivity.class));
                }
            }
        });

        // If the area contains "市", every occurrence is replaced by "发货", so "广州市" becomes "广州发货".
        // Otherwise "发货" is appended. getAreaName() must be non-null.
        if(entity.getAreaName().indexOf("市")!=-1){
            String areaText = entity.getAreaName().replace("市","发货");
            holder.tv_detail_areaname.setText(""+areaText);
        }else{
            holder.tv_detail_areaname.setText(entity.getAreaName()+"发货");
        }
        // Both counts are followed by the packing unit, matching the per-package price above.
        holder.tv_detail_minnum.setText("起发量:"+entity.getMinNum()+entity.getPackingUnit());
        holder.tv_detail_salenum.setText("已售:"+entity.getSaleNum()+entity.getPackingUnit());
    }

    public interface OnItemClickListener {
        void onItemClick(ListDetailEntity entity, int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    /**
     * Looks up each child view once per inflated row so that onBindViewHolder does no findViewById
     * calls. tv_detail_bot_lab is looked up but never written by this adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_detail_name;
        TextView tv_detail_specification;
        TextView tv_detail_bot_lab;
        TextView  tv_detail_bot_money;
        TextView tv_detail_bot_unit;
        TextView tv_detail_bot_lowmoney;
        ImageView image_detail_imagename;
        ImageView img_detail_bot_object;
        ImageView img_detail_bot_shopping;
        TagFlowLayout ll_listdetail_lab;
        RelativeLayout rl_listdetail_type;
        TextView tv_detail_areaname;
        TextView tv_detail_minnum;
        TextView tv_detail_salenum;

        public ViewHolder(View view) {
            super(view);
            tv_detail_name = (TextView) view.findViewById(R.id.tv_detail_name);
            tv_detail_specification = (TextView) view.findViewById(R.id.tv_detail_specification);
            tv_detail_bot_lab = (TextView) view.findViewById(R.id.tv_detail_bot_lab);
            tv_detail_bot_money = (TextView) view.findViewById(R.id.tv_detail_bot_money);
            tv_detail_bot_unit = (TextView) view.findViewById(R.id.tv_detail_bot_unit);
            tv_detail_bot_lowmoney = (TextView) view.findViewById(R.id.tv_detail_bot_lowmoney);
            image_detail_imagename = (ImageView) view.findViewById(R.id.image_detail_imagename);
            img_detail_bot_object = (ImageView) view.findViewById(R.id.img_detail_bot_object);
            img_detail_bot_shopping = (ImageView) view.findViewById(R.id.img_detail_bot_shopping);
            ll_listdetail_lab = (TagFlowLayout) view.findViewById(R.id.ll_listdetail_lab);
            rl_listdetail_type = (RelativeLayout) view.findViewById(R.id.rl_listdetail_type);
            tv_detail_areaname = (TextView) view.findViewById(R.id.tv_detail_areaname);
            tv_detail_minnum = (TextView) view.findViewById(R.id.tv_detail_minnum);
            tv_detail_salenum = (TextView) view.findViewById(R.id.tv_detail_salenum);
        }
    }


}
