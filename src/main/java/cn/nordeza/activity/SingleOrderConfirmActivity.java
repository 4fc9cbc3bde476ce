/*
 * Shows a confirmation screen for one ordered service, built from the serialized order passed in
 * the launching intent. It also fills in the user's default delivery address from a server list,
 * then submits the order. onCreate reads the extras before building the views, then requests the
 * address list; getDefaultSpace stores the parsed list and records the default entry's index in
 * position. Choosing an address in SelectSpaceActivity replaces selectedSpaceInfo and position
 * through onActivityResult. The pay button calls createOrder, or batchCreateOrder when the screen
 * was opened from the shopping list, and both responses go to getOrderMsg, which opens PayActivity
 * when the status is 1.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.model.CreateSingleOrderInfo;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.prot.id1006.GetSpaceListProt;
import cn.nordeza.prot.id1006.data.SpaceListData;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

/**
 * 
 * @ClassName: SingleOrderConfirmActivity
 * @Description: 公共-下单页面
 * 
 */
public class SingleOrderConfirmActivity extends BaseActivity {

	private RelativeLayout selectSpaceBtn;

	private TextView spaceName;
	private TextView spaceTelephone;
	private TextView spaceAddress;

	private TextView serviceName;
	private TextView serviceTemperature;
	private TextView serviceActor;
	private TextView servicePrice;
	private TextView serviceCompany;
	private TextView serviceTelephone;
	private TextView orderDate;
	private TextView orderTime;
	private TextView replyTime;

	private EditText specialInstruction;
	private TextView totalPrice;
	private TextView payBtn;

	/**
	 * Parsed address list from the server. It stays null until getDefaultSpace runs, and the pay
	 * button reads the entry at position from it when no address was picked by hand.
	 */
	private GetSpaceListProt spaceListProt;

	/**
	 * Order details read from the "order_info" extra; it stays null when the intent carries no
	 * extras, and initView then leaves the service fields empty.
	 */
	private CreateSingleOrderInfo orderInfo;

	/**
	 * Address returned by the picker. Once set, it is used instead of the list entry at position,
	 * and getDefaultSpace no longer overwrites position.
	 */
	private SpaceListData selectedSpaceInfo;

	/**
	 * Index of the chosen address in the server list. -1 means nothing is chosen yet, and the pay
	 * button refuses to order in that state.
	 */
	private int position = -1;

