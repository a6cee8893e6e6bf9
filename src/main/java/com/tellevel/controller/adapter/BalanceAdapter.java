/*
 * Renders balance top-up records in a RecyclerView, one item_balance_record row per BlanceRecord
 * in mData. onBindViewHolder first fills the common fields. The payment code then decides whether
 * the bank-transfer rows are visible, and the pay state sets the status label. A pending transfer
 * with no uploaded receipt also gets an upload button that opens UploadTransferActivity. Because
 * rows are recycled, a bind resets some visibilities before the branches change them. updateData
 * swaps the whole list and redraws, and row taps go to the optional listener set by
 * setItemClickListener.
 */
package com.tellevel.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.controller.activitys.person.property.UploadTransferActivity;
import com.tellevel.server.model.BlanceRecord;
import com.tellevel.server.model.Transfer;
import com.tellevel.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.ViewHolder> {
    /**
     * Backing list, which may be null, in which case getItemCount reports no rows. The adapter
     * holds the caller's list reference, and updateData replaces it wholesale.
     */
    private ArrayList<BlanceRecord> mData = null;
    /**
     * Only ever set from the Activity passed to the constructor, so the upload button can call
     * startActivity on it directly.
     */
    private Context context;

    public BalanceAdapter(Activity context, ArrayList<BlanceRecord> data) {
        this.mData = data;
        this.context = context;
    }

    /**
     * Swaps the reference and calls notifyDataSetChanged, so every visible row is rebound against
     * the new data. Passing null shows an empty list.
     */
    public void updateData(ArrayList<BlanceRecord> data) {
        mData = data;
        this.notifyDataSetChanged();
    }

    @Override
    public BalanceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params while leaving the actual attaching to RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.item_balance_record, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(BalanceAdapter.ViewHolder holder, final int position) {
        //填充数据
        final BlanceRecord entity = mData.get(position);

        // Appending "" converts the fill number to a string, so the CharSequence overload of
        // setText is used whatever the getter returns.
        holder.tv_blance_no.setText(entity.getFillNo() + "");
        // createTime is a timestamp that Util.stampToDate turns into a readable date.
        holder.tv_blance_create_time.setText("创建时间：" + Util.stampToDate(entity.getCreateTime()) );
        // The amount is shown with exactly two decimals, e.g. "1234.5" becomes "1234.50".
        // fillAmount must be a numeric string or parseDouble throws.
        holder.tv_blance_all_money.setText("充值金额：\u00a5" + new DecimalFormat("0.00").format(Double.parseDouble(entity.getFillAmount())));
        // Starts as the full amount. The awaiting-transfer branch below overwrites it with 0.00,
        // and the pending-processing branch writes the full amount again.
        holder.tv_blance_money.setText("已         付：\u00a5" + new DecimalFormat("0.00").format(Double.parseDouble(entity.getFillAmount())));

        // Payment code and pay state are compared by calling equals on the record's value, so both
        // must be non-null. "transfer" shows the bank details and the upload area, while "alipay"
        // and "wechat" hide them.
        if (entity.getPaymentCode().equals("transfer")) {
            holder.tv_blance_type.setText("支付方式：公司转账");
            holder.tv_blance_name.setText("账户名：" + entity.getAccountName());
            holder.tv_blance_bank_name.setText("开户行：" + entity.getBankName());
            holder.tv_blance_bank_no.setText("银行账户：" + entity.getBankCard());
            holder.tv_blance_bank_code.setText("支付识别码：" + entity.getTransferCode());
            holder.rl_blance_upload.setVisibility(View.VISIBLE);
            holder.rl_blance_bank.setVisibility(View.VISIBLE);
        } else if (entity.getPaymentCode().equals("alipay")) {
            holder.tv_blance_type.setText("支付方式：支付宝");
            holder.rl_blance_upload.setVisibility(View.GONE);
            holder.rl_blance_bank.setVisibility(View.GONE);
        } else if (entity.getPaymentCode().equals("wechat")) {
            holder.tv_blance_type.setText("支付方式：微信");
            holder.rl_blance_upload.setVisibility(View.GONE);
            holder.rl_blance_bank.setVisibility(View.GONE);
        }
        // Hidden on every bind and shown again only in the completed branch, so a recycled row
        // does not carry over a finish time from an earlier record.
        holder.tv_blance_sucess_time.setVisibility(View.GONE);

        //0-待支付，1-处理中，2-已完成，9-已关闭
        if (entity.getPayState().equals("0")) {
            holder.tv_blance_state.setText("待支付");

            // Only transfers are split further within the awaiting-payment state, by whether a
            // receipt has been uploaded (uploadTicket 0 means none). Other payment codes keep just
            // the awaiting-payment label.
            if (entity.getPaymentCode().equals("transfer")) {
                if (entity.getUploadTicket() == 0) {
                    //待转账
                    holder.tv_blance_money.setText("已         付：\u00a5" + new DecimalFormat("0.00").format(Float.parseFloat("0")));
                    holder.tv_blance_state.setText("待转账");
                    holder.tv_blance_upload.setVisibility(View.VISIBLE);
                    holder.tv_blance_upload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Built from the entity captured at bind time. fillAmount becomes the
                            // transfer money, fillId the order id, accountName the company name,
                            // bankCard the bank number and createTime the time.
                            Transfer at = new Transfer();
                            at.setTransferMoney(entity.getFillAmount());
                            at.setTransferCode(entity.getTransferCode());
                            at.setOrderId(entity.getFillId());
                            at.setFillNo(entity.getFillNo());
                            at.setCompanyName(entity.getAccountName());
                            at.setBankNo(entity.getBankCard());
                            at.setTime(entity.getCreateTime());
                            at.setBankName(entity.getBankName());
                            Intent intent = new Intent(context, UploadTransferActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("transfer", at);
                            intent.putExtras(bundle);
                            intent.putExtra("type", 2);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    //待处理
                    holder.tv_blance_money.setText("已         付：\u00a5" + new DecimalFormat("0.00").format(Double.parseDouble(entity.getFillAmount())));
                    holder.tv_blance_state.setText("待处理");
                    holder.tv_blance_upload.setVisibility(View.GONE);
                    // Clearing the listener as well as hiding the button stops a recycled row from
                    // launching an upload for a record that already has a receipt.
                    holder.tv_blance_upload.setOnClickListener(null);
                }
            }
        } else if (entity.getPayState().equals("1")) {
            holder.rl_blance_upload.setVisibility(View.GONE);
            // While processing, bank details stay visible for transfers only, and the upload area
            // is hidden whatever the payment code.
            holder.rl_blance_bank.setVisibility(entity.getPaymentCode().equals("transfer") ? View.VISIBLE : View.GONE);
            holder.tv_blance_state.setText("处理中");

        } else if (entity.getPayState().equals("2")) {
            if (!entity.getPaymentCode().equals("paymentCode")) {
                holder.tv_blance_sucess_time.setVisibility(View.VISIBLE);
                holder.tv_blance_sucess_time.setText("完成时间：" + Util.stampToDate(entity.getFinishTime()));
            }
            holder.tv_blance_state.setText("已完成");
            holder.rl_blance_upload.setVisibility(View.GONE);
        } else if (entity.getPayState().equals("9")) {
            holder.tv_blance_state.setText("已关闭");
            holder.rl_blance_upload.setVisibility(View.GONE);
        }

        // Independent of pay state: a processing transfer with uploadTicket 1 shows
        // tv_blance_upload_sc, while one with uploadTicket 0 hides it.
        if (entity.getUploadTicket() == 0) {
            holder.tv_blance_upload_sc.setVisibility(View.GONE);
        } else {
            holder.tv_blance_upload_sc.setVisibility(View.VISIBLE);
        }
        // The listener captures the bind-time position and reads mData when tapped, so it reports
        // whatever record is at that index then. A null listener makes taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(mData.get(position), position);
                }

            }
        });
    }

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(BlanceRecord at, int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, for example before updateData has supplied data.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up each row view once per inflated row, so rebinding a recycled row does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_blance_no, tv_blance_state, tv_blance_upload_sc, tv_blance_create_time, tv_blance_all_money, tv_blance_money, tv_blance_type,
                tv_blance_sucess_time, tv_blance_name, tv_blance_bank_name, tv_blance_bank_no, tv_blance_bank_code, tv_blance_upload;
        RelativeLayout rl_blance_upload;
        LinearLayout rl_blance_bank;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_blance_no = (TextView) itemView.findViewById(R.id.tv_blance_no);
            tv_blance_state = (TextView) itemView.findViewById(R.id.tv_blance_state);
            tv_blance_upload_sc = (TextView) itemView.findViewById(R.id.tv_blance_upload_sc);

            tv_blance_create_time = (TextView) itemView.findViewById(R.id.tv_blance_create_time);
            tv_blance_all_money = (TextView) itemView.findViewById(R.id.tv_blance_all_money);
            tv_blance_money = (TextView) itemView.findViewById(R.id.tv_blance_money);
            tv_blance_type = (TextView) itemView.findViewById(R.id.tv_blance_type);
            tv_blance_sucess_time = (TextView) itemView.findViewById(R.id.tv_blance_sucess_time);
            tv_blance_name = (TextView) itemView.findViewById(R.id.tv_blance_name);
            tv_blance_bank_name = (TextView) itemView.findViewById(R.id.tv_blance_bank_name);
            tv_blance_bank_no = (TextView) itemView.findViewById(R.id.tv_blance_bank_no);
            tv_blance_bank_code = (TextView) itemView.findViewById(R.id.tv_blance_bank_code);
            tv_blance_upload = (TextView) itemView.findViewById(R.id.tv_blance_upload);
            rl_blance_upload = (RelativeLayout) itemView.findViewById(R.id.rl_blance_upload);
            rl_blance_bank = (LinearLayout) itemView.findViewById(R.id.rl_blance_bank);
        }
    }
}
