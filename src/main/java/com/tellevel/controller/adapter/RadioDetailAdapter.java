/*
 * Lists the goods of a saved shopping list, with a selection mark, editable quantity and remark,
 * and a price per package and per weight. Every quantity or remark change is written into the
 * row's validlistInfo and then sent to the hosting OftenShopDetailActivity through
 * updatesData(goodsId, quantity, remark). The Context must therefore be that activity, because the
 * handlers cast it. The update button copies the row into a ListDetailEntity and opens
 * OrderForPopupWindow for a result. Tapping the image or the row body opens
 * CommodityDetailActivity for the goods' common id.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.Window.OrderForPopupWindow;
import com.tellevel.controller.activitys.CommodityDetailActivity;
import com.tellevel.controller.activitys.OftenShopDetailActivity;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.server.model.validlistInfo;
import com.tellevel.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RadioDetailAdapter extends RecyclerView.Adapter<RadioDetailAdapter.ViewHolder> {
    private Context context;

    private OnItemClickListener mOnItemClickListener;
    private ArrayList<validlistInfo> mvalidlistInfo;
    private int secret = 0;
    /**
     * Bill id forwarded to the popup, but only when it is non-null.
     */
    private String billId;
    private String  title ="";

    /**
     * The constructor sets no list. notifyAdapter must supply one before the RecyclerView queries
     * getItemCount, which calls size() directly.
     */
    public RadioDetailAdapter(Context con, String id) {
        this.context = con;
        this.billId = id;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<validlistInfo> data);
    }

    /**
     * With isAddMore false the given list replaces the current one. With true it is appended,
     * which requires an existing list; for example, 8 rows plus 4 makes 12. The whole list is then
     * redrawn.
     */
    public void notifyAdapter(ArrayList<validlistInfo> MyLiveList, boolean isAddMore) {
        if (!isAddMore) {
            mvalidlistInfo = MyLiveList;
        } else {
            mvalidlistInfo.addAll(MyLiveList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, creating an empty one first if none exists.
     */
    public ArrayList<validlistInfo> getvalidlistInfo() {
        if (mvalidlistInfo == null) {
            mvalidlistInfo = new ArrayList<validlistInfo>();
        }
        return mvalidlistInfo;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oftendetail_good, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mvalidlistInfo.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listeners below capture this object, so quantity and remark edits are written
        // straight into the list entry bound here.
        validlistInfo myLive = mvalidlistInfo.get(holder.getAdapterPosition());
        //选中状态
        holder.mCheckBox.setVisibility(View.VISIBLE);
        // A selected item shows R.mipmap.check; an unselected item shows R.mipmap.check_hl.
        if (myLive.isSelect()) {
            holder.mCheckBox.setImageResource(R.mipmap.check);
        } else {
            holder.mCheckBox.setImageResource(R.mipmap.check_hl);
        }
        holder.tv_sum.setText(myLive.getGoodsNum() + "");

        // Quantity typed by hand is committed when the field loses focus. An empty field is reset
        // to "1" before saving, so a cleared field stores 1. Otherwise the trimmed text is parsed,
        // so it must be an integer. The current remark is sent along with the quantity.
        holder.tv_sum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!holder.tv_sum.getText().toString().equals("")) {
                        myLive.setGoodsNum(Integer.parseInt(holder.tv_sum.getText().toString().trim()));
                        ((OftenShopDetailActivity) context).updatesData(myLive.getGoodsId() + "", holder.tv_sum.getText().toString(), holder.ed_oftendetail_remark.getText().toString());

                    } else {
                        holder.tv_sum.setText("1");
                        myLive.setGoodsNum(Integer.parseInt(holder.tv_sum.getText().toString().trim()));
                        ((OftenShopDetailActivity) context).updatesData(myLive.getGoodsId() + "", holder.tv_sum.getText().toString(), holder.ed_oftendetail_remark.getText().toString());
                    }
                }
            }
        });
        //图片
        Util.loadImage(context, myLive.getGoodsImage(), holder.img_oftendetail_name);
        //加数量
        holder.img_addsum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increases only when the current value is at least 1. For example, 3 becomes 4,
                // which is stored in the entry and sent to the activity.
                if (Integer.parseInt(holder.tv_sum.getText().toString().trim()) >= 1) {
                    holder.tv_sum.setText(Integer.parseInt(holder.tv_sum.getText().toString().trim()) + 1 + "");
                    myLive.setGoodsNum(Integer.parseInt(holder.tv_sum.getText().toString().trim()));
                    ((OftenShopDetailActivity) context).updatesData(myLive.getGoodsId() + "", holder.tv_sum.getText().toString(), holder.ed_oftendetail_remark.getText().toString());
                }
            }
        });
        //减数量
        holder.img_removesum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decreases only when the value is above 1, so the buttons never take the quantity
                // below 1. For example, 2 becomes 1, and at 1 nothing happens.
                if (Integer.parseInt(holder.tv_sum.getText().toString().trim()) > 1) {
                    holder.tv_sum.setText(Integer.parseInt(holder.tv_sum.getText().toString().trim()) - 1 + "");
                    myLive.setGoodsNum(Integer.parseInt(holder.tv_sum.getText().toString().trim()));
                    ((OftenShopDetailActivity) context).updatesData(myLive.getGoodsId() + "", holder.tv_sum.getText().toString(), holder.ed_oftendetail_remark.getText().toString());
                }
            }
        });
        holder.btn_itemofth_detail_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the popup's entity from the row. The common id string is parsed as an
                // int, so it must be numeric. The price is converted to a string.
                ListDetailEntity info = new ListDetailEntity();
                info.setGoodsName(myLive.getGoodsName());
                info.setGoodsCommonid(Integer.parseInt(myLive.getCommonid()));
                info.setGoodsId(myLive.getGoodsId() + "");
                info.setGoodsImage(myLive.getGoodsImage() + "");
                info.setGoodsPrice(myLive.getGoodsPrice() + "");
                info.setPackingUnit(myLive.getPackingUnit());
                info.setSpecName(myLive.getSpecName());
                info.setGoodsNum(myLive.getGoodsNum());

                Intent intent = new Intent(context, OrderForPopupWindow.class);
                // Type 7 and request code 301 identify this edit flow. The popup's result returns
                // to OftenShopDetailActivity's onActivityResult.
                intent.putExtra("type", 7);
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", info);
                if (billId != null) {
                    intent.putExtra("billId", billId);
                }
                intent.putExtras(bundle);
                ((OftenShopDetailActivity) context).startActivityForResult(intent, 301);

            }
        });

        /**
         * 单击 回调监听
         */
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, and the full list is handed to the listener.
                // The listener must be set before rows are tapped.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mvalidlistInfo);

            }
        });
        //备注
        if (myLive.getGoodsRemark() != null) {
            holder.ed_oftendetail_remark.setText(myLive.getGoodsRemark() + "");
        } else {
            holder.ed_oftendetail_remark.setText("");
        }

        //进入商品界面
        holder.img_oftendetail_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("id", myLive.getCommonid());
                context.startActivity(intent);
            }
        });
        holder.ll_oftendetail_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("id", myLive.getCommonid());
                context.startActivity(intent);
            }
        });
        holder.tv_itemofth_detail_name.setText(myLive.getGoodsName());
        holder.tv_itemofth_detail_unit.setText(myLive.getSpecName() + "");
        // The per-weight price string is parsed as a double and shown with two decimals and its
        // unit. For example, "12.5" and "kg" give "¥12.50/kg".
        holder.tv_itemofth_detail_storage.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(myLive.getGoodsWeightPrice())) + "/" + myLive.getWeightUnit());
        holder.tv_itemofth_detail_money.setText("¥" + new DecimalFormat("0.00").format(myLive.getGoodsPrice()));
        holder.item_often_detail_units.setText("/"+myLive.getPackingUnit());

        // The remark is committed on focus loss and sent with the quantity text currently in the
        // field.
        holder.ed_oftendetail_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ((OftenShopDetailActivity) context).updatesData(myLive.getGoodsId() + "", holder.tv_sum.getText().toString(), holder.ed_oftendetail_remark.getText().toString());
                }
            }
        });

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        //商品名称
        TextView tv_itemofth_detail_name;
        // 商品图片
        ImageView img_oftendetail_name;
        //备注
        EditText ed_oftendetail_remark;
        //规格
        TextView tv_itemofth_detail_unit;

        //价格
        TextView tv_itemofth_detail_money;
        //按重量单价
        TextView tv_itemofth_detail_storage;
        //打钩
        ImageView mCheckBox;
        //包装单位
        TextView item_often_detail_units;
        //然后跳转到商品的总体界面
        LinearLayout ll_oftendetail_all;
        /**
         * Containers acting as the plus and minus buttons for the quantity.
         */
        LinearLayout img_addsum, img_removesum;
        //确认修改
        TextView btn_itemofth_detail_update;

        //填写数量
        EditText tv_sum;


        public ViewHolder(View itemView) {
            super(itemView);
            // The selection mark comes from the img_oftendetail_check view.
            mCheckBox = (ImageView) itemView.findViewById(R.id.img_oftendetail_check);
            ed_oftendetail_remark = (EditText) itemView.findViewById(R.id.ed_oftendetail_remark);
            img_oftendetail_name = (ImageView) itemView.findViewById(R.id.img_oftendetail_name);
            tv_itemofth_detail_name = (TextView) itemView.findViewById(R.id.tv_itemofth_detail_name);
            tv_itemofth_detail_unit = (TextView) itemView.findViewById(R.id.tv_itemofth_detail_unit);
            tv_itemofth_detail_money = (TextView) itemView.findViewById(R.id.tv_itemofth_detail_money);
            tv_itemofth_detail_storage = (TextView) itemView.findViewById(R.id.tv_itemofth_detail_storage);
            item_often_detail_units = (TextView) itemView.findViewById(R.id.item_often_detail_units);
            ll_oftendetail_all = (LinearLayout) itemView.findViewById(R.id.ll_oftendetail_all);
            img_addsum = (LinearLayout) itemView.findViewById(R.id.img_addsum);
            img_removesum = (LinearLayout) itemView.findViewById(R.id.img_removesum);
            btn_itemofth_detail_update = (TextView) itemView.findViewById(R.id.btn_itemofth_detail_update);
            tv_sum = (EditText) itemView.findViewById(R.id.tv_sum);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
