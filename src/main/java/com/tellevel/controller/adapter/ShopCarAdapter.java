/*
 * Binds cart items into editable rows. Each row has a check image, a quantity field, a remark
 * field, the name, the spec, the weight price and a tiered unit price. The count changes in two
 * ways: the +/− buttons update the field at once and post one delayed update per item, and the
 * quantity field saves when it loses focus. Both paths send the count through the fragment's
 * updateShopData, pick the matching price tier, store that price on the item and ask the fragment
 * to recalculate over the whole list. The list comes in through notifyAdapter or getvalidlistInfo,
 * and items are changed in place.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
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
import com.tellevel.controller.fragments.homefragment.FragmentShop;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.server.model.PriceList;
import com.tellevel.server.model.validlistInfo;
import com.tellevel.utils.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 购物车Adapter
 */

public class ShopCarAdapter extends RecyclerView.Adapter<ShopCarAdapter.ViewHolder> {

    /**
     * Created on the thread that builds the adapter, so the delayed cart updates run on that
     * thread's looper. Each pending update carries its item as a token.
     */
    Handler handler = new Handler();
    private OnItemClickListener mOnItemClickListener;
    private static final int MYLIVE_MODE_CHECK = 0;

    int mEditMode = MYLIVE_MODE_CHECK;
    /**
     * Row controls write the count, price and remark straight into these items, so the fragment's
     * calculate sees the latest values.
     */
    private ArrayList<validlistInfo> mvalidlistInfo;
    private Context context;
    private FragmentShop shop;

    public ShopCarAdapter(Context context, FragmentShop shop) {
        this.context = context;
        this.shop = shop;
    }


    /**
     * Appending needs a list already set by a replace or by getvalidlistInfo. For example,
     * appending 5 items to 10 gives 15 rows.
     */
    public void notifyAdapter(ArrayList<validlistInfo> mvalidlistInfo, boolean isAdd) {
        if (!isAdd) {
            this.mvalidlistInfo = mvalidlistInfo;
        } else {
            this.mvalidlistInfo.addAll(mvalidlistInfo);
        }
        notifyDataSetChanged();
    }

