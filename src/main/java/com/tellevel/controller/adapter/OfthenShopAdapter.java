/*
 * Renders saved bills of goods as RecyclerView rows. Each row has a name, a count of kinds and
 * total quantity, a strip of thumbnails, and buttons to order, open a popup or add goods. Each
 * bind works on a copy of the bill's goods list that may be trimmed, and the thumbnails, the order
 * action and the button visibility all read that copy. Actions go back to the hosting
 * OftenShopActivity through toSettle, showpop and startActivityForResult, or start MainActivity
 * after storing the bill id in the static OftenShopActivity.add_billId. Throughout, an entry named
 * 添加 is treated as an add placeholder.
 */
package com.tellevel.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.controller.activitys.OftenShopDetailActivity;
import com.tellevel.controller.activitys.person.OftenShopActivity;
import com.tellevel.server.model.GoodslistInfo;
import com.tellevel.server.model.OfthenShop;
import com.tellevel.server.model.ShopKeyEntity;
import com.tellevel.server.model.validlistInfo;
import com.tellevel.utils.ToastUtil;
import com.tellevel.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class OfthenShopAdapter extends RecyclerView.Adapter<OfthenShopAdapter.ViewHolder> {
    private List<OfthenShop> typelist;
    private OnItemClickListener itemClickListener;
    private Context context;
    /**
     * The hosting activity routes the order, popup and detail actions. context is used for
     * inflation, toasts and starting MainActivity.
     */
    private OftenShopActivity oftenShop;

    public OfthenShopAdapter(Context context, List<OfthenShop> data, OftenShopActivity oftenShop) {
        this.typelist = data;
        this.context = context;
        this.oftenShop = oftenShop;
    }

    /**
     * Replaces the list reference and rebinds all rows.
     */
    public void updateData(ArrayList<OfthenShop> data) {
        this.typelist = data;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<OfthenShop> GetData() {
      return typelist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_often_shop, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final OfthenShop item = typelist.get(position);
        // Copying keeps the bill's own list unchanged when entries are trimmed below. The click
        // handlers capture this copy as it stands after trimming.
        final ArrayList<GoodslistInfo> listinfo = new ArrayList<GoodslistInfo>(item.getGoodslistInfo());
        // Totals the quantities of non-placeholder entries, parsing each goodsNum as an int, so a
        // non-numeric value throws NumberFormatException. For example, quantities 2 and 3 plus a
        // placeholder give 5.
        int sum = 0;
        for (GoodslistInfo info : listinfo) {
            if (!info.getGoodsName().equals("添加")) {
                sum += Integer.parseInt(info.getGoodsNum());
            }
        }

        holder.tv_itemofth_shop_name.setText("" + item.getBillName());
        // Kinds is the entry count minus one, floored at zero, taken before any trimming. For
        // example, entries with quantities 2 and 3 plus the placeholder show 2 kinds and 5 pieces.
        holder.tv_itemofth_shop_sum.setText("共" + Math.max(listinfo.size() - 1, 0) + "种" + sum + "件");
        // With more than five entries, the last one is removed from this bind's copy of the list
        // (a rebind starts again from the bill's own list), and the separate add button is shown
        // instead.
        if (listinfo.size() > 5) {
            listinfo.remove(listinfo.size() - 1);
            holder.item_often_shop_add.setVisibility(View.VISIBLE);
            holder.item_often_shop_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens MainActivity with type 1 and stores the bill id in the static
                    // add_billId, the same field the placeholder thumbnail sets.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                    OftenShopActivity.add_billId = item.getBillId();
                }
            });
        } else {
            holder.item_often_shop_add.setVisibility(View.GONE);
        }
        // recycled holders still carry the thumbnails of their previous item
        holder.ll_itemofth_shop_imglist.removeAllViews();
        // Adds one thumbnail per entry left after trimming, so six entries give five thumbnails
        // and eight give seven.
        for (int i = 0; i < listinfo.size(); i++) {
            final GoodslistInfo info = listinfo.get(i);
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.img_fothen, null);
            ImageView img_often = (ImageView) view.findViewById(R.id.item_img_often);
            TextView img_often_sum = (TextView) view.findViewById(R.id.item_img_often_sum);
            holder.ll_itemofth_shop_imglist.addView(view);
           // The handler sits on the whole strip, not on each thumbnail, and each pass replaces it
           // with an identical one. Going through the activity with request code 200 sends the
           // result back to OftenShopActivity.
           holder.ll_itemofth_shop_imglist.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   Intent intent =new Intent(context, OftenShopDetailActivity.class);
                   intent.putExtra("billId",item.getBillId());
                   oftenShop.startActivityForResult(intent,200);
               }
           });
            // This must come after addView. The thumbnail was inflated with no parent, so it has
            // no LayoutParams until the LinearLayout assigns its defaults, which this cast relies
            // on.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Makes square thumbnails one sixth of the screen width with a 24 px right gap; a 1080
            // px wide screen gives 180 by 180.
            int width = (dm.widthPixels) / 6;
            lp.width = lp.height = width;
            lp.setMargins(0, 0, 24, 0);
            view.setLayoutParams(lp);
            // State 1 shows the goods image or, for the placeholder, the add icon. Any other state
            // shows the 失效 badge over the image drawn at alpha 125 of 255, about half opaque.
            if (info.getGoodsState() == 1) {
                if (!info.getGoodsName().equals("添加")) {
                    img_often_sum.setVisibility(View.GONE);
                    img_often_sum.setText("" + info.getGoodsNum());
                    Util.loadImage(context, info.getGoodsImage(), img_often);
                } else {
                    img_often_sum.setVisibility(View.GONE);
                    img_often.setImageResource(R.mipmap.add_shop);
                    // Tapping the placeholder stores the bill id in the shared static field and
                    // opens MainActivity with type 1, like the add button above.
                    img_often.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OftenShopActivity.add_billId = item.getBillId();
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("type", 1);
                            context.startActivity(intent);
                        }
                    });
                }
            } else {
                img_often_sum.setVisibility(View.VISIBLE);
                img_often_sum.setText("失效");
                Util.loadImage(context, info.getGoodsImage(), img_often);
                img_often.setImageAlpha(125);
            }
        }

        // Builds one ShopKeyEntity from the trimmed copy. Its valid items are entries that are not
        // the placeholder and have non-zero goodsState and goodsStorage. goodsNum and storeId are
        // parsed as ints and throw on non-numeric text.
        holder.tv_often_add_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //创建订单
                ArrayList<ShopKeyEntity> shopKeyEntities = new ArrayList<>();
                ShopKeyEntity entity = new ShopKeyEntity();
                ArrayList<validlistInfo> validlistInfos = new ArrayList<>();
                for (int i = 0 ; i < listinfo.size();i++){
                    validlistInfo info = new validlistInfo();
                    GoodslistInfo goodslistInfo =  listinfo.get(i);
                    if (!goodslistInfo.getGoodsName().equals("添加")){
                        if (goodslistInfo.getGoodsState()!=0){
                            if (goodslistInfo.getGoodsStorage()!=0){
                                info.setGoodsNum(Integer.parseInt(goodslistInfo.getGoodsNum()));
                                info.setCommonid(""+ goodslistInfo.getGoodsCommonid());
                                info.setGoodsStorage(goodslistInfo.getGoodsStorage());
                                info.setGoodsId(goodslistInfo.getGoodsId());
                                info.setStoreId(Integer.parseInt(goodslistInfo.getStoreId()));
                                info.setGoodsRemark(goodslistInfo.getGoodsRemark());
                                validlistInfos.add(info);
                            }
                        }
                    }
                }
                entity.setValidlistInfo(validlistInfos);
                shopKeyEntities.add(entity);

                // An empty list shows a toast. Otherwise settling happens only when the first
                // entry is not the placeholder and at least one item qualified; in any other case,
                // such as every item having zero storage, nothing happens.
                if (listinfo.size() != 0) {
                    if (!listinfo.get(0).getGoodsName().equals("添加") && shopKeyEntities.get(0).getValidlistInfo().size() != 0) {
                        oftenShop.toSettle(shopKeyEntities, item.getAddressId());
                    }
                } else {
                    ToastUtil.MyToast(context, "常购单是空的");
                }
            }
        });

        // The order button is hidden only when the first entry is the placeholder. An empty list
        // still shows it, and tapping it then gives the empty-list toast.
        if (listinfo.size() != 0) {
            if (listinfo.get(0).getGoodsName().equals("添加")) {
                holder.tv_often_add_order.setVisibility(View.GONE);
            } else {
                holder.tv_often_add_order.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tv_often_add_order.setVisibility(View.VISIBLE);
        }

        holder.tv_itemofth_shop_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the activity to show this bill's popup, passing its id, name and address.
                oftenShop.showpop(item.getBillId(), item.getBillName(), item.getAddressId());
            }
        });

        // The tap passes the bound item and the bind-time position to the optional listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            }
        });
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (typelist != null) ? typelist.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_itemofth_shop_name;
        TextView tv_itemofth_shop_sum;
        LinearLayout ll_itemofth_shop_imglist;
        TextView tv_itemofth_shop_order;
        TextView tv_often_add_order;
        RelativeLayout item_often_shop_add;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_itemofth_shop_name = (TextView) itemView.findViewById(R.id.tv_itemofth_shop_name);
            tv_itemofth_shop_sum = (TextView) itemView.findViewById(R.id.tv_itemofth_shop_sum);
            ll_itemofth_shop_imglist = (LinearLayout) itemView.findViewById(R.id.ll_itemofth_shop_imglist);
            tv_itemofth_shop_order = (TextView) itemView.findViewById(R.id.tv_itemofth_shop_order);
            tv_often_add_order = (TextView) itemView.findViewById(R.id.tv_often_add_order);
            item_often_shop_add = (RelativeLayout) itemView.findViewById(R.id.item_often_shop_add);
        }
    }

    //自定义的点击事件接口
    public interface OnItemClickListener {
        void onItemClick(OfthenShop item, int position);
    }
}
