/*
 * Shows one product's detail page and lets the user pick specs, a delivery area and a delivery
 * mode before handing off to order popups. GetData fetches the detail for entity and an area id,
 * then runs setDatas (layout mode and every click listener), setData(detail) (texts, images,
 * banner size, dm) and GetUnityData (spec tag rows, with unitsize holding the chosen spec value
 * ids). The spec, cart, buy and order-list actions send entity and unitsize to
 * OrderForPopupWindow, and the result codes that come back refresh the cart badge through GetDatas
 * or change the delivery text. The address row fetches shipping areas through GetFeData, setData()
 * shapes them into a three-level picker, and a pick calls GetData again for that city. A scroll
 * listener fades in the title bar, swaps the highlighted tab around the offset top, and builds the
 * image-text body through initdetail once detail exists.
 */
package com.tellevel.controller.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.Window.DeliveryPopupWindow;
import com.tellevel.Window.OrderForPopupWindow;
import com.tellevel.Window.QualityPopupWindow;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.activitys.login.LoginActivity;
import com.tellevel.controller.fragments.homefragment.FragmentHome;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.http.SharedPreferencesFactory;
import com.tellevel.server.model.CommodityDetail;
import com.tellevel.server.model.CountryName;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.server.model.ListGoodInfoEntity;
import com.tellevel.server.model.ListSpecEntity;
import com.tellevel.server.model.Maps;
import com.tellevel.server.model.ProvinceEntity;
import com.tellevel.server.model.ServiceContent;
import com.tellevel.server.model.ShopCarEntity;
import com.tellevel.server.model.ShopKeyEntity;
import com.tellevel.server.model.SpecValueEntity;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.GlideImageLoader;
import com.tellevel.utils.Util;
import com.tellevel.view.LineBreakLayout;
import com.tellevel.view.MonitorScrollView;
import com.tellevel.view.PickerView.OptionsPickerView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.youth.banner.Banner;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 */
public class CommodityDetailActivity extends BaseActivity {
    private ImageView img_back;
    private ImageView img_commdityDetail;//国旗
    /**
     * Underlines of the two title tabs; the scroll listener shows exactly one of them, the one
     * under the tab whose text is set black.
     */
    private View tv_commdityDetail_line,tv_commdityDetail_line1;//标题
    private TextView tv_commdityDetail_title;//商品标题
    private TextView tv_commdityDetail_title1;//商品标题
    private TextView tv_commdityDetail_name;//标题
    private TextView tv_commdityDetail_money;//金额
    private TextView tv_commdityDetail_unit;//单位
    private TextView tv_commdityDetail_lowmoney;//单价
    /**
     * Deposit line shown only in presale mode; setDatas toggles its visibility and setData(detail)
     * fills it from the book down payment.
     */
    private TextView tv_commdityDetail_bot_money;
    private TextView tv_commdityDetail_text;//提示文本
    private ImageView img_detail_brandimg;//品牌logo
    private TextView tv_detail_brandname;//品牌名字
    private TextView tv_detail_branddesc;//品牌描述
    private ImageView img_commdityDetail_share;//分享
    private TextView tv_detail_buy_immediately;//立即购买
    private TextView tv_detail_add_shopcar;//加入购物车
    private TextView tv_detail_add_reserve;//加入预售订单
    /**
     * setDatas shows this container in presale mode and hides ll_detail_add_public and
     * rl_detail_ofthenshop, and the reverse in public mode.
     */
    private LinearLayout ll_detail_add_reserve;//预加购物车布局
    private LinearLayout ll_detail_add_public;//公售加入常订单布局
    private LinearLayout rl_detail_ofthenshop;//加入常订单布局
    private RelativeLayout rl_detail_unit;//规格选择
    private RelativeLayout rl_detail_delivery;//配送方式
    private RelativeLayout rl_detail_address;//选择地址
    /**
     * Filled in GetData from the express fee, with a special text for 9999, a free text with the
     * assist colour for 0, and a formatted fee per packing unit otherwise.
     */
    private TextView tv_detail_address_money;//选择地址 计算运费
    private TextView tv_detail_address_time;// 选择地址配送时间
    private TextView tv_detail_delivery_name;// 快递配送
    private TextView tv_detail_delivery_content;// 快递价格
    private TextView tv_detail_address;//选择地址区域
    private TextView tv_detail_aftersale;//售后
    /**
     * Gets one add_quality item per service content in setData(detail); a tap on the whole
     * container opens QualityPopupWindow with the same list.
     */
    private LineBreakLayout ll_detail_qualityAssurance;//质保容器
    private RelativeLayout rl_detail_shopping;//购物车
    private RelativeLayout rl_detail_web;//预售规则
    private ImageView img_detail_server;//客服
    /**
     * Cart badge; hidden on start and shown by GetDatas only when the first shop group has items
     * to count.
     */
    private TextView tv_detail_sum;//购物车tv
    /**
     * Filled lazily by initdetail from the mobile body; setData(detail) clears and hides it so the
     * next scroll past the threshold builds it again for the newly loaded detail.
     */
    private LinearLayout ll_detail_img_txt;//图文详情
    private LinearLayout ll_detail_brandimg;//品牌图片按钮
    /**
     * Hidden by initdetail once the image-text body is built; its top offset is also the scroll
     * position that switches the title tabs.
     */
    private LinearLayout ll_detail_pull_txt;//上拉加载图文 规格参数主容器
    //规格参数--------
    private LinearLayout ll_detail_unitlist;//规格参数容器
    private TextView tv_detail_moq;//起订量
    private TextView tv_detail_countryname;//产地
    private TextView tv_detail_qualityassurance;//保质期
    private TextView tv_detail_goodsvat;//可开发票
    private LinearLayout ll_detail_goodsattr;//商品属性
    private RelativeLayout rl_commodity_title;//滑动标题
    /**
     * Floating spec bar: hidden until the page scrolls past a fifth of the banner height; its
     * empty click listener only makes it take taps.
     */
    private LinearLayout ll_commodity_select;//滑动规格
    private MonitorScrollView svTranslu; //主体
    /**
     * Y offset of ll_detail_pull_txt inside the scroll content, refreshed in onWindowFocusChanged;
     * it is both the tab-switching threshold in the scroll listener and the smooth-scroll target
     * of the second title tab.
     */
    private int top;
    //配送方式--
    private TextView tv_detail_deliverycity;//配送城市
    //--
    private TextView tv_commdity_detail_rename;//备注
    /**
     * Identifies the product in every request and is sent to OrderForPopupWindow; it comes from
     * the "entity" extra or is built from the "id" and "goodid" extras, and setData(detail) copies
     * name, price and packing unit into it.
     */
    private ListDetailEntity entity;
    /**
     * Last parsed detail response, null until the first GetData succeeds; the scroll listener
     * checks it before initdetail, and the listeners set in setDatas read it at tap time, which
     * works because setDatas only runs after it is assigned.
     */
    private CommodityDetail detail;
    private Banner detail_banner;
    /**
     * Set by setDatas from the detail or from a matching SKU; rl_detail_unit sends type 4 to
     * OrderForPopupWindow when this is 1 and type 5 otherwise.
     */
    private int commodity_type = 0;    //0 公售  1 预售
    private String[] lab;
    /**
     * Created and filled in setData(detail); initdetail reads dm.widthPixels for image widths, so
     * initdetail must run after setData(detail) has completed at least once.
     */
    private DisplayMetrics dm;
    /**
     * Per-SKU rows of the detail; GetUnityData splits each row's comma-separated spec path into
     * specPatharr, and selection matching compares unitsize with those arrays.
     */
    private ArrayList<ListGoodInfoEntity> goodinfo;
    private LinearLayout ll_detail_lab;//标签
    /**
     * Banner image URLs from the detail; the share button uses the first as thumbnail and falls
     * back to the launcher icon when the list is null or empty.
     */
    private ArrayList<String> img;//轮播图片
    //省市区
    ArrayList<ProvinceEntity> provinceBeanList = new ArrayList<>();
    /**
     * Scratch lists reused inside setData(): cities and districtlist are replaced for each
     * province and city, and end up stored in each ProvinceEntity through setItemcity.
     */
    ArrayList<ProvinceEntity> cities= new ArrayList<>();
    ArrayList<ProvinceEntity> districtlist= new ArrayList<>();
    ArrayList<String> mcities;
    ArrayList<String> mdistrict;
    ArrayList<List<String>> mdistricts;
    /**
     * Picker labels in three parallel levels; index p in mprovinceBeanList matches
     * mcityList.get(p) and mdistrictList.get(p), and the same indexes address provinceBeanList and
     * its itemcity lists, so picker positions map into both.
     */
    ArrayList<String> mprovinceBeanList = new ArrayList<>();
    ArrayList<List<String>> mcityList = new ArrayList<>();
    ArrayList<List<List<String>>> mdistrictList = new ArrayList<>();
    /**
     * Built once in initView and reused: each setData() call replaces its picker data and select
     * listener before showing it.
     */
    OptionsPickerView pvOptions;
    private ProvinceEntity province;
    /**
     * Set when the user picks an area; while it is non-null setData(detail) leaves the picked
     * address text in place instead of resetting it to FragmentHome.CityAddress.
     */
    private ProvinceEntity citie;
    private ProvinceEntity district;
    /**
     * Flat shipping area list from GetFeData, mixing area depths 1, 2 and 3; when it is non-null
     * and non-empty the address row builds the picker from it without another request.
     */
    private ArrayList<ProvinceEntity> entities;//配送区域
    /**
     * One slot per spec row holding the chosen spec value id as text; GetUnityData resizes it and
     * fills each slot with "un", a tag tap toggles a slot between an id and "0", and the array is
     * passed to OrderForPopupWindow with every order action. The three-slot default only lasts
     * until GetUnityData runs.
     */
    private String[] unitsize = {"0", "0", "0"};//默认规格数量 有多少种放多少个 0
    /**
     * Request code passed with the CALL_PHONE permission request in permissionCheck.
     */
    private static final int RC_WRITE_EXTERNAL_STORAGE = 0x30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that any view lookups reached from
        // BaseActivity's onCreate already find the inflated views.
        setContentView(R.layout.activity_commoditydetail);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        // Created once here; setData() later fills it with the area levels and shows it.
        pvOptions=new OptionsPickerView(this);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Back returns result code 600 with an empty intent to the caller before
                // finishing.
                setResult(600, intent);
                mActivity.finish();
            }
        });
        ll_detail_lab= (LinearLayout) findViewById(R.id.ll_detail_lab);
        tv_commdityDetail_name= (TextView) findViewById(R.id.tv_commdityDetail_name);
        tv_commdityDetail_lowmoney= (TextView) findViewById(R.id.tv_commdityDetail_lowmoney);
        tv_commdityDetail_money= (TextView) findViewById(R.id.tv_commdityDetail_money);
        tv_commdityDetail_bot_money= (TextView) findViewById(R.id.tv_commdityDetail_bot_money);
        tv_commdityDetail_unit= (TextView) findViewById(R.id.tv_commdityDetail_unit);
        tv_commdityDetail_text= (TextView) findViewById(R.id.tv_commdityDetail_text);
        img_commdityDetail= (ImageView) findViewById(R.id.img_commdityDetail);
        img_detail_brandimg= (ImageView) findViewById(R.id.img_detail_brandimg);
        tv_detail_brandname= (TextView) findViewById(R.id.tv_detail_brandname);
        tv_detail_branddesc= (TextView) findViewById(R.id.tv_detail_branddesc);
        img_commdityDetail_share= (ImageView) findViewById(R.id.img_commdityDetail_share);
        detail_banner= (Banner) findViewById(R.id.detail_banner);
        tv_detail_buy_immediately= (TextView) findViewById(R.id.tv_detail_buy_immediately);
        tv_detail_add_shopcar= (TextView) findViewById(R.id.tv_detail_add_shopcar);
        tv_detail_add_reserve= (TextView) findViewById(R.id.tv_detail_add_reserve);
        ll_detail_add_reserve= (LinearLayout) findViewById(R.id.ll_detail_add_reserve);
        rl_detail_ofthenshop= (LinearLayout) findViewById(R.id.rl_detail_ofthenshop);
        rl_detail_unit= (RelativeLayout) findViewById(R.id.rl_detail_unit);
        rl_detail_address= (RelativeLayout) findViewById(R.id.rl_detail_address);
        tv_detail_address_money= (TextView) findViewById(R.id.tv_detail_address_money);
        tv_detail_address_time= (TextView) findViewById(R.id.tv_detail_address_time);
        tv_detail_address= (TextView) findViewById(R.id.tv_detail_address);
        tv_detail_aftersale= (TextView) findViewById(R.id.tv_detail_aftersale);
        rl_detail_shopping= (RelativeLayout) findViewById(R.id.rl_detail_shopping);
        rl_detail_web= (RelativeLayout) findViewById(R.id.rl_detail_web);
        img_detail_server= (ImageView) findViewById(R.id.img_detail_server);
        ll_detail_brandimg= (LinearLayout) findViewById(R.id.ll_detail_brandimg);
        tv_detail_sum= (TextView) findViewById(R.id.tv_detail_sum);
        ll_detail_img_txt= (LinearLayout) findViewById(R.id.ll_detail_img_txt);
        ll_detail_pull_txt= (LinearLayout) findViewById(R.id.ll_detail_pull_txt);
        ll_detail_add_public= (LinearLayout) findViewById(R.id.ll_detail_add_public);
        tv_commdityDetail_title= (TextView) findViewById(R.id.tv_commdityDetail_title);
        svTranslu= (MonitorScrollView) findViewById(R.id.sv_translu);
        rl_commodity_title= (RelativeLayout) findViewById(R.id.rl_commodity_title);
        ll_commodity_select= (LinearLayout) findViewById(R.id.ll_commodity_select);
        tv_commdityDetail_title1= (TextView) findViewById(R.id.tv_commdityDetail_title1);
        tv_commdityDetail_line= findViewById(R.id.tv_commdityDetail_line);
        tv_commdityDetail_line1= findViewById(R.id.tv_commdityDetail_line1);
        ll_detail_qualityAssurance= (LineBreakLayout) findViewById(R.id.ll_detail_qualityAssurance);
        tv_commdity_detail_rename= (TextView) findViewById(R.id.tv_commdity_detail_rename);
        ll_detail_unitlist= (LinearLayout) findViewById(R.id.ll_detail_unitlist);
        tv_detail_moq= (TextView) findViewById(R.id.tv_detail_moq);
        tv_detail_countryname= (TextView) findViewById(R.id.tv_detail_countryname);
        tv_detail_qualityassurance= (TextView) findViewById(R.id.tv_detail_qualityassurance);
        tv_detail_goodsvat= (TextView) findViewById(R.id.tv_detail_goodsvat);
        ll_detail_goodsattr= (LinearLayout) findViewById(R.id.ll_detail_goodsattr);
        tv_detail_deliverycity= (TextView) findViewById(R.id.tv_detail_deliverycity);
        rl_detail_delivery= (RelativeLayout) findViewById(R.id.rl_detail_delivery);
        tv_detail_delivery_name= (TextView) findViewById(R.id.tv_detail_delivery_name);
        tv_detail_delivery_content= (TextView) findViewById(R.id.tv_detail_delivery_content);
        // Setting a listener makes the bar clickable, so taps on the floating bar are consumed
        // instead of reaching the scroll content under it.
        ll_commodity_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Called after every findViewById above so the base implementation runs with all fields
        // assigned.
        super.initView();
    }
    /**
     * Starts the title bar background fully transparent and the floating spec bar hidden, then
     * lets scroll offsets drive both; called from initData before the first GetData.
     */
    private void initListener() {
        rl_commodity_title.getBackground().setAlpha(0);
        ll_commodity_select.setVisibility(View.GONE);
        svTranslu.setOnScrollChangedListener(new MonitorScrollView.OnScrollChangedListener(){
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // oldy is the previous offset; from 20 px above top onward the second tab turns
                // black with its underline and the first turns grey. Example: top 1200, oldy 1185
                // gives 1205 >= 1200, so the second tab is highlighted.
                if(oldy+20>=top){
                    tv_commdityDetail_title1.setTextColor(getResources().getColor(R.color.font_color_black));
                    tv_commdityDetail_line1.setVisibility(View.VISIBLE);
                    tv_commdityDetail_title.setTextColor(getResources().getColor(R.color.font_color_gray66));
                    tv_commdityDetail_line.setVisibility(View.GONE);
                }else{
                    tv_commdityDetail_title.setTextColor(getResources().getColor(R.color.font_color_black));
                    tv_commdityDetail_line.setVisibility(View.VISIBLE);
                    tv_commdityDetail_title1.setTextColor(getResources().getColor(R.color.font_color_gray66));
                    tv_commdityDetail_line1.setVisibility(View.GONE);
                }
                // With a 1080 px banner the spec bar shows from oldy 216 onward; every scroll
                // event past that calls initdetail, which only builds content when
                // ll_detail_img_txt is still hidden.
                float mscreenHeight = detail_banner.getHeight();
                if(oldy<mscreenHeight/5){
                    ll_commodity_select.setVisibility(View.GONE);
                }else {
                     ll_commodity_select.setVisibility(View.VISIBLE);
                    if (detail!=null){
                        initdetail();
                    }
                }

                if(oldy<mscreenHeight){
                    //标题栏背景渐变
                    int isAlphaScoll = Float.valueOf(((float) oldy / mscreenHeight) * 255).intValue();
                    rl_commodity_title.getBackground().setAlpha(Math.max(isAlphaScoll,0));
                }else{
                    rl_commodity_title.getBackground().setAlpha(255);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Read here because the view has been laid out by the time the window has focus, while
        // getTop can still be 0 earlier; it is read again on each focus change, such as after
        // returning from a popup activity.
        top = ll_detail_pull_txt.getTop();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        tv_commdityDetail_title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the image-text section; top is only meaningful after
                // onWindowFocusChanged has run.
                svTranslu.smoothScrollTo(0, top);
            }
        });
        tv_commdityDetail_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                svTranslu.smoothScrollTo(0, 0);
            }
        });


        // Callers may pass a serialized entity, or only ids; in the second case "id" must be a
        // numeric string, since Integer.parseInt throws on null or non-numeric text, while
        // "goodid" is optional.
        entity= (ListDetailEntity) getIntent().getSerializableExtra("entity");
        if (entity==null){
            String commonid = getIntent().getStringExtra("id");
            String goodid = getIntent().getStringExtra("goodid");
           entity=new ListDetailEntity();
           if (goodid!=null){entity.setGoodsId(goodid);}
            entity.setGoodsCommonid(Integer.parseInt(commonid));
        }
        // Kept hidden until GetDatas finds items, so a guest user never sees a badge.
        tv_detail_sum.setVisibility(View.GONE);
        User user = (User)  Util.readUserInfot(mActivity);
        // The cart is queried only with a non-empty saved token and a stored user, because
        // GetDatas reads the user's member id without checking it.
        if (!SharedPreferencesFactory.getSharedPreferences(mActivity).getString("token","").equals("")&&user!=null){
            GetDatas();
        }
        initListener();
        // The first load uses the home page's city id; a later pick in the area picker calls
        // GetData again with the picked city's id.
        GetData(FragmentHome.CityId);
    }

    //动态权限，拨打客服电话
    private void permissionCheck() {
        // On Android M and later a missing CALL_PHONE grant leads only to a permission request on
        // this tap; the call starts on a tap after the grant. Below M the call starts directly.
        // With no service_phone in LoadingActivity.appInfos nothing happens on either path.
        String[] perms = new String[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                perms = new String[]{Manifest.permission.CALL_PHONE};
            }
            if (perms.length != 0) {
                requestPermissions(perms, RC_WRITE_EXTERNAL_STORAGE);
            } else if (LoadingActivity.appInfos.get("service_phone") != null) {
                startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone"))));
            }
        } else if (LoadingActivity.appInfos.get("service_phone") != null) {
            startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone"))));
        }
    }

    /**
     * 商品详情  传入0公售 或 1预售
     */
    public void setDatas(final int type) {
        // Switches the bottom bar between presale and public layouts and registers every click
        // listener; it runs after each detail load and again from GetUnityData for each SKU
        // matching the selection, and each call replaces the earlier listeners rather than adding
        // more.
        commodity_type = type;
        // Presale shows the deposit line, the reserve button and the rules row, which opens
        // WebViewActivity with the booking_rule URL from LoadingActivity.appInfos.
        if (commodity_type == 1) {//预售
            tv_commdityDetail_bot_money.setVisibility(View.VISIBLE);
            ll_detail_add_reserve.setVisibility(View.VISIBLE);
            ll_detail_add_public.setVisibility(View.GONE);
            rl_detail_ofthenshop.setVisibility(View.GONE);
            rl_detail_web.setVisibility(View.VISIBLE);
            rl_detail_web.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("url", LoadingActivity.appInfos.get("booking_rule"));
                    intent.putExtra("title", "预售规则");
                    startActivity(intent);
                }
            });
        } else {
            tv_commdityDetail_bot_money.setVisibility(View.GONE);
            ll_detail_add_reserve.setVisibility(View.GONE);
            ll_detail_add_public.setVisibility(View.VISIBLE);
            rl_detail_ofthenshop.setVisibility(View.VISIBLE);
            rl_detail_web.setVisibility(View.GONE);
        }
        ll_detail_brandimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                // Reads detail at tap time, so it uses the brand of the most recently loaded
                // detail.
                intent.putExtra("url",detail.getBrandOrSupplier().getUrl());
                intent.putExtra("title", "品牌首页");
                startActivity(intent);
            }
        });
        rl_detail_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity with type 3 and finishes this page.
                Intent intent=new Intent(mActivity, MainActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
                mActivity.finish();
            }
        });
        img_detail_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionCheck();
            }
        });
        rl_detail_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //有省市区的直接弹窗
                if (entities!=null&&entities.size()!=0){
                    setData();
                }else {
                    showPopupWindow(rl_detail_address);
                    GetFeData(entity.getGoodsCommonid());
                }
            }
        });
        rl_detail_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without transport info the tap does nothing; otherwise DeliveryPopupWindow gets
                // the transport info and current address text, and its result code 303 is handled
                // in onActivityResult.
                if (detail.getTransportInfo()!=null){
                    Intent intent=new Intent(mActivity, DeliveryPopupWindow.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("transportInfo",detail.getTransportInfo());
                    intent.putExtra("address",tv_detail_address.getText().toString());
                    intent.putExtras(bundle);
                    startActivityForResult(intent,200);
                }
            }
        });
        //分享
        img_commdityDetail_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared link is the goods_url prefix from LoadingActivity.appInfos followed
                // by the common id, with the product name as title and share_content as
                // description.
                String uri = LoadingActivity.appInfos.get("goods_url") + entity.getGoodsCommonid();
                UMWeb web = new UMWeb(uri);
                UMImage thumb;
                if (img != null && img.size() != 0) {
                    thumb = new UMImage(CommodityDetailActivity.this, img.get(0));
                } else {
                    thumb = new UMImage(CommodityDetailActivity.this, R.mipmap.ic_launcher);
                }
                web.setTitle(detail.getGoodName());
                web.setThumb(thumb);
                web.setDescription(LoadingActivity.appInfos.get("share_content"));
                // Offers three share targets; shareListener reports the outcome with a toast.
                new ShareAction(mActivity).setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(shareListener).open();
            }
        });

        rl_detail_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, OrderForPopupWindow.class);
                // Spec selection opens the popup as type 4 for presale and type 5 for public sale,
                // for result so that result code 300 can refresh the cart badge.
                if (commodity_type==1){
                    intent.putExtra("type", 4);
                }else{
                    intent.putExtra("type", 5);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", entity);
                bundle.putStringArray("unitsize", unitsize);
                intent.putExtras(bundle);
                startActivityForResult(intent, 300);
            }
        });
        //加入预售订单
        tv_detail_add_reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each order action needs a non-empty token and otherwise opens LoginActivity;
                // reserve sends type 4, the order list type 0, buy now type 1 and add to cart type
                // 3.
                if (!SharedPreferencesFactory.getSharedPreferences(mActivity).getString("token", "").equals("")) {
                    Intent    intent = new Intent(mActivity, OrderForPopupWindow.class);
                    intent.putExtra("type", 4);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", entity);
                    bundle.putStringArray("unitsize", unitsize);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            }
        });
        //加入常购单
        rl_detail_ofthenshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesFactory.getSharedPreferences(mActivity).getString("token", "").equals("")) {
                    Intent    intent = new Intent(mActivity, OrderForPopupWindow.class);
                    intent.putExtra("type", 0);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", entity);
                    bundle.putStringArray("unitsize", unitsize);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            }
        });
        //立即购买
        tv_detail_buy_immediately.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesFactory.getSharedPreferences(mActivity).getString("token", "").equals("")) {
                    Intent    intent = new Intent(mActivity, OrderForPopupWindow.class);
                    intent.putExtra("type", 1);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", entity);
                    bundle.putStringArray("unitsize", unitsize);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
            }
        });
        //加入购物车
        tv_detail_add_shopcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesFactory.getSharedPreferences(mActivity).getString("token", "").equals("")) {
                    Intent intent = new Intent(mActivity, OrderForPopupWindow.class);
                    intent.putExtra("type", 3);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", entity);
                    bundle.putStringArray("unitsize", unitsize);
                    intent.putExtras(bundle);
                    // Started for result, unlike reserve, order list and buy now, so the cart
                    // badge can be refreshed when the popup returns 300.
                    startActivityForResult(intent, 300);
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }

            }
        });
    }

    /**
     * Fills every static part of the page from one detail: prices, brand, banner, transport tag,
     * service items, attributes and delivery city. It also writes name, price and packing unit
     * into entity so the order popups get the current values, and sizes the banner and dm used
     * later by initdetail.
     */
    public void setData(CommodityDetail detail){
        // a detail asked again for another area is shown afresh
        ll_detail_lab.removeAllViews();
        ll_detail_qualityAssurance.removeAllViews();
        ll_detail_goodsattr.removeAllViews();
        ll_detail_img_txt.removeAllViews();
        ll_detail_img_txt.setVisibility(View.GONE);
        // Default delivery fee text; onActivityResult replaces it when the user switches to self
        // pickup.
        if (detail.getTransportInfo()!=null){
            tv_detail_delivery_content.setText(detail.getTransportInfo().getPriceInfoDesc());
        }
        //标题
        tv_commdityDetail_name.setText(""+detail.getGoodName());
        tv_commdity_detail_rename.setText(""+detail.getGoodsJingle());
        //公售金额
        if (!Util.isEmpty(detail.getGoodPrice())) {tv_commdityDetail_lowmoney.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(detail.getGoodPrice()))+"/"+detail.getPackingUnit());}else{tv_commdityDetail_lowmoney.setText("");}
        // entity is what the order popups receive, so it is updated before any button can be
        // tapped.
        entity.setGoodsName(detail.getGoodName());
        entity.setGoodsPrice(detail.getGoodPrice());
        entity.setPackingUnit(detail.getPackingUnit());
        // Public sale: the weight price is formatted with US symbols so the decimal separator is
        // always '.', which indexOf(".") relies on, and "0.00" always produces one. Example:
        // "12.5" becomes "¥12.50"; the 13 dp spans shrink "¥" and ".50" while "12" keeps the
        // view's size.
        if (detail.getIsPresell()==0){
            tv_commdityDetail_money.setText("¥"+new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Float.parseFloat(detail.getGoodsWeightPrice())));
            Spannable span = new SpannableString(tv_commdityDetail_money.getText().toString());
            span.setSpan(new AbsoluteSizeSpan(Util.dip2px(mActivity, 13)), tv_commdityDetail_money.getText().toString().indexOf("."), tv_commdityDetail_money.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(Util.dip2px(mActivity, 13)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_commdityDetail_money.setText(span);
            tv_commdityDetail_unit.setText("/"+detail.getWeightUnit());
        }else{
            // Presale adds the deposit line and, besides the same two size spans, a normal-style
            // span over the integer digits between "¥" and the '.'.
            tv_commdityDetail_bot_money.setText("订金"+new DecimalFormat("0.00").format(Float.parseFloat(""+detail.getBookDownPayment())));
            tv_commdityDetail_money.setText("¥"+new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Float.parseFloat(""+detail.getGoodsWeightPrice())));
            Spannable span = new SpannableString(tv_commdityDetail_money.getText().toString());
            span.setSpan(new AbsoluteSizeSpan(Util.dip2px(mActivity, 13)), tv_commdityDetail_money.getText().toString().indexOf("."), tv_commdityDetail_money.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(Util.dip2px(mActivity, 13)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.NORMAL), 1,tv_commdityDetail_money.getText().toString().indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_commdityDetail_money.setText(span);
            tv_commdityDetail_unit.setText("/"+detail.getWeightUnit());
        }
        //国旗
        if (!Util.isEmpty(detail.getCountryLogo()+"")) {
            Util.loadImage(this,detail.getCountryLogo(), img_commdityDetail);
        }
        if (!Util.isEmpty(detail.getBrandOrSupplier().getLogoImg()+"")){
            Util.loadImage(this, detail.getBrandOrSupplier().getLogoImg(), img_detail_brandimg);
        }
        tv_detail_brandname.setText(""+detail.getBrandOrSupplier().getName());
        tv_detail_branddesc.setText(""+detail.getBrandOrSupplier().getDesc());
        //标签
         lab = detail.getListTag();
         img = detail.getListImgs();
        // The banner height is set to the screen width, making it square, before the images start
        // loading.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detail_banner.getLayoutParams();
        params.height = dm.widthPixels;
        detail_banner.setLayoutParams(params);
        detail_banner.setImages(img).setImageLoader(new GlideImageLoader()).start();
        // Transport type 9 gets a text tag built from add_unitview with the transport description;
        // any other type gets an image loaded from the transport image URL.
        if (detail.getTransportType()==9){
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.add_unitview, ll_detail_lab, false);
            view.setBackgroundResource(R.drawable.shape_cornermianline);
            view.setTextColor(Color.parseColor("#00a2ff"));
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.setMargins(0, 0, 20, 0);
            view.setLayoutParams(linearParams);
            view.setTextSize(12);
            view.setText(detail.getTransportDesc());
            ll_detail_lab.addView(view);
        }else{
            ImageView imageView=new ImageView(mActivity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Util.loadImage(mActivity, detail.getTransImgUrl(), imageView);
            ll_detail_lab.addView(imageView);
        }
        // serviceContents is set in GetData only when the detail has a non-empty service content
        // string; when it is null no items are added, and the popup opened by the tap receives
        // null.
        final ArrayList<ServiceContent> serviceContents = detail.getServiceContents();
        if (serviceContents!=null){
            for (int i = 0; i < serviceContents.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.add_quality, ll_detail_qualityAssurance, false);
                ImageView item_quality_tip = (ImageView) view.findViewById(R.id.item_quality_tip);
                TextView item_quality_name = (TextView) view.findViewById(R.id.item_quality_name);
                item_quality_name.setText(serviceContents.get(i).getName());
                Util.loadImage(mActivity, serviceContents.get(i).getImage(), item_quality_tip);
                // The fixed blue tip icon is set on the same view right after the load call for
                // the service image.
                item_quality_tip.setImageResource(R.mipmap.blue_tip);
                ll_detail_qualityAssurance.addView(view);
            }
        }
        ll_detail_qualityAssurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, QualityPopupWindow.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("ServiceContent",serviceContents);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //默认城市，选过地区后保留所选
        if (citie == null) tv_detail_address.setText(FragmentHome.CityAddress);

        tv_detail_countryname.setText(detail.getCountryName());
        tv_detail_qualityassurance.setText(detail.getQualityAssurance());
        if (detail.getGoodsVat()==1){tv_detail_goodsvat.setText("可开发票");}else{tv_detail_goodsvat.setText("不可开发票");}
        tv_detail_aftersale.setText(detail.getAfterSale());
        // goodsAttr is a JSON array text whose elements Gson maps to Maps objects; each becomes
        // one name/value row in ll_detail_goodsattr, and an empty string adds no rows.
        if (!Util.isEmpty(detail.getGoodsAttr())){
            JsonParser parser=new JsonParser();
            JsonArray array= (JsonArray) parser.parse(detail.getGoodsAttr()).getAsJsonArray();
            List<Maps> lr = new Gson().fromJson(array, new TypeToken<List<Maps>>() {}.getType());
            for (int i = 0; i <lr.size() ; i++) {
                final Maps maps=lr.get(i);
                View view = LinearLayout.inflate(this, R.layout.item_commditydetail_other, null);
                TextView tv_detail_goodsattr_name= (TextView) view.findViewById(R.id.item_detail_goodsattr_name);
                TextView tv_detail_goodsattr_content= (TextView) view.findViewById(R.id.item_detail_goodsattr_content);
                tv_detail_goodsattr_name.setText(maps.getName());
                tv_detail_goodsattr_content.setText(maps.getValue());
                ll_detail_goodsattr.addView(view);
            }
        }
        tv_detail_deliverycity.setText(detail.getDeliveryCity());
    }

    /**
     * Builds the image-text body from the detail's mobile body only while the container is hidden;
     * making it visible here turns later calls into no-ops until setData(detail) hides it again.
     * Image entries get views at screen width with adjusted bounds so their height follows the
     * picture, text entries get TextViews with 20 px margins, and any other resource type is
     * skipped.
     */
    public void initdetail() {
//        图文详情
            if (ll_detail_img_txt.getVisibility()==View.GONE){
            ll_detail_pull_txt.setVisibility(View.GONE);
                ll_detail_img_txt.setVisibility(View.VISIBLE);
                for (CountryName country:detail.getMobileBody()){
                    if (country.getResourceType().equals("image")){
                        ImageView imageView=new ImageView(mActivity);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        Util.loadImage(mActivity, country.getResourceValue(), imageView);
                        ll_detail_img_txt.addView(imageView);
                    }else if (country.getResourceType().equals("text")){
                        TextView textView=new TextView(mActivity);
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        linearParams.setMargins(20, 20, 20, 20);
                        textView.setLayoutParams(linearParams);
                        textView.setText(country.getResourceValue());
                        ll_detail_img_txt.addView(textView);
                    }
                }
            }

    }

