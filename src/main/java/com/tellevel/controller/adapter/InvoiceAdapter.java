/*
 * A RecyclerView adapter for choosing or managing saved invoice headers. Each row shows the title
 * and invoice type, reveals tax and bank details according to that type, and draws a checked or
 * unchecked icon from the item's select flag, using one of two icon views depending on the edit
 * mode. notifyAdapter either replaces the list or appends a page to it, setEditMode switches
 * between choose and manage layouts, and taps go to a listener, an edit screen or the hosting
 * activity's delete method.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.controller.activitys.person.InVoiceManagerActivity;
import com.tellevel.controller.activitys.person.InvoiceActivity;
import com.tellevel.server.model.Invoice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//选择发票
public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.ViewHolder> {

    /**
     * List shared with the item click listener, which receives it whole; null until notifyAdapter
     * or getInvoice sets it.
     */
    private ArrayList<Invoice> mInvoice;//存储发票信息
    private OnItemClickListener mOnItemClickListener;
    private Context context;
    /**
     * Choose mode: shows the select icon and hides the manage bar.
     */
    private final static int MYLIVE_MODE_CHECK = 0;
    /**
     * Manage mode: hides the select icon and shows the manage bar with its own select icon.
     */
    private final static int MYLIVE_MODE_EDIT = 1;
    int mEditMode=MYLIVE_MODE_CHECK;
    private int secret=0;
    private String title="";

    /**
     * The context must be an InvoiceActivity, because the delete button casts it to call
     * DeteleData, and it is also used to start the edit screen.
     */
    public InvoiceAdapter(Context context) {
        this.context=context;
    }

    /**
     * With isAddMore false, the given list becomes the backing list by reference; with true, it is
     * appended, which needs a non-null list from an earlier call or from getInvoice. Every call
     * redraws all rows.
     */
    public void notifyAdapter(ArrayList<Invoice> data, boolean isAddMore) {
        if (!isAddMore) {
            mInvoice = data;
        } else {
            mInvoice.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list on first use, so callers never get null.
     */
    public ArrayList<Invoice> getInvoice() {//获取数据
        if (mInvoice == null) mInvoice = new ArrayList<>();
        return mInvoice;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_select, parent, false);
        InvoiceAdapter.ViewHolder mViewHolder = new InvoiceAdapter.ViewHolder(v);
        return mViewHolder;
    }

    @Override
    public int getItemCount() {
        return mInvoice == null ? 0 : mInvoice.size();
    }

    @Override
    public void onBindViewHolder(final InvoiceAdapter.ViewHolder holder, final int position) {
        // Read at the holder's current adapter position, while the text bindings below use the
        // position passed to this call.
        Invoice bean = mInvoice.get(holder.getAdapterPosition());

        if (mEditMode == MYLIVE_MODE_CHECK) {//正常状态下
            holder.img_Invoice_select.setVisibility(View.VISIBLE);
            holder.rl_Invoice_manager.setVisibility(View.GONE);
            // Selected rows get R.mipmap.check and others get check_hl; the manage branch applies
            // the same rule to its own icon.
            if (bean.isSelect()) {
                holder.img_Invoice_select.setImageResource(R.mipmap.check);
            } else {
                holder.img_Invoice_select.setImageResource(R.mipmap.check_hl);
            }
        } else {//管理状态下
            holder.img_Invoice_select.setVisibility(View.GONE);
            holder.rl_Invoice_manager.setVisibility(View.VISIBLE);
            if (bean.isSelect()) {
                holder.img_Invoice_select_hl.setImageResource(R.mipmap.check);
            } else {
                holder.img_Invoice_select_hl.setImageResource(R.mipmap.check_hl);
            }

        }
        holder.tv_Invoice_name.setText("发票抬头："+mInvoice.get(position).getInvTitle());
        // Hides all detail lines first, so a recycled row of another type does not keep them
        // visible.
        holder.tv_invoice_no.setVisibility(View.GONE);
        holder.tv_invoice_address.setVisibility(View.GONE);
        holder.tv_invoice_phone.setVisibility(View.GONE);
        holder.tv_invoice_bankname.setVisibility(View.GONE);
        holder.tv_invoice_bankno.setVisibility(View.GONE);
        // State "1" (personal ordinary) shows no detail lines, "2" (company ordinary) adds the tax
        // number, and any other value (company special) shows all five.
        if (mInvoice.get(position).getInvState().equals("1")){
            holder.tv_Invoice_type.setText( "发票类型：增值税普通发票（个人）");
        }else if(mInvoice.get(position).getInvState().equals("2")){
            holder.tv_Invoice_type.setText( "发票类型：增值税普通发票（公司）");
            holder.tv_invoice_no.setVisibility(View.VISIBLE);
        }else {
            holder.tv_Invoice_type.setText( "发票类型：增值税专用发票（公司）");
            holder.tv_invoice_no.setVisibility(View.VISIBLE);
            holder.tv_invoice_address.setVisibility(View.VISIBLE);
            holder.tv_invoice_phone.setVisibility(View.VISIBLE);
            holder.tv_invoice_bankname.setVisibility(View.VISIBLE);
            holder.tv_invoice_bankno.setVisibility(View.VISIBLE);
        }
        // All five texts are filled whatever the type; the visibility set above decides which of
        // them appear.
        holder.tv_invoice_no.setText("纳税识别号："+mInvoice.get(position).getInvCode());
        holder.tv_invoice_address.setText("注册地址："+mInvoice.get(position).getInvRegAddr());
        holder.tv_invoice_phone.setText("注册电话："+mInvoice.get(position).getInvRegPhone());
        holder.tv_invoice_bankname.setText("开户银行："+mInvoice.get(position).getInvRegBname());
        holder.tv_invoice_bankno.setText("银行账户："+mInvoice.get(position).getInvRegBaccount());

        // 整条item的点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must have been set with setOnItemClickListener before rows are
                // tapped, since it is called directly; it gets the current position and the whole
                // list.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(),mInvoice);
            }
        });
        //修改
        holder.tv_Invoice_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen with the invoice in the extras under "Invoice"; the cast
                // needs Invoice to implement Serializable.
                Intent intent = new Intent(context,InVoiceManagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Invoice", (Serializable) mInvoice.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        //删除
        holder.tv_invoice_delete.setOnClickListener(new View.OnClickListener() {
            // Delete hands the invoice id to the hosting InvoiceActivity, which owns the removal
            // and any refresh.
            @Override
            public void onClick(View v) {
                ((InvoiceActivity)context).DeteleData(mInvoice.get(position).getInvId());
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Stores the mode only, so call notifyDataSetChanged afterwards to rebind rows; any value
     * other than 0 acts as manage mode.
     */
    public void setEditMode(int editMode) {
        this.mEditMode = editMode;
    }

    /**
     * Child views of one row, including the manage bar and both select icons.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img_Invoice_select;//选择
        ImageView img_Invoice_select_hl;
        TextView tv_Invoice_name;//发票抬头
        TextView tv_Invoice_type;//发票类型
        TextView tv_invoice_no;//纳税号
        TextView tv_invoice_address;//注册地址
        TextView tv_invoice_phone;//注册电话
        TextView tv_invoice_bankname;//开户银行
        TextView tv_invoice_bankno;//银行账户
        TextView tv_Invoice_update;//修改
        TextView tv_invoice_delete;//删除
        RelativeLayout rl_Invoice_manager;//管理模式

        public ViewHolder(View view) {
            super(view);
            img_Invoice_select = (ImageView) view.findViewById(R.id.img_invoice_select);
            img_Invoice_select_hl = (ImageView) view.findViewById(R.id.img_invoice_select_hl);
            tv_Invoice_name = (TextView) view.findViewById(R.id.tv_invoice_name);
            tv_Invoice_type = (TextView) view.findViewById(R.id.tv_invoice_type);
            tv_invoice_no = (TextView) view.findViewById(R.id.tv_invoice_no);
            tv_invoice_address = (TextView) view.findViewById(R.id.tv_invoice_address);
            tv_invoice_phone = (TextView) view.findViewById(R.id.tv_invoice_phone);
            tv_invoice_bankname = (TextView) view.findViewById(R.id.tv_invoice_bankname);
            tv_invoice_bankno = (TextView) view.findViewById(R.id.tv_invoice_bankno);
            tv_Invoice_update = (TextView) view.findViewById(R.id.tv_invoice_update);
            tv_invoice_delete = (TextView) view.findViewById(R.id.tv_invoice_delete);
            rl_Invoice_manager = (RelativeLayout) view.findViewById(R.id.rl_invoice_manager);
        }
    }

    /**
     * Gets the tapped position and the full backing list.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, List<Invoice> mInoivce);
    }
}