    public ArrayList<validlistInfo> getvalidlistInfo() {
        if (mvalidlistInfo == null) {
            mvalidlistInfo = new ArrayList<validlistInfo>();
        }
        return mvalidlistInfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so its root layout_* attributes are ignored
        // and the RecyclerView supplies default layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopcar_good, null, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so a list has to be set before the RecyclerView asks for the
        // count.
        return mvalidlistInfo.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final validlistInfo myLive = mvalidlistInfo.get(holder.getAdapterPosition());
        holder.mCheckBox.setVisibility(View.VISIBLE);

        if (myLive.isSelect()) {
            holder.mCheckBox.setImageResource(R.mipmap.check);
        } else {
            holder.mCheckBox.setImageResource(R.mipmap.check_hl);
        }
        // This is set before the tier loop further down, which reads this field.
        holder.tv_sum.setText(myLive.getGoodsNum() + "");
        // The remark field shows this row's remark; only the watcher of the row it shows writes back.
        holder.ed_shopcar_desc.setTag(myLive);
        // Each bind adds one more watcher to this recycled field, and setText here fires all of
        // them.
        holder.ed_shopcar_desc.setText(myLive.getGoodsRemark());

        holder.tv_sum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field loses focus, an empty field is reset to 1 before saving. Text
                // that is not a number makes Integer.parseInt throw.
                if (!hasFocus) { // 失去焦点
                    if (!holder.tv_sum.getText().toString().equals("")) {
                        myLive.setGoodsNum(Integer.parseInt(holder.tv_sum.getText().toString().trim()));
                        shop.updateShopData(myLive.getCartId() + "", myLive.getGoodsId() + "", holder.tv_sum.getText().toString().trim());
                    } else {
                        holder.tv_sum.setText("1");
                        myLive.setGoodsNum(Integer.parseInt(holder.tv_sum.getText().toString().trim()));
                        shop.updateShopData(myLive.getCartId() + "", myLive.getGoodsId() + "", holder.tv_sum.getText().toString().trim());
                    }
                    // Every tier is checked with no early exit, so if several match, the last
                    // matching tier sets the price.
                    for (int i = 0; i < myLive.getPriceList().size(); i++) {
                        if (Integer.parseInt(myLive.getPriceList().get(i).getMinNum()) <= myLive.getGoodsNum() &&
                                (myLive.getPriceList().get(i).getMaxNum() == null || myLive.getGoodsNum() <= Integer.parseInt(myLive.getPriceList().get(i).getMaxNum()))) {
                            // The label is written only if the holder still shows this item, but
                            // the item's stored price is updated either way.
                            if (holder.ed_shopcar_desc.getTag() == myLive) holder.tv_itemofth_detail_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(myLive.getPriceList().get(i).getPrice())));
                            myLive.setGoodsPrice(Double.parseDouble(myLive.getPriceList().get(i).getPrice()));
                        }
                    }
                    // The total is recalculated over the whole list after this item's count and
                    // price are stored.
                    shop.calculate(mvalidlistInfo);
                }
            }
        });
        Util.loadImage(context, myLive.getGoodsImage(), holder.img_oftendetail_name);

        holder.img_addsum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is shown at once, for example 3 becomes 4, and sent to the server only
                // by the delayed task.
                if (Integer.parseInt(holder.tv_sum.getText().toString().trim()) >= 1) {
                    holder.tv_sum.setText((Integer.parseInt(holder.tv_sum.getText().toString().trim()) + 1) + "");
                    myLive.setGoodsNum(Integer.parseInt(holder.tv_sum.getText().toString().trim()));
                    // Pending updates are keyed by this row's item, so this drops only this row's
                    // pending delayed update. A burst of taps sends one update 1 s after the
                    // last tap.
                    handler.removeCallbacksAndMessages(myLive);
                    handler.postAtTime(new Runnable() {
                        public void run() {
                            shop.updateShopData(myLive.getCartId() + "", myLive.getGoodsId() + "", myLive.getGoodsNum() + "");

                            // A single tier with no max means the price does not depend on the
                            // count, so the label and the stored price stay as they are. The
                            // server update and the recalculation still run.
                            if (myLive.getPriceList().size() == 1 && myLive.getPriceList().get(0).getMaxNum() == null) {

                            } else {
                                // A tier with no max matches any count from its min. A tier matches
                                // when min <= count <= max, inclusive. If several tiers match, the last one wins.
                                // For example, with tiers 1–9 at 10.00 and 10–49 at 9.50, a count
                                // of 10 gives ¥9.50.
                                for (int i = 0; i < myLive.getPriceList().size(); i++) {
                                    if (Integer.parseInt(myLive.getPriceList().get(i).getMinNum()) <= myLive.getGoodsNum() &&
                                            (myLive.getPriceList().get(i).getMaxNum() == null || myLive.getGoodsNum() <= Integer.parseInt(myLive.getPriceList().get(i).getMaxNum()))) {
                                        if (holder.ed_shopcar_desc.getTag() == myLive) holder.tv_itemofth_detail_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(myLive.getPriceList().get(i).getPrice())));
                                        myLive.setGoodsPrice(Double.parseDouble(myLive.getPriceList().get(i).getPrice()));
                                    }
                                }
                            }
                            shop.calculate(mvalidlistInfo);
                        }
                    }, myLive, SystemClock.uptimeMillis() + 1000);
                }
            }
        });

        // 按购买数量所在区间取对应的阶梯价
        for (int i = 0; i < myLive.getPriceList().size(); i++) {

            // Uses the count shown in the field, which was just set from the item's goodsNum. With
            // tiers 1–9 at 10.00 and 10+ at 9.50, a count of 5 stores 10.00.
            if (Integer.parseInt(myLive.getPriceList().get(i).getMinNum()) <= Integer.parseInt(holder.tv_sum.getText().toString().trim()) &&
                    (myLive.getPriceList().get(i).getMaxNum() == null || Integer.parseInt(holder.tv_sum.getText().toString().trim()) <= Integer.parseInt(myLive.getPriceList().get(i).getMaxNum()))) {

                holder.tv_itemofth_detail_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(myLive.getPriceList().get(i).getPrice())));
                myLive.setGoodsPrice(Double.parseDouble(myLive.getPriceList().get(i).getPrice()));
            }
        }


        holder.img_removesum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ">= 2" check keeps the count at 1 or more, so a tap at 1 does nothing.
                if (Integer.parseInt(holder.tv_sum.getText().toString().trim()) >= 2) {
                    holder.tv_sum.setText((Integer.parseInt(holder.tv_sum.getText().toString().trim()) - 1) + "");
                    myLive.setGoodsNum(Integer.parseInt(holder.tv_sum.getText().toString().trim()));
                    // This cancels only this item's pending update, as the + button does, so mixed
                    // + and − taps still end in one update.
                    handler.removeCallbacksAndMessages(myLive);
                    handler.postAtTime(new Runnable() {
                        public void run() {
                            shop.updateShopData(myLive.getCartId() + "", myLive.getGoodsId() + "", myLive.getGoodsNum() + "");

                            if (myLive.getPriceList().size() == 1 && myLive.getPriceList().get(0).getMaxNum() == null) {

                            } else {
                                for (int i = 0; i < myLive.getPriceList().size(); i++) {
                                    if (Integer.parseInt(myLive.getPriceList().get(i).getMinNum()) <= myLive.getGoodsNum() &&
                                            (myLive.getPriceList().get(i).getMaxNum() == null || myLive.getGoodsNum() <= Integer.parseInt(myLive.getPriceList().get(i).getMaxNum()))) {
                                        if (holder.ed_shopcar_desc.getTag() == myLive) holder.tv_itemofth_detail_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(myLive.getPriceList().get(i).getPrice())));
                                        myLive.setGoodsPrice(Double.parseDouble(myLive.getPriceList().get(i).getPrice()));
                                    }
                                }
                            }
                            shop.calculate(mvalidlistInfo);
                        }
                    }, myLive, SystemClock.uptimeMillis() + 1000);
                }
            }
        });
        holder.ll_itemofth_detail_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the cart item into a ListDetailEntity so that the same order popup used
                // by search can edit it. A commonid that is not a number makes parseInt throw.
                ListDetailEntity entity = new ListDetailEntity();
                entity.setGoodsName(myLive.getGoodsName());
                entity.setGoodsCommonid(Integer.parseInt(myLive.getCommonid()));
                entity.setGoodsId(myLive.getGoodsId() + "");
                entity.setGoodsImage(myLive.getGoodsImage() + "");
                entity.setGoodsPrice(myLive.getGoodsPrice() + "");
                entity.setPackingUnit(myLive.getPackingUnit());
                entity.setSpecName(myLive.getSpecName());
                entity.setGoodsNum(myLive.getGoodsNum());

                Intent intent = new Intent(context, OrderForPopupWindow.class);
                // The popup opens with type 2 and is started through the fragment with request
                // code 200.
                intent.putExtra("type", 2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", entity);
                intent.putExtras(bundle);
                shop.startActivityForResult(intent, 200);
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener has to be set before the first tap; it receives the adapter's own
                // list.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mvalidlistInfo);
            }
        });

        // A new watcher is added on every bind. Old watchers stay attached to the recycled field,
        // and the tag check keeps them from writing into their old items.
        holder.ed_shopcar_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (holder.ed_shopcar_desc.getTag() == myLive) myLive.setGoodsRemark(editable.toString());
            }
        });


        holder.ll_shop_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 商品详情界面
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                // The detail screen gets the common id, not the goods id.
                intent.putExtra("id", myLive.getCommonid());
                context.startActivity(intent);
            }
        });


        holder.tv_itemofth_detail_name.setText(myLive.getGoodsName() + "");
        holder.tv_itemofth_detail_unit.setText(myLive.getSpecName() + "");
        holder.tv_itemofth_detail_storage.setText(myLive.getGoodsWeightPrice() + "/" + myLive.getWeightUnit());
        // Rewrites the label from the item's stored price, which the tier loop has just set when a
        // tier matched. Locale.US keeps the point a "." so the spans below can find it.
        holder.tv_itemofth_detail_money.setText("¥" + new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(myLive.getGoodsPrice()));
        holder.tv_itemofth_detail_units.setText("/" + myLive.getPackingUnit());

        Spannable ss = new SpannableString(holder.tv_itemofth_detail_money.getText().toString());
        // The price is formatted with a "." in any locale, so indexOf finds it. For "¥12.50",
        // ".50" is drawn at 12dp.
        ss.setSpan(new AbsoluteSizeSpan(Util.dip2px(context, 12f)), holder.tv_itemofth_detail_money.getText().toString().indexOf("."), holder.tv_itemofth_detail_money.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The currency sign at index 0 is also drawn at 12dp.
        ss.setSpan(new AbsoluteSizeSpan(Util.dip2px(context, 12f)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The integer part between the sign and the point is bold, for example "12" in "¥12.50".
        ss.setSpan(new StyleSpan(Typeface.BOLD), 1, holder.tv_itemofth_detail_money.getText().toString().indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_itemofth_detail_money.setText(ss);


    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<validlistInfo> validlistInfo);
    }

    public void setEditMode(int editMode) {
        mEditMode = editMode;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mCheckBox;
        ImageView img_oftendetail_name;
        TextView tv_itemofth_detail_name, tv_itemofth_detail_unit, tv_itemofth_detail_storage, tv_itemofth_detail_money, tv_itemofth_detail_units, btn_itemofth_detail_update;
        LinearLayout img_addsum, img_removesum, ll_itemofth_detail_update, ll_shop_detail;
        /**
         * An EditText, so the user can type a count, which is saved when the field loses focus.
         */
        EditText tv_sum;
        EditText ed_shopcar_desc;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_shop_detail = (LinearLayout) itemView.findViewById(R.id.ll_shop_detail);
            mCheckBox = (ImageView) itemView.findViewById(R.id.img_oftendetail_check);
            img_oftendetail_name = (ImageView) itemView.findViewById(R.id.img_oftendetail_name);
            tv_itemofth_detail_name = (TextView) itemView.findViewById(R.id.tv_itemofth_detail_name);
            tv_itemofth_detail_unit = (TextView) itemView.findViewById(R.id.tv_itemofth_detail_unit);
            tv_itemofth_detail_units = (TextView) itemView.findViewById(R.id.tv_itemofth_detail_units);
            tv_itemofth_detail_money = (TextView) itemView.findViewById(R.id.tv_itemofth_detail_money);
            tv_itemofth_detail_storage = (TextView) itemView.findViewById(R.id.tv_itemofth_detail_storage);
            ed_shopcar_desc = (EditText) itemView.findViewById(R.id.ed_shopcar_desc);
            img_addsum = (LinearLayout) itemView.findViewById(R.id.img_addsum);
            img_removesum = (LinearLayout) itemView.findViewById(R.id.img_removesum);
            ll_itemofth_detail_update = (LinearLayout) itemView.findViewById(R.id.ll_itemofth_detail_update);
            btn_itemofth_detail_update = (TextView) itemView.findViewById(R.id.btn_itemofth_detail_update);
            tv_sum = (EditText) itemView.findViewById(R.id.tv_sum);
        }

    }

}
