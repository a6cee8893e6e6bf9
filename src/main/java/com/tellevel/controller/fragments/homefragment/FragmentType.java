/*
 * A category browsing screen built as a three-step chain of requests. First-level categories load
 * into the left list. The chosen one then fills either a tab bar of second-level categories or,
 * when cgid is 1, a brand grid. The chosen tab then fills a paged goods list with pull-to-refresh
 * and load-more. Each step is started from the previous step's success callback (GetDatas, then
 * PostData, then PostDatas), and they share cgid, GcId, fromNums and the preselection ids that
 * setcurrent stores. Every request goes through MainActivity's myVolley and ends by dismissing
 * MainActivity's popup.
 */
package com.tellevel.controller.fragments.homefragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tellevel.MainActivity;
import com.tellevel.R;
import com.tellevel.controller.activitys.CommodityDetailActivity;
import com.tellevel.controller.activitys.SearchshopActivity;
import com.tellevel.controller.activitys.WebViewActivity;
import com.tellevel.controller.activitys.login.LoadingActivity;
import com.tellevel.controller.adapter.TypeBrandAdapter;
import com.tellevel.controller.adapter.TypeItemAdapter;
import com.tellevel.controller.adapter.TypedetialAdapter;
import com.tellevel.huamerlibrary.BaseFragment;
import com.tellevel.huamerlibrary.widget.navigationbar.bar.NavitationFollowScrollLayout;
import com.tellevel.server.http.Config;
import com.tellevel.server.http.MyVolleyCallBack;
import com.tellevel.server.model.ListDetailEntity;
import com.tellevel.server.model.OneTypeEntity;
import com.tellevel.server.model.TypeBrand;
import com.tellevel.utils.AES;
import com.tellevel.view.LineGridView;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 */
public class FragmentType extends BaseFragment {
	private List<OneTypeEntity> OneTypeEntitys;
	/**
	 * Goods accumulated across pages for the current second-level category; the same list instance
	 * is handed to detialAdapter, so it is cleared and appended in place rather than replaced.
	 */
	private List<ListDetailEntity> ListDetailEntitys;
	private ListView list_list_type;
	private ImageView img_search,img_kefu;
	private RecyclerView type_three_recyclerView;
	private RelativeLayout rl_bar_all;
	private RecyclerView.LayoutManager mLayoutManager;
	private SHSwipeRefreshLayout swipeRefreshLayout;
	private AnimationDrawable animationDrawable,animationDrawables;
	private TypeItemAdapter typeItemAdapter;
	private TypedetialAdapter detialAdapter;
	private NavitationFollowScrollLayout navitationFollowScrollLayout;
	/**
	 * First-level categories from the last GetDatas response; the left list's click handler reads
	 * from it by position.
	 */
	private List<OneTypeEntity> oneTypeEntityList;
	private LinearLayout ll_add_shop,barBrand;
	private ImageView img_type_adv;
	private LineGridView gv_type_img;
	private int positionid = 0;
	private TypeBrandAdapter typeBrandAdapter;
	/**
	 * Brand entries for the brand grid; created once and then cleared and refilled, so
	 * typeBrandAdapter, which holds this instance, only needs notifyDataSetChanged.
	 */
	private ArrayList<TypeBrand> listBanners;
	int GcId = 0;//二级分类id
	private ArrayList<String> titles;
	/**
	 * Starts at 1 and is incremented after each successful goods response, so it holds the next
	 * page that load-more will ask for.
	 */
	int fromNums = 1;//控制页数自增
	private TextView title;
	private String firstClassId;//一级分类id
	private String secondClassId;//二级分类id
	private String idTag;//一级分类类型
	/**
	 * Id of the selected first-level category; it is sent as gcId by PostData, PostDatas and
	 * PostDataAdv, and the value 1 switches PostData to brand mode.
	 */
	private int cgid;
	/**
	 * Filled from the selected entry's typeId, or from idTag when preselecting, and sent as type
	 * by PostDataAdv.
	 */
	private int types;//一级分类类型
	/**
	 * Request code passed to requestPermissions when asking for the phone-call permission in
	 * permissionCheck.
	 */
	private static final int RC_WRITE_EXTERNAL_STORAGE = 48;
	/**
	 * Binds the views and installs the swipe layout's animated header and footer. The goods list
	 * is created here so it exists before any PostDatas callback touches it, and jianting runs
	 * last because it needs swipeRefreshLayout already bound.
	 */
	@Override
	protected void initView(View view) {
		Glide.with(this);
		title=(TextView) view.findViewById(R.id.title);
		title.setText("商品分类");
		swipeRefreshLayout = (SHSwipeRefreshLayout) rootView
				.findViewById(R.id.swipeRefreshLayout);
		// Footer and header are separate inflated ImageViews, each with its own frame animation
		// started at once, so both indicators animate whenever they are shown.
		ImageView footerView = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.list_loading, null, false);
		footerView.setImageResource(R.drawable.animation);
		animationDrawables = (AnimationDrawable) footerView.getDrawable();
		animationDrawables.start();
		swipeRefreshLayout.setFooterView(footerView);

