/*
 * Lists categories from OneTypeEntity items in item_classify_type rows and marks one row as
 * selected. getView shows each entry's gcName or, when that is null, its typeName, then styles the
 * row. The selected index gets black text on white, with the indicator image shown and the divider
 * hidden. Every other row gets gray text on gray_14, with the divider shown.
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
import com.tellevel.server.model.OneTypeEntity;

import java.util.List;

public class TypeItemAdapter extends BaseAdapter {

    private List<OneTypeEntity> typelist;
    private Context context;
    /**
     * Index of the selected row, fixed in the constructor; nothing here changes it, so moving the
     * highlight needs a new adapter. A value outside 0..size-1 leaves every row unselected.
     */
    private int mposition;

    public TypeItemAdapter(Context context, List<OneTypeEntity> typelist, int mposition) {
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
        ImageView type_img_name;
        View type_line;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_classify_type, null);
            holder.type_name = (TextView) convertView.findViewById(R.id.type_name);
            holder.type_line = convertView.findViewById(R.id.type_line);
            holder.type_img_name = (ImageView) convertView.findViewById(R.id.type_img_name);


            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        OneTypeEntity onetypelist = typelist.get(position);
        // Only null triggers the fallback to typeName; an empty gcName is shown as an empty label.
        if (onetypelist.getGcName() == null){
            holder.type_name.setText(onetypelist.getTypeName());


        } else {
            holder.type_name.setText(onetypelist.getGcName());
        }
        // Both branches set all four properties because rows are recycled; skipping one would
        // leave a reused row with the other state's look.
        if (position == mposition) {
            holder.type_name.setTextColor(context.getResources().getColor(R.color.font_color_black));
            holder.type_name.setBackgroundResource(R.color.white);
            holder.type_img_name.setVisibility(View.VISIBLE);
            holder.type_line.setVisibility(View.GONE);
        } else {
            holder.type_name.setTextColor(context.getResources().getColor(R.color.font_color_gray));
            holder.type_name.setBackgroundResource(R.color.gray_14);
            holder.type_img_name.setVisibility(View.GONE);
            holder.type_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


}
