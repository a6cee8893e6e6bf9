/*
 * Lists delivery options, each row showing a transportInfo's title and price description in
 * item_delivery_type. Views are inflated only when no recycled view is offered, and their widgets
 * are cached in a HolderView tag.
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
import com.tellevel.server.model.transportInfo;

import java.util.List;

/**
 * description：配送
 */
public class TypeDeliveryAdapter extends BaseAdapter {

    /**
     * The list must be non-null because getCount calls size on it directly. It is held by
     * reference, so the owner must call notifyDataSetChanged before changes to it show.
     */
    private List<transportInfo> typelist;
    private Context context;

    public TypeDeliveryAdapter(Context context, List<transportInfo> typelist) {
        super();
        this.typelist = typelist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return typelist.size();
    }

    @Override
    public Object getItem(int position) {
        return typelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HolderView {
        TextView type_name;
        TextView type_content;
        ImageView img_type_content;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_delivery_type, null);
            holder.type_name = (TextView) convertView.findViewById(R.id.type_name);
            holder.type_content = (TextView) convertView.findViewById(R.id.type_content);
            holder.img_type_content = (ImageView) convertView.findViewById(R.id.img_type_content);


            // The holder rides on the view's tag, so the else branch can reuse the lookups without
            // calling findViewById.
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        // Both texts are set on every call, so a recycled row never keeps the previous option's
        // title or description.
        transportInfo info = typelist.get(position);
        holder.type_name.setText(info.getTransportTitle());
        holder.type_content.setText(info.getPriceInfoDesc());

        return convertView;
    }


}
