/*
 * Lists services from ServiceInfo items, each item_quality_type row showing a name and a remark.
 * Views are inflated only when no recycled view is offered, and their two text views are cached in
 * a HolderView tag.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.server.model.ServiceInfo;

import java.util.List;

/**
 * description：资质
 */
public class TypeQualityAdapter extends BaseAdapter {

    /**
     * The list must be non-null, since getCount calls size on it directly.
     */
    private List<ServiceInfo> typelist;
    private Context context;
    private int mposition;

    public TypeQualityAdapter(Context context, List<ServiceInfo> typelist, int mposition) {
        super();
        this.typelist = typelist;
        this.context = context;
        this.mposition = mposition;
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
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_quality_type, null);
            holder.type_name = (TextView) convertView.findViewById(R.id.type_name);
            holder.type_content = (TextView) convertView.findViewById(R.id.type_content);

            // Tagging the holder lets the else branch reuse both lookups on recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        ServiceInfo info = typelist.get(position);
        // Concatenating with an empty string shows a null name or remark as the text null instead
        // of passing null to setText.
        holder.type_name.setText(info.getServiceName() + "");
        holder.type_content.setText(info.getServiceRemark() + "");


        return convertView;
    }


}
