/*
 * Renders a list of OneTypeEntity items as rows, each holding one text label inflated from
 * item_two_type. The label shows the entity's gcName, or its typeName when gcName is null. Taps on
 * a row go to the OnItemClickListener registered through setItemClickListener, if one is set.
 * updateData swaps the backing list and redraws every row.
 */
package com.tellevel.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.server.model.OneTypeEntity;

import java.util.List;

public class TypeTwoAdapter extends RecyclerView.Adapter<TypeTwoAdapter.ViewHolder> {
    private Context context;
    private List<OneTypeEntity> mData;
    private OnItemClickListener itemClickListener;
    String[] lab = {"新品", "活鲜", "现货"};
    public TypeTwoAdapter(Activity context, List<OneTypeEntity> mData) {
        this.mData = mData;
        this.context = context;
    }

    /**
     * Replaces the list reference outright rather than merging. notifyDataSetChanged makes
     * RecyclerView rebind every visible row against the new list.
     */
    public void updateData(List<OneTypeEntity> mData) {
        this.mData = mData;
        this.notifyDataSetChanged();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_type, parent, false);
        return new ViewHolder(v);
    }

        @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final OneTypeEntity entity = mData.get(position);
        // gcName takes priority. typeName is only the fallback for a null gcName, so an empty
        // gcName still wins and shows blank.
        if(entity.getGcName() == null){
            holder.type_name.setText(entity.getTypeName());
        }else{
            holder.type_name.setText(entity.getGcName());
        }

        // The listener field is read at click time, not at bind time, so a listener set after
        // binding still receives taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(mData.get(position), position);
                }
            }
        });
    }


    public interface OnItemClickListener {
        void onItemClick(OneTypeEntity entity, int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so RecyclerView never calls onBindViewHolder
        // against it.
        return mData == null ? 0 : mData.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
       TextView type_name ;
        public ViewHolder(View view) {
            super(view);
            type_name = (TextView) view.findViewById(R.id.type_name);
        }
    }


}
