/*
 * Turns a route string into navigation from the given Activity. Three independent checks run in
 * turn, so one string can trigger more than one action: "forseek" switches a tab on the host
 * MainActivity, any "http" string without "forseek" opens WebViewActivity, and strings holding
 * "htx:" are matched against native route names in a fixed order where the first match wins. All
 * matching is substring search anywhere in the string.
 */
package com.tellevel.utils;

import android.app.Activity;
import android.content.Intent;

import com.tellevel.MainActivity;
import com.tellevel.controller.activitys.CommodityDetailActivity;
import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.controller.activitys.order.AllOrderActivity;
import com.tellevel.controller.activitys.person.SupplierActivity;
import com.tellevel.controller.activitys.person.property.MyIntegralActivity;
import com.tellevel.controller.activitys.setting.AccounDetailActivity;

public class IntentTools {
    /**
     * extra must be non-null, and for "forseek" routes mContext must be a MainActivity or the cast
     * throws.
     */
    public static void parseToJump(Activity mContext, String extra) {
        //客户发现

        if (extra.contains("forseek")) {
            ((MainActivity) mContext).switchTab(2,2);
        }
        //h5跳转-----------------------------------------------
        if (extra.indexOf("http") != -1) {//h5
            if (!extra.contains("forseek")) {

                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", extra);
                intent.putExtra("title", "");
                mContext.startActivity(intent);
            }
        }
        //native
        if (extra.indexOf("htx:") != -1) {
            //系列分类
            if (extra.indexOf("goods_class") != -1) {
                // Takes the text after the first '?' and needs at least three comma-separated
                // parts, so "htx:goods_class?12,34,1" gives "12", "34" and "1"; fewer parts throw
                // ArrayIndexOutOfBoundsException, and with no '?' the whole string is split.
                String string = extra.substring(extra.indexOf("?")+1, extra.length());
                String[] split = string.split(",");
                String id_one = split[0];
                String id_two = split[1];
                String defaultV = split[2];
                Intent intent = new Intent(mContext, MainActivity.class);
                // Value 1 marks this route; the next three branches send 2, 3 and 4 under the same
                // key.
                intent.putExtra("type",1);
                intent.putExtra("firstClassId",id_one);
                intent.putExtra("secondClassId",id_two);
                intent.putExtra("idTag",defaultV);
                mContext.startActivity(intent);
                //采购单
            } else if (extra.indexOf("purchase_list") != -1) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("type",2);
                mContext.startActivity(intent);
                //购物车
            } else if (extra.indexOf("buy_car") != -1) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("type",3);
                mContext.startActivity(intent);


                //我的中心
            } else if (extra.indexOf("my_center") != -1) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("type",4);
                mContext.startActivity(intent);
                //我的->订单列表
            } else if (extra.indexOf("my_order_list") != -1) {
                //订单列表
                //待付款
                if (extra.indexOf("0") != -1) {
                    Intent intent = new Intent(mContext, AllOrderActivity.class);
                    intent.putExtra("type", "0");
                    mContext.startActivity(intent);
                    //待发货
                } else if (extra.indexOf("1") != -1) {
                    Intent intent = new Intent(mContext, AllOrderActivity.class);
                    intent.putExtra("type", "1");
                    mContext.startActivity(intent);
                    //待收货
                } else if (extra.indexOf("2") != -1) {
                    Intent intent = new Intent(mContext, AllOrderActivity.class);
                    intent.putExtra("type", "2");
                    mContext.startActivity(intent);
                   //待自提
                } else if (extra.indexOf("3") != -1) {
                    Intent intent = new Intent(mContext, AllOrderActivity.class);
                    // Route digit 3 maps to order type "10" and digit 4 to "9", so from here on
                    // the digit and the sent value differ.
                    intent.putExtra("type", "10");
                    mContext.startActivity(intent);
                  //待评价
                } else if (extra.indexOf("4") != -1) {
                    Intent intent = new Intent(mContext, AllOrderActivity.class);
                    intent.putExtra("type", "9");
                    mContext.startActivity(intent);
                   //已取消
                } else if (extra.indexOf("6") != -1) {

                }
                //我的->我的积分
            } else if (extra.indexOf("my_points") != -1) {
                mContext.startActivity(new Intent(mContext, MyIntegralActivity.class));
                //我的供应商
            } else if (extra.indexOf("my_supplier") != -1) {
                mContext.startActivity(new Intent(mContext, SupplierActivity.class));
                //账户明细
            } else if (extra.indexOf("my_business") != -1) {
                mContext.startActivity(new Intent(mContext, AccounDetailActivity.class));
                //商品详情
            } else if (extra.indexOf("goods_detail") != -1) {
                // Everything after the first '?' becomes the goods id, so "htx:goods_detail?885"
                // sends "885"; with no '?' the whole string is sent.
                String substring = extra.substring(extra.indexOf("?")+1, extra.length());
                Intent intent = new Intent(mContext,
                        CommodityDetailActivity.class);
                intent.putExtra("id", substring);
                mContext.startActivity(intent);


            }

        }
    }
}