//    回调
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Toasts report success, failure with the throwable's message, or cancel; onStart does
            // nothing.
            Toast.makeText(mActivity, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, "取消了", Toast.LENGTH_LONG).show();
        }
    };
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    /**
     * Branches on the result code set by the popups, not the request code: 300 refreshes the cart
     * badge and shows a success popup when logged in, 301 shows the order-list success popup, 303
     * sets the delivery mode. Every result is then passed to UMShareAPI so share callbacks still
     * arrive.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 300://查询购物车
                User user = (User)  Util.readUserInfot(mActivity);
                if (!SharedPreferencesFactory.getSharedPreferences(mActivity).getString("token","").equals("")&&user!=null){
                    GetDatas();
                    showimgPopupWindow(rl_detail_ofthenshop,0,"成功加入购物车");
                }
                break;
            case 301:
                showimgPopupWindow(rl_detail_ofthenshop,0,"成功加入常购单");
                break;
            case 303:
                // The delivery popup must return an intent with 303, since data is read directly;
                // position 1 means self pickup with no fee, any other value restores seller
                // delivery and the transport fee text.
                if (data.getIntExtra("position",0)==1){
                    tv_detail_delivery_name.setText("自提");
                    tv_detail_delivery_content.setText("无运费");
                }else{
                    tv_detail_delivery_name.setText("卖家配送");
                    tv_detail_delivery_content.setText(detail.getTransportInfo().getPriceInfoDesc());
                }
                break;
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 商品详情
     *
     * @param areaId
     */
    public void GetData(int areaId) {
        // Requests the detail for entity's common id in areaId, adding goodsId only when it is
        // known. On code 0 it parses info into detail, turns the service content JSON string into
        // ServiceContent objects, sets the freight text, then calls setDatas, setData(detail) and
        // GetUnityData in that order, so listeners and layout mode follow isPresell before views
        // and spec rows are filled.
        Map<String, String> map = new MyHashMap();
        map.put("sign", AES.jiami(mActivity));
        map.put("goodsCommonId", entity.getGoodsCommonid()+"");
        map.put("areaId", areaId+ "");
        if (!Util.isEmpty(entity.getGoodsId())){
            map.put("goodsId", entity.getGoodsId()+ "");
        }
        myVolley.sendRequest(Config.GOOD_DETAIL, map, "get", mActivity, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String data, int requstNid) {
                String desc = "数据加载失败";
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    int code = jsonObj.getInt("code");
                    if (code == 0) {
                        Gson gson = new Gson();
                        detail = gson.fromJson(jsonObj.getString("info"), CommodityDetail.class);
                        if (!Util.isEmpty(detail.getServiceContent())) {
                            org.json.JSONArray jsonArray=new org.json.JSONArray(detail.getServiceContent());
                            ArrayList<ServiceContent> contents=new ArrayList<>();
                            for (int i = 0; i <jsonArray.length() ; i++) {
                                ServiceContent fromJson = gson.fromJson(jsonArray.getString(i), ServiceContent.class);
                                contents.add(fromJson);
                            }
                            detail.setServiceContents(contents);
                        }
                        // The fee is parsed three times from the same string; 9999 marks an
                        // unsupported area, 0 is free, and otherwise the fee is shown per packing
                        // unit, e.g. "8" becomes "运费:¥8.00元/" plus the unit.
                        if (Float.parseFloat(detail.getExpressFee())==9999){tv_detail_address_money.setText("该地区暂不支持配送");}
                        else if (Float.parseFloat(detail.getExpressFee())==0){tv_detail_address_money.setText("免运费");tv_detail_address_money.setTextColor(getResources().getColor(R.color.assist_color_one));}
                        else { tv_detail_address_money.setText("运费:¥" + new DecimalFormat("0.00").format(Float.parseFloat(detail.getExpressFee()))+"元/"+detail.getPackingUnit());
                            tv_detail_address_money.setTextColor(getResources().getColor(R.color.font_color_gray));
                        }
                        setDatas(detail.getIsPresell());
                        setData(detail);
                        GetUnityData();
                    } else {
                        // A non-zero code shows the server's desc, or a fixed failure text when
                        // desc is empty.
                        if ("".equals(jsonObj.getString("desc"))) {
                            desc = "失败";
                        } else {
                            desc = jsonObj.getString("desc");
                        }
                        Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String data) {
                // Network failure only shows a toast; the page keeps whatever it showed before,
                // and detail keeps its earlier value.
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    /**
     * Loads the cart of the saved user, asking for entries from 1 with a page size of 100, and
     * shows the number of valid items in the first shop group as the badge. Both callers first
     * check that a token and a user exist.
     */
    public void GetDatas() {
        JSONObject object = new JSONObject();
        try {
            User user = (User)  Util.readUserInfot(mActivity);
            object.put("buyerId",user.getMemberId()+"");
            object.put("fromNum",1+"");
            object.put("pageNum",100+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("sign", AES.jiami(mActivity));
        myVolley.post(Config.QUERY_USER_CARTLIST,map, mActivity, object,new MyVolleyCallBack() {
            @Override
            public void successCallBack(String data, int requstNid) {
                String desc="数据加载失败";
                try {
                    JSONObject jsonObj=new JSONObject(data);
                    int code = jsonObj.getInt("code");
                    if(code==0){
                        Gson gson=new Gson();
                        ShopCarEntity shopCarEntity = gson.fromJson(jsonObj.getString("info"), ShopCarEntity.class);
                        // The count is the size of the first shop group's valid list only; an
                        // empty group list hides the badge.
                        if (shopCarEntity.getShopKeyList().size()!=0){tv_detail_sum.setText(((ShopKeyEntity) shopCarEntity.getShopKeyList().get(0)).getValidlistInfo().size() +"");tv_detail_sum.setVisibility(View.VISIBLE); }
                        else{
                            tv_detail_sum.setVisibility(View.GONE);
                        }
                    }  else {
                        if("".equals(jsonObj.getString("desc"))){
                            desc="失败";
                        }else{
                            desc=jsonObj.getString("desc");
                        }
                        Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                }finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String data) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        });
    }


    //省市区
    public void setData() {
        // Turns the flat entities list into the picker's three parallel levels. Each depth-1 area
        // scans the whole list for depth-2 children by parent id, and each such city scans it
        // again for depth-3 children, keeping the order of entities. Example: A (depth 1, id 10),
        // B (depth 2, parent 10, id 20), C (depth 3, parent 20) give [A], [[B]] and [[[C]]].
        mprovinceBeanList = new ArrayList<>();
        mcityList = new ArrayList<>();
        mdistrictList = new ArrayList<>();
        provinceBeanList = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            ProvinceEntity provinceEntity = entities.get(i);
            if (provinceEntity.getArea_deep()==1){
                mprovinceBeanList.add(provinceEntity.getArea_name());
                mcities = new ArrayList<>();
                mdistricts= new ArrayList<>();
                cities= new ArrayList<>();
                for (int j = 0; j <entities.size() ; j++) {
                    ProvinceEntity provinceEntity1 = entities.get(j);
                    if (provinceEntity1.getArea_deep()==2&&provinceEntity1.getArea_parent_id()==provinceEntity.getArea_id()) {
                        mcities.add(provinceEntity1.getArea_name());
                        mdistrict = new ArrayList<>();
                        districtlist= new ArrayList<>();
                        for (int k = 0; k <entities.size() ; k++) {
                            ProvinceEntity provinceEntity2 = entities.get(k);
                            if (provinceEntity2.getArea_deep()==3&& provinceEntity2.getArea_parent_id()==provinceEntity1.getArea_id()) {
                                districtlist.add(provinceEntity2);
                                mdistrict.add(provinceEntity2.getArea_name());
                            }
                        }
                        mdistricts.add(mdistrict);
                        provinceEntity1.setItemcity(districtlist);
                        cities.add(provinceEntity1);
                    }
                }
                mdistrictList.add(mdistricts);
                mcityList.add(mcities);
                provinceEntity.setItemcity(cities);
                provinceBeanList.add(provinceEntity);
            }

        }

        // Linked levels with default selection 0,0,0 on every level, no cycling, and text size 15.
        pvOptions.setPicker(mprovinceBeanList,mcityList,mdistrictList, true);
        pvOptions.setCyclic(false,false,false);
        //设置默认选中的三级项目
        pvOptions.setSelectOptions(0,0,0);
        //设置字体大小
        pvOptions.setTextSize(15);
        pvOptions.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String tx;
                // For the listed municipalities and special regions the label skips the city level
                // and joins the province and district names with a space; other provinces use
                // province, city and district.
                if ("北京市".equals(mprovinceBeanList.get(options1))||"上海市".equals(mprovinceBeanList.get(options1))||"天津市".equals(mprovinceBeanList.get(options1))||"重庆市".equals(mprovinceBeanList.get(options1))||"澳门".equals(mprovinceBeanList.get(options1))||"香港".equals(mprovinceBeanList.get(options1))){
                    tx = mprovinceBeanList.get(options1)+" "
                            + mdistrictList.get(options1).get(option2).get(options3);
                }else{
                    tx = mprovinceBeanList.get(options1) + " "
                            + mcityList.get(options1).get(option2) + " "
                            + mdistrictList.get(options1).get(option2).get(options3);
                }
                tv_detail_address.setText(""+tx);
                // The picked positions index provinceBeanList and its nested itemcity lists, so
                // the picked city needs at least one district for options3 to resolve.
                province = provinceBeanList.get(options1);
                citie = provinceBeanList.get(options1).getItemcity().get(option2);
                district = provinceBeanList.get(options1).getItemcity().get(option2).getItemcity().get(options3);
                // fee and delivery are quoted again for the picked city
                GetData(citie.getArea_id());
            }
        });
        pvOptions.show();
    }

    /**
     * Replaces entities with an empty list before the request, so a failed request leaves it empty
     * and the next tap on the address row fetches again. On code 0 each info object is copied
     * field by field into a ProvinceEntity, then setData() builds and shows the picker.
     */
    public void GetFeData(int goodsCommonId) {
        entities =new ArrayList<>();
        Map<String, String> map = new MyHashMap();
        map.put("goodsCommonId", goodsCommonId + "");
        map.put("sign", AES.jiami(mActivity));
        myVolley.sendRequest(Config.SHIP_PING_AREA, map, "get", mActivity, new MyVolleyCallBack() {
            @Override
            public void successCallBack(String data, int requstNid) {
                String desc = "数据加载失败";
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    int code = jsonObj.getInt("code");
                    if (code == 0) {
                        JSONArray jsonArray = jsonObj.getJSONArray("info");
                        for (int i = 0; i <jsonArray.length() ; i++) {
                            ProvinceEntity provinceEntity=new ProvinceEntity();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            provinceEntity.setArea_id(jsonObject.getInt("areaId"));
                            provinceEntity.setArea_deep(jsonObject.getInt("areaDeep"));
                            provinceEntity.setArea_name(jsonObject.getString("areaName"));
                            provinceEntity.setArea_parent_id(jsonObject.getInt("areaParentId"));
                            provinceEntity.setArea_sort(jsonObject.getInt("areaSort"));
                            provinceEntity.setArea_region(jsonObject.getString("areaRegion"));
                            entities.add(provinceEntity);
                        }
                        setData();
                    } else {
                        if ("".equals(jsonObj.getString("desc"))) {
                            desc = "失败";
                        } else {
                            desc = jsonObj.getString("desc");
                        }
                        Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
                } finally {
                    disMissPopupWindow();
                }
            }

            @Override
            public void failCallBack(String data) {
                disMissPopupWindow();
                Toast.makeText(mActivity, "数据获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }
    /**
     * Builds one TagFlowLayout row per spec in the detail's spec list, keeps unitsize in step with
     * the tags, and for the SKU whose spec path equals unitsize shows stock, minimum order and
     * prices, also switching presale or public layout through setDatas.
     */
    public void GetUnityData() {
        goodinfo = detail.getListGoodInfo();//库存等信息
         ArrayList<ListSpecEntity> lstspec = detail.getListSpec();//组合规格
        ll_detail_unitlist.removeAllViews();
        // 定义初始值
        unitsize=new String[lstspec.size()];
        for (int i = 0; i <lstspec.size() ; i++) {
            unitsize[i]="un";
        }
        for (int i = 0; i <lstspec.size() ; i++) {
            final ListSpecEntity listSpecEntity = lstspec.get(i);
            LinearLayout llytLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_detail_window, null);
            final TagFlowLayout ll_detail_packunit = (TagFlowLayout) llytLayout.findViewById(R.id.ll_detail_packunit);
            final TextView tv_detail_packunit = (TextView) llytLayout.findViewById(R.id.tv_detail_packunit);
            // Each row allows one selected tag at a time.
            ll_detail_packunit.setMaxSelectCount(1);
            tv_detail_packunit.setText(listSpecEntity.getSpecName());
            //        规格值
            final ArrayList<SpecValueEntity> specValue = listSpecEntity.getSpecValue();
            String[] names=new String[specValue.size()];
            for (int j = 0; j <specValue.size() ; j++) {
                names[j]=specValue.get(j).getValue();
            }
            ll_detail_packunit.setAdapter(new TagAdapter<String>(names) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView view = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.add_unitviews, ll_detail_packunit, false);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    layoutParams.topMargin=18;
                    layoutParams.rightMargin=30;
                    view.setLayoutParams(layoutParams);
                    view.setText(s);
                    return view;
                }
            });
           // Copies the row index into a final local so the tag listener updates its own slot in
           // unitsize.
           final int finalX = i;
            ll_detail_packunit.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Tapping a value other than the stored one stores its id; tapping the stored
                    // one again writes "0". Example: the slot holds "12"; tapping id 12 gives "0",
                    // tapping id 15 gives "15".
                    if (!unitsize[finalX].equals(""+specValue.get(position).getId())) {
                        unitsize[finalX] = "" + specValue.get(position).getId();
                    } else {
                        unitsize[finalX] = "0";
                    }
                    // Every SKU whose spec path array equals unitsize under Util.isSameArray
                    // updates the presale mode, the minimum order and stock text, and the prices;
                    // the big price uses 35 px spans on "¥" and the fraction.
                    for (int j = 0; j<goodinfo.size() ; j++) {
                        ListGoodInfoEntity listGoodInfoEntity = goodinfo.get(j);
                        if(Util.isSameArray(unitsize,listGoodInfoEntity.getSpecPatharr())){
                            String storage = goodinfo.get(j).getStorage();
                            int moq=goodinfo.get(j).getMoq();
                            setDatas(goodinfo.get(j).getIsPresell());
                            tv_detail_moq.setText("起订量"+moq+detail.getPackingUnit()+"  库存"+storage+detail.getPackingUnit());
                            tv_commdityDetail_money.setText("¥"+new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Float.parseFloat(goodinfo.get(j).getGoodsWeightPrice())));
                            Spannable span = new SpannableString(tv_commdityDetail_money.getText().toString());
                            span.setSpan(new AbsoluteSizeSpan(35), tv_commdityDetail_money.getText().toString().indexOf("."), tv_commdityDetail_money.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(new AbsoluteSizeSpan(35), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_commdityDetail_money.setText(span);
//                            --标题价格
                            tv_commdityDetail_lowmoney.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(goodinfo.get(j).getPrice())) + "/" + entity.getPackingUnit());
                        }
                    }
                    // Returning false leaves the tap to the flow layout's own handling.
                    return false;
                }
            });
            // Values the server flags as selected are preselected in the row and their ids stored
            // in this row's slot.
            for (int k = 0; k <specValue.size() ; k++) {
                SpecValueEntity specValueEntity = specValue.get(k);
                if (specValueEntity.getSelected()){
                    ll_detail_packunit.getAdapter().setSelectedList(k);
                    unitsize[i]=""+specValueEntity .getId();
                }
            }
            // Splits each spec path on commas, e.g. "12,30" into ["12","30"], before the match
            // loop below compares them with unitsize.
            for (ListGoodInfoEntity entity1:goodinfo) {
                entity1.setSpecPatharr(entity1.getSpecPath().split(","));
            }
            // Runs once per row while rows after the current one still hold "un" in unitsize.
            for (int j = 0; j <goodinfo.size() ; j++) {
                if (Util.isSameArray(unitsize,goodinfo.get(j).getSpecPatharr())){
                    String storage = goodinfo.get(j).getStorage();
                    int moq=goodinfo.get(j).getMoq();
                    setDatas(goodinfo.get(j).getIsPresell());
                    tv_detail_moq.setText("起订量"+moq+detail.getPackingUnit()+"  库存"+storage+detail.getPackingUnit());
                    tv_commdityDetail_money.setText("¥"+new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Float.parseFloat(goodinfo.get(j).getGoodsWeightPrice())));
                    Spannable span = new SpannableString(tv_commdityDetail_money.getText().toString());
                    span.setSpan(new AbsoluteSizeSpan(35), tv_commdityDetail_money.getText().toString().indexOf("."), tv_commdityDetail_money.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new AbsoluteSizeSpan(35), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_commdityDetail_money.setText(span);
                    tv_commdityDetail_lowmoney.setText("¥"+new DecimalFormat("0.00").format(Float.parseFloat(goodinfo.get(j).getPrice())) + "/" + detail.getPackingUnit());
                }
            }
            ll_detail_unitlist.addView(llytLayout);
            // Totals the storage of every SKU, skipping null storage, and tracks the lowest price.
            // Example: storages "5", null and "7" give 12.
            int unit=0;
            float price=0;
            for (int j = 0; j < goodinfo.size(); j++) {
                if (goodinfo.get(j).getStorage()!=null) {
                    unit += Integer.parseInt(goodinfo.get(j).getStorage());
                }
                if (j==0){
                    price=Float.parseFloat(goodinfo.get(j).getPrice());
                }else{
                    if (Float.parseFloat(goodinfo.get(j).getPrice())<price){
                        price=Float.parseFloat(goodinfo.get(j).getPrice());
                    }
                }
            }
            // Overwrites the minimum order text set by the match loop with a minimum of 1 and the
            // total stock; a later tag tap writes the per-SKU text again.
            tv_detail_moq.setText("起订量1" + detail.getPackingUnit()+"  库存"+unit+detail.getPackingUnit());
        }
        // Rebuilds every spec path array once more after all rows exist.
        for (ListGoodInfoEntity entity1:goodinfo) {
            entity1.setSpecPatharr(entity1.getSpecPath().split(","));
        }
    }


    /**
     * Sets sames when any slot in unitsize is "un" or "0", meaning some spec is unpicked. Then for
     * each row i it walks that row's tags, writes entry j of SKU i's spec path into unitsize[i],
     * and styles tag j with tag_bg when unitsize equals SKU j's path and sames holds, otherwise
     * grey. goodinfo needs at least as many SKUs as rows and tags, and unitsize keeps the values
     * written here.
     */
    public void initLstspec(){
        boolean sames=false;
        //判断是否有未选择的规格
        for (int i = 0; i <unitsize.length ; i++) {
            if (unitsize[i].equals("un")||unitsize[i].equals("0")){
               sames=true;
            }
        }

        //改变样式
        for (int i = 0; i <ll_detail_unitlist.getChildCount() ; i++) {
            LinearLayout childAt = (LinearLayout) ll_detail_unitlist.getChildAt(i);
            TagFlowLayout ll_detail_packunit = (TagFlowLayout) childAt.findViewById(R.id.ll_detail_packunit);
            String[] specPatharr = goodinfo.get(i).getSpecPatharr();
            for (int j = 0; j <ll_detail_packunit.getChildCount() ; j++) {
                unitsize[i]=specPatharr[j];
                TextView textView = (TextView) ll_detail_packunit.getChildAt(j).findViewById(R.id.tv_add_unitview);
                if (Util.isSameArray(unitsize,goodinfo.get(j).getSpecPatharr())&&sames){
                    textView.setBackgroundResource(R.drawable.tag_bg);
                    textView.setTextColor(ContextCompat.getColorStateList(mActivity,R.drawable.text_color));
                }else{
                    textView.setBackgroundResource(R.drawable.shape_cornergrayll);
                    textView.setTextColor(ContextCompat.getColor(mActivity,R.color.font_color_black));
                }
            }
        }
    }
}
