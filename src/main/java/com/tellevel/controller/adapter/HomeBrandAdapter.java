/*
 * Feeds an AdapterView one image per ListBanner, loaded from the banner's image URL through
 * Util.loadImage. getView inflates item_home_brand only when no view is offered for reuse. It
 * caches the image view in a ViewHolder stored as the view's tag. updateData swaps the list and
 * tells the attached view to refresh.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tellevel.R;
import com.tellevel.server.model.ListBanner;
import com.tellevel.utils.Util;

import java.util.ArrayList;

public class HomeBrandAdapter extends BaseAdapter {

    private ArrayList<ListBanner> mData = null;
    private Context context;


    public HomeBrandAdapter(Context context, ArrayList<ListBanner> data) {

        this.mData = data;
        this.context = context;
    }


    public void updateData(ArrayList<ListBanner> data) {
        mData = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero items, so getView and getItem are not asked for any position.
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids are not stable across updateData.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_brand, null);

            holder.item_home_brand_img = (ImageView) convertView.findViewById(R.id.item_home_brand_img);
            convertView.setTag(holder);
        } else {
            // A reused view already carries its ViewHolder in its tag, so only the image has to be
            // reloaded.
            holder = (ViewHolder) convertView.getTag();
        }
        //填充数据
        ListBanner mGoodsItemEntity = mData.get(i);
        Util.loadImage(context, mGoodsItemEntity.getImgUrl(), holder.item_home_brand_img);

        return convertView;
    }


    class ViewHolder {
        ImageView item_home_brand_img;

    }


}
