/*
 * Feeds a GridView of document pictures from a list of strings, each a URL or the 添加 marker, and
 * resizes that grid to fit its rows. The constructor reads the grid's layout height as the height
 * of one row. getView reads the item frame's height the first time it inflates a view and then
 * calls setGridView. setGridView sets the grid to one, two or three rows' height from the list
 * size. The grid and the item frame must sit in LinearLayout and RelativeLayout parents, because
 * both heights are read through casts.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.utils.Util;

import java.util.List;

/**
 * Grid of document pictures. Position 0 is labelled 资质, 1 营业执照, 2 the ID card or passport and
 * every later one 其他. An entry equal to 添加 shows the add icon instead of loading a URL.
 */
public class SupplierAdapter extends BaseAdapter{
    private Context context;
    private List<String> data;
    private LayoutInflater inflater;
    /**
     * Height of one grid row in pixels, taken from the grid's layout params at construction.
     */
    private int gridViewH;
    /**
     * Height of the picture frame inside an item. It stays 0 until the first view is inflated, so
     * setGridView must run only after that.
     */
    private int imageViewH;
    private GridView mGridView;
    public SupplierAdapter(Context context, List<String> data,GridView mGridView) {
        this.context = context;
        this.data = data;
        this.mGridView = mGridView;
        inflater = LayoutInflater.from(context);
        ViewGroup.LayoutParams layoutParams = mGridView.getLayoutParams();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
        int gridViewH = params.height;
        this.gridViewH = gridViewH;
        Log.i("LJC",""+gridViewH);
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_supplier_grid, null);
            holder = new Holder();
            holder.item_supplier_img = (ImageView) convertView.findViewById(R.id.item_supplier_img);
            holder.item_supplier_name = (TextView) convertView.findViewById(R.id.item_supplier_name);
            holder.item_ll_supplier_img = (LinearLayout) convertView.findViewById(R.id.item_ll_supplier_img);
            ViewGroup.LayoutParams layoutParams = holder.item_ll_supplier_img.getLayoutParams();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            int imageViewH = params.height;
            this.imageViewH = imageViewH;
            // The grid height is adjusted when a view is inflated, so the first showing already
            // fits every row.
            setGridView();
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.item_supplier_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // equals is called on the entry itself, so a null entry throws NullPointerException.
        if (data.get(position).equals("添加")) {
            holder.item_supplier_img.setImageResource(com.tellevel.R.mipmap.add_imgs);
        } else {
            Util.loadImage(context, data.get(position), holder.item_supplier_img);
        }

        if (position == 0) {
            holder.item_supplier_name.setText("资质");
        } else if (position == 1) {
            holder.item_supplier_name.setText("营业执照");
        } else if (position == 2) {
            holder.item_supplier_name.setText("法人身份\n证或护照");
        } else {
            holder.item_supplier_name.setText("其他");
        }

        return convertView;
    }



    class Holder {
        private ImageView item_supplier_img;
        private TextView item_supplier_name;
        LinearLayout item_ll_supplier_img;
    }

    // 按条目数调整网格高度（一至三行）
    private void setGridView(){
        ViewGroup.LayoutParams layoutParams = mGridView.getLayoutParams();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;

        // Example with gridViewH 300 and imageViewH 240. Three entries give 300. Five give 600 -
        // 30 = 570, trimming half the gap between row and picture. Nine give 900 - 60 = 840, and
        // eight or more entries all get this three-row height.
        if (data.size() < 4 ) {
            params.height = gridViewH;
        } else if (data.size() < 8) {
            params.height = gridViewH * 2 - (gridViewH - imageViewH) / 2;
        } else {
            params.height =  gridViewH * 3 - (gridViewH - imageViewH);
        }
        // Setting the params back makes the grid request a new layout with the new height.
        mGridView.setLayoutParams(params);
    }

}
