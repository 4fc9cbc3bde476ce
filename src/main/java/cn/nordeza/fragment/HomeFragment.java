/*
 * Builds and fills a home screen from two server responses and shows them again from a local cache
 * when needed. onCreateView inflates the layout, gathers child views into arrays that run parallel
 * to the id arrays, attaches click listeners, sends a banner request and a home-info request, and
 * starts a pool task that cycles the announcement text every five seconds. Each successful
 * response is posted as a JSON string to updatePicHandler with what 0 (banner) or what 1 (home
 * info). The handler parses it, fills the banner, buttons, talent and shop sections, and saves the
 * data to the database. A status other than 1 or a failed home-info request loads the cached copy
 * instead. homePageInfoModel is shared: responses and cache loads replace its data, and every
 * click listener reads it at click time. Pull-to-refresh sends both requests again.
 */
package cn.nordeza.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.activity.EmptyActivity;
import cn.nordeza.activity.SearchResultActivity;
import cn.nordeza.activity.ShopDetailActivity;
import cn.nordeza.activity.TalentDetailActivity;
import cn.nordeza.activity.TodayHotActivity;
import cn.nordeza.adapter.CarouselImageAdapter;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.id1000.GetBannerProt;
import cn.nordeza.prot.id1000.GetHomePageInfoProt;
import cn.nordeza.prot.id1000.data.BannerData;
import cn.nordeza.prot.id1000.data.HomePageInfoData;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.DatabaseUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.ImageLoaderUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.utils.ThreadPoolUtils;
import cn.nordeza.widget.AutoVerticalScrollTextView;
import cn.nordeza.widget.CircleFlowIndicator;
import cn.nordeza.widget.LazyFragment;
import cn.nordeza.widget.ViewFlow;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/*首页*/
@SuppressLint("ValidFragment")
public class HomeFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener<ScrollView> {
	/**
	 * Root of the inflated layout; initViews and setUpLogoParams look up children in it, so it
	 * must be set before either runs.
	 */
	private View view;
	private GetBannerProt bannerModel;
	/**
	 * Replaced by each parsed home-info response and partly overwritten by getHomePageInfoCache;
	 * click listeners read its data lists when clicked, not when attached.
	 */
	private GetHomePageInfoProt homePageInfoModel;
	private PullToRefreshScrollView mRefreshableView;
	private LinearLayout todayHotLayout,jumpMostLayout,hotShowLayout;
	private RelativeLayout today_hot_btn;
	private ImageView activity_left,activity_right;

