/*
 * Shows a bottom-anchored dialog that loads a list of reason entries from the server and returns
 * the one the user taps to the calling activity. onCreate sets the layout, wires the close button,
 * starts the request through GetData and then sizes the window. On a success response each entry
 * is parsed into a SaleList and becomes one inflated row in window_ll_sale_list. Tapping a row
 * puts that entry in the result intent under "SaleList" with result code 302 and closes the
 * dialog. The close button finishes without setting a result.
 */
package com.tellevel.Window;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellevel.R;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolley;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.SaleList;
import com.tellevel.utils.AES;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退款退货原因页面
 */
public class SaleListWindow extends Activity implements View.OnClickListener {
    /**
     * Holds exactly one inflated item_ll_sale_list row per entry; the row click handler walks
     * these children to reset their check images.
     */
    private LinearLayout window_ll_sale_list;
    private TextView window_btn_detail_close;
    private MyVolley myVolley;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before GetData, which posts through it.
        myVolley=new MyVolley();
        setContentView(R.layout.sale_window);
        window_btn_detail_close = findViewById(R.id.window_btn_detail_close);
        window_ll_sale_list = findViewById(R.id.window_ll_sale_list);
        window_btn_detail_close.setOnClickListener(this);
        // The rows arrive later through the callback, so the window is sized here before any row
        // exists.
        GetData();
        setHeight();
    }

    /**
     * Only the close button is registered with this listener, so any other id falls through to
     * default and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.window_btn_detail_close:
                finish();
                break;
            default:
                break;
        }
    }

    /*
  设置 dialogwindow 高度
  */
    private void setHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = dm.widthPixels;
        // Dividing before multiplying drops the remainder, for example 1920 / 4 * 3 = 1440, and
        // 1921 gives 1440 as well.
        lp.height = dm.heightPixels / 4 * 3;
        lp.alpha = 9.0f;
        // With x and y at 0 and the full screen width, the dialog sits flush against the bottom
        // edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
    }

   /**
    * Posts an empty JSON body with a "sign" header from AES.jiami, then builds one clickable row
    * per returned entry. Rows are only appended and never removed, so calling this twice would
    * list every entry twice.
    */
   public void GetData() {
       JSONObject ParamsJson = new JSONObject();
       Map<String, String> headers = new HashMap<>();
       headers.put("sign", AES.jiami(this));
       myVolley.post(Config.QUEREFUND_REASON, headers, this, ParamsJson, new MyVolleyCallBack() {
           @Override
           public void successCallBack(String result, int errorCode) {
               // Kept as the default so the catch block below can show it when parsing fails
               // before msg is replaced.
               String msg = "数据加载失败";
               try {
                   JSONObject json = new JSONObject(result);
                   int code = json.getInt("code");
                   // A code of 0 means success; any other code shows the server's desc instead of
                   // rows.
                   if (code==0){
                       JSONArray listInfo = json.getJSONArray("listInfo");
                       for (int i=0;i<listInfo.length();i++){
                           String data = listInfo.getString(i);
                           // Declared final so each row's click handler keeps its own entry rather
                           // than the last one parsed.
                           final SaleList list = new Gson().fromJson(data, SaleList.class);
                           LinearLayout view = (LinearLayout) LayoutInflater.from(SaleListWindow.this).inflate(R.layout.item_ll_sale_list, null);
                           final TextView item_tv_sale_list_name = view.findViewById(R.id.item_tv_ll_sale_name);
                           final ImageView item_img_ll_sale_check = view.findViewById(R.id.item_img_ll_sale_check);
                           item_tv_sale_list_name.setText(list.getReasonInfo() + "");
                           view.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   // Sets every row to the check_hl image, then the clicked row to
                                   // check, so only the clicked row differs. Each child is an
                                   // inflated row, so the lookup finds an image in all of them.
                                   for (int i = 0; i < window_ll_sale_list.getChildCount(); i++) {
                                       View btnView = window_ll_sale_list.getChildAt(i);
                                       ImageView img = btnView.findViewById(R.id.item_img_ll_sale_check);
                                       img.setImageResource(R.mipmap.check_hl);
                                   }
                                   item_img_ll_sale_check.setImageResource(R.mipmap.check);
                                   Intent intent = new Intent();
                                   Bundle bundle = new Bundle();
                                   bundle.putSerializable("SaleList", list);
                                   intent.putExtras(bundle);
                                   // The caller reads the entry from the "SaleList" extra when the
                                   // result code is 302.
                                   setResult(302,intent);
                                   finish();

                               }
                           });
                           window_ll_sale_list.addView(view);
                       }
                   }else{
                       // An empty desc is shown as "失败". A missing desc throws and ends up in the
                       // catch block with the default message.
                       msg="".equals(json.getString("desc")) ? "失败" : json.getString("desc");
                       Toast toast = Toast.makeText(SaleListWindow.this, msg, Toast.LENGTH_SHORT);
                       toast.show();
                   }
               } catch (Exception e) {
                   // Catches JSON errors, a missing key or a Gson failure. Rows added before the
                   // failure stay on screen.
                   e.printStackTrace();
                   Toast toast = Toast.makeText(SaleListWindow.this,msg, Toast.LENGTH_SHORT);
                   toast.show();
               }
           }

           @Override
           public void failCallBack(String error) {
               // Network or transport errors only produce this toast, and the list stays empty.
               Toast toast = Toast.makeText(SaleListWindow.this,"数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT);
               toast.show();
           }
       });
   }

}
