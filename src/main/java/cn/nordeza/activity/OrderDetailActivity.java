/*
 * Shows one buyer order's details and the actions allowed in its current state. onCreate reads the
 * order number from the launching intent, looks up the views, attaches listeners and then requests
 * the detail. The response is parsed into orderInfoProt, which fills the text and image views, and
 * setStatusByOrderStatus picks which action buttons to show. Cancelling asks for a reason, posts
 * it, and on success requests the detail again so the status and buttons update. Deleting asks for
 * confirmation and closes the screen on success. The shop row click reads the shop id from the
 * last parsed detail.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.dialog.AlertDialog;
import cn.nordeza.dialog.CancelOrderReasonDialog;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.prot.id1007.GetOrderInfoProt;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.ImageLoaderUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

	private TextView order_status;														//订单状态
	private View order_shop_layout;														//商家name栏
	private TextView order_shop_name;													//商家名称
	private ImageView order_level;														//商家等级
	private ImageView talent_pic;														//才艺图标
	private TextView talent_name;														//才艺名字
	private TextView talent_star;														//艺人名字
	private TextView talent_price;														//才艺价格
	private TextView talent_category;													//才艺类别
	private TextView talent_subcategory;												//才艺子类别
	private TextView order_duration;													//才艺时长
	private TextView order_reply_time;													//预约回复
	private TextView order_show_time;													//秀场日期
	private TextView order_district;													//秀场地点
	private TextView space_contact_name;												//联系人姓名
	private TextView space_contact_mobile;												//联系人电话
	private TextView space_district;													//详细地址
	private TextView order_number;														//订单编号
	private TextView order_create_time;													//创建时间
	private TextView order_price;														//订单价格
	
	/**操作按钮*/
	private TextView cancel_order_btn;													//取消订单按钮
	private TextView pay_btn;															//付款按钮
	private TextView chase_order_btn;													//追究订单按钮
	private TextView drawback_order_btn;												//退款按钮
	private TextView cancel_complaint_btn;												//撤销投诉按钮
	private TextView share_order_btn;													//分享订单
	private TextView assess_order_btn;													//评价按钮
	private TextView delete_order_btn;													//删除订单按钮
	
	/**
	 * Passed unchanged to the detail, cancel and delete requests. It stays null when the intent
	 * has no extras.
	 */
	private String orderNo;																//订单号
	/**
	 * Latest parsed detail response. initView creates an empty instance, and each call to
	 * getOrderInfo replaces it.
	 */
	private GetOrderInfoProt orderInfoProt;												//获取订单详细信息接口类
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903087);
		setTitle(2131296563);
		setRightBtnVisible(View.INVISIBLE);
		
		// Extras can be absent; orderNo then stays null and is still used for the first request.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			orderNo = bundle.getString("orderNo");
		}
		
		// initView must run before initListener because the listeners are attached to the views it
		// looks up. The request goes last so its callback finds the views ready.
		initView();
		initListener();
		getOrderInfoById(orderNo);
	}
	
	/**初始化视图*/
	private void initView(){
		order_status = (TextView) findViewById(R.id.order_status);
		order_shop_layout = findViewById(R.id.order_shop_layout);
		order_shop_name = (TextView) findViewById(R.id.order_shop_name);
		order_level = (ImageView) findViewById(R.id.order_level);
		talent_pic = (ImageView) findViewById(R.id.talent_pic);
		talent_name = (TextView) findViewById(R.id.talent_name);
		talent_star = (TextView) findViewById(R.id.talent_star);
		talent_price = (TextView) findViewById(R.id.talent_price);
		talent_category = (TextView) findViewById(R.id.talent_category);
		talent_subcategory = (TextView) findViewById(R.id.talent_subcategory);
		order_duration = (TextView) findViewById(R.id.order_duration);
		order_reply_time = (TextView) findViewById(R.id.order_reply_time);
		order_show_time = (TextView) findViewById(R.id.order_show_time);
		order_district = (TextView) findViewById(R.id.order_district);
		space_contact_name = (TextView) findViewById(R.id.space_contact_name);
		space_contact_mobile = (TextView) findViewById(R.id.space_contact_mobile);
		space_district = (TextView) findViewById(R.id.space_district);
		order_number = (TextView) findViewById(R.id.order_number);
		order_create_time = (TextView) findViewById(R.id.order_create_time);
		order_price = (TextView) findViewById(R.id.order_price);
		
		/**操作按钮*/
		cancel_order_btn = (TextView) findViewById(R.id.cancel_order_btn);
		pay_btn = (TextView) findViewById(R.id.pay_btn);
		chase_order_btn = (TextView) findViewById(R.id.chase_order_btn);
		drawback_order_btn = (TextView) findViewById(R.id.drawback_order_btn);
		cancel_complaint_btn = (TextView) findViewById(R.id.cancel_complaint_btn);
		share_order_btn = (TextView) findViewById(R.id.share_order_btn);
		assess_order_btn = (TextView) findViewById(R.id.assess_order_btn);
		delete_order_btn = (TextView) findViewById(R.id.delete_order_btn);
		
		// Placeholder until the first detail response is parsed into this field.
		orderInfoProt = new GetOrderInfoProt();
	}
	
	/**初始化监听器*/
	private void initListener(){
		order_shop_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailActivity.this, ShopDetailActivity.class);
				Bundle bundle = new Bundle();
				// Takes the shop id from the most recently parsed detail response.
				bundle.putInt("shop_id", orderInfoProt.data.shopId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		cancel_order_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cancel request is sent only from the dialog's selection callback, with the
				// reason text the dialog reports.
				new CancelOrderReasonDialog(OrderDetailActivity.this, new CancelOrderReasonDialog.OnReasonSelectedListener() {
					
					@Override
					public void onReasonSelected(String reason) {
						cancelOrderById(orderNo, reason);
					}
				}).builder().show();
			}
		});
		
		pay_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		chase_order_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		drawback_order_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		cancel_complaint_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		share_order_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		assess_order_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		delete_order_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion needs confirmation: only the positive button calls deleteOrderById, and
				// the negative button's handler is empty.
				new AlertDialog(OrderDetailActivity.this)
				.builder()
				.setMsg(getResources().getString(2131296595))
				.setPositiveButton(getResources().getString(2131296596), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteOrderById(orderNo);
							}
						}).setNegativeButton(getResources().getString(2131296597), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			}
		});
	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {
		
	}

	@Override
	public void onLeftClick() {
		back();
	}

	@Override
	public void onRightClick() {
		
	}
	
	/**通过订单id获取订单详情信息*/
	private void getOrderInfoById(String orderNo){
		RequestParams params = GetParamsUtils.getInstance().getOrderInfoByIdParams(orderNo);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app-host.example/mobileorder.do?ac=findBuyerOrderDetail", params, new MyRequestCallBack<String>(OrderDetailActivity.this) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				// When isCanExtend is false the response is ignored, so nothing on screen changes.
				if (isCanExtend) {
					getOrderInfo(responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		});
	}
	
	/**解析订单详细信息并显示*/
	public void getOrderInfo(String result){
		orderInfoProt = JsonUtils.getInstance().getJsonData(result, GetOrderInfoProt.class);
		if(orderInfoProt.status==1){
			order_shop_name.setText(orderInfoProt.data.shopName);
			// The image address is a fixed base path with the relative coverImageUrl appended.
			ImageLoaderUtils.getInstance().displayImage("http://www.app-host.example:8098/Images/"+orderInfoProt.data.coverImageUrl, talent_pic);
			talent_name.setText(orderInfoProt.data.abilityName);
			talent_star.setText(orderInfoProt.data.actorName);
			talent_category.setText(orderInfoProt.data.categoryName);
			talent_subcategory.setText(orderInfoProt.data.categorySubName);
			// durType 0 means a whole-day duration, so durDay 3 shows "3天". Any other durType
			// formats durHour and durMin through CommonUtils.formatTime.
			if(orderInfoProt.data.durType==0){
				order_duration.setText(orderInfoProt.data.durDay+"天");
			}else{
				order_duration.setText(CommonUtils.formatTime(OrderDetailActivity.this, orderInfoProt.data.durHour, orderInfoProt.data.durMin));
			}
			// lastReplyDate fills the placeholder of a format string resource.
			String replyTime = String.format(getResources().getString(2131296541), orderInfoProt.data.lastReplyDate);
			order_reply_time.setText(replyTime);
			order_show_time.setText(orderInfoProt.data.startDate);
			// The three parts are joined without separators, and only when all three are non-null;
			// for example "A", "B", "C" becomes "ABC". If any part is null the field is cleared
			// instead of showing partial text or "null".
			if(orderInfoProt.data.addrProvince!=null&&orderInfoProt.data.addrCity!=null&&orderInfoProt.data.addrDistrict!=null){
				order_district.setText(orderInfoProt.data.addrProvince + orderInfoProt.data.addrCity + orderInfoProt.data.addrDistrict);
			}else{
				order_district.setText("");
			}
			
			space_contact_name.setText(orderInfoProt.data.receiveName);
			space_contact_mobile.setText(orderInfoProt.data.receiveMobile);
			space_district.setText(orderInfoProt.data.receiveAddress);
			order_number.setText(orderInfoProt.data.orderNo);
			order_create_time.setText(orderInfoProt.data.createDate);
			// The same formatted prepayment amount fills both the order price and the talent
			// price.
			String orderPrice = String.format(getResources().getString(2131296334), orderInfoProt.data.prePayMoney);
			order_price.setText(orderPrice);
			talent_price.setText(orderPrice);
			// Runs last, after every field is filled, so the buttons match the data just shown.
			setStatusByOrderStatus(orderInfoProt.data.buyerState);
		}
	}
	
	/**根据订单的状态配置显示的信息*/
	public void setStatusByOrderStatus(int buyerState){
		resetAllBtn();
		switch (buyerState) {
		case 302:
			order_status.setText(getResources().getString(2131296638));
			delete_order_btn.setVisibility(View.VISIBLE);
			break;
		case 303:
			order_status.setText(getResources().getString(2131296638));
			delete_order_btn.setVisibility(View.VISIBLE);
			break;
		case -1:
			order_status.setText(getResources().getString(2131296365));
			cancel_order_btn.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**重置所有按钮*/
	public void resetAllBtn(){
		cancel_order_btn.setVisibility(View.GONE);
		pay_btn.setVisibility(View.GONE);
		chase_order_btn.setVisibility(View.GONE);
		drawback_order_btn.setVisibility(View.GONE);
		cancel_complaint_btn.setVisibility(View.GONE);
		share_order_btn.setVisibility(View.GONE);
		assess_order_btn.setVisibility(View.GONE);
		delete_order_btn.setVisibility(View.GONE);
	}
	
	/**取消订单**/
	private void cancelOrderById(final String orderNo , String reason){
		RequestParams params = GetParamsUtils.getInstance().cancelOrderByIdParams(orderNo, reason);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app-host.example/mobileorder.do?ac=cancelOrder", params, new MyRequestCallBack<String>(OrderDetailActivity.this) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if (isCanExtend) {
					CommonProt prot = JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class);
					// The toast is shown before the status check, so failure messages from the
					// server are shown too.
					CommonUtils.showToast(OrderDetailActivity.this, prot.msg);
					if(prot.status==1){
						getOrderInfoById(orderNo);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		});
	}
	
	/**删除订单*/
	private void deleteOrderById(final String orderNo){
		RequestParams params = GetParamsUtils.getInstance().deleteOrderByIdParams(orderNo);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app-host.example/mobileorder.do?ac=deleteOrder", params, new MyRequestCallBack<String>(OrderDetailActivity.this) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if (isCanExtend) {
					CommonProt commonProt = JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class);
					CommonUtils.showToast(OrderDetailActivity.this, commonProt.msg);
					if(commonProt.status==1){
						finish();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		});
	}
	
}
