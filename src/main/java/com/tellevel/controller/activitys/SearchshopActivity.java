/*
 * Provides the goods search screen: a text box, a search button, tag clouds of hot keywords
 * fetched from the server and of past searches kept in shared preferences, and a list of results.
 * Typed or tapped keywords go to GetData, which requests the first page of matches, rebuilds
 * listDetailEntities and switches between three panels: the history and hot tags panel, a
 * no-results panel and the result list. Past searches live in historyarr as one comma-terminated
 * string, saved under the "history" key and split into tags by setDatas. GetHotSearchKeyword runs
 * once during setup, fills the hot tags, may prefill the box and then draws both tag clouds.
 */
package com.tellevel.controller.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevel.R;
import com.tellevel.base.BaseActivity;
import com.tellevel.controller.adapter.TypedetialAdapter;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyHashMap;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.server.model.User;
import com.tellevel.utils.AES;
import com.tellevel.utils.SharedPreferencesUtils;
import com.tellevel.utils.Util;
import com.tellevel.view.CharacterParser;
import com.tellevel.view.ClearEditText;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are looked up in initView and wired in initData, which uses fields set there, such as
 * img_history_delete and historyarr, so initData must run after initView.
 */
public class SearchshopActivity extends BaseActivity {

    private ClearEditText mClearEditText;
    private CharacterParser characterParser;
    /**
     * Result entities shared by GetData, which refills it, by GetHotSearchKeyword, which clears it
     * while the box is empty, and by the adapter updates in setData and GetData.
     */
    private ArrayList<ListDetailEntity> listDetailEntities;
    private TagFlowLayout tab_search_history;
    private TagFlowLayout tab_search_now;
    private RecyclerView search_recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private TypedetialAdapter searchAdapter;
    private LinearLayout ll_search_check;
    private LinearLayout ll_search_check_null;
    private TextView tv_search_null;
    private TextView tv_search_btn;
    private TextView tv_search_server;
    private ImageView img_back;
    /**
     * Hot keywords from the last successful GetHotSearchKeyword; it stays null until then, and
     * setData skips the hot tags while it is null.
     */
    String [] now;
    /**
     * Past searches split from historyarr; rebuilt by setDatas and by the search button before its
     * duplicate check, and indexed by the history tag click listener.
     */
    String [] history;
    /**
     * All past searches as one string where each entry ends with a comma, e.g. "tea,rice,"; split
     * drops the trailing empty piece and gives the tags tea and rice, while "" gives a single
     * empty entry.
     */
    String historyarr;
    private ImageView img_history_delete;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_search);
        mClearEditText=(ClearEditText) findViewById(R.id.filter_edit);
        tab_search_history= (TagFlowLayout) findViewById(R.id.tab_search_history);
        tab_search_now= (TagFlowLayout) findViewById(R.id.tab_search_now);
        search_recyclerView= (RecyclerView) findViewById(R.id.search_recyclerView);
        ll_search_check= (LinearLayout) findViewById(R.id.ll_search_check);
        ll_search_check_null= (LinearLayout) findViewById(R.id.ll_search_check_null);
        tv_search_btn= (TextView) findViewById(R.id.tv_search_btn);
        tv_search_server= (TextView) findViewById(R.id.tv_search_server);
        img_back= (ImageView) findViewById(R.id.img_back);
        tv_search_null= (TextView) findViewById(R.id.tv_search_null);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        mActivity.finish();
            }
        });
        characterParser = CharacterParser.getInstance();
        img_history_delete= (ImageView) findViewById(R.id.img_history_delete);
        // Loads the saved history before initData so the first setDatas call sees it; the default
        // "" means no history.
        historyarr=SharedPreferencesUtils.getString(mActivity,"history","");
        super.initView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        listDetailEntities=new ArrayList<>();
        img_history_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mActivity,"删除成功",Toast.LENGTH_SHORT).show();
                // Clearing stores "" and rereads it, so setDatas finds the single empty entry and
                // shows tv_search_null instead of the tags.
                SharedPreferencesUtils.saveString(mActivity,"history","");
                historyarr=SharedPreferencesUtils.getString(mActivity,"history","");
                setDatas();
            }
        });
        mLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        searchAdapter=new TypedetialAdapter(this,listDetailEntities);
        // Opening details passes the tapped entity whole in the intent under "entity", so
        // ListDetailEntity has to stay Serializable.
        searchAdapter.setItemClickListener(new TypedetialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ListDetailEntity listDetailEntity, int position) {
                Intent intent=new Intent(mActivity, CommodityDetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("entity",listDetailEntity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        search_recyclerView.setLayoutManager(mLayoutManager);
        search_recyclerView.setAdapter(searchAdapter);
        tv_search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only box does nothing: no request is sent and no history
                // entry is stored.
                if(mClearEditText.getText().toString().trim().equals("")){

                }else{
                    // The request goes out before the history check, so repeated keywords are
                    // still searched; GetData gets the raw text while history stores the trimmed
                    // text.
                    GetData(mClearEditText.getText().toString());
                    history=historyarr.split(",");
                    // Returns on the first exact match with a stored entry, so a keyword is saved
                    // only once; e.g. with history "tea," a search for " tea " matches tea and
                    // stores nothing.
                    for(int i=0;i<history.length;i++){
                       if(history[i].equals(mClearEditText.getText().toString().trim())){
                           return;
                       }
                    }
                    // Appends with a trailing comma to keep the format setDatas splits; the
                    // history tags are redrawn only on a later setDatas call, such as when the box
                    // is emptied.
                    historyarr+=mClearEditText.getText().toString().trim()+",";
                    SharedPreferencesUtils.saveString(mActivity,"history",historyarr);
                }
            }
        });
        User user= (User) Util.readUserInfot(mActivity);
        GetHotSearchKeyword();
        // SHOW_FORCED asks for the soft keyboard right away so the user can type without tapping
        // the box first.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mClearEditText, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    /**
     * Watches the box so that emptying it returns the screen to the tag panel, with history
     * redrawn from the current historyarr.
     */
    public void init(){
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入框清空时重新显示搜索历史
                if(s.toString().length()==0){
                    setDatas();
                    // Exactly one of the three panels ends up visible: the tag panel is shown,
                    // while the no-results panel and the result list are hidden.
                    ll_search_check.setVisibility(View.VISIBLE);
                    ll_search_check_null.setVisibility(View.GONE);
                    search_recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Draws the hot keyword tags when now is set, then pushes the current listDetailEntities to
     * the adapter; when GetHotSearchKeyword calls it with an untouched box, that list has just
     * been cleared, so old results are dropped.
     */
    public void  setData(){
        if(now!=null){
            tab_search_now.setAdapter(new TagAdapter<String>(now) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(SearchshopActivity.this).inflate(R.layout.add_unitsview,
                            tab_search_now, false);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv
                            .getLayoutParams();
                    lp.rightMargin = 20;
                    lp.topMargin = 20;
                    tv.setLayoutParams(lp);
                    tv.setText(s);
                    return tv;
                }
            });
            tab_search_now.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Tapping a hot tag fills the box and searches at once; unlike the search
                    // button, this path adds nothing to history.
                    mClearEditText.setText(now[position]);
                    GetData(mClearEditText.getText().toString());
                    return false;
                }
            });
        }
        searchAdapter.updateData(listDetailEntities);

    }
    /**
     * Redraws the history tags from historyarr, or shows tv_search_null when it holds no entries.
     */
    public void  setDatas(){
        history=historyarr.split(",");
        // String.split on "" returns one empty string, which is how an empty history is detected;
        // "tea," gives just tea because trailing empty strings are dropped.
        if(history.length==1&& history[0].equals("")){
            tab_search_history.setVisibility(View.GONE);
            tv_search_null.setVisibility(View.VISIBLE);
        }else if(history!=null){
            tv_search_null.setVisibility(View.GONE);
            tab_search_history.setVisibility(View.VISIBLE);
            tab_search_history.setAdapter(new TagAdapter<String>(history) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(SearchshopActivity.this).inflate(R.layout.add_unitsview,
                            tab_search_history, false);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv
                            .getLayoutParams();
                    lp.rightMargin = 20;
                    lp.topMargin = 20;
                    tv.setLayoutParams(lp);
                    tv.setText(s);
                    return tv;
                }
            });
            tab_search_history.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The position indexes the history array built by this call; setText puts
                    // non-empty text in the box, so the watcher's empty-box branch does not run,
                    // and GetData then searches it.
                    mClearEditText.setText(history[position]);
                    GetData(mClearEditText.getText().toString());
                    return false;
                }
            });
        }
    }


    /**
     * Fetches the hot keyword list and an optional recommended keyword, sending only the sign
     * value, and then redraws both tag clouds.
     */
    public void GetHotSearchKeyword()
    {
        Map<String,String> map = new MyHashMap();
        String sign= AES.jiami(mActivity);
        map.put("sign",sign);
        myVolley.sendRequest(Config.SEARCH_HOT_KEYWORLD, map, "get", mActivity, new MyVolleyCallBack()
        {
            @Override
            public void successCallBack(String response,int requestCode)
            {
                String Error = "数据加载失败";
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if(code==0){
                        // Results and typed text are left alone once the user has entered a
                        // keyword; otherwise setData below hands an empty list to the adapter.
                        boolean untouched = mClearEditText.getText().toString().length() == 0;
                        if(untouched){
                            listDetailEntities.clear();
                        }
                        JSONObject jsonObject2=jsonObject.getJSONObject("info");
                        JSONArray jsonarray=jsonObject2.getJSONArray("listHotKeyword");
                        // now is replaced rather than merged, so the hot tags match the latest
                        // successful response.
                        now=new String[jsonarray.length()];
                        for(int i=0;i<jsonarray.length();i++){
                            now[i]=jsonarray.getString(i);
                        }
                        // getString returns the text "null" for a JSON null, so that case is
                        // filtered out here; the recommendation only fills the box with the cursor
                        // at its end and starts no search.
                        if(untouched && !jsonObject2.getString("keywordRecommend").equals("null")){
                            mClearEditText.setText(jsonObject2.getString("keywordRecommend"));
                            mClearEditText.setSelection(jsonObject2.getString("keywordRecommend").length());
                        }
                        setData();
                        setDatas();
                    }else{
                        // A non-zero code shows the server's desc, or a fallback text when desc is
                        // empty.
                        Error=jsonObject.getString("desc");
                        if(Error.equals(""))
                        {
                            Error="失败";
                        }
                        Toast.makeText(mActivity,Error, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                }
                catch (Exception e)
                {
                    // A parse error, including a missing info, listHotKeyword or keywordRecommend
                    // key, lands here and shows the generic load-failure text.
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity,Error, Toast.LENGTH_SHORT).show();
                }
                finally
                {
                    // The popup is dismissed on every exit from the success handler.
                    disMissPopupWindow();
                }

            }

            @Override
            public void failCallBack(String error)
            {
                disMissPopupWindow();
                // Only a toast is shown; now keeps its old value, and neither tag cloud is drawn
                // by this request.
                Toast.makeText(mActivity,"数据获取失败，请检查网络是否通畅",Toast.LENGTH_SHORT).show();
            }
        },false);
    }

    /**
     * Searches the server for keyword and shows the matches, ignoring blank keywords; only page 1
     * with up to 100 rows is requested, so further matches are not fetched.
     */
    public void GetData(String keyword)
    {
        if(keyword.trim().equals("")){
            return;
        }
        Map<String,String> map = new MyHashMap();
        map.put("keyword",""+keyword);
        String sign= AES.jiami(mActivity);
        map.put("sign",sign);
        map.put("pageNo","1");
        map.put("pageRows","100");
        myVolley.sendRequest(Config.SEARCH, map, "get", mActivity, new MyVolleyCallBack()
        {
            @Override
            public void successCallBack(String response,int requestCode)
            {
                String Error = "数据加载失败";
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if(code==0){
                        // The list is cleared before parsing, so each successful response replaces
                        // the previous results instead of adding to them.
                        listDetailEntities.clear();
                        JSONArray jsonArray=jsonObject.getJSONArray("info");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            ListDetailEntity listDetailEntity=new ListDetailEntity();
                            listDetailEntity.setGoodsName(jsonObject1.getString("goodsName"));//商品名称
                            listDetailEntity.setGoodsCommonid(jsonObject1.getInt("goodsCommonId"));//商品id
                            // Prices are fixed to two decimals, e.g. 12.5 becomes "12.50" and 3
                            // becomes "3.00".
                            listDetailEntity.setGoodsPrice(""+new DecimalFormat("0.00").format(jsonObject1.getDouble("price")));
                            listDetailEntity.setGoodsMarketprice(""+new DecimalFormat("0.00").format(jsonObject1.getDouble("marketPrice")));
                            String tag="";
                            // Joins the tag names with commas and no trailing comma: ["new","hot"]
                            // gives "new,hot", and an empty array gives "".
                            for(int j=0;j<jsonObject1.getJSONArray("listTagName").length();j++){
                                String string=jsonObject1.getJSONArray("listTagName").getString(j);
                                if(jsonObject1.getJSONArray("listTagName").length()==j+1){
                                    tag+=string;
                                }else{
                                    tag+=string+",";
                                }
                            }

                            listDetailEntity.setTagName(tag);//标签
                            // getString returns the array's JSON text, so this check only skips
                            // values Util.isEmpty reports as empty; each spec value overwrites the
                            // previous one, so ["500g","1kg"] leaves specName as "1kg".
                            if(!Util.isEmpty(jsonObject1.getString("listSpecValue"))){
                                for(int x=0;x<jsonObject1.getJSONArray("listSpecValue").length();x++){
                                    String string=jsonObject1.getJSONArray("listSpecValue").getString(x);
                                    listDetailEntity.setSpecName(string);//规格
                                }
                            }
                            // Every remaining field is read with getString, so a missing key
                            // throws and the catch block reports a load failure instead of showing
                            // results.
                            listDetailEntity.setPackingUnit(jsonObject1.getString("unitName"));
                            listDetailEntity.setGoodsImage(jsonObject1.getString("goodsImage"));
                            listDetailEntity.setGoodsJingle(jsonObject1.getString("goodsJingle"));
                            listDetailEntity.setWeightUnit(jsonObject1.getString("weightUnit"));
                            listDetailEntity.setGoodsWeightPrice(jsonObject1.getString("goodsWeightPrice"));
                            listDetailEntity.setMinNum(jsonObject1.getString("moq"));
                            listDetailEntity.setAreaName(jsonObject1.getString("deliveryPlace"));
                            listDetailEntity.setSaleNum(jsonObject1.getString("goodsSalenum"));
                            listDetailEntity.setBrandName(jsonObject1.getString("brandName"));
                            listDetailEntity.setSupName(jsonObject1.getString("supName"));
                            listDetailEntities.add(listDetailEntity);
                        }
                        //搜索结果为空
                        if (listDetailEntities.size() == 0) {
                            // With no matches, the no-results panel is shown and both the list and
                            // the tag panel are hidden; the adapter is not updated in this branch.
                            ll_search_check_null.setVisibility(View.VISIBLE);
                            search_recyclerView.setVisibility(View.GONE);
                            ll_search_check.setVisibility(View.GONE);
                        } else {
                            // With matches, the adapter gets the new list and the result list
                            // replaces both other panels.
                            searchAdapter.updateData(listDetailEntities);
                            search_recyclerView.setVisibility(View.VISIBLE);
                            ll_search_check.setVisibility(View.GONE);
                            ll_search_check_null.setVisibility(View.GONE);
                        }
                    }else{
                        Error=jsonObject.getString("desc");
                        if(Error.equals(""))
                        {
                            Error="失败";
                        }
                        Toast.makeText(mActivity,Error, Toast.LENGTH_SHORT).show();
                        disMissPopupWindow();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    disMissPopupWindow();
                    Toast.makeText(mActivity,Error, Toast.LENGTH_SHORT).show();
                }
                finally
                {
                    disMissPopupWindow();
                }

            }
            @Override
            public void failCallBack(String error)
            {
                disMissPopupWindow();
                Toast.makeText(mActivity,"数据获取失败，请检查网络是否通畅",Toast.LENGTH_SHORT).show();
            }
        },false);
    }
}