		ImageView headerView = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.list_loading, null, false);
		headerView.setImageResource(R.drawable.animation);
		animationDrawable = (AnimationDrawable) headerView.getDrawable();
		animationDrawable.start();
		swipeRefreshLayout.setHeaderView(headerView);
		type_three_recyclerView = (RecyclerView) rootView
				.findViewById(R.id.type_three_recyclerView);

		list_list_type = (ListView) view.findViewById(R.id.list_list_type);
		img_search = (ImageView) view.findViewById(R.id.img_search);
		img_kefu = (ImageView) view.findViewById(R.id.img_kefu);
		rl_bar_all = (RelativeLayout) view.findViewById(R.id.rl_bar_all);
		ll_add_shop = (LinearLayout) rootView.findViewById(R.id.ll_add_shop);
		img_type_adv = (ImageView) rootView.findViewById(R.id.img_type_adv);
		gv_type_img = (LineGridView) rootView.findViewById(R.id.gv_type_img);

		navitationFollowScrollLayout = (NavitationFollowScrollLayout) view.findViewById(R.id.bar);
		barBrand = (LinearLayout) view.findViewById(R.id.bar_hl);
		ListDetailEntitys = new ArrayList<>();
		jianting();
	}

	@Override
	protected void setView() {
		// titles must exist before GetDatas, because the PostData callback that GetDatas triggers
		// clears and fills it.
		titles = new ArrayList<>();
		img_kefu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				permissionCheck();
			}
		});
		img_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), SearchshopActivity.class);
				startActivity(intent);
			}
		});
		// Starts the request chain; everything else on the screen is filled from its callback.
		GetDatas();
	}
	/**
	 * Stores a category to preselect; the values are read when the GetDatas response arrives and
	 * in PostData. A null firstClassId or the literal string "null" is ignored and the previous
	 * values stay. When firstClassId is set, secondClassId and idTag are passed to
	 * Integer.parseInt, so a non-numeric value throws inside the success callback and ends in the
	 * failure toast.
	 */
	public void setcurrent(String firstClassId,String secondClassId,String idTag){
		if (null!=firstClassId&&!firstClassId.equals("null")){
			this.firstClassId=firstClassId;
			this.secondClassId=secondClassId;
			this.idTag=idTag;
		}
	}
	/**
	 * Registers the pull handlers. The actual requests are fired from the pull-state callbacks
	 * when state reaches 3 (the "refreshing"/"loading" label). onRefresh and onLoading only close
	 * the indicator after 1600 ms, in case no response arrives first.
	 */
	public void jianting() {
		swipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.SHSOnRefreshListener() {
							@Override
							public void onRefresh() {
								swipeRefreshLayout
										.postDelayed(new Runnable() {
											@Override
											public void run() {
												swipeRefreshLayout
														.finishRefresh();
											}
										}, 1600);
							}

							@Override
							public void onLoading() {
								swipeRefreshLayout
										.postDelayed(new Runnable() {
											@Override
											public void run() {
												swipeRefreshLayout
														.finishLoadmore();
											}
										}, 1600);
							}

							@Override
							public void onRefreshPulStateChange(
									float percent, int state) {
								switch (state) {
								case 1:
									swipeRefreshLayout
											.setRefreshViewText("下拉刷新");
									break;
								case 2:
									swipeRefreshLayout
											.setRefreshViewText("松开刷新");
									break;
								case 3:
									swipeRefreshLayout
											.setRefreshViewText("正在刷新");
									// Refresh always reloads page 1 of the second-level category
									// last passed to PostDatas.
									PostDatas(GcId, 1);
									// The reset runs before the asynchronous response, whose
									// success then increments fromNums to 2. A following load-more
									// therefore asks for page 2.
									fromNums = 1;
									break;
								}
							}

							@Override
							public void onLoadmorePullStateChange(
									float percent, int state) {
								switch (state) {
								case 1:
									swipeRefreshLayout
											.setLoaderViewText("上拉加载");
									break;
								case 2:
									swipeRefreshLayout
											.setLoaderViewText("松开加载");
									break;
								case 3:
									swipeRefreshLayout
											.setLoaderViewText("正在加载");
									// Load-more asks for page fromNums of the same category; the
									// response appends to ListDetailEntitys because fromNum is not
									// 1.
									PostDatas(GcId, fromNums);
									break;
								}
							}
						});
	}
	/**
	 * On API 23 and above, a missing CALL_PHONE grant only triggers the permission request and no
	 * call is placed on that tap. With the grant present, or below API 23 where permissions are
	 * granted at install, it dials service_phone from LoadingActivity.appInfos, and does nothing
	 * if that entry is absent.
	 */
	private void permissionCheck() {
		String[] perms = {};
		if(Build.VERSION.SDK_INT>=23) {
			if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				perms = new String[]{Manifest.permission.CALL_PHONE};
			}
			if (perms.length != 0) {
				requestPermissions(perms, RC_WRITE_EXTERNAL_STORAGE);
			} else {
				if (LoadingActivity.appInfos.get("service_phone") != null) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone")));
					startActivity(intent);
				}
			}
		}else{
			if (LoadingActivity.appInfos.get("service_phone") != null) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + LoadingActivity.appInfos.get("service_phone")));
				startActivity(intent);
			}
		}
	}


	/**
	 * 商品分类
	 */
	public void GetDatas() {
		// A new list is made on each call, and the click listener set in the callback reads this
		// field, so a later GetDatas replaces the data behind the listener.
		oneTypeEntityList = new ArrayList<>();
		Map<String, String> requestTag = new HashMap<>();
		requestTag.put("sign", AES.jiami(getActivity()));
		((MainActivity) getActivity()).myVolley.sendRequest(
				Config.QUERY_FIRR_CLASSLIST, requestTag, "get",
				getActivity(), new MyVolleyCallBack() {
					@Override
					public void successCallBack(String result, int requestCode) {
						String messageString = "数据加载失败";
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(result);
							// Cleared before checking the code, so a failure response also leaves
							// the list empty.
							oneTypeEntityList.clear();
							if (jsonObject.getInt("code") == 0) {
								Gson gson = new Gson();
								JSONArray jsonArray = jsonObject
										.getJSONArray("listInfo");
								for (int i = 0; i < jsonArray.length(); i++) {
									OneTypeEntity entity = gson.fromJson(
											jsonArray.getString(i),
											OneTypeEntity.class);
									// An entry whose typeId comes back as the string "null" gets
									// typeId 1, so types always receives a number when this entry
									// is selected.
									if (jsonArray
											.getJSONObject(i)
											.getString("typeId").equals("null")){
										entity.setTypeId(1);
									}
									oneTypeEntityList.add(entity);
								}
								// The listener is set only after a successful parse, so the left
								// list is not clickable until the first response succeeds.
								list_list_type
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												// getChildAt indexes only the rows currently on
												// screen, so rows past the visible count return null
												// and are skipped. Only visible rows are reset to
												// the unselected style before the tapped row is
												// highlighted.
												for (int i = 0; i < oneTypeEntityList
														.size(); i++) {
													View view1 = parent.getChildAt(i);
													if (view1 != null) {
														TextView typename = view1
																.findViewById(R.id.type_name);
														View viewname = view1
																.findViewById(R.id.type_line);
														ImageView img_type_name = view1
																.findViewById(R.id.type_img_name);
														typename.setTextColor(getResources().getColor(R.color.font_color_gray));
														viewname.setVisibility(View.VISIBLE);
														img_type_name.setVisibility(View.GONE);
														typename.setBackgroundResource(R.color.gray_14);
													}
												}
												TextView typename = view.findViewById(R.id.type_name);
												View viewname = view.findViewById(R.id.type_line);
												ImageView img_type_name = view.findViewById(R.id.type_img_name);
												typename.setTextColor(getResources().getColor(R.color.font_color_black));
												typename.setBackgroundResource(R.color.white);
												viewname.setVisibility(View.GONE);
												img_type_name.setVisibility(View.VISIBLE);
												cgid = oneTypeEntityList.get(position)
														.getGcId();
												types=oneTypeEntityList.get(position).getTypeId();
												// Clearing the preselection makes PostData open the
												// first tab of the newly chosen category instead of
												// looking for secondClassId.
												firstClassId=null;
												PostData();
												rl_bar_all.setVisibility(View.VISIBLE);
											}
										});
								/*
								 * 首次加载：有firstClassId时选中该一级分类，
								 * 无firstClassId时显示一级列表中的第一个分类
								 * 	*/
								if (firstClassId == null) {
									// With no preselection, row 0 is highlighted and its gcId and
									// typeId drive the next request; an empty listInfo makes
									// get(0) throw and ends in the failure toast.
									typeItemAdapter = new TypeItemAdapter(
											mContext, oneTypeEntityList, 0);
									cgid = oneTypeEntityList.get(0).getGcId();
									types=oneTypeEntityList.get(0).getTypeId();
								} else {
									cgid = Integer.parseInt(firstClassId);
									types= Integer.parseInt(idTag);
									// Finds the row whose gcId equals the preselected id; the last
									// match wins, and if none match, row 0 is highlighted while
									// cgid keeps the preselected id.
									int i =0;
									for (int a=0;a<oneTypeEntityList.size();a++){
										if (oneTypeEntityList.get(a).getGcId()==cgid){
											i=a;
										}
									}
									typeItemAdapter = new TypeItemAdapter(
											mContext, oneTypeEntityList, i);
								}
								list_list_type.setAdapter(typeItemAdapter);
								// Chains into the second-level request for the cgid just chosen.
								PostData();
							} else {
								// A non-zero code shows the server's desc, with an empty desc
								// replaced by a generic failure text. Parse errors show the
								// default message. The finally block dismisses the popup on every
								// outcome.
								messageString = jsonObject.getString("desc");
								if ("".equals(messageString)) {
									messageString = "失败";
								}
								Toast.makeText(getActivity(), messageString,
										Toast.LENGTH_SHORT).show();
								((MainActivity)getActivity()).disMissPopupWindow();
							}
						} catch (Exception e) {
							e.printStackTrace();
							((MainActivity)getActivity()).disMissPopupWindow();
							Toast.makeText(getActivity(), messageString,
									Toast.LENGTH_SHORT).show();
						} finally {
							((MainActivity)getActivity()).disMissPopupWindow();
						}
					}

					@Override
					public void failCallBack(String result) {
						((MainActivity)getActivity()).disMissPopupWindow();
						Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();
					}
				}, true);
	}
	/*
	* 二级分类 / 品牌 list
	* */
	public void PostData() {
		// The response is read by the tab-click listener through this field, so each call rebinds
		// which entities the tabs map to.
		OneTypeEntitys = new ArrayList<>();
		Map<String, String> map = new HashMap<>();
		map.put("gcId", cgid + "");
		map.put("sign", AES.jiami(getActivity()));
		((MainActivity) getActivity()).myVolley.sendRequest(
				Config.QUERY_SEC_CLASSLIST, map, "get", getActivity(),
				new MyVolleyCallBack() {
					@Override
					public void successCallBack(String result, int requestCode) {
						String messageString = "数据加载失败";
						// Both lists are cleared before parsing, so on error the tab data is left
						// empty rather than stale.
						OneTypeEntitys.clear();
						titles.clear();
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getInt("code") == 0) {
								Gson gson = new Gson();
								JSONArray jsonArray = jsonObject
										.getJSONArray("listInfo");
								/*
								* cgid为1时是品牌列表，否则是二级分类
								* */
								if (cgid!=1){
									// Second-level mode: each entry becomes a tab, in response
									// order, titled by gcName.
									for (int i = 0; i < jsonArray.length(); i++) {
										OneTypeEntity entity = gson.fromJson(
												jsonArray.getString(i),
												OneTypeEntity.class);
										OneTypeEntitys.add(entity);
									}
									titles.clear();
									for (OneTypeEntity entity : OneTypeEntitys) {
										titles.add(entity.getGcName());
									}
									String[] t = new String[titles.size()];
									String[] titless = titles.toArray(t);
									// Rebuilds the tab bar from the titles array; the numeric
									// arguments are styling values passed straight to
									// NavitationFollowScrollLayout.
									navitationFollowScrollLayout.setViewPager(getActivity(),
											titless, R.color.font_color_gray,
											R.color.theme_color, 16, 16, 2, true,
											R.color.assist_color_two, 0,
											15, 15, 100);
									navitationFollowScrollLayout.setBgLine(getActivity(), 1, R.color.line_color_inner);
									navitationFollowScrollLayout.setNavLine(getActivity(), 2, R.color.line_color_inner);
									navitationFollowScrollLayout.setOnTitleClickListener(new NavitationFollowScrollLayout.OnTitleClickListener() {
										@Override
										public void onTitleClick(View v, int position) {
											// Guards against a tap on a tab index beyond the
											// parsed entities; a tap loads page 1 of that tab's
											// goods and restarts paging.
											if (position < OneTypeEntitys.size()) {
												/*三级分类*/
												PostDatas(OneTypeEntitys.get(
														position).getGcId(), 1);//所点击选项卡绑定事件
                                                fromNums = 1;
											}
										}
									});
									// An empty second-level list hides the tabs and goods and
									// shows the ll_add_shop view instead.
									if (OneTypeEntitys.size() != 0) {
										if (firstClassId == null) {
											/*三级分类*/
											PostDatas(OneTypeEntitys.get(0).getGcId(),1);
											fromNums = 1;
										}else{
											// With a preselection, the tab whose gcId equals
											// secondClassId is highlighted, or tab 0 if none
											// match. The goods request still uses the parsed
											// secondClassId itself.
											int j =0;
											for (int a=0;a<OneTypeEntitys.size();a++){
												if (OneTypeEntitys.get(a).getGcId()==Integer.parseInt(secondClassId)){
													j=a;
												}
											}
											int listid = Integer.parseInt(secondClassId);
											navitationFollowScrollLayout.selectBar(getActivity(),R.color.theme_color,j);
											PostDatas(listid, 1);
											fromNums = 1;
										}
										// In second-level mode the brand bar and grid are hidden
										// whether or not tabs were found.
										navitationFollowScrollLayout.setVisibility(View.VISIBLE);
										ll_add_shop.setVisibility(View.GONE);
										swipeRefreshLayout.setVisibility(View.VISIBLE);
									} else {
										navitationFollowScrollLayout.setVisibility(View.GONE);
										ll_add_shop.setVisibility(View.VISIBLE);
										swipeRefreshLayout.setVisibility(View.GONE);
									}
									barBrand.setVisibility(View.GONE);
									gv_type_img.setVisibility(View.GONE);
								}else{
									// Brand mode: the server's listInfo is parsed as TypeBrand
									// entries and only the brand bar and grid are shown.
									if (listBanners == null) {
										listBanners = new ArrayList<>();
									}
									listBanners.clear();
									for (int i = 0; i < jsonArray.length(); i++) {
										TypeBrand entity = gson.fromJson(
												jsonArray.getString(i),
												TypeBrand.class);
										listBanners.add(entity);
									}
                					navitationFollowScrollLayout.setVisibility(View.GONE);
                					swipeRefreshLayout.setVisibility(View.GONE);
					                barBrand.setVisibility(View.VISIBLE);
					                gv_type_img.setVisibility(View.VISIBLE);
									// The adapter and its click listener are created on the first
									// brand response only. A tap opens WebViewActivity with the
									// brand's url and name, read from listBanners at tap time.
									if (typeBrandAdapter == null) {
										typeBrandAdapter = new TypeBrandAdapter(
												getActivity(), listBanners);
										gv_type_img.setAdapter(typeBrandAdapter);
										gv_type_img
												.setOnItemClickListener(new AdapterView.OnItemClickListener() {
													@Override
													public void onItemClick(
															AdapterView<?> parent,
															View view,
															int position, long id) {
														Intent intent = new Intent(
																getActivity(),
																WebViewActivity.class);
														intent.putExtra(
																"url",
																listBanners.get(
																		position)
																		.getBrandUrl());
														intent.putExtra(
																"title",
																listBanners.get(
																		position)
																		.getBrandName());
														startActivity(intent);
													}
												});
									} else {
										typeBrandAdapter.notifyDataSetChanged();
									}

								}
							} else {
								messageString = jsonObject.getString("desc");
								if ("".equals(messageString)) {
									messageString = "失败";
								}
								Toast.makeText(getActivity(), messageString,
										Toast.LENGTH_SHORT).show();
								((MainActivity)getActivity()).disMissPopupWindow();
							}
						} catch (Exception e) {
							e.printStackTrace();
							((MainActivity)getActivity()).disMissPopupWindow();
							Toast.makeText(getActivity(), messageString,
									Toast.LENGTH_SHORT).show();
						} finally {
							((MainActivity)getActivity()).disMissPopupWindow();
						}
					}

					@Override
					public void failCallBack(String result) {
						((MainActivity)getActivity()).disMissPopupWindow();
						Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();
					}
				}, true);
	}
	/*
	* 三级分类
	* */
	public void PostDatas(int gcId, final int fromNum){
		// Records the second-level id so refresh and load-more in jianting repeat the request for
		// the same category.
		GcId=gcId;
		JSONObject requestObject = new JSONObject();
		try {
			// 起始条数，每页10条
			requestObject.put("fromNum", fromNum * 10 - 10 + 1);
			requestObject.put("pageNum", 10);
			// Both levels are sent: gcId is the current first-level cgid and gcId2 the
			// second-level id passed in.
			requestObject.put("gcId", cgid + "");
			requestObject.put("gcId2", gcId + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<>();
		map.put("sign", AES.jiami(getActivity()));
		((MainActivity) getActivity()).myVolley.post(
				Config.QUERY_GOODSLIST_BYCLASSID, map, getActivity(),
				requestObject, new MyVolleyCallBack() {
					@Override
					public void successCallBack(String result, int requestCode) {
						String messageString = "数据加载失败";
						// Page 1 replaces the list and later pages append; the clear happens
						// before parsing, so a failed first page leaves the list empty.
						if (fromNum == 1) {
							ListDetailEntitys.clear();
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getInt("code") == 0) {
								// Only a code 0 response advances the page counter, so a failed
								// load-more retries the same page next time.
								fromNums++;
								Gson gson = new Gson();
								// A listInfo of the literal string "null" is treated as no goods
								// and shows the empty view.
								if (!jsonObject.getString("listInfo").equals(
										"null")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("listInfo");
									for (int i = 0; i < jsonArray.length(); i++) {
										ListDetailEntity entity = gson.fromJson(
												jsonArray.getString(i),
												ListDetailEntity.class);
										ListDetailEntitys.add(entity);
									}
									// Compares the total accumulated count, not this page's count.
									// A first page of 7 items disables load-more, while 10 or more
									// enables it.
									if (ListDetailEntitys.size() < 10) {
										swipeRefreshLayout.setLoadmoreEnable(false);
									} else {
										swipeRefreshLayout.setLoadmoreEnable(true);
									}
									if (ListDetailEntitys.size() == 0) {
										ll_add_shop.setVisibility(View.VISIBLE);
										swipeRefreshLayout.setVisibility(View.GONE);
									} else {
										// The list is not empty but this page added nothing, so
										// earlier pages stay shown with a no-more-data toast.
										if (jsonArray.length() == 0) {
											Toast.makeText(getActivity(),
													"没有更多数据了",
													Toast.LENGTH_SHORT).show();
										}
										ll_add_shop.setVisibility(View.GONE);
										swipeRefreshLayout.setVisibility(View.VISIBLE);
									}
									// A new layout manager is built on every response but is
									// attached only when the adapter is first created.
									mLayoutManager = new LinearLayoutManager(
											getActivity());
									((LinearLayoutManager) mLayoutManager)
											.setOrientation(LinearLayoutManager.VERTICAL);
									// The adapter is created once and bound to the RecyclerView;
									// later responses pass the same list to updateData.
									if (detialAdapter == null) {
										detialAdapter = new TypedetialAdapter(
												getActivity(), ListDetailEntitys);
										type_three_recyclerView
												.setLayoutManager(mLayoutManager);
										type_three_recyclerView
												.setAdapter(detialAdapter);
									} else {
										detialAdapter
												.updateData(ListDetailEntitys);
									}
									// Rebinds the item listener on each response; a tap opens
									// CommodityDetailActivity with the entity serialized under
									// "entity".
									detialAdapter.setItemClickListener(new TypedetialAdapter.OnItemClickListener() {
										@Override
										public void onItemClick(ListDetailEntity entity, int position) {
											Intent intent = new Intent(
													getActivity(),
													CommodityDetailActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("entity", entity);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									});
								} else {
									// listInfo "null" hides the goods list without clearing
									// ListDetailEntitys on later pages.
									ll_add_shop.setVisibility(View.VISIBLE);
									swipeRefreshLayout.setVisibility(View.GONE);
								}
							} else {
								messageString = jsonObject.getString("desc");
								if ("".equals(messageString)) {
									messageString = "失败";
								}
								Toast.makeText(getActivity(), messageString,
										Toast.LENGTH_SHORT).show();
								((MainActivity)getActivity()).disMissPopupWindow();
							}
						} catch (Exception e) {
							e.printStackTrace();
							((MainActivity)getActivity()).disMissPopupWindow();
							Toast.makeText(getActivity(), messageString,
									Toast.LENGTH_SHORT).show();
						} finally {
							// Ends both pull indicators on every outcome of the success callback,
							// so a refresh or load-more never stays stuck waiting for the 1600 ms
							// fallback.
							swipeRefreshLayout.finishLoadmore();
							swipeRefreshLayout.finishRefresh();
							((MainActivity)getActivity()).disMissPopupWindow();
						}
					}

					@Override
					public void failCallBack(String result) {
						((MainActivity)getActivity()).disMissPopupWindow();
						Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Posts cgid and types to QUERY_SHOP_GOODSADV. The callback reads only code and desc, so on
	 * code 0 nothing changes on screen and only the popup is dismissed.
	 */
	public void PostDataAdv(){
		JSONObject requestObject = new JSONObject();
		try {
			requestObject.put("gcId", cgid + "");
			requestObject.put("type", types + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<>();
		map.put("sign", AES.jiami(getActivity()));
		((MainActivity) getActivity()).myVolley.post(
				Config.QUERY_SHOP_GOODSADV, map, getActivity(),
				requestObject, new MyVolleyCallBack() {
					@Override
					public void successCallBack(String result, int requestCode) {
						String messageString = "数据加载失败";
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Any non-zero code shows desc, or a generic failure text when desc is
							// empty.
							if (jsonObject.getInt("code") != 0) {
								messageString = jsonObject.getString("desc");
								if ("".equals(messageString)) {
									messageString = "失败";
								}
								Toast.makeText(getActivity(), messageString,
										Toast.LENGTH_SHORT).show();
								((MainActivity)getActivity()).disMissPopupWindow();
							}
						} catch (Exception e) {
							e.printStackTrace();
							((MainActivity)getActivity()).disMissPopupWindow();
							Toast.makeText(getActivity(), messageString,
									Toast.LENGTH_SHORT).show();
						} finally {
							((MainActivity)getActivity()).disMissPopupWindow();
						}
					}
					@Override
					public void failCallBack(String result) {
						((MainActivity)getActivity()).disMissPopupWindow();
						Toast.makeText(getActivity(), "数据获取失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onResumes() {

	}

	@Override
	protected int setContentViewLayoutId() {
		return R.layout.fragment_type;
	}
}
