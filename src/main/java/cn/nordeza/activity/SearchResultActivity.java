/*
 * Shows search results for talents, shops or talents inside one shop, chosen by the search_class
 * extra, in one pull-up/pull-down list with a row of sort buttons above it. onCreate and
 * onNewIntent read the extras, show the matching sort bar and start a first-page query; sort
 * clicks, pull to refresh, load more and the filter screen's result each call again through
 * searchTalentByEnterType, searchShopByEnterType or getSearchResultByKeyAndShopId. Every request
 * callback posts a Message to handler, with what set to searchClass, arg1 set to the loading type
 * and obj set to the JSON text. handler parses it into the matching prot object, replaces or
 * appends the adapter data and turns load-more on or off. currentPage, refreshType, sortType,
 * enterType, districtInfo and selectedPrice are shared by all these paths, and resetAllStatus puts
 * paging back to page 1 before each new sort.
 */
package cn.nordeza.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.adapter.ShopSearchResultListAdapter;
import cn.nordeza.adapter.TalentSearchResultListAdapter;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.model.DistrictInfo;
import cn.nordeza.prot.id1004.GetShopSearchResultProt;
import cn.nordeza.prot.id1004.GetTalentSearchResultProt;
import cn.nordeza.utils.DatabaseUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.widget.PullUpDownListView;
import cn.nordeza.widget.PullUpDownListView.IXListViewListener;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 搜索结果界面
 */
