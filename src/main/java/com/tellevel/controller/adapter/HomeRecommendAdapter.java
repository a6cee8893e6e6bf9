/*
 * Fills a list with product rows, each showing the item image, name, a struck-through market
 * price, the current price with a smaller currency sign and decimals, a packing unit and a
 * wrapping row of tags. getView reuses rows through a ViewHolder kept in the row's tag, so the
 * view lookups and the strike-through flag happen only when a row is first inflated, while every
 * displayed value is rebound on each call. updateData swaps in a whole new list and asks the list
 * view to redraw.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.utils.Util;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class HomeRecommendAdapter extends BaseAdapter {
    /**
     * 前台传过来的数据集合
     */
    private ArrayList<ListDetailEntity> mData;
    private Context context;

    /**
     * Tag texts for the row being bound; getView overwrites this with the current item's
     * comma-separated tag names before handing it to the tag layout, so these starting values are
     * replaced on the first bind.
     */
    String[] lab = {"新品","活鲜","现货"};
    public HomeRecommendAdapter(Context context, ArrayList<ListDetailEntity> data)
    {
        this.context = context;
        this.mData = data;
    }

    /**
     * 更新数据并刷新列表
     * @param data
     *            新的数据集合
     * */
    public void updateData(ArrayList<ListDetailEntity> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;

    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        final ViewHolder holder ;
        if (convertView==null){
            holder=new ViewHolder(); //为了避免重复加载组件，出现屏幕闪烁的现象
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_recommend, null);
            holder.image_home_recommend_imagename = (ImageView) convertView.findViewById(R.id.image_home_recommend_imagename);//菜品图片
            holder.tv_home_recommend_name = (TextView) convertView.findViewById(R.id.tv_home_recommend_name);//菜品名
            holder.tv_home_recommend_bot_money = (TextView) convertView.findViewById(R.id.tv_home_recommend_bot_money);//当前价
            holder.tv_home_recommend_bot_unit = (TextView) convertView.findViewById(R.id.tv_home_recommend_bot_unit);//单位
            holder.tv_home_recommend_bot_lowmoney = (TextView) convertView.findViewById(R.id.tv_home_recommend_bot_lowmoney);//原价
            holder.ll_home_recommend_lab = (TagFlowLayout) convertView.findViewById(R.id.ll_home_recommend_lab);//标签

            // The strike-through flag is ORed into the paint's existing flags once per inflated
            // row, and it stays set when the row is recycled.
            holder.tv_home_recommend_bot_lowmoney.getPaint().setFlags(holder.tv_home_recommend_bot_lowmoney.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //字体中间加横线
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }

        final ListDetailEntity entity = mData.get(position);
        // Example: a tag name of "A,B" gives {"A","B"}, one tag view each.
        lab = entity.getTagName().split(",");
        // Market price as "¥" plus two decimals, e.g. "8" becomes "¥8.00"; a value that is not a
        // number makes parseFloat throw.
        holder.tv_home_recommend_bot_lowmoney.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(entity.getGoodsMarketprice())));

        holder.tv_home_recommend_name.setText(entity.getGoodsName());
        // US symbols force "." as the decimal separator, which the span code below searches for.
        holder.tv_home_recommend_bot_money.setText("¥"+new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Float.parseFloat(entity.getGoodsPrice())));

        SpannableString spannableString = new SpannableString(holder.tv_home_recommend_bot_money.getText().toString());
        // Shrinks the decimals to 35 px: for "¥12.50" this span covers ".50" (indices 3 to 6) and
        // the next line covers "¥" (0 to 1), so "12" keeps the view's own size.
        spannableString.setSpan(new AbsoluteSizeSpan(35), holder.tv_home_recommend_bot_money.getText().toString().indexOf("."),holder.tv_home_recommend_bot_money.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(35), 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_home_recommend_bot_money.setText(spannableString);

        // Example: a unit of "kg" is shown as "/kg起".
        holder.tv_home_recommend_bot_unit.setText("/"+entity.getPackingUnit()+"起");

        // A new TagAdapter is built on every bind because each row has its own tags; it takes the
        // array that lab refers to at this moment.
        holder.ll_home_recommend_lab.setAdapter(new TagAdapter<String>(lab) {
            @Override
            public View getView(FlowLayout parent, int position, String s){
                TextView tv;
                // Inflated against the flow layout with attachToRoot false, so the view gets
                // layout params from that parent, which the next lines cast to MarginLayoutParams.
                tv = (TextView) LayoutInflater.from(context).inflate(R.layout.add_unitview, holder.ll_home_recommend_lab, false);
                tv.setBackgroundResource(R.drawable.shape_cornerredline);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                // A 4 px gap before each tag; the value is in pixels, not dp.
                layoutParams.leftMargin = 4;
                tv.setLayoutParams(layoutParams);//设置边距

                tv.setTextColor(Color.parseColor("#E51111"));
                // 10 in the TextView's default unit, sp.
                tv.setTextSize(10);
                tv.setText(s);
                return tv;
            }
        });
        // Image loading is handed to Util.loadImage with this row's image view as the target.
        Util.loadImage(context, entity.getGoodsImage(),holder.image_home_recommend_imagename);
        return convertView;
    }

    /**
     * Holds the looked-up child views of one row so that recycled rows skip findViewById.
     */
    class ViewHolder{
        public ImageView image_home_recommend_imagename; //菜品图片
        public TextView tv_home_recommend_name; //菜品名称
        public TextView tv_home_recommend_bot_money; //现价
        public TextView tv_home_recommend_bot_unit; //价格单位
        public TextView tv_home_recommend_bot_lowmoney;//原价
        public TagFlowLayout ll_home_recommend_lab; //标签
    }
}
