/*
 * Shows a list of orders as RecyclerView rows, each with order number, amounts, either a strip of
 * goods thumbnails or a single-goods detail, a status label, and up to three action buttons chosen
 * by the order state string. onBindViewHolder reads the order at its position from the shared list
 * and wires click handlers. Those handlers open order progress, payment, transfer upload or
 * invoice screens, or pass a rebuilt goods list back to the owning activity through AgData.
 * notifyAdapter loads data by replacing or appending and then rebinding every row. Because holders
 * are recycled, each bind resets the first two buttons' visibility and the status text color
 * before the state branches change them.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellevel.R;
import com.tellevel.controller.activitys.order.AllOrderActivity;
import com.tellevel.controller.activitys.order.ApplyInvoiceActivity;
import com.tellevel.controller.activitys.order.OrderScheduleActivity;
import com.tellevel.controller.activitys.pay.PayActivity;
import com.tellevel.controller.activitys.person.property.UploadTransferActivity;
import com.tellevel.server.model.AddOfthe;
import com.tellevel.server.model.AddShop;
import com.tellevel.server.model.AllOrder;
import com.tellevel.server.model.GoodList;
import com.tellevel.server.model.PaySuccess;
import com.tellevel.server.model.User;
import com.tellevel.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AllOrderAdapter extends RecyclerView.Adapter<AllOrderAdapter.ViewHolder> {
    /**
     * Backing list for all rows; it is the caller's list object, not a copy, so appends in
     * notifyAdapter also change that object.
     */
    private ArrayList<AllOrder> mAllOrder;
    /**
     * Kept as the concrete activity type rather than a plain Context so that the buy-again
     * handlers can call its AgData method.
     */
    private AllOrderActivity context;
    /**
     * Goods list for the buy-again action; each buy-again click replaces it with a new list built
     * from the clicked order's goods.
     */
    private ArrayList<AddShop> infos;
    /**
     * Holds the mode last passed to setEditMode; it starts at MYLIVE_MODE_CHECK, which is 0.
     */
    int mEditMode = MYLIVE_MODE_CHECK;
    private OnItemClickListener mOnItemClickListener;
    private static final int MYLIVE_MODE_CHECK = 0;
    /**
     * Payment payload for PayActivity; each pay click creates a new instance and stores it here
     * before starting the activity.
     */
    private PaySuccess paySuccess;


    /**
     * Rebuilt on every bind with one entry per good of the order being bound.
     */
    private ArrayList<AddOfthe> ofthelist;

    /**
     * Stores the activity and the order list; the list may be null here, since getAllOrder
     * replaces a null list.
     */
    public AllOrderAdapter(AllOrderActivity context, ArrayList<AllOrder> allOrder) {
        this.context = context;
        this.mAllOrder = allOrder;
    }

    /**
     * With isMoreData false the passed list becomes the backing list (for example, on a first load
     * or refresh); with true its orders are added to the end of the current list, which must
     * already be non-null.
     */
    public void notifyAdapter(ArrayList<AllOrder> allOrder, boolean isMoreData) {
        if (!isMoreData) {
            mAllOrder = allOrder;
        } else {
            // addAll changes the list object passed earlier, so the caller holding that object
            // sees the appended orders too.
            mAllOrder.addAll(allOrder);
        }
        notifyDataSetChanged();
    }

    /**
     * Lazily replaces a null backing list with an empty one, so callers always get a list they can
     * read or add to.
     */
    public ArrayList<AllOrder> getAllOrder() {
        if (mAllOrder == null) {
            mAllOrder = new ArrayList<>();
        }
        return mAllOrder;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but does not attach (false), leaving RecyclerView to add the
        // row itself while still applying the parent's layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allorder, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Requires a non-null backing list; a list still null from the constructor throws here
        // unless getAllOrder or notifyAdapter has set one first.
        return mAllOrder.size();
    }

    /**
     * Fills one row in four stages: the header amounts, then the goods area (thumbnail strip for
     * more than one good, single-goods detail otherwise), then the status label and buttons by
     * order state, and finally the row click. Every order must have at least one good, because
     * get(0) is read.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Later click handlers read mAllOrder.get(position) with the position captured here, while
        // the row click uses the holder's current adapter position.
        final AllOrder myLive = mAllOrder.get(position);
        infos = new ArrayList<>();
        ofthelist = new ArrayList<>();

        // The stored user must be a User, since its member id is read for every good here and
        // again in the buy-again handlers.
        final User user = (User) Util.readUserInfot(context);
        // Builds one AddOfthe per good, holding the member id, goods id and goods count turned
        // into a string.
        for (int i = 0; i < myLive.getListGood().size(); i++) {
            GoodList goodList = myLive.getListGood().get(i);
            AddOfthe ofthes = new AddOfthe();
            ofthes.setBuyerId(user.getMemberId());
            ofthes.setGoodsId(goodList.getGoodsId());
            ofthes.setGoodsNum(goodList.getGoodsNum() + "");
            ofthelist.add(ofthes);
        }
        // Order number line; the trailing empty string only forces string concatenation.
        holder.tv_allorder_on.setText("订单编号：" + mAllOrder.get(position).getOrderSn() + "");
        // Amounts are strings parsed as floats and shown with two decimals, so "12.5" becomes
        // "¥12.50". A null or non-numeric amount makes parseFloat throw.
        holder.tv_allorder_money.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(mAllOrder.get(position).getOrderAmount())));
        holder.tv_allorder_money_pingfee.setText("含运费¥" + new DecimalFormat("0.00").format(Float.parseFloat(mAllOrder.get(position).getShippingFee())) + "元");
        // More than one good shows a horizontal strip of thumbnails and hides the single-goods
        // detail block; otherwise the reverse.
        if (myLive.getListGood().size() > 1) {
            holder.hs_allorder_list.setVisibility(View.VISIBLE);
            holder.rl_allorder_difference_shop.setVisibility(View.GONE);
            // A recycled holder still has the previous order's thumbnails, so without clearing,
            // the strip would grow with every rebind.
            holder.ll_allorder_pic.removeAllViews();
            int size = 0;
            for (int i = 0; i < myLive.getListGood().size(); i++) {
                GoodList goodList = myLive.getListGood().get(i);
                // Inflated with a null root, so it has no layout params until it is added to the
                // strip.
                RelativeLayout item_list = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.img_fothen, null);
                ImageView item_img_often = (ImageView) item_list.findViewById(R.id.item_img_often);
                TextView sum = (TextView) item_list.findViewById(R.id.item_img_often_sum);
                // Adding before reading the params matters: addView gives the child default
                // LinearLayout params, which makes the cast on the next line valid.
                holder.ll_allorder_pic.addView(item_list);
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) item_list.getLayoutParams();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                // Each thumbnail is square at one sixth of the screen width; on a 1080-pixel-wide
                // screen that gives 180 by 180 pixels, plus the 24-pixel right margin set next.
                linearParams.width = outMetrics.widthPixels / 6;
                linearParams.height = outMetrics.widthPixels / 6;
                linearParams.setMargins(0, 0, 24, 0);
                item_list.setLayoutParams(linearParams);
                // The per-good count badge is hidden in the strip, although its text is still set.
                sum.setVisibility(View.GONE);
                sum.setText(goodList.getGoodsNum() + "");
                Util.loadImage(context, goodList.getGoodsImage(), item_img_often);
                // Sums goods counts for the summary; goods with counts 2 and 3 give "共2种5件",
                // meaning two kinds and five items.
                size += goodList.getGoodsNum();
            }
            holder.tv_allorder_hint1.setText("共" + mAllOrder.get(position).getListGood().size() + "种" + size + "件");
            // The state string must parse as an integer. At 20 or above the amount is labelled as
            // paid ("付款"), below it as due ("需付款").
            if (Integer.parseInt(mAllOrder.get(position).getOrderState()) >= 20) {
                holder.tv_allorder_hint2.setText("付款:¥" + new DecimalFormat("0.00").format(Float.parseFloat(mAllOrder.get(position).getOrderAmount())) + "含运费¥" + new DecimalFormat("0.00").format(Float.parseFloat(mAllOrder.get(position).getShippingFee())) + "元");

            } else {
                holder.tv_allorder_hint2.setText("需付款:¥" + new DecimalFormat("0.00").format(Float.parseFloat(mAllOrder.get(position).getOrderAmount())) + "含运费¥" + new DecimalFormat("0.00").format(Float.parseFloat(mAllOrder.get(position).getShippingFee())) + "元");

            }
            // The presell block is only used for single-good orders, so it is hidden in the
            // multi-goods layout.
            holder.ll_allorder_all.setVisibility(View.GONE);

        } else {
            // Single-goods layout: image, count, name, order spec value, unit price and packing
            // unit of the first good.
            holder.hs_allorder_list.setVisibility(View.GONE);
            holder.rl_allorder_difference_shop.setVisibility(View.VISIBLE);
            Util.loadImage(context, myLive.getListGood().get(0).getGoodsImage(), holder.image_allorder_detail);
            holder.tv_allorder_difference_sum.setText("x" + myLive.getListGood().get(0).getGoodsNum());
            holder.tv_allorder_difference_name.setText("" + myLive.getListGood().get(0).getGoodsName());
            holder.tv_allorder_difference_specification.setText("" + myLive.getSpecValue());
            // The price is joined to an empty string so parseFloat gets a string; "9.9" becomes
            // "¥9.90".
            holder.tv_allorder_difference_price.setText("¥" + new DecimalFormat("0.00").format(Float.parseFloat(myLive.getListGood().get(0).getGoodsPrice() + "" )));
            holder.tv_allorder_detail_unit.setText("/" + myLive.getPackingUnit());
            // A presell first good switches both summary lines to deposit and final-payment
            // amounts instead of item count and total.
            if (mAllOrder.get(position).getListGood().get(0).getIsPresell() == 1) {
                holder.ll_allorder_all.setVisibility(View.VISIBLE);
                // Both lines are blanked first, so a recycled holder shows nothing rather than the
                // old text when an amount is empty.
                holder.tv_allorder_hint1.setText("");
                holder.tv_allorder_hint2.setText("");

                // Each line is filled only when Util.isEmpty reports the matching amount as not
                // empty, because parseFloat would throw on a missing value.
                if (!Util.isEmpty(mAllOrder.get(position).getBookDownPayment())) {
                    holder.tv_allorder_hint1.setText("需付定金:¥" + new DecimalFormat("0.00").format(Float.parseFloat(mAllOrder.get(position).getBookDownPayment())));
                }
                if (!Util.isEmpty(mAllOrder.get(position).getBookFinalPayment())) {
                    holder.tv_allorder_hint2.setText("尾款:¥" + new DecimalFormat("0.00").format(Float.parseFloat(mAllOrder.get(position).getBookFinalPayment())));
                }
                // Once paid (state 20 or above), both lines are rewritten as amounts already paid.
                // Each is rewritten only when its payment string is non-empty.
                if (Integer.parseInt(mAllOrder.get(position).getOrderState()) >= 20) {
                    if (!Util.isEmpty(mAllOrder.get(position).getBookDownPayment())) {
                        holder.tv_allorder_hint1.setText("实付定金:¥" + new DecimalFormat("0.00").format(Float.parseFloat(mAllOrder.get(position).getBookDownPayment())));
                    }
                    if (!Util.isEmpty(mAllOrder.get(position).getBookFinalPayment())) {
                        holder.tv_allorder_hint2.setText("已付尾款:¥" + new DecimalFormat("0.00").format(Float.parseFloat(mAllOrder.get(position).getBookFinalPayment())));
                    }
                }

            } else {
                holder.ll_allorder_all.setVisibility(View.GONE);

                // Non-presell single good: the item count uses the first good's count, and the
                // due-or-paid wording follows the same state-20 rule as the multi-goods case.
                holder.tv_allorder_hint1.setText("共1种" + mAllOrder.get(position).getListGood().get(0).getGoodsNum() + "件");
                holder.tv_allorder_hint2.setText("需付款:¥" + new DecimalFormat("0.00").format(Float.parseFloat(mAllOrder.get(position).getOrderAmount())) + "含运费¥" + new DecimalFormat("0.00").format(Float.parseFloat(mAllOrder.get(position).getShippingFee())) + "元");
                if (Integer.parseInt(mAllOrder.get(position).getOrderState()) >= 20) {
                    holder.tv_allorder_hint2.setText("付款:¥" + new DecimalFormat("0.00").format(Float.parseFloat(mAllOrder.get(position).getOrderAmount())) + "含运费¥" + new DecimalFormat("0.00").format(Float.parseFloat(mAllOrder.get(position).getShippingFee())) + "元");
                }
            }
        }
        // btn0 starts hidden on every bind because only states 40 and 90 show it, and a recycled
        // holder may have come from one of those.
        holder.btn_allorder_btn0.setVisibility(View.GONE);
        // btn1 starts shown on every bind: states 10 to 30 hide it, and the holder may come from one.
        holder.btn_allorder_btn1.setVisibility(View.VISIBLE);
        // Restores the color captured when the holder was created; without this, a holder reused
        // after a closed order would keep the gray set below.
        holder.tv_allorder_state.setTextColor(holder.stateDefaultColors);
        // States are compared as exact strings, so "0", "10", "15", "20", "30", "40" and "90" are
        // the only values that set labels and buttons here.
        if (mAllOrder.get(position).getOrderState().equals("0")) {
            holder.tv_allorder_state.setText("交易关闭");
            // The closed state alone grays the status text; the reset above undoes this on the
            // next bind.
            holder.tv_allorder_state.setTextColor(context.getResources().getColor(R.color.font_color_gray));
            holder.btn_allorder_btn1.setText("订单进度");
            // Opens order progress, passing the whole order as a serializable extra under "order".
            holder.btn_allorder_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, OrderScheduleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", mAllOrder.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            // Buy-again builds one AddShop per good from the stored user, goods id and count, and
            // hands it to the activity with the order number.
            holder.btn_allorder_btn2.setText("再次购买");
            holder.btn_allorder_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is rebuilt on each click, so repeated taps never add the same goods
                    // twice.
                    infos = new ArrayList<>();
                    for (int i = 0; i < myLive.getListGood().size(); i++) {
                        GoodList goodList = myLive.getListGood().get(i);
                        AddShop addShop = new AddShop();
                        addShop.setBuyerId(user.getMemberId());
                        addShop.setGoodsId(goodList.getGoodsId());
                        addShop.setNum(goodList.getGoodsNum() + "");
                        infos.add(addShop);
                    }
                    // AgData on the owning activity receives the order number and the goods list.
                    context.AgData(mAllOrder.get(position).getOrderSn(), infos);
                }
            });
        } else if (mAllOrder.get(position).getOrderState().equals("10")) {
            // The label and pay button wording depend on whether the first good is presell: full
            // payment or deposit.
            if (mAllOrder.get(position).getListGood().get(0).getIsPresell() != 1) {

                holder.tv_allorder_state.setText("待付款");
                holder.btn_allorder_btn2.setText("去支付");
            } else {
                holder.tv_allorder_state.setText("待付订金");
                holder.btn_allorder_btn2.setText("去付订金");
            }
            // Hidden by default in this state; only the unuploaded transfer case below shows it
            // again.
            holder.btn_allorder_btn1.setVisibility(View.GONE);
            // The pay amount is the order total for a normal order but only the deposit for a
            // presell order; PayActivity gets it with "paytype" 1.
            holder.btn_allorder_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAllOrder.get(position).getListGood().get(0).getIsPresell() != 1) {
                        paySuccess = new PaySuccess();
                        paySuccess.setOrderCode(mAllOrder.get(position).getOrderSn());//普通无定金情况下 加单号加合计加上运费
                        paySuccess.setOrderMoney(mAllOrder.get(position).getOrderAmount());//普通无定金情况下 加单号加合计加上运费
                    } else {
                        paySuccess = new PaySuccess();
                        paySuccess.setOrderCode(mAllOrder.get(position).getOrderSn());
                        paySuccess.setOrderMoney(mAllOrder.get(position).getBookDownPayment());//预定情况下 只加定金
                    }
                    Intent intent = new Intent(context, PayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("paySuccess", paySuccess);
                    intent.putExtra("paytype", 1);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            // The pay way string must be non-null and equal to "转账" (transfer) for the
            // transfer-specific buttons to replace the normal pay button.
            if (mAllOrder.get(position).getPayWay().equals("转账")) {
                // If no voucher has been uploaded, btn1 becomes "change payment method", with the
                // same pay flow as btn2 above, and btn2 becomes "upload transfer voucher".
                if (!mAllOrder.get(position).getTransfer().isUploaded()) {
                    holder.btn_allorder_btn1.setVisibility(View.VISIBLE);
                    holder.btn_allorder_btn1.setText("更改支付方式");
                    holder.btn_allorder_btn2.setText("上传转账凭证");
                    holder.btn_allorder_btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mAllOrder.get(position).getListGood().get(0).getIsPresell() != 1) {
                                paySuccess = new PaySuccess();
                                paySuccess.setOrderCode(mAllOrder.get(position).getOrderSn());//普通无定金情况下 加单号加合计加上运费
                                paySuccess.setOrderMoney(mAllOrder.get(position).getOrderAmount());//普通无定金情况下 加单号加合计加上运费
                            } else {
                                paySuccess = new PaySuccess();
                                paySuccess.setOrderCode(mAllOrder.get(position).getOrderSn());
                                paySuccess.setOrderMoney(mAllOrder.get(position).getBookDownPayment());//预定情况下 只加定金
                            }
                            Intent intent = new Intent(context, PayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("paySuccess", paySuccess);
                            intent.putExtra("paytype", 1);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                    // Replaces the pay handler set above, so btn2 opens the upload screen instead
                    // of PayActivity.
                    holder.btn_allorder_btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the order's transfer object under "transfer" with "type" 1.
                            Intent intent = new Intent(context, UploadTransferActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("transfer", mAllOrder.get(position).getTransfer());
                            intent.putExtras(bundle);
                            intent.putExtra("type", 1);
                            context.startActivity(intent);

                        }
                    });

                } else {
                    // Once a voucher is uploaded, the status reads pending and btn2 only shows
                    // that the voucher was uploaded.
                    holder.btn_allorder_btn2.setText("已上传转账凭证");
                    holder.tv_allorder_state.setText("待处理");
                    // Clearing the listener removes the pay handler set earlier in this branch, so
                    // tapping btn2 does nothing.
                    holder.btn_allorder_btn2.setOnClickListener(null);
                }
            }

        } else if (mAllOrder.get(position).getOrderState().equals("15")) {
            // This state overwrites the summary lines written by the goods stage with the deposit
            // already paid and the final payment still due.
            holder.tv_allorder_state.setText("待付尾款");
            holder.btn_allorder_btn1.setVisibility(View.GONE);
            holder.btn_allorder_btn2.setText("去付尾款");
            if (!Util.isEmpty(mAllOrder.get(position).getBookDownPayment())) {
                holder.tv_allorder_hint1.setText("实付定金:¥" + new DecimalFormat("0.00").format(Float.parseFloat(mAllOrder.get(position).getBookDownPayment())));
            }
            if (!Util.isEmpty(mAllOrder.get(position).getBookFinalPayment())) {
                holder.tv_allorder_hint2.setText("需付尾款:¥" + new DecimalFormat("0.00").format(Float.parseFloat(mAllOrder.get(position).getBookFinalPayment())));
            }
            holder.btn_allorder_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paySuccess = new PaySuccess();
                    paySuccess.setOrderCode(mAllOrder.get(position).getOrderSn());
                    // Only the final-payment amount is sent to PayActivity, again with "paytype"
                    // 1.
                    paySuccess.setOrderMoney(mAllOrder.get(position).getBookFinalPayment());//预定情况下 只加尾款
                    Intent intent = new Intent(context, PayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("paySuccess", paySuccess);
                    intent.putExtra("paytype", 1);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        } else if (mAllOrder.get(position).getOrderState().equals("20")) {
            // The status reads awaiting shipment; btn1 is hidden and btn2 opens order progress.
            holder.tv_allorder_state.setText("待发货");
            holder.btn_allorder_btn2.setText("订单进度");
            holder.btn_allorder_btn1.setVisibility(View.GONE);
            holder.btn_allorder_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, OrderScheduleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", mAllOrder.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        } else if (mAllOrder.get(position).getOrderState().equals("30")) {
            // The status reads awaiting receipt; the buttons are set up exactly as for state 20.
            holder.tv_allorder_state.setText("待收货");
            holder.btn_allorder_btn2.setText("订单进度");
            holder.btn_allorder_btn1.setVisibility(View.GONE);
            holder.btn_allorder_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent intent = new Intent(context, OrderScheduleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", mAllOrder.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        } else if (mAllOrder.get(position).getOrderState().equals("40")) {
            // Received orders show btn0 for order progress, leaving btn1 for invoicing and btn2
            // for buy-again.
            holder.btn_allorder_btn0.setVisibility(View.VISIBLE);
            holder.btn_allorder_btn0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, OrderScheduleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", mAllOrder.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            holder.tv_allorder_state.setText("已收货");
            // An open invoice id of 0 means no invoice has been requested yet; any other value
            // shows "invoice requested" with no action.
            if (mAllOrder.get(position).getOpenInvoiceId() == 0) {
                // When invoices are not allowed, btn1 is hidden; the listener below is still
                // attached but cannot be tapped.
                if (mAllOrder.get(position).getIsAllowInvoice() == 0) {
                    holder.btn_allorder_btn1.setVisibility(View.GONE);
                } else {
                    holder.btn_allorder_btn1.setText("申请开票");

                }
                // Opens the invoice request screen, passing the order under "order".
                holder.btn_allorder_btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ApplyInvoiceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order", mAllOrder.get(position));
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            } else {
                // Clears the invoice handler that a recycled holder might still carry from an
                // earlier bind.
                holder.btn_allorder_btn1.setText("已申请开票");
                holder.btn_allorder_btn1.setOnClickListener(null);
            }
            // Buy-again for received orders builds and sends the goods list the same way as for
            // closed orders.
            holder.btn_allorder_btn2.setText("再次购买");
            holder.btn_allorder_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infos = new ArrayList<>();
                    for (int i = 0; i < myLive.getListGood().size(); i++) {
                        GoodList goodList = myLive.getListGood().get(i);
                        AddShop addShop = new AddShop();
                        addShop.setBuyerId(user.getMemberId());
                        addShop.setGoodsId(goodList.getGoodsId());
                        addShop.setNum(goodList.getGoodsNum() + "");
                        infos.add(addShop);
                    }
                    context.AgData(mAllOrder.get(position).getOrderSn(), infos);
                }
            });
        } else if (mAllOrder.get(position).getOrderState().equals("90")) {
            // Completed orders show progress on btn0, hide btn1, and offer buy-again on btn2.
            holder.tv_allorder_state.setText("交易成功");
            holder.btn_allorder_btn0.setVisibility(View.VISIBLE);
            holder.btn_allorder_btn0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, OrderScheduleActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", mAllOrder.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            // Hidden here so that no invoice or pay action from an earlier bind can stay visible.
            holder.btn_allorder_btn1.setVisibility(View.GONE);
            holder.btn_allorder_btn2.setText("再次购买");
            holder.btn_allorder_btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infos = new ArrayList<>();
                    for (int i = 0; i < myLive.getListGood().size(); i++) {
                        GoodList goodList = myLive.getListGood().get(i);
                        AddShop addShop = new AddShop();
                        addShop.setBuyerId(user.getMemberId());
                        addShop.setGoodsId(goodList.getGoodsId());
                        addShop.setNum(goodList.getGoodsNum() + "");
                        infos.add(addShop);
                    }
                    context.AgData(mAllOrder.get(position).getOrderSn(), infos);
                }
            });
        }

        // The row click uses getAdapterPosition at click time, so it reports the row's current
        // position rather than the one captured at bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set through setOnItemClickListener before any row is tapped;
                // it receives the position and the whole backing list.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mAllOrder);
            }

        });
    }

    /**
     * Replaces any previous row-click listener; only one is held.
     */
    public void setOnItemClickListener(OnItemClickListener lis) {
        mOnItemClickListener = lis;
    }

    /**
     * Looks up every row view once when the holder is created, so binding only updates views that
     * already exist.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_allorder_on;
        TextView tv_allorder_state;
        TextView tv_allorder_money;
        TextView tv_allorder_money_pingfee;

        TextView btn_allorder_btn1;
        TextView btn_allorder_btn0;
        TextView btn_allorder_btn2;

        LinearLayout ll_allorder_pic;
        HorizontalScrollView hs_allorder_list;
        LinearLayout rl_allorder_difference_shop;
        ImageView image_allorder_detail;
        TextView tv_allorder_difference_name;
        TextView tv_allorder_difference_sum;
        TextView tv_allorder_difference_specification;
        TextView tv_allorder_difference_price;
        TextView tv_allorder_detail_unit;
        LinearLayout ll_allorder_all;
        TextView tv_allorder_hint1;
        TextView tv_allorder_hint2;
        /**
         * Status text color as defined in the layout, used to undo the gray of closed orders on
         * rebind.
         */
        ColorStateList stateDefaultColors;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_allorder_on = (TextView) itemView.findViewById(R.id.tv_allorder_on);
            tv_allorder_state = (TextView) itemView.findViewById(R.id.tv_allorder_state);
            // Captured straight after lookup, before any bind changes the color, so it always
            // holds the layout's original colors.
            stateDefaultColors = tv_allorder_state.getTextColors();
            tv_allorder_money = (TextView) itemView.findViewById(R.id.tv_allorder_money);
            tv_allorder_money_pingfee = (TextView) itemView.findViewById(R.id.tv_allorder_money_pingfee);
            btn_allorder_btn1 = (TextView) itemView.findViewById(R.id.btn_allorder_btn1);
            btn_allorder_btn0 = (TextView) itemView.findViewById(R.id.btn_allorder_btn0);
            btn_allorder_btn2 = (TextView) itemView.findViewById(R.id.btn_allorder_btn2);
            ll_allorder_pic = (LinearLayout) itemView.findViewById(R.id.ll_allorder_pic);
            hs_allorder_list = (HorizontalScrollView) itemView.findViewById(R.id.hs_allorder_list);
            rl_allorder_difference_shop = (LinearLayout) itemView.findViewById(R.id.rl_allorder_difference_shop);
            image_allorder_detail = (ImageView) itemView.findViewById(R.id.image_allorder_detail);
            tv_allorder_difference_name = (TextView) itemView.findViewById(R.id.tv_allorder_difference_name);
            tv_allorder_difference_sum = (TextView) itemView.findViewById(R.id.tv_allorder_difference_sum);
            tv_allorder_difference_specification = (TextView) itemView.findViewById(R.id.tv_allorder_difference_specification);
            tv_allorder_difference_price = (TextView) itemView.findViewById(R.id.tv_allorder_difference_price);
            tv_allorder_detail_unit = (TextView) itemView.findViewById(R.id.tv_allorder_detail_unit);
            ll_allorder_all = (LinearLayout) itemView.findViewById(R.id.ll_allorder_all);
            tv_allorder_hint1 = (TextView) itemView.findViewById(R.id.tv_allorder_hint1);
            tv_allorder_hint2 = (TextView) itemView.findViewById(R.id.tv_allorder_hint2);


        }
    }

    /**
     * Callback for row taps; it gets the tapped position and the full order list.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, List<AllOrder> order);
    }

    /**
     * Stores the new mode and rebinds every row with notifyDataSetChanged.
     */
    public void setEditMode(int i) {
        mEditMode = i;
        notifyDataSetChanged();
    }

}
