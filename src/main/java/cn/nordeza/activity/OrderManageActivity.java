/*
 * Lists the buyer's orders under five filter tabs, with pull-to-refresh and load-more paging. A
 * tab click moves an indicator line by multiples of one fifth of the screen width, resets pageNo
 * to 1, sets orderType and requests the first page. getOrderData posts the request and, on
 * success, passes the raw body to handler with what 0 for refresh or 1 for load-more. The handler
 * parses the body, turns paging on or off from hasNextPage, and gives the data to the adapter in
 * the matching mode. A response whose filter no longer matches orderType is dropped, and pageNo
 * advances only when a load-more page arrives. onResume also reloads page 1, so the list refreshes
 * each time the screen becomes visible.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.adapter.OrderListAdapter;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.id1004.GetOrderListProt;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.widget.PullUpDownListView;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单管理
 */
public class OrderManageActivity extends BaseActivity implements OrderListAdapter.OnRefreshListListener,PullUpDownListView.IXListViewListener{

	private ImageView tab_line_iv;
	private LinearLayout allOrderBtn;
	private LinearLayout unreplyOrderBtn;
	private LinearLayout unconfirmOrderBtn;
	private LinearLayout unestimateOrderBtn;
	private LinearLayout drawbackOrderBtn;
	
	private PullUpDownListView orderList;
	private OrderListAdapter orderListAdapter;
	private GetOrderListProt orderListProt;
	
	 
	private int lastClickType = 0;
	/**
	 * Last page loaded. It resets to 1 on tab change, refresh and resume, and is incremented only
	 * by the handler when a load-more page arrives.
	 */
	private int pageNo = 1;
	/**
	 * Filter sent with each request. The five tabs set it to "all", "prepay", "prereply",
	 * "preconfirm" or "precomment". Responses whose request used another value are dropped.
	 */
	private String orderType = "all";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903089);
		setTitle(2131296363);
		setRightBtnVisible(View.INVISIBLE);
		
		initView();
		initListener();
		getOrderData(pageNo, orderType , 0 ,true);
	}
	
	/**初始化视图*/
	private void initView(){
		tab_line_iv = (ImageView) findViewById(R.id.tab_line_iv);
		ViewGroup.LayoutParams lp = tab_line_iv.getLayoutParams();
		// One tab's share of the width; on a 1080 px screen that is 216 px, and setTabPosition
		// places the third tab's line at 432.
		lp.width = Constant.SCREEN_WIDTH / 5;
		tab_line_iv.setLayoutParams(lp);
		
		allOrderBtn = (LinearLayout) findViewById(R.id.allOrderBtn);
		unreplyOrderBtn = (LinearLayout) findViewById(R.id.unreplyOrderBtn);
		unconfirmOrderBtn = (LinearLayout) findViewById(R.id.unconfirmOrderBtn);
		unestimateOrderBtn = (LinearLayout) findViewById(R.id.unestimateOrderBtn);
		drawbackOrderBtn = (LinearLayout) findViewById(R.id.drawbackOrderBtn);
		
		orderList = (PullUpDownListView) findViewById(R.id.orderList);
		setEmptyListView();
		// Paging stays off until a response reports a next page.
		orderList.setPullLoadEnable(false);
		orderList.setAutoLoadEnable(false);
		orderList.setXListViewListener(this);
		orderListAdapter = new OrderListAdapter(OrderManageActivity.this);
		orderList.setAdapter(orderListAdapter);
		// With both flags true, image loading pauses while the list scrolls and while it flings.
		orderList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		orderListAdapter.setOnRefreshListListener(this);
		
		orderListProt = new GetOrderListProt();
	}
	
	/**设置空的view*/
	private void setEmptyListView(){
		View view = LayoutInflater.from(OrderManageActivity.this).inflate(2130903061, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView emptyTv = (TextView) view.findViewById(R.id.empty_shoppingcart_tv);
		emptyTv.setText(getResources().getString(2131296615));
		TextView go_btn = (TextView) view.findViewById(R.id.go_btn);
		go_btn.setVisibility(View.VISIBLE);
		
		go_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderManageActivity.this , MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("showType", 0);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		
		((ViewGroup) orderList.getParent()).addView(view, 2);
		orderList.setEmptyView(view);
	}

	/**初始化监听器*/
	private void initListener(){
		allOrderBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTabPosition(0);
				pageNo = 1;
				orderType = "all";
				getOrderData(pageNo,orderType,0,true);
			}
		});
		
		unreplyOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab passes its index times one fifth of the screen width as the left
				// margin.
				setTabPosition(Constant.SCREEN_WIDTH / 5);
				pageNo = 1;
				orderType = "prepay";
				getOrderData(pageNo,orderType,0,true);
			}
		});
		
		unconfirmOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTabPosition(Constant.SCREEN_WIDTH * 2 / 5);
				pageNo = 1;
				orderType = "prereply";
				getOrderData(pageNo,orderType,0,true);
			}
		});
		
		unestimateOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTabPosition(Constant.SCREEN_WIDTH * 3 / 5);
				pageNo = 1;
				orderType = "preconfirm";
				getOrderData(pageNo,orderType,0,true);
			}
		});
		
		drawbackOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTabPosition(Constant.SCREEN_WIDTH * 4 / 5);
				pageNo = 1;
				orderType = "precomment";
				getOrderData(pageNo,orderType,0,true);
			}
		});
	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {
		
		
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		
		
	}
	
	/** 获取订单列表 */
	private void getOrderData(int pageNo, final String orderType, final int type,final boolean showLoading) {
		RequestParams params = GetParamsUtils.getInstance().getOrderListParams(pageNo,orderType);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app-host.example/mobileorder.do?ac=findBuyerOrderList", params,
				new MyRequestCallBack<String>(OrderManageActivity.this) {
					@Override
					public void onStart() {
						if(showLoading){
							super.onStart();
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							boolean isCanExtend) {
						// 已切到另一个标签时，丢弃迟到的旧标签数据
						if (isCanExtend && orderType.equals(OrderManageActivity.this.orderType)) {
							Message msg = new Message();
							msg.what = type;
							msg.obj = responseInfo.result;
							// The Handler was created on the activity's thread, so handleMessage
							// updates the list on that thread.
							handler.sendMessage(msg);
							// Stops the refresh header and load footer once a response is
							// accepted.
							onLoadDataFinished();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						// A failure also stops the indicators, so a pull gesture does not stay in
						// its loading state.
						onLoadDataFinished();
					}
				});
	}
	
	/**获取订单列表数据的Handler*/
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			orderListProt = JsonUtils.getInstance().getJsonData((String) msg.obj, GetOrderListProt.class);
			if(orderListProt.status==1){
				switch (msg.what) {
				case 0://刷新
					// hasNextPage 0 turns off both pull-up and automatic loading; any other value
					// turns them on.
					if(orderListProt.data.page.hasNextPage==0){
						orderList.setPullLoadEnable(false);
						orderList.setAutoLoadEnable(false);
					}else{
						orderList.setPullLoadEnable(true);
						orderList.setAutoLoadEnable(true);
					}
					orderListAdapter.setData(orderListProt.data,0);
					// Setting the adapter again puts the list back at its top for the new first
					// page.
					orderList.setAdapter(orderListAdapter);
					orderListAdapter.notifyDataSetChanged();
					break;
					
				case 1://加载更多
					if(orderListProt.data.page.hasNextPage==0){
						orderList.setPullLoadEnable(false);
						orderList.setAutoLoadEnable(false);
					}else{
						orderList.setPullLoadEnable(true);
						orderList.setAutoLoadEnable(true);
					}
					// From page 1, load-more asks for page 2, and pageNo becomes 2 only here. A
					// failed load therefore asks for page 2 again.
					pageNo += 1;// 这一页拿到了才翻页
					orderListAdapter.setData(orderListProt.data,1);
					orderListAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	};
	
	
	/**
	 * Casts the layout params to FrameLayout's, so the indicator must sit in a FrameLayout. left
	 * is a pixel margin.
	 */
	public void setTabPosition(int left){
		FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) tab_line_iv
				.getLayoutParams();
		lp.leftMargin = left;
		tab_line_iv.setLayoutParams(lp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 of the current tab, with the loading indicator shown.
		pageNo = 1;
		getOrderData(1, orderType , 0 ,true);
	}
	
	
	@Override
	public void onRefresh() {
		pageNo = 1;
		getOrderData(pageNo , orderType , 0 , false);
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after pageNo without changing it; the handler advances pageNo when
		// that page arrives.
		getOrderData(pageNo + 1,orderType , 1 , false);
	}
	
	public void onLoadDataFinished() {
		orderList.stopLoadMore();
		orderList.stopRefresh();
		// The pattern prints month and day without zero padding and the time in 24-hour form.
		orderList.setRefreshTime(new SimpleDateFormat("yyyy-M-d HH:mm").format(new Date()));
	}
}
