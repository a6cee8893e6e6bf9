/*
 * Shows a list of banners as image-and-title cells in a GridView and sets that GridView's height
 * from the number of banners. The constructor reads the GridView's starting height and takes it as
 * one row. When getView inflates a new cell it reads the height of the item's inner layout, and
 * setGridView combines the two values. Both heights are read through LinearLayout.LayoutParams
 * casts, so the GridView and the item's inner layout must each sit in a LinearLayout or the casts
 * fail.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.server.model.ListBanner;
import com.tellevel.utils.Util;

import java.util.ArrayList;

/**
 * Adapter for the home navigation grid of banners. Each newly inflated view also resizes the host
 * GridView to fit one, two or three rows.
 */
public class HomeNavigationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ListBanner> data;
    private LayoutInflater inflater;
    /**
     * Height of a single row, read once before any resizing, so every later resize starts from the
     * same base value.
     */
    private int gridViewH;
    /**
     * Set on each inflation from the item's inner layout; setGridView treats it as the part of a
     * row the content fills.
     */
    private int imageViewH;
    private GridView mGridView;

    public HomeNavigationAdapter(Context context, ArrayList<ListBanner> data, GridView mGridView){
        this.context = context;
        this.data = data;
        this.mGridView = mGridView;
        inflater = LayoutInflater.from(context);
        gridViewH = ((LinearLayout.LayoutParams) mGridView.getLayoutParams()).height;
        Log.i("LJC", gridViewH + "");
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_home_navigation, null);
            holder = new Holder();
            holder.item_img_home_navigation = (ImageView) convertView.findViewById(R.id.item_img_home_navigation);
            holder.item_tv_home_navigation = (TextView) convertView.findViewById(R.id.item_tv_home_navigation);
            holder.item_ll_home_navigation = (LinearLayout) convertView.findViewById(R.id.item_ll_home_navigation);
            // Must be read before setGridView runs, because setGridView subtracts it from the row
            // height.
            imageViewH = ((LinearLayout.LayoutParams) holder.item_ll_home_navigation.getLayoutParams()).height;
            // The grid is resized when a view is inflated, so the first showing already fits every
            // row; recycled views leave it as it is.
            setGridView();
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        holder.item_img_home_navigation.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Util.loadImage(context,data.get(position).getImgUrl(),holder.item_img_home_navigation);
        holder.item_tv_home_navigation.setText(data.get(position).getTitle());
        return convertView;
    }

    /**
     * Fewer than 4 banners use one row height. 4 to 7 use two rows minus half the gap between row
     * and item height, and 8 or more use three rows minus one full gap. With gridViewH 200 and
     * imageViewH 160 the heights are 200, 380 and 560.
     */
    private void setGridView(){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
        if (data.size() < 4){
            params.height = gridViewH;
        }else if (data.size() < 8){
            params.height = 2 * gridViewH - (gridViewH - imageViewH)/2;
        }else {
            params.height = 3 * gridViewH - (gridViewH - imageViewH);
        }
        mGridView.setLayoutParams(params);
    }

    class Holder{
        ImageView item_img_home_navigation;
        TextView item_tv_home_navigation;
        LinearLayout item_ll_home_navigation;
    }
}