	/**
	 * Set from the "is_from_shopping" extra. It switches payment to the batch endpoint, which
	 * identifies the items by cart id.
	 */
	private boolean isFromShoppingList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903132);
		setTitle(2131296420);
		setRightBtnVisible(View.INVISIBLE);
		// The extras must be read before initView, because initView fills the service fields only
		// when orderInfo is set.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isFromShoppingList = bundle.getBoolean("is_from_shopping");
			orderInfo = (CreateSingleOrderInfo) bundle.getSerializable("order_info");
		}
		initView();
		initListener();
		// The address request is sent last, after the views exist, because its callback writes
		// into the address TextViews.
		getSpaceListInfo();
	}

	private void initView() {
		selectSpaceBtn = (RelativeLayout) findViewById(R.id.select_space_btn);
		spaceName = (TextView) findViewById(R.id.space_name);
		spaceTelephone = (TextView) findViewById(R.id.space_telephone);
		spaceAddress = (TextView) findViewById(R.id.space_address);
		serviceName = (TextView) findViewById(R.id.service_name);
		serviceTemperature = (TextView) findViewById(R.id.service_temperature);
		serviceActor = (TextView) findViewById(R.id.actor_name);
		servicePrice = (TextView) findViewById(R.id.service_price);
		serviceCompany = (TextView) findViewById(R.id.service_company_name);
		serviceTelephone = (TextView) findViewById(R.id.company_telephone);
		orderDate = (TextView) findViewById(R.id.order_date);
		orderTime = (TextView) findViewById(R.id.order_time);
		replyTime = (TextView) findViewById(R.id.reply_time);
		specialInstruction = (EditText) findViewById(R.id.special_instruction);
		totalPrice = (TextView) findViewById(R.id.total_price);
		payBtn = (TextView) findViewById(R.id.pay_btn);

		// 限制特殊说明最多输入50个字符
		specialInstruction.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The full new text is kept here so that afterTextChanged can check its length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = specialInstruction.getSelectionStart();
				selectionEnd = specialInstruction.getSelectionEnd();
				// Once the text passes 50 characters, the character just before the cursor is
				// deleted. Example: with 50 characters and the cursor at the end, typing one more
				// gives length 51 and selectionStart 51, so s.delete(50, 51) removes the new
				// character.
				if (temp.length() > 50) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					specialInstruction.setText(s);
					specialInstruction.setSelection(tempSelection);
				}
			}
		});

		if (orderInfo != null) {
			serviceName.setText(orderInfo.abilityName);
			String temp = String.format(getResources().getString(2131296442), orderInfo.hotValue);
			serviceTemperature.setText(temp);
			serviceActor.setText(orderInfo.actorName);
			String price = String.format(getResources().getString(2131296579), orderInfo.price);
			servicePrice.setText(price);
			serviceCompany.setText(orderInfo.shopName);
			serviceTelephone.setText(orderInfo.actorMobile);
			String date = String.format(getResources().getString(2131296497), orderInfo.year,
					orderInfo.month, orderInfo.day);
			orderDate.setText(date);
			// durType 0 marks a booking counted in whole days, shown as durDay followed by the day
			// suffix. Any other value shows hour:minute, with both parts passed through
			// CommonUtils.formatDate.
			if (orderInfo.durType == 0) {
				orderTime.setText(orderInfo.durDay + "天");
			} else {
				orderTime.setText(CommonUtils.formatDate(orderInfo.hour) + ":"
						+ CommonUtils.formatDate(orderInfo.minute));
			}
			String reply = String.format(getResources().getString(2131296541), orderInfo.replyTime);
			replyTime.setText(reply);

			// Day bookings are charged per day, and other types are charged once. Example: price
			// 30 with durType 0 and durDay 3 shows 90, while the same price with durType 1 shows
			// 30.
			float orderPrice = 0;
			if (orderInfo.durType == 0) {
				orderPrice = orderInfo.price * orderInfo.durDay;
			} else {
				orderPrice = orderInfo.price;
			}

			totalPrice.setText(String.format(getResources().getString(2131296334), orderPrice));

		}

	}

	private void initListener() {
		selectSpaceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current position is handed to the picker, and request code 0 is what
				// onActivityResult matches on return.
				Intent intent = new Intent(SingleOrderConfirmActivity.this, SelectSpaceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});

		payBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position stays -1 until the default address arrives or the user picks one, so an
				// order without an address only shows a toast.
				if (position == -1) {
					CommonUtils.showToast(SingleOrderConfirmActivity.this, 2131296527);
				} else {
					String startDate;
					// A hand-picked address supplies the id directly; otherwise the id comes from
					// the server list entry at position, which getDefaultSpace set.
					if (selectedSpaceInfo != null) {

						startDate = orderInfo.year + "-" + CommonUtils.formatDate(orderInfo.month) + "-"
								+ CommonUtils.formatDate(orderInfo.day);
						if (isFromShoppingList) {
							// The batch path sends only the buyer, address, remark and cart id as
							// text; the date, duration and reply time go only to createOrder.
							batchCreateOrder(Constant.USER_ID, selectedSpaceInfo.id, specialInstruction.getText()
									.toString().trim(), "" + orderInfo.cartId);
						} else {
							createOrder(Constant.USER_ID, orderInfo.abilityId, selectedSpaceInfo.id,
									specialInstruction.getText().toString().trim(), orderInfo.replyTime, startDate,
									orderInfo.durType, orderInfo.durDay, orderInfo.hour, orderInfo.minute);
						}

					} else {

						startDate = orderInfo.year + "-" + CommonUtils.formatDate(orderInfo.month) + "-"
								+ CommonUtils.formatDate(orderInfo.day);
						if (isFromShoppingList) {
							batchCreateOrder(Constant.USER_ID, spaceListProt.data.get(position).id, specialInstruction
									.getText().toString().trim(), "" + orderInfo.cartId);
						} else {
							createOrder(Constant.USER_ID, orderInfo.abilityId, spaceListProt.data.get(position).id,
									specialInstruction.getText().toString().trim(), orderInfo.replyTime, startDate,
									orderInfo.durType, orderInfo.durDay, orderInfo.hour, orderInfo.minute);
						}
					}

				}
			}
		});
	}

	// 获取地址列表
	private void getSpaceListInfo() {
		String url = "https://www.appserver.example/mobileaddress.do?ac=getAddressList";
		RequestParams params = GetParamsUtils.getInstance().getAddressListByUserIdParams();
		HttpSendUtils.getInstance().sendHttpRequest(url, params, new MyRequestCallBack<String>(this) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				// The body is parsed only when the callback reports isCanExtend; failures are left
				// to MyRequestCallBack.
				if (isCanExtend) {
					getDefaultSpace(responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		});
	}

	public void getDefaultSpace(String result) {
		spaceListProt = JsonUtils.getInstance().getJsonData(result, GetSpaceListProt.class);
		SpaceListData defaultSpace = null;
		// When several entries have isDefault set, the last one wins, because the loop keeps
		// overwriting position. The selectedSpaceInfo check stops a late response from resetting
		// an address the user already picked.
		if (spaceListProt.status == 1) {
			for (int i = 0; i < spaceListProt.data.size(); i++) {
				if (spaceListProt.data.get(i).isDefault == 1 && selectedSpaceInfo == null) {// 已选了地址时不再改回默认地址
					position = i;
					defaultSpace = spaceListProt.data.get(i);
				}
			}
		}

		// When no default is found or the status is not 1, the address views keep their current
		// text and position keeps its current value.
		if (defaultSpace != null) {
			spaceName.setText(defaultSpace.contacts);
			spaceTelephone.setText(defaultSpace.mobile);
			spaceAddress.setText(defaultSpace.address);
		}
	}

	// 创建订单
	public void createOrder(int buyerId, int abilityId, int addressId, String remark, int lastReplyDate,
			String startDate, int durType, int durDay, int durHour, int durMin) {
		String url = "https://www.appserver.example/mobileorder.do?ac=createOrder";
		RequestParams params;
		// Day-based orders send durDay, and other types send the hour and minute through a
		// separate overload.
		if (durType == 0) {
			params = GetParamsUtils.getInstance().createOrderParams(buyerId, abilityId, addressId, remark,
					lastReplyDate, startDate, durType, durDay);
		} else {
			params = GetParamsUtils.getInstance().createOrderParams(buyerId, abilityId, addressId, remark,
					lastReplyDate, startDate, durType, durHour, durMin);
		}
		HttpSendUtils.getInstance().sendHttpRequest(url, params, new MyRequestCallBack<String>(this) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if (isCanExtend) {
					getOrderMsg(responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		});
	}

	// 批量创建订单
	public void batchCreateOrder(int buyerId, int addressId, String remark, String cartIds) {

		String url = "https://www.appserver.example/mobileorder.do?ac=batchCreateOrder";
		RequestParams params = GetParamsUtils.getInstance().batchCreateOrderParams(buyerId, addressId, remark, cartIds);
		HttpSendUtils.getInstance().sendHttpRequest(url, params, new MyRequestCallBack<String>(this) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if (isCanExtend) {
					getOrderMsg(responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		});
	}

	public void getOrderMsg(String result) {
		CommonProt prot = JsonUtils.getInstance().getJsonData(result, CommonProt.class);
		// The server message is shown whatever the status. Only status 1 opens PayActivity, and
		// this screen stays open beneath it.
		CommonUtils.showToast(this, prot.msg);
		if (prot.status == 1) {
			Intent intent = new Intent(SingleOrderConfirmActivity.this, PayActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the picker launched from selectSpaceBtn. A cancelled pick returns
		// no RESULT_OK, so the previous address and position stay in place.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();
			selectedSpaceInfo = (SpaceListData) bundle.getSerializable("selected_sapce_info");
			position = bundle.getInt("position");
			spaceName.setText(selectedSpaceInfo.contacts);
			spaceTelephone.setText(selectedSpaceInfo.mobile);
			spaceAddress.setText(selectedSpaceInfo.address);
		}
	}

	@Override
	public void onLeftClick() {
		this.finish();
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {
		
	}
}