	private AutoVerticalScrollTextView announcementTv;
	private List<String> announcementList;
	private CarouselImageAdapter bannerAdapter;
	private ViewFlow viewFlow;
	/**
	 * Each view array is filled in the order of its id array, so index i of a view array pairs
	 * with entry i of the matching data list.
	 */
	private View[] eightBtns;
	private ImageView[] eightBtnImageViews;
	private TextView[] eightBtnTextViews;
	private ImageView[] hotImageViews;
	private TextView[] hotValueTextViews,hotNameTextViews;
	private ImageView[] jumpImageViews;		//jump most
	private ImageView[] hotShowViews;
	/**
	 * Eight ids; their order decides which key4 entry each button shows and opens.
	 */
	private int[] eightBtnIds = new int[]{
			R.id.home_right_btn_one,R.id.home_right_btn_two,
			R.id.home_right_btn_three,R.id.home_right_btn_four,
			R.id.home_right_btn_five,R.id.home_right_btn_six,
							R.id.home_right_btn_seven,R.id.home_right_btn_eight};
	private int[] eightBtnImageViewIds = new int[]{
			R.id.right_btn_one_img,R.id.right_btn_two_img,R.id.right_btn_three_img,
			R.id.right_btn_four_img,R.id.right_btn_five_img,R.id.right_btn_six_img,
						R.id.right_btn_seven_img,R.id.right_btn_eight_img
	};
	private int[] eightBtnTextViewIds = new int[]{
			R.id.right_btn_one_tv,R.id.right_btn_two_tv,R.id.right_btn_three_tv,
			R.id.right_btn_four_tv,R.id.right_btn_five_tv,R.id.right_btn_six_tv,
						R.id.right_btn_seven_tv,R.id.right_btn_eight_tv
	};
	/**
	 * Five slots that share an index with hotValueTextViewIds and hotNameTextViewIds, so image,
	 * value and name i all show key1 entry i.
	 */
	private int[] hotImageViewIds = new int[]{R.id.today_hot_img_one, R.id.today_hot_img_two,
													R.id.today_hot_img_three, R.id.today_hot_img_four,
																		R.id.today_hot_img_five};
	private int[] hotValueTextViewIds = new int[]{R.id.today_hot_tv_one,R.id.today_hot_tv_two,R.id.today_hot_tv_three,
																R.id.today_hot_tv_four,R.id.today_hot_tv_five};
	private int[] hotNameTextViewIds = new int[]{R.id.today_hot_name_one,R.id.today_hot_name_two,R.id.today_hot_name_three,
														R.id.today_hot_name_four,R.id.today_hot_name_five};
	private int[] jumpImageViewIds = new int[]{R.id.jump_most_img_one,R.id.jump_most_img_two,
															R.id.jump_most_img_three,R.id.jump_most_img_four,
																		R.id.jump_most_img_five,R.id.jump_most_img_six,
																		R.id.jump_most_img_seven,R.id.jump_most_img_eight,
																					R.id.jump_most_img_nine,R.id.jump_most_img_ten};
	/**
	 * The trailing comma is legal in a Java array initializer and adds no element, so the array
	 * holds ten ids.
	 */
	private int[] hotShowViewIds = new int[]{R.id.right_hot_show_img_one,R.id.right_hot_show_img_two,
											R.id.right_hot_show_img_three,R.id.right_hot_show_img_four,
												R.id.right_hot_show_img_five,R.id.right_hot_show_img_six,
												R.id.right_hot_show_img_seven, R.id.right_hot_show_img_eight,
												R.id.right_hot_show_img_nine, R.id.right_hot_show_img_ten,
	};
	/**
	 * Index of the announcement on screen; announcementHandler moves it forward and wraps it back
	 * to 0.
	 */
	private int currentPos = 0;
	/** 公告轮播线程，随视图创建和销毁 */
	private Future<?> announcementTask;
	/**
	 * Both flags are reset to false on each pull-to-refresh.
	 */
	private boolean isInitialJumpMostFinished = false,isInitialHotShowFinished = false;
	/**
	 * Takes no arguments, so the fragment carries no arguments bundle.
	 */
	public static HomeFragment newInstance() {
		HomeFragment newFragment = new HomeFragment();
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.middle_layout_view, container, false);
		// initViews must run before initListener, which attaches listeners to the arrays it fills;
		// the requests follow so that their callbacks find the views ready.
		initViews();
		initListener();
		getBannerInfo();
		getHomePageListInfo();
		// The Future is kept so onDestroyView can cancel it; cancel(true) interrupts the sleeping
		// thread, which ends the loop through the InterruptedException branch.
		announcementTask = ThreadPoolUtils.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// Posts message 1 every 5000 ms until onDestroyView cancels it; the next view
				// starts its own. The sleep comes before the send, so the first announcement
				// change appears 5 s after the view is created. An interrupt ends the loop.
				while(true){
					try {
						Thread.sleep(5000);
						announcementHandler.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						return;
					}

				}
			}
		});
		return view;
	}
	
	private void initViews(){
		mRefreshableView = (PullToRefreshScrollView) view.findViewById(R.id.main_middle_scrollView);
							// Pull gestures then reach onRefresh on this fragment.
							mRefreshableView.setOnRefreshListener(this);
		todayHotLayout = (LinearLayout) view.findViewById(R.id.today_hot_layout);
		jumpMostLayout = (LinearLayout) view.findViewById(R.id.jump_hot_layout);
		hotShowLayout = (LinearLayout) view.findViewById(R.id.right_hot_show_layout);
		today_hot_btn = (RelativeLayout) view.findViewById(R.id.today_hot_btn);
		activity_left = (ImageView) view.findViewById(R.id.activity_left);
		activity_right = (ImageView) view.findViewById(R.id.activity_right);
		
		
		eightBtns = new View[eightBtnIds.length];
		int i;
		for(i=0;i<eightBtns.length;i++){
			eightBtns[i] = view.findViewById(eightBtnIds[i]);
		}
		
		eightBtnImageViews = new ImageView[eightBtnImageViewIds.length];
		for(i=0;i<eightBtnImageViews.length;i++){
			eightBtnImageViews[i] = (ImageView) view.findViewById(eightBtnImageViewIds[i]);
		}
		
		eightBtnTextViews = new TextView[eightBtnTextViewIds.length];
		for(i=0;i<eightBtnTextViews.length;i++){
			eightBtnTextViews[i] = (TextView) view.findViewById(eightBtnTextViewIds[i]);
		}
		
		hotImageViews = new ImageView[hotImageViewIds.length];
		for(i=0;i<hotImageViews.length;i++){
			hotImageViews[i] = (ImageView) view.findViewById(hotImageViewIds[i]);
		}
		
		hotValueTextViews = new TextView[hotValueTextViewIds.length];
		for(i=0;i<hotValueTextViews.length;i++){
			hotValueTextViews[i] = (TextView) view.findViewById(hotValueTextViewIds[i]);
		}
		
		hotNameTextViews = new TextView[hotNameTextViewIds.length];
		for(i=0;i<hotNameTextViews.length;i++){
			hotNameTextViews[i] = (TextView) view.findViewById(hotNameTextViewIds[i]);
		}
		
		jumpImageViews = new ImageView[jumpImageViewIds.length];
		for(i=0;i<jumpImageViews.length;i++){
			jumpImageViews[i] = (ImageView) view.findViewById(jumpImageViewIds[i]);
		}
		
		hotShowViews = new ImageView[hotShowViewIds.length];
		for(i=0;i<hotShowViews.length;i++){
			hotShowViews[i] = (ImageView) view.findViewById(hotShowViewIds[i]);
		}
		
		announcementTv = (AutoVerticalScrollTextView) view.findViewById(R.id.platform_announcement_tv);
		announcementList = new ArrayList<String>();
	    
	    viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
	    bannerAdapter = new CarouselImageAdapter(getActivity());
	    viewFlow.setAdapter(bannerAdapter);
	    // A starting value for the carousel; each banner result from the server or the cache
	    // resets it to the real image count.
	    viewFlow.setmSideBuffer(4); // 实际轮播图片的数量 
	    
	    CircleFlowIndicator indic = (CircleFlowIndicator) view.findViewById(R.id.circle_indicator);
	    viewFlow.setFlowIndicator(indic);
	    viewFlow.setTimeSpan(2000);		// 设置轮播间隔时间
	    viewFlow.setSelection(0); // 设置初始位置 
	    viewFlow.startAutoFlowTimer();   // 启动自动播放
		
		// The 8 is a gap in dp that setUpLogoParams subtracts from the screen width.
		setUpLogoParams(8);
		// Empty models give the click listeners an object to read before any response has been
		// parsed.
		bannerModel = new GetBannerProt();
		homePageInfoModel = new GetHomePageInfoProt();
	}
	
	/**
	 * Every listener looks its data up by a fixed index when clicked, so a click before data
	 * arrives, or on a slot past the end of a list, does nothing.
	 */
	private void initListener(){
		today_hot_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),TodayHotActivity.class);
				startActivity(intent);
			}
			
		});
		
		activity_left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),EmptyActivity.class);
				startActivity(intent);
			}
			
		});
		activity_right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),EmptyActivity.class);
				startActivity(intent);
			}
			
		});
		
		int i;
		for(i=0;i<eightBtns.length;i++){
			final int num = i;
			eightBtns[i].setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// num is fixed per button (0..7); a button past the end of key4 does nothing.
					if(homePageInfoModel.data.key4 != null && homePageInfoModel.data.key4.size()>num){
						enterSearchResultByCategoryType(homePageInfoModel.data.key4.get(num).categoryType,
								homePageInfoModel.data.key4.get(num).categoryId,
								homePageInfoModel.data.key4.get(num).categoryName);
					}
				}
				
			});
		}
		
		// Talent images open TalentDetailActivity with the id of key1 entry num under "talent_id".
		for(i=0;i<hotImageViews.length;i++){
			final int num = i;
			hotImageViews[i].setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(homePageInfoModel.data.key1 != null && homePageInfoModel.data.key1.size()>num){
						Intent intent = new Intent(getActivity(),TalentDetailActivity.class);
						Bundle b = new Bundle();
						b.putInt("talent_id", homePageInfoModel.data.key1.get(num).id);
						intent.putExtras(b);
						startActivity(intent);
					}
				}
				
			});
		}
		
		// Same as the talent images above, but reading the id from key2.
		for(i=0;i<jumpImageViews.length;i++){
			final int num = i;
			jumpImageViews[i].setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(homePageInfoModel.data.key2 != null && homePageInfoModel.data.key2.size()>num){
						Intent intent = new Intent(getActivity(),TalentDetailActivity.class);
						Bundle b = new Bundle();
						b.putInt("talent_id", homePageInfoModel.data.key2.get(num).id);
						intent.putExtras(b);
						startActivity(intent);
					}
				}
				
			});
		}
		
		// Shop images open ShopDetailActivity with the id of key3 entry num under "shop_id".
		for(i=0;i<hotShowViews.length;i++){
			final int num = i;
			hotShowViews[i].setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(homePageInfoModel.data.key3 != null && homePageInfoModel.data.key3.size()>num){
						Intent intent = new Intent(getActivity(),ShopDetailActivity.class);
						Bundle b = new Bundle();
						b.putInt("shop_id", homePageInfoModel.data.key3.get(num).id);
						intent.putExtras(b);
						startActivity(intent);
					}
				}
				
			});
		}
	}
	
	/**
	 * Sets the logo width to a third of the screen width less gap dp; for example, if SCREEN_WIDTH
	 * is 1080 and dip2px turns 8 dp into 24 px, (1080 - 24) / 3 = 352, and integer division drops
	 * any remainder.
	 */
	private void setUpLogoParams(int gap){
		ImageView jumpHotLogoIv = (ImageView) view.findViewById(R.id.jump_hot_logo_iv);
		ViewGroup.LayoutParams jumpLogoParams = jumpHotLogoIv.getLayoutParams();
		jumpLogoParams.width = (Constant.SCREEN_WIDTH-CommonUtils.dip2px(getActivity(), gap))/3;
		jumpHotLogoIv.setLayoutParams(jumpLogoParams);
	}
	
	/**
	 * A null or empty key4 returns without touching the buttons. Each image address is a fixed
	 * server prefix plus the entry's imageUrl.
	 */
	public void setEightBtnData(HomePageInfoData data){
		if(data.key4 != null && data.key4.size()>0){
			int i;
			// Bounded by both the view count (8) and the list size; unused buttons keep their
			// old content.
			for(i=0;i<eightBtnTextViews.length && i<data.key4.size();i++){
				eightBtnTextViews[i].setText(data.key4.get(i).categoryName);
				ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.apphost.example:8098/Images/"
						+data.key4.get(i).imageUrl, eightBtnImageViews[i]);
			}
		}
	}
	
	/**
	 * The old list is cleared only when new content exists, so a null or empty key5 keeps the
	 * previous announcements. currentPos is not reset here; announcementHandler wraps it if it now
	 * lies past the end.
	 */
	public void setAnnouncementData(HomePageInfoData data){
		if(data.key5 != null && data.key5.size()>0){
			announcementList.clear();
			for(int j=0;j<data.key5.size();j++){
				announcementList.add(data.key5.get(j).content);
			}
		}
	}
	
	/**
	 * Each value line formats hotValue into the hot_talent_text string. Slot 0 loads with the
	 * loader's default options, while slots 1 to 4 pass talent1 as the extra drawable argument.
	 */
	public void setTodayHotData(HomePageInfoData data){
		//talent view
		if(data.key1 != null && data.key1.size()>0){
			String temp=null;
			// Bounded by both the 5 view slots and the list size.
			for(int i=0;i<hotValueTextViews.length && i<data.key1.size();i++){
				temp = String.format(getResources().getString(R.string.hot_talent_text),
						data.key1.get(i).hotValue);
				hotValueTextViews[i].setText(temp);
				hotNameTextViews[i].setText(data.key1.get(i).name);
				if(i == 0){
					ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.apphost.example:8098/Images/"
							+data.key1.get(i).logo,
							hotImageViews[i]);
				}else{
					ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.apphost.example:8098/Images/"
							+data.key1.get(i).logo,
							hotImageViews[i],R.drawable.talent1);
				}
			}
		}
	}
	
	/**
	 * The reverse of setTodayHotData: only slot 0 passes talent1 to the loader, and the other
	 * slots use the defaults.
	 */
	public void setJumpHotData(HomePageInfoData data){
		//jump most image view
		if(data.key2 != null && data.key2.size()>0){
			// Bounded by both the 10 view slots and the list size.
			for(int i=0;i<jumpImageViews.length && i<data.key2.size();i++){
				if(i == 0){
					ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.apphost.example:8098/Images/"
							+data.key2.get(i).logo,
							jumpImageViews[i],R.drawable.talent1);
				}else{
					ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.apphost.example:8098/Images/"
							+data.key2.get(i).logo,
									jumpImageViews[i]);
				}
			}
		}
	}
	/**
	 * Slots 0 and 1 pass talent1 to the loader; the rest use the defaults.
	 */
	public void setHotShowData(HomePageInfoData data){
		//hot show view
		if(data.key3 != null && data.key3.size()>0){
			// Bounded by the data size and capped by the 10 views: entries past the tenth are not
			// shown, and any unused views keep their old images.
			for(int i=0;i<data.key3.size() && i<hotShowViews.length;i++){
				if(i==0||i==1){
					ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.apphost.example:8098/Images/"
							+data.key3.get(i).logo, hotShowViews[i],R.drawable.talent1);
				}else{
					ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.apphost.example:8098/Images/"
						+data.key3.get(i).logo, hotShowViews[i]);
				}
			}
		}
	}
	
	
	
	/*Handler*/
	Handler announcementHandler = new Handler(){
		// The no-argument Handler binds to the Looper of the thread that constructs the fragment,
		// so the text updates run there and not on the pool thread that sends message 1. Example
		// with three announcements: currentPos goes 0 -> 1 -> 2 -> 0. If the list shrinks to two
		// while currentPos is 2, the >= check sends it back to 0 rather than reading past the end.
		// With an empty list the tick does nothing.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(announcementList.size()>0){
			    if(currentPos >= announcementList.size()-1){
			    	currentPos = 0;
			    }else{
			    	currentPos ++ ;
			    }
			    announcementTv.setText(announcementList.get(currentPos));
			}
		}
	};
	
	/**
	 * 处理轮播图与首页数据的请求结果
	 */
	private Handler updatePicHandler  = new Handler() {
		// Receives the raw JSON posted by the request callbacks; the isAdded check drops results
		// that arrive after the fragment has left its activity, before any view or getActivity()
		// call.
		public void handleMessage(Message msg) {
			// 页面已离开（视图销毁）后到达的结果不再处理
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 0:
				//广告栏
				bannerModel = JsonUtils.getInstance().getJsonData((String)msg.obj, GetBannerProt.class);
				// Only status 1 counts as success; a banner response with any other status leaves
				// the carousel as it was.
				if(bannerModel.status == 1){
					viewFlow.setmSideBuffer(bannerModel.data.size());
					bannerAdapter.setData(bannerModel.data);
					bannerAdapter.notifyDataSetChanged();
					DatabaseUtils.getInstance(getActivity()).saveHomePageBanner(bannerModel.data);
				}
				break;
			case 1:
				//首页后台key值
				homePageInfoModel = JsonUtils.getInstance().getJsonData((String)msg.obj, GetHomePageInfoProt.class);
				if(homePageInfoModel.status == 1){
					setEightBtnData(homePageInfoModel.data);
					setAnnouncementData(homePageInfoModel.data);
					setTodayHotData(homePageInfoModel.data);
					// Saving comes between the section updates; each setter works only on the data
					// passed in, so this order does not change what is displayed.
					DatabaseUtils.getInstance(getActivity()).saveHomePageInfoKey(homePageInfoModel.data);
					setJumpHotData(homePageInfoModel.data);
					setHotShowData(homePageInfoModel.data);
				}else{
					//获取本地缓存数据
					getBannerInfoCache();
					getHomePageInfoCache();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * categoryType 1 sends categoryId as "category_type" with "subcategory_type" set to -1; any
	 * other type swaps the two. Example: type 2 with id 17 gives category_type -1 and
	 * subcategory_type 17. Both branches send search_class 5000, enter_type 1002 and the name as
	 * key_word.
	 */
	public void enterSearchResultByCategoryType(int categoryType,int categoryId,String categoryName){
		if(categoryType == 1){
			Intent intent = new Intent(getActivity(),SearchResultActivity.class);
			Bundle b = new Bundle();
			b.putInt("search_class",5000);
			b.putInt("enter_type", 1002);
			b.putInt("category_type", categoryId);
			b.putInt("subcategory_type", -1);
			b.putString("key_word", categoryName);
			intent.putExtras(b);
			startActivity(intent);
		}else{
			Intent intent = new Intent(getActivity(),SearchResultActivity.class);
			Bundle b = new Bundle();
			b.putInt("search_class",5000);
			b.putInt("enter_type", 1002);
			b.putInt("category_type", -1);
			b.putInt("subcategory_type", categoryId);
			b.putString("key_word", categoryName);
			intent.putExtras(b);
			startActivity(intent);
		}
	}
	
	
	//缓存数据
	public void getBannerInfoCache(){
		// An empty cache leaves the carousel and its side buffer unchanged.
		List<BannerData> list = DatabaseUtils.getInstance(getActivity()).getHomePageBannerInfo();
		if(list.size()>0){
			viewFlow.setmSideBuffer(list.size());
			bannerAdapter.setData(list);
			bannerAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Builds the data from four cached lists and copies them into homePageInfoModel.data as well,
	 * so the click listeners follow what is on screen. key5 is not read from the cache, so the
	 * announcements keep their current list.
	 */
	public void getHomePageInfoCache(){
		HomePageInfoData homePageInfoData = new HomePageInfoData();
		homePageInfoData.key1 = DatabaseUtils.getInstance(getActivity()).getHomePageInfoKey1();
		homePageInfoData.key2 = DatabaseUtils.getInstance(getActivity()).getHomePageInfoKey2();
		homePageInfoData.key3 = DatabaseUtils.getInstance(getActivity()).getHomePageInfoKey3();
		homePageInfoData.key4 = DatabaseUtils.getInstance(getActivity()).getHomePageInfoKey4();
		homePageInfoModel.data.key1 = homePageInfoData.key1;
		homePageInfoModel.data.key2 = homePageInfoData.key2;
		homePageInfoModel.data.key3 = homePageInfoData.key3;
		homePageInfoModel.data.key4 = homePageInfoData.key4;
		
		setTodayHotData(homePageInfoData);
		setJumpHotData(homePageInfoData);
		setHotShowData(homePageInfoData);
		setEightBtnData(homePageInfoData);
		
	}
	
	
	/*广告栏*/
	private void getBannerInfo() {
		// Sends no parameters. A forwarded success posts what 0 to updatePicHandler; a failure
		// only ends the refresh indicator and leaves the home-info request to load the cache.
		RequestParams params = null;
		MyRequestCallBack<String> callBack = new MyRequestCallBack<String>(getActivity()) {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				// When isCanExtend is false the result is dropped and this callback does not end
				// the refresh indicator.
				if(isCanExtend){
					Message msg = new Message();
					msg.what = 0;
					msg.obj = responseInfo.result;
					updatePicHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				mRefreshableView.onRefreshComplete();
			}
		};
		HttpSendUtils.getInstance().sendHttpRequest("https://www.apphost.example/mobileindex.do?ac=getBannerList",
				params, callBack);
	}
	/*首页列表*/
	private void getHomePageListInfo() {
		// Sends no parameters. Success posts what 1; failure falls back to both caches. This
		// request is the one that ends the refresh indicator on both outcomes.
		RequestParams params = null;
		MyRequestCallBack<String> callBack = new MyRequestCallBack<String>(getActivity()) {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if(isCanExtend){
					Message msg = new Message();
					msg.what = 1;
					msg.obj = responseInfo.result;
					updatePicHandler.sendMessage(msg);
					// The indicator stops as soon as the message is queued, before the handler has
					// parsed or shown the data.
					mRefreshableView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The isAdded check below keeps a late failure from reading the database or
				// touching views after the fragment has left its activity.
				super.onFailure(error, msg);
				// 页面已离开时不再加载缓存
				if (!isAdded()) {
					return;
				}
				//请求失败时，使用本地缓存
				getBannerInfoCache();
				getHomePageInfoCache();
				mRefreshableView.onRefreshComplete();
			}
		};
		HttpSendUtils.getInstance().sendHttpRequest("https://www.apphost.example/mobileindex.do?ac=getHomeMap",
				params, callBack);
	}

	/**
	 * Sends both requests again; their callbacks end the indicator that the pull started.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		getBannerInfo();
		getHomePageListInfo();
		isInitialJumpMostFinished = false;
		isInitialHotShowFinished = false;
	}

	/**
	 * The view is gone, so the loop must stop; without the cancel it would keep posting messages
	 * for views that no longer exist, and the next onCreateView would start a second loop.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 视图销毁时停止公告轮播，再次创建视图时onCreateView重新启动
		announcementTask.cancel(true);
	}

	/**
	 * Left empty, as is onLazyLoad below; all loading starts from onCreateView and onRefresh.
	 */
	@Override
	protected void onInvisible() {
		
	}

	@Override
	protected void onLazyLoad() {
		
	}
}
