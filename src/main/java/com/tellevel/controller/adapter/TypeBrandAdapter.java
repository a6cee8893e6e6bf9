/*
 * Supplies a list or grid of brands, each row showing a brand picture loaded through
 * Util.loadImage and the brand name from a TypeBrand. Row widgets are looked up once and kept in a
 * ViewHolder tag on the recycled view. updateData replaces the list and asks the view to redraw.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.server.model.TypeBrand;
import com.tellevel.utils.Util;

import java.util.ArrayList;

/**
 * description：品牌
 */
public class TypeBrandAdapter extends BaseAdapter {

    private Context context;

    /**
     * The list may be null; getCount then reports 0, so the view never asks getItem or getView for
     * a row.
     */
    private ArrayList<TypeBrand> mData;

    public TypeBrandAdapter(Context context, ArrayList<TypeBrand> mData) {
        super();
        this.context = context;
        this.mData = mData;
    }

    //更新数据
    public void updateData(ArrayList<TypeBrand> mData) {
        // The reference is swapped, not copied, and notifyDataSetChanged makes the attached view
        // call getView again.
        this.mData = mData;
        //刷新数据
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView item_home_brand_img;
        TextView item_home_brand_text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_type_brand, null);
            holder.item_home_brand_img = (ImageView) convertView.findViewById(R.id.item_home_brand_img);
            holder.item_home_brand_text = (TextView) convertView.findViewById(R.id.item_home_brand_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled view still shows its old brand until this point, so both picture and name are
        // set on every call.
        TypeBrand brand = mData.get(position);
        Util.loadImage(context, brand.getBrandPic(), holder.item_home_brand_img);
        holder.item_home_brand_text.setText(brand.getBrandName());
        return convertView;
    }


}
