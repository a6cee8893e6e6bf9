/*
 * Binds a list of OrderSchedule entries into RecyclerView rows, each showing one log message and
 * its log time from the item_order_schedule layout. The list is either replaced or extended
 * through notifyAdapter, and every change redraws all rows. A host-registered listener receives
 * the tapped row's position together with the whole backing list.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.server.model.OrderSchedule;

import java.util.ArrayList;
import java.util.List;

public class OrderScheduleAdapter extends RecyclerView.Adapter<OrderScheduleAdapter.ViewHolder> {
    private static final int MYLIVE_MODE_CHECK = 0;
    private Context context;
    /**
     * Backing list, stored by reference from the constructor or notifyAdapter. getItemCount calls
     * size() on it directly, so it must be non-null by the time the RecyclerView asks for a count.
     */
    private ArrayList<OrderSchedule> mOrderSchedule;
    private OnItemClickListener mOnItemClickListener;

    int mEditMode = MYLIVE_MODE_CHECK;

    public OrderScheduleAdapter(Context con, ArrayList<OrderSchedule> datas) {
        this.context = con;
        this.mOrderSchedule = datas;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<OrderSchedule> datas);
    }

    /**
     * With isAddMore false the given list becomes the backing list. With true it is appended to
     * the current list, which must already exist: 10 rows plus 5 gives 15. Appending mutates
     * whatever list the adapter holds, including one the caller passed in earlier.
     */
    public void notifyAdapter(ArrayList<OrderSchedule> MyLiveList, boolean isAddMore) {
        if (!isAddMore) {
            mOrderSchedule = MyLiveList;
        } else {
            mOrderSchedule.addAll(MyLiveList);
        }
        notifyDataSetChanged();
    }

    /**
     * Lazily creates an empty list so callers never receive null. The returned list is the live
     * backing list, so edits to it show only after a notify call.
     */
    public ArrayList<OrderSchedule> getOrderSchedule() {
        if (mOrderSchedule == null) {
            mOrderSchedule = new ArrayList<OrderSchedule>();
        }
        return mOrderSchedule;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_schedule, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mOrderSchedule.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // myLive is looked up by adapter position, while the two texts below use the bind position
        // argument.
        final OrderSchedule myLive = mOrderSchedule.get(holder.getAdapterPosition());
        holder.tv_item_schedule_message.setText(mOrderSchedule.get(position).getLogMessage());
        holder.tv_item_schedule_time.setText(mOrderSchedule.get(position).getLogTime());

        /**
         * 单击 回调监听
         */
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row was bound, so a
                // row that has moved reports its current index. A listener must be set before any
                // row is tapped.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mOrderSchedule);
            }
        });
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_schedule_message;
        TextView tv_item_schedule_time;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_item_schedule_message = (TextView) itemView.findViewById(R.id.tv_item_schedule_message);
            tv_item_schedule_time = (TextView) itemView.findViewById(R.id.tv_item_schedule_time);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * @param editMode 设置编辑模式
     */
    public void setEditMode(int editMode) {
        mEditMode = editMode;
        notifyDataSetChanged();
    }

}