public class SearchResultActivity extends BaseActivity implements IXListViewListener {
	// 导航进来的结果 -- 用来区分查看的是商家还是达人 
	private int searchClass = 5000;
	// 从哪儿进来的用来区分是关键字搜索、筛选还是分类
	private int enterType = 1000;
	// 区域信息
	private DistrictInfo districtInfo;
	// 0刷新 1加载更多用来区分对待不同数据
	private int refreshType = 0;
	// 当前页数默认为第一页
	private int currentPage = 1;
	// 搜索Eet
	private EditText searchEt;
	// 查询关键字
	private String keyWord;
	// 排序类型 传入用来区分是按默认排序还是人气或者价格或者销量
	private String sortType="40";
	// 选中的价格
	private String selectedPrice;
	/**
	 * Direction of the next talent price-sort click: true sends "31" and highlights the up arrow,
	 * false sends "30" and highlights the down arrow; each click flips it after the request is
	 * sent.
	 */
	private boolean sortByPriceUp = true;
	// 达人TOP布局
	private LinearLayout talent_top_layout;
	// 达人默认排序按钮
	private LinearLayout talent_defalut_search_btn;
	// 达人人气排序按钮
	private LinearLayout talent_hot_search_btn;
	// 达人价格排序按钮
	private LinearLayout talent_price_search_btn;
	// 达人销售排序按钮
	private LinearLayout talent_order_num_search_btn;
	// 达人默认排序标题
	private TextView talent_defalut_search_tv;
	// 达人人气排序标题
	private TextView talent_hot_search_tv;
	// 达人价格排序标题
	private TextView talent_price_search_tv;
	// 达人销售排序标题
	private TextView talent_order_num_search_tv;
	// 商家TOP布局
	private LinearLayout shop_top_layout;
	// 商家默认排序按钮
	private LinearLayout shop_defalut_search_btn;
	// 商家人气排序按钮
	private LinearLayout shop_hot_search_btn;
	// 商家销售排序按钮
	private LinearLayout shop_order_num_search_btn;
	// 商家默认排序标题
	private TextView shop_defalut_search_tv;
	// 商家人气排序标题
	private TextView shop_hot_search_tv;
	// 商家销售排序标题
	private TextView shop_order_num_search_tv;
	// 箭头
	private ImageView pageUpIv;
	// 箭头
	private ImageView pageDownIv;
	// tabline
	private ImageView tab_line_iv;
	//搜索列表
	private PullUpDownListView searchResultList;
	// 达人搜索结果adapter
	private TalentSearchResultListAdapter talentSearchResultAdapter;
	// 商家搜索结果adapter
	private ShopSearchResultListAdapter shopSearchResultAdapter;
	// 达人搜索结果Prot
	private GetTalentSearchResultProt talentSearchResultProt;
	// 商家搜索结果Prot
	private GetShopSearchResultProt shopSearchResultProt;
	// 分类ID
	private int categoryTypeId = -1;
	// 子分类ID
	private int subCategoryTypeId = -1;
	// 商家ID
	private int shopId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_layout);
		
		// The action bar shows only the custom layout, so the back button, search field and filter
		// button below all come from that layout.
		actionBar = this.getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		actionBar.setCustomView(R.layout.main_actionbar_layout);
		View customView = actionBar.getCustomView();
	
		// 返回
		View leftBtn = customView.findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Tapping the search area reopens SearchActivity and passes the current keyword under
		// "search_result" so the search screen can start from it.
		RelativeLayout searchLayout=(RelativeLayout)customView.findViewById(R.id.search_layout);
		searchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SearchResultActivity.this,SearchActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("search_result", keyWord);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		searchEt=(EditText)customView.findViewById(R.id.search_eet);
		// The cursor is hidden because the field is only tapped to open a search screen; no text
		// is typed into it here.
		searchEt.setCursorVisible(false);
		searchEt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An in-shop result list (5002) goes to SearchInShopActivity, so the new search
				// stays inside the shop; any other type goes to the general SearchActivity.
				if(searchClass==5002){
					Intent intent=new Intent(SearchResultActivity.this,SearchInShopActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("search_result", keyWord);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Intent intent=new Intent(SearchResultActivity.this,SearchActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("search_result", keyWord);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		customView.findViewById(R.id.leftBtn_tv).setBackgroundResource(R.drawable.filter_icon);
		customView.findViewById(R.id.leftBtn_tv).setVisibility(View.VISIBLE);
		
		// 筛选
		View rightBtn = customView.findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SearchResultActivity.this, SearchFilterActivity.class);
				// 153 is the request code that onActivityResult checks before it applies the
				// filter result.
				startActivityForResult(intent, 153);
			}
		});
		
		// initView must run before the branch below, because resetAllStatus and the label
		// colouring use the views it looks up.
		initView();
		initListener();

		// Bundle.getInt returns 0 for a missing key, so a bundle without search_class gives 0,
		// which takes the last else branch; category ids are read only for enterType 1002 and
		// otherwise stay -1.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			searchClass = bundle.getInt("search_class");
			enterType = bundle.getInt("enter_type");
			if(enterType == 1002){
				categoryTypeId = bundle.getInt("category_type");
				subCategoryTypeId = bundle.getInt("subcategory_type");
			}
			keyWord = bundle.getString("key_word");
			searchEt.setText(keyWord);
		}
		if(searchClass == 5001){
			//商家
			changeTabLineWidth(3);
			resetAllStatus();
			shop_defalut_search_tv.setTextColor(getResources().getColor(R.color.selected_color));
			
			talent_top_layout.setVisibility(View.GONE);
			shop_top_layout.setVisibility(View.VISIBLE);
			
			sortType="30";
			searchShopByEnterType(sortType,refreshType,true);
		}else if(searchClass == 5000){
			//达人
			changeTabLineWidth(4);
			resetAllStatus();
			talent_defalut_search_tv.setTextColor(getResources().getColor(R.color.selected_color));
			
			talent_top_layout.setVisibility(View.VISIBLE);
			shop_top_layout.setVisibility(View.GONE);
			
			sortType="40";
			searchTalentByEnterType(sortType, refreshType,true);
		}else{
			//店内达人
			changeTabLineWidth(4);
			
			// shopId is read only in this branch, and only the in-shop query uses it; the filter
			// icon is hidden as well.
			shopId = bundle.getInt("shop_id");
			customView.findViewById(R.id.leftBtn_tv).setVisibility(View.INVISIBLE);
			
			resetAllStatus();
			talent_defalut_search_tv.setTextColor(getResources().getColor(R.color.selected_color));
			
			talent_top_layout.setVisibility(View.VISIBLE);
			shop_top_layout.setVisibility(View.GONE);
			
			sortType="40";
			getSearchResultByKeyAndShopId(currentPage,keyWord,sortType,shopId,refreshType,true);
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		tab_line_iv = (ImageView) this.findViewById(R.id.tab_line_iv);
		
		talent_top_layout=(LinearLayout) findViewById(R.id.search_talent_top_layout);
		shop_top_layout=(LinearLayout) findViewById(R.id.search_shop_top_layout);
		
		talent_defalut_search_btn=(LinearLayout) findViewById(R.id.talent_defalut_search_btn);
		talent_order_num_search_btn=(LinearLayout) findViewById(R.id.talent_order_num_search_btn);
		talent_hot_search_btn=(LinearLayout) findViewById(R.id.talent_hot_search_btn);
		talent_price_search_btn=(LinearLayout) findViewById(R.id.talent_price_search_btn);
		
		talent_defalut_search_tv=(TextView) findViewById(R.id.talent_defalut_search_tv);
		talent_order_num_search_tv=(TextView) findViewById(R.id.talent_order_num_search_tv);
		talent_hot_search_tv=(TextView) findViewById(R.id.talent_hot_search_tv);
		talent_price_search_tv=(TextView) findViewById(R.id.talent_price_search_tv);
	
		shop_defalut_search_btn=(LinearLayout) findViewById(R.id.shop_defalut_search_btn);
		shop_order_num_search_btn=(LinearLayout) findViewById(R.id.shop_order_num_search_btn);
		shop_hot_search_btn=(LinearLayout) findViewById(R.id.shop_hot_search_btn);
		
		shop_defalut_search_tv=(TextView) findViewById(R.id.shop_defalut_search_tv);
		shop_order_num_search_tv=(TextView) findViewById(R.id.shop_order_num_search_tv);
		shop_hot_search_tv=(TextView) findViewById(R.id.shop_hot_search_tv);
		
		pageUpIv=(ImageView) findViewById(R.id.item_page_up_iv);
		pageDownIv=(ImageView) findViewById(R.id.item_page_down_iv);
		
		searchResultList=(PullUpDownListView) findViewById(R.id.lv_search_result);
		// Load-more stays off until the first response reports a next page; handler turns it on.
		searchResultList.setPullLoadEnable(false);
		searchResultList.setAutoLoadEnable(false);
		searchResultList.setXListViewListener(this);
		
		talentSearchResultAdapter=new TalentSearchResultListAdapter(this);
		// The talent adapter is attached first; handler puts the shop adapter on the list when a
		// shop refresh arrives, and the talent adapter back on for talent refreshes.
		searchResultList.setAdapter(talentSearchResultAdapter);
		setEmptyView(searchResultList, 2, R.string.empty_search_goods);
		shopSearchResultAdapter=new ShopSearchResultListAdapter(this);
		
		// These prot objects are replaced by each parsed response in handler.
		talentSearchResultProt=new GetTalentSearchResultProt();
		shopSearchResultProt=new GetShopSearchResultProt();
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		talent_defalut_search_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab line moves in quarters of the screen width; with 1080 pixels the four
				// talent buttons put it at 0, 270, 540 and 810.
				setTabPosition(0);
				// resetAllStatus also sets currentPage to 1 and refreshType to 0, so any sort
				// change reloads the first page and replaces the list.
				resetAllStatus();
				talent_defalut_search_tv.setTextColor(getResources().getColor(R.color.selected_color));
				sortType="40";
				// Only 5000 goes through the entry-mode search; the in-shop list (5002) shares
				// this sort bar but queries by keyword and shopId.
				if(searchClass == 5000){
					searchTalentByEnterType(sortType,refreshType,true);
				}else{
					getSearchResultByKeyAndShopId(currentPage,keyWord,sortType,shopId,refreshType,true);
				}
			}
		});
		
		talent_order_num_search_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabPosition(Constant.SCREEN_WIDTH/4);
				resetAllStatus();
				talent_order_num_search_tv.setTextColor(getResources().getColor(R.color.selected_color));
				sortType="10";
				if(searchClass == 5000){
					searchTalentByEnterType(sortType,refreshType,true);
				}else{
					getSearchResultByKeyAndShopId(currentPage,keyWord,sortType,shopId,refreshType,true);
				}
			}
		});
		
		talent_hot_search_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabPosition(Constant.SCREEN_WIDTH*2/4);
				resetAllStatus();
				talent_hot_search_tv.setTextColor(getResources().getColor(R.color.selected_color));
				sortType="20";
				if(searchClass == 5000){
					searchTalentByEnterType(sortType,refreshType,true);
				}else{
					getSearchResultByKeyAndShopId(currentPage,keyWord,sortType,shopId,refreshType,true);
				}
			}
		});
		
		talent_price_search_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabPosition(Constant.SCREEN_WIDTH*3/4);
				resetAllStatus();
				talent_price_search_tv.setTextColor(getResources().getColor(R.color.selected_color));
				// resetAllStatus has just set both arrows back to normal, so only the arrow for
				// the direction sent here is highlighted.
				if(sortByPriceUp){
					sortType="31";
					pageUpIv.setBackgroundResource(R.drawable.up_hover);
				}else{
					sortType="30";
					pageDownIv.setBackgroundResource(R.drawable.down_hover);
				}
				if(searchClass == 5000){
					searchTalentByEnterType(sortType,refreshType,true);
				}else{
					getSearchResultByKeyAndShopId(currentPage,keyWord,sortType,shopId,refreshType,true);
				}
				// The flip happens after the request, so the clicks alternate: "31" on the first
				// click, "30" on the second, "31" on the third.
				sortByPriceUp = !sortByPriceUp;
			}
		});
		
		shop_defalut_search_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabPosition(0);
				resetAllStatus();
				shop_defalut_search_tv.setTextColor(getResources().getColor(R.color.selected_color));
				sortType="30";
				searchShopByEnterType(sortType, refreshType,true);
			}
		});
		
		shop_order_num_search_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shop buttons sit at thirds: 0, 360 and 720 for a 1080-pixel screen.
				setTabPosition(Constant.SCREEN_WIDTH/3);
				resetAllStatus();
				shop_order_num_search_tv.setTextColor(getResources().getColor(R.color.selected_color));
				sortType="10";
				searchShopByEnterType(sortType, refreshType,true);
			}
		});
		
		shop_hot_search_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabPosition(Constant.SCREEN_WIDTH*2/3);
				resetAllStatus();
				shop_hot_search_tv.setTextColor(getResources().getColor(R.color.selected_color));
				sortType="20";
				searchShopByEnterType(sortType, refreshType,true);
			}
		});
	}
	
	// 根据关键字查询达人
	private void getSearchTalentResultByKeyWord(int currentPage,String keyword,String sortType,final int loadingType,final boolean showLoading) {
		RequestParams params = GetParamsUtils.getInstance().getSearchTalentResultByKeyWordParams(currentPage,keyword,sortType); 
		// searchGoods with keyword, page and sort parameters; the callback below is the same shape
		// in all six query methods.
		HttpSendUtils.getInstance().sendHttpRequest("https://www.search-host.example/mobileSearch.do?ac=searchGoods", params, new MyRequestCallBack<String>(SearchResultActivity.this) {
			@Override
			public void onStart() {
				// super.onStart runs only when showLoading is true; pull to refresh and load more
				// pass false, so they skip it.
				if(showLoading){
					super.onStart();
				}
			};
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, final boolean isCanExtend) {
				// When isCanExtend is false, nothing is posted to handler and onLoadDataFinished
				// is not called from here.
				if (isCanExtend) {
					// 成功
					Message msg = new Message();
					// searchClass is read when the response arrives, not when the request was
					// sent, and handler uses it to choose the parser.
					msg.what = searchClass;
					msg.arg1 = loadingType;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
					// Runs right after sendMessage, so the list's refresh and load-more states
					// stop before handler has parsed the data.
					onLoadDataFinished();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				onLoadDataFinished();
			}
		});
	}
	
	// 根据筛选条件查询达人
	private void getSearchTalentResultByFilter(int currentPage, String keyword,String orderby, String provinceCode, String cityCode,String price, final int loadingType,final boolean showLoading) {
		RequestParams params;
		// The params builder depends on which category ids are set (-1 means unset): neither set
		// gives the keyword filter, only categoryTypeId gives the category filter, only
		// subCategoryTypeId gives the subcategory filter, and both give the two-id filter.
		if(subCategoryTypeId == -1 && categoryTypeId == -1){
			params = GetParamsUtils.getInstance().getSearchTalentResultByKeyWordFilterParams(currentPage,keyword,orderby,provinceCode,cityCode,price); 
		}else if(subCategoryTypeId == -1){
			params = GetParamsUtils.getInstance().getSearchTalentResultByCategoryFilterParams(currentPage,categoryTypeId,orderby,provinceCode,cityCode,price); 
		}else if(categoryTypeId == -1){
			params = GetParamsUtils.getInstance().getSearchTalentResultBySubCategoryFilterParams(currentPage,subCategoryTypeId,orderby,provinceCode,cityCode,price); 
		}else{
			params = GetParamsUtils.getInstance().getSearchTalentResultByCategorysFilterParams(currentPage,categoryTypeId,subCategoryTypeId,orderby,provinceCode,cityCode,price); 
		}
		HttpSendUtils.getInstance().sendHttpRequest("https://www.search-host.example/mobileSearch.do?ac=searchGoods", params, new MyRequestCallBack<String>(SearchResultActivity.this) {
			@Override
			public void onStart() {
				if(showLoading){
					super.onStart();
				}
			};
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, final boolean isCanExtend) {
				if (isCanExtend) {
					// 成功
					Message msg = new Message();
					msg.what = searchClass;
					msg.arg1 = loadingType;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
					onLoadDataFinished();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				onLoadDataFinished();
			}
		});
	}
	
	// 根据分类查询达人
	private void getSearchTalentResultByCategoryId(int currentPage,int categoryType,int subCategoryType, String orderby, final int loadingType,final boolean showLoading) {
		RequestParams params;
		// subCategoryType of -1 picks the category-only params even when categoryType is also -1;
		// the two-id params are used only when both are set.
		if(subCategoryType == -1){
			params = GetParamsUtils.getInstance().getSearchTalentResultByCategoryIdParams(currentPage,categoryType,orderby); 
		}else if(categoryType == -1){
			params = GetParamsUtils.getInstance().getSearchTalentResultBySubCategoryIdParams(currentPage,subCategoryType,orderby); 
		}else{
			params = GetParamsUtils.getInstance().getSearchTalentResultByTwoCategoryIdParams(currentPage,categoryType,subCategoryType,orderby); 
		}
		HttpSendUtils.getInstance().sendHttpRequest("https://www.search-host.example/mobileSearch.do?ac=searchGoods", params, new MyRequestCallBack<String>(SearchResultActivity.this) {
			@Override
			public void onStart() {
				if(showLoading){
					super.onStart();
				}
			};
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, final boolean isCanExtend) {
				if (isCanExtend) {
					// 成功
					Message msg = new Message();
					msg.what = searchClass;
					msg.arg1 = loadingType;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
					onLoadDataFinished();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				onLoadDataFinished();
			}
		});
	}
	
	// 根据不同的进入模式，查询达人搜索结果
	public void searchTalentByEnterType(String sortType,int refreshType,boolean showLoading){
		// Entry modes: 1000 is keyword search, 1001 is the filter screen's result and 1002 is a
		// category list; any other value sends no request.
		switch (enterType) {
		case 1000:
			getSearchTalentResultByKeyWord(currentPage, keyWord,sortType, refreshType,showLoading);
			break;
		case 1001:
			// With no district chosen, empty province and city codes are sent, but the keyword and
			// selected price still are.
			if(districtInfo == null){
				getSearchTalentResultByFilter(currentPage,keyWord, sortType,"", "", selectedPrice,refreshType,showLoading);
			}else{
				getSearchTalentResultByFilter(currentPage,keyWord, sortType,districtInfo.provinceCode, districtInfo.cityCode, selectedPrice,refreshType,showLoading);
			}
			break;
		case 1002:
			getSearchTalentResultByCategoryId(currentPage,categoryTypeId,subCategoryTypeId,sortType,refreshType,showLoading);
			break;
		}
	}
	
	// 根据关键字查询商家
	private void getSearchShopResultByKeyWord(int currentPage,String keyword,String sortType,final int loadingType,final boolean showLoading) {
		RequestParams params = GetParamsUtils.getInstance().getSearchShopResultByKeywordParams(currentPage,keyword,sortType); 
		HttpSendUtils.getInstance().sendHttpRequest("https://www.search-host.example/mobileShopSearch.do?ac=searchShop", params, new MyRequestCallBack<String>(SearchResultActivity.this) {
			@Override
			public void onStart() {
				if(showLoading){
					super.onStart();
				}
			};
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, final boolean isCanExtend) {
				if (isCanExtend) {
					// 成功
					Message msg = new Message();
					msg.what = searchClass;
					msg.arg1 = loadingType;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
					onLoadDataFinished();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				onLoadDataFinished();
			}
		});
	}
	
	// 根据筛选条件查询商家
	private void getSearchShopResultByFilter(int currentPage,String keyword,String orderby, String provinceCode, String cityCode,String price,final int loadingType,final boolean showLoading) {
		// Shop search has no category mode; this builder takes keyword, province, city and sort
		// order.
		RequestParams params = GetParamsUtils.getInstance().getSearchShopResultByFilterParams(currentPage,keyword,provinceCode,cityCode,orderby); 
		HttpSendUtils.getInstance().sendHttpRequest("https://www.search-host.example/mobileShopSearch.do?ac=searchShop", params, new MyRequestCallBack<String>(SearchResultActivity.this) {
			@Override
			public void onStart() {
				if(showLoading){
					super.onStart();
				}
			};
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, final boolean isCanExtend) {
				if (isCanExtend) {
					// 成功
					Message msg = new Message();
					msg.what = searchClass;
					msg.arg1 = loadingType;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
					onLoadDataFinished();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				onLoadDataFinished();
			}
		});
	}
	
	//  根据不同的进入模式，查询商家搜索结果
	public void searchShopByEnterType(String sortType,int refreshType,boolean showLoading){
		// Only keyword (1000) and filter (1001) modes are handled for shops; other enterType
		// values send nothing.
		switch (enterType) {
		case 1000:
			getSearchShopResultByKeyWord(currentPage, keyWord,sortType, refreshType,showLoading);
			break;
		case 1001:
			if(districtInfo == null){
				getSearchShopResultByFilter(currentPage,keyWord, sortType,"", "", selectedPrice,refreshType,showLoading);
			}else{
				getSearchShopResultByFilter(currentPage,keyWord, sortType,districtInfo.provinceCode, districtInfo.cityCode, selectedPrice,refreshType,showLoading);
			}
			break;
		}
	}
	
	// 根据关键字以及商家ID查询店内达人
	private void getSearchResultByKeyAndShopId(int currentPage,String keyword,String sortType,int shopId,final int loadingType,final boolean showLoading) {
		// In-shop search uses the goods endpoint, and handler parses its response (what 5002) with
		// the talent prot and adapter.
		RequestParams params = GetParamsUtils.getInstance().getSearchResultByKeyAndShopIdParams(currentPage,keyword,sortType,shopId); 
		HttpSendUtils.getInstance().sendHttpRequest("https://www.search-host.example/mobileSearch.do?ac=searchGoods", params, new MyRequestCallBack<String>(SearchResultActivity.this) {
			@Override
			public void onStart() {
				if(showLoading){
					super.onStart();
				}
			};
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, final boolean isCanExtend) {
				if (isCanExtend) {
					// 成功
					Message msg = new Message();
					msg.what = searchClass;
					msg.arg1 = loadingType;
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
					onLoadDataFinished();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				onLoadDataFinished();
			}
		});
	}
	
	/**
	 * Every sort label on both bars goes back to the normal colour and both price arrows to the
	 * plain images, and paging starts again at page 1 with a replacing load. Callers colour one
	 * label after this call, so it must come first.
	 */
	public void resetAllStatus(){
		talent_defalut_search_tv.setTextColor(getResources().getColor(R.color.wordColor));
		talent_order_num_search_tv.setTextColor(getResources().getColor(R.color.wordColor));
		talent_hot_search_tv.setTextColor(getResources().getColor(R.color.wordColor));
		talent_price_search_tv.setTextColor(getResources().getColor(R.color.wordColor));
		pageUpIv.setBackgroundResource(R.drawable.up);
		pageDownIv.setBackgroundResource(R.drawable.down);
		
		shop_defalut_search_tv.setTextColor(getResources().getColor(R.color.wordColor));
		shop_order_num_search_tv.setTextColor(getResources().getColor(R.color.wordColor));
		shop_hot_search_tv.setTextColor(getResources().getColor(R.color.wordColor));
		currentPage = 1;
		refreshType = 0;
	}
	public void changeTabLineWidth(int splitNumber){
		ViewGroup.LayoutParams tabLineParams = tab_line_iv.getLayoutParams();
        // Integer division, e.g. 1080 / 4 = 270; the remainder pixels are dropped.
        tabLineParams.width = Constant.SCREEN_WIDTH/splitNumber;
        tab_line_iv.setLayoutParams(tabLineParams);
	}
	/**
	 * 设置tab line的位置
	 * @param position
	 */
	public void setTabPosition(int position){
		// The cast requires the tab line's parent to be a FrameLayout; any other parent's layout
		// params would throw ClassCastException here.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tab_line_iv.getLayoutParams();
		lp.leftMargin = position;
		tab_line_iv.setLayoutParams(lp);
	}

	/**
	 * A new intent re-reads the type, entry mode, category ids and keyword as onCreate does, and
	 * goes back to the default sort of the tab it highlights; it keeps the previous shopId.
	 * resetAllStatus sets paging back to page 1.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			searchClass = bundle.getInt("search_class");
			enterType = bundle.getInt("enter_type");
			if(enterType == 1002){
				categoryTypeId = bundle.getInt("category_type");
				subCategoryTypeId = bundle.getInt("subcategory_type");
			}
			keyWord = bundle.getString("key_word");
			searchEt.setText(keyWord);
		}
		resetAllStatus();
		if(searchClass == 5001){
			//商家
			changeTabLineWidth(3);
			setTabPosition(0);
			shop_defalut_search_tv.setTextColor(getResources().getColor(R.color.selected_color));
			
			talent_top_layout.setVisibility(View.GONE);
			shop_top_layout.setVisibility(View.VISIBLE);
			
			sortType="30";
			searchShopByEnterType(sortType,refreshType,true);
		}else if(searchClass == 5000){
			//达人
			changeTabLineWidth(4);
			setTabPosition(0);
			talent_defalut_search_tv.setTextColor(getResources().getColor(R.color.selected_color));
			
			talent_top_layout.setVisibility(View.VISIBLE);
			shop_top_layout.setVisibility(View.GONE);
			
			sortType="40";
			searchTalentByEnterType(sortType, refreshType,true);
		}else{
			changeTabLineWidth(4);
			setTabPosition(0);
			talent_defalut_search_tv.setTextColor(getResources().getColor(R.color.selected_color));
			
			talent_top_layout.setVisibility(View.VISIBLE);
			shop_top_layout.setVisibility(View.GONE);
			
			sortType="40";
			getSearchResultByKeyAndShopId(currentPage,keyWord,sortType,shopId,refreshType,true);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * parsing and adapter updates run on the main thread, not in the HTTP callbacks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both the talent search (5000) and the in-shop search (5002) return talent data, so
			// they share the talent parser and adapter.
			if (msg.what == 5000 || msg.what == 5002) {
				talentSearchResultProt = JsonUtils.getInstance().getJsonData((String) msg.obj, GetTalentSearchResultProt.class);
				// A response with any status other than 1 changes nothing: no list update and no
				// recent-search record.
				if (talentSearchResultProt.status == 1) {
					switch (msg.arg1) {
					case 0:
						// A non-zero hasNextPage turns both pull and automatic load-more on; zero
						// turns them off, so the last page ends paging.
						if (talentSearchResultProt.data.page.hasNextPage != 0) {
							searchResultList.setPullLoadEnable(true);
							searchResultList.setAutoLoadEnable(true);
						}else{
							searchResultList.setPullLoadEnable(false);
							searchResultList.setAutoLoadEnable(false);
						}
						// 刷新
						talentSearchResultAdapter.setData(talentSearchResultProt.data,0);
						// The adapter is set again because a shop refresh may have put the shop
						// adapter on the same list.
						searchResultList.setAdapter(talentSearchResultAdapter);
						talentSearchResultAdapter.notifyDataSetChanged();
						break;
					case 1:
						if (talentSearchResultProt.data.page.hasNextPage != 0) {
							searchResultList.setPullLoadEnable(true);
							searchResultList.setAutoLoadEnable(true);
						}else{
							searchResultList.setPullLoadEnable(false);
							searchResultList.setAutoLoadEnable(false);
						}
						// 加载更多
						talentSearchResultAdapter.setData(talentSearchResultProt.data,1);
						talentSearchResultAdapter.notifyDataSetChanged();
						break;
					}
					// The keyword is saved after every successful talent response, including each
					// load-more page.
					DatabaseUtils.getInstance(SearchResultActivity.this).saveRecentTalentSearch(keyWord);
				}
			}else if(msg.what == 5001){
				shopSearchResultProt = JsonUtils.getInstance().getJsonData((String) msg.obj, GetShopSearchResultProt.class);
				if (shopSearchResultProt.status == 1) {
					switch (msg.arg1) {
					case 0:
						if (shopSearchResultProt.data.page.hasNextPage != 0) {
							searchResultList.setPullLoadEnable(true);
							searchResultList.setAutoLoadEnable(true);
						}else{
							searchResultList.setPullLoadEnable(false);
							searchResultList.setAutoLoadEnable(false);
						}
						// 刷新
						shopSearchResultAdapter.setData(shopSearchResultProt.data,0);
						// A shop refresh puts the shop adapter on the list in place of the talent
						// adapter.
						searchResultList.setAdapter(shopSearchResultAdapter);
						shopSearchResultAdapter.notifyDataSetChanged();
						break;
					case 1:
						if (shopSearchResultProt.data.page.hasNextPage != 0) {
							searchResultList.setPullLoadEnable(true);
							searchResultList.setAutoLoadEnable(true);
						}else{
							searchResultList.setPullLoadEnable(false);
							searchResultList.setAutoLoadEnable(false);
						}
						// 加载更多
						shopSearchResultAdapter.setData(shopSearchResultProt.data,1);
						shopSearchResultAdapter.notifyDataSetChanged();
						break;
					}
					// Shop keywords go to a separate recent-search list from talent keywords.
					DatabaseUtils.getInstance(SearchResultActivity.this).saveRecentShopSearch(keyWord);
				}
			}
		}
	};

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Pull to refresh goes back to page 1 with a replacing load; the talent and shop branches
		// pass showLoading false, while the in-shop branch passes true.
		currentPage = 1;
		refreshType = 0;
		if(searchClass == 5000){
			searchTalentByEnterType(sortType, refreshType,false);
		}else if(searchClass == 5001){
			searchShopByEnterType(sortType, refreshType,false);
		}else{
			getSearchResultByKeyAndShopId(currentPage,keyWord,sortType,shopId,refreshType,true);
		}
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// The page number goes up before the request, e.g. from page 1 to 2, and refreshType 1
		// makes handler append the new page.
		currentPage++;
		refreshType = 1;
		if(searchClass == 5000){
			searchTalentByEnterType(sortType, refreshType,false);
		}else if(searchClass == 5001){
			searchShopByEnterType(sortType, refreshType,false);
		}else{
			getSearchResultByKeyAndShopId(currentPage,keyWord,sortType,shopId,refreshType,true);
		}
	}

	/**
	 * 完成操作停止刷新
	 */
	public void onLoadDataFinished() {
		// Both indicators are stopped because the same callbacks serve refresh and load more.
		searchResultList.stopLoadMore();
		searchResultList.stopRefresh();
		// 设置显示的刷新时间
		searchResultList.setRefreshTime(new SimpleDateFormat("yyyy-M-d HH:mm").format(new Date()));
	}

	/**
	 * These BaseActivity hooks are left empty; the action bar buttons get their own listeners in
	 * onCreate.
	 */
	@Override
	public void onLeftClick() {
		
	}

	@Override
	public void onRightClick() {
		
	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an accepted result from the filter screen (request 153) with data is applied;
		// cancelling keeps the current results.
		if(requestCode == 153 && resultCode == RESULT_OK){
			if(data != null){
				Bundle bundle = data.getExtras();
				// The filter screen sets the entry mode, so later sort clicks, refreshes and
				// load-more pages reuse this price and district through the enterType switch.
				enterType = bundle.getInt("enter_type");
				selectedPrice = bundle.getString("price");
				districtInfo = (DistrictInfo) bundle.getSerializable("district_info");
				// 筛选后的结果从第一页开始
				currentPage = 1;
				refreshType = 0;
				// Only talent (5000) and shop (5001) lists are requeried here; the in-shop list
				// keeps its results, and the current sortType is kept.
				if(searchClass == 5001){
					searchShopByEnterType(sortType, refreshType, true);
				}else if(searchClass == 5000){
					searchTalentByEnterType(sortType, refreshType, true);
				}
			}
		}
	}
}
