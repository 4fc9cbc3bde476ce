/*
 * Confirms an order for several shopping-cart items at once: it shows up to three item pictures
 * and a total price, lets the user pick a delivery address and then submits every cart id in one
 * request. The cart list arrives in the launching Intent, the address list is fetched on start and
 * its default entry is shown unless the user has already picked one. The picked or default address
 * is tracked through position and selectedSpaceInfo, which the pay button reads to choose the
 * address id. A successful submit opens the payment screen.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.prot.id1002.data.ShoppingListData;
import cn.nordeza.prot.id1006.GetSpaceListProt;
import cn.nordeza.prot.id1006.data.SpaceListData;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.ImageLoaderUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

import java.util.ArrayList;

public class MultiOrderConfirmActivity extends BaseActivity {

	
	/**订单列表按钮*/
	private RelativeLayout orderListBtn;
	/**订单图片*/
	private ImageView order_pic_0,order_pic_1,order_pic_2;
	/**选择地址按钮*/
	private RelativeLayout addressLayout;
	/**支付按钮*/
	private TextView payBtn;
	/**店租具体地址*/
	private TextView spaceName,spaceTelephone,spaceAddress;
	/**特别说明*/
	private EditText specialInstruction;
	/**订单总金额*/
	private TextView totalPrice;
	
	/**
	 * Set only from the address picker's result; once non-null it takes priority over the default
	 * at position and stops getDefaultSpace from replacing it.
	 */
	private SpaceListData selectedSpaceInfo;//被选择的s数据信息
	
	/**
	 * Stays null when the Intent has no extras; the same list is passed on unchanged to
	 * ConfirmOrderActivity.
	 */
	public ArrayList<ShoppingListData> selectedShoppingList;//被选择的购物车数据列表
	/**
	 * Index into spaceListProt.data, or -1 while no default or picked address exists; at -1 the
	 * pay button only shows a toast.
	 */
	private int position = -1;
	/**
	 * Null until the address-list response has been parsed by getDefaultSpace.
	 */
	private GetSpaceListProt spaceListProt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_order_confirm);
		setTitle(R.string.confirm_order);
		setRightBtnVisible(View.INVISIBLE);
		//获取传递过来的数据
		Bundle mBundle = getIntent().getExtras();
		if(mBundle != null){
			// The key must match the one used when forwarding the list in the order-list click
			// handler.
			selectedShoppingList = (ArrayList<ShoppingListData>) mBundle.get("selected_shopping_list");
		}
		// Views must be looked up before listeners attach to them, and the network call comes last
		// because its callback writes into those views.
		initView();
		initListener();
		getSpaceListInfo();
	}

	private void initView(){
		orderListBtn = (RelativeLayout) findViewById(R.id.order_list_btn);
		order_pic_0 = (ImageView) findViewById(R.id.order_pic_0);
		order_pic_1 = (ImageView) findViewById(R.id.order_pic_1);
		order_pic_2 = (ImageView) findViewById(R.id.order_pic_2);
		spaceName = (TextView) findViewById(R.id.space_name);
		spaceTelephone = (TextView) findViewById(R.id.space_telephone);
		spaceAddress = (TextView) findViewById(R.id.space_address);
		specialInstruction = (EditText) findViewById(R.id.special_instruction);
		totalPrice = (TextView) findViewById(R.id.total_price);
		payBtn = (TextView) findViewById(R.id.pay_btn);
		addressLayout = (RelativeLayout) findViewById(R.id.address_layout);
		
		//特别说明最多50个字符，超出部分删除
		specialInstruction.addTextChangedListener(new TextWatcher() {
			
			// Holds the text seen by onTextChanged so afterTextChanged can check its length.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = specialInstruction.getSelectionStart();
				selectionEnd = specialInstruction.getSelectionEnd();
				// Over 50 characters, the range from one character before the caret to the
				// selection end is deleted and the edited text is set back into the field.
				if (temp.length() > 50) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					specialInstruction.setText(s);
					specialInstruction.setSelection(tempSelection);
				}
			}
		});
		
		//订单列表显示对应数据
		if(selectedShoppingList != null){
			// Only the first three items get a picture; with two or one item the unused slots are
			// hidden, and an empty list leaves all three slots as the layout has them.
			if(selectedShoppingList.size() >= 3){
				ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.store.example:8098/Images/"+selectedShoppingList.get(0).imageUrl, order_pic_0);
				ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.store.example:8098/Images/"+selectedShoppingList.get(1).imageUrl, order_pic_1);
				ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.store.example:8098/Images/"+selectedShoppingList.get(2).imageUrl, order_pic_2);
			}else if(selectedShoppingList.size() == 2){
				ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.store.example:8098/Images/"+selectedShoppingList.get(0).imageUrl, order_pic_0);
				ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.store.example:8098/Images/"+selectedShoppingList.get(1).imageUrl, order_pic_1);
				order_pic_2.setVisibility(View.INVISIBLE);
			}else if(selectedShoppingList.size() == 1){
				ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.store.example:8098/Images/"+selectedShoppingList.get(0).imageUrl, order_pic_0);
				order_pic_1.setVisibility(View.INVISIBLE);
				order_pic_2.setVisibility(View.INVISIBLE);
			}
			
			// A durType of 0 multiplies the price by durDay, e.g. 12.5 for 4 days adds 50; any
			// other durType adds the price once.
			float price = 0;
			for (ShoppingListData shoppingListData : selectedShoppingList) {
				if(shoppingListData.durType == 0){
					price += shoppingListData.price * shoppingListData.durDay;
				}else{
					price += shoppingListData.price;
				}
			}
			// The float total is passed to the order_price format string.
			String orderPrice = String.format(getResources().getString(R.string.order_price), price);
			totalPrice.setText(orderPrice);
		}
	}
	
	private void initListener(){
		orderListBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MultiOrderConfirmActivity.this, ConfirmOrderActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("selected_shopping_list", selectedShoppingList);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		
		addressLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MultiOrderConfirmActivity.this, SelectSpaceActivity.class);
				Bundle mBundle = new Bundle();
				// The current position goes to the picker, whose choice comes back in
				// onActivityResult under request code 0.
				mBundle.putInt("position", position);
				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);
			}
		});
		
		payBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//提交订单购物车id字符串整体
				String cartIdString = "";
				//最后回复时间整体
				String lastReplyDateString = "";
				//开始时间整体
				String startDateString = "";
				
				// Each id gets a trailing comma and the last one is cut off, so ids 5 and 7 give
				// "5,7"; the date strings are joined the same way.
				int cartIdListSize = selectedShoppingList.size();
				for(int i = 0; i < cartIdListSize; i++){
					cartIdString += selectedShoppingList.get(i).cartId+",";
					lastReplyDateString += selectedShoppingList.get(i).lastReplyDate+",";
					startDateString += selectedShoppingList.get(i).startDate+",";
				}
				cartIdString = cartIdString.substring(0, cartIdString.length() - 1);
				lastReplyDateString = lastReplyDateString.substring(0, lastReplyDateString.length() - 1);
				startDateString = startDateString.substring(0, startDateString.length() - 1);
				
				// Checked only after joining, so the joins run even when no address is set.
				if(position == -1){
					CommonUtils.showToast(MultiOrderConfirmActivity.this, R.string.please_choose_address);
				}else{
					// A picked address wins; otherwise the default entry at position in the
					// fetched list is used.
					if(selectedSpaceInfo != null){
						//选择地址列表中选中区域的列表信息
						batchCreateOrder(Constant.USER_ID, selectedSpaceInfo.id, specialInstruction.getText().toString().trim(), cartIdString);
					}else{
						//取默认值
						batchCreateOrder(Constant.USER_ID, spaceListProt.data.get(position).id, specialInstruction.getText().toString().trim(), cartIdString);
					}
				}
			}
		});
	}
	
	/*
	 * 获取店铺地址信息
	 */
	private void getSpaceListInfo() {
		// The parsed result is handled only when the callback reports isCanExtend as true;
		// failures go to the base callback.
		RequestParams params = GetParamsUtils.getInstance().getAddressListByUserIdParams();
		HttpSendUtils.getInstance().sendHttpRequest("https://www.store.example/mobileaddress.do?ac=getAddressList", params, new MyRequestCallBack<String>(this) {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onLoading(long total, long current,	boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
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
	
	/*
	 * 解析出默认的地址
	 */
	public void getDefaultSpace(String result) {
		// Requires status 1; if several entries are marked default the last one wins, and none is
		// taken once the user has picked an address, so a late response cannot undo the choice.
		spaceListProt = JsonUtils.getInstance().getJsonData(result, GetSpaceListProt.class);
		SpaceListData spaceListData = null;
		if(spaceListProt.status ==1){
			int size = spaceListProt.data.size();
			for(int i = 0; i < size; i++){
				if(spaceListProt.data.get(i).isDefault == 1 && selectedSpaceInfo == null){// 已选了地址时不再改回默认地址
					position = i;
					spaceListData = spaceListProt.data.get(i);
				}
			}
		}
		// When no default is found, the address views keep their current text.
		if(spaceListData !=null){
			spaceName.setText(spaceListData.contacts);
			spaceTelephone.setText(spaceListData.mobile);
			spaceAddress.setText(spaceListData.address);
		}
	}
	
	/*
	 * 批量创建订单
	 */
	public void batchCreateOrder(int buyerId, int addressId, String remark, String cartids){
		// Sends the buyer, address id, trimmed remark and comma-joined cart ids; the reply goes to
		// getOrderMsg only when isCanExtend is true.
		RequestParams params = GetParamsUtils.getInstance().batchCreateOrderParams(buyerId, addressId, remark, cartids);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.store.example/mobileorder.do?ac=batchCreateOrder", params, new MyRequestCallBack<String>(this) {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onLoading(long total, long current,	boolean isUploading) {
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
	
	/*
	 * 解析提交订单结果
	 */
	public void getOrderMsg(String result) {
		// The server message is shown whatever the status; only status 1 opens PayActivity.
		CommonProt prot = JsonUtils.getInstance().getJsonData(result, CommonProt.class);
		CommonUtils.showToast(MultiOrderConfirmActivity.this, prot.msg);
		if(prot.status == 1){
			Intent intent = new Intent(MultiOrderConfirmActivity.this, PayActivity.class);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 0 is the one used when the address layout starts the picker.
		case 0:
			if(resultCode == RESULT_OK){
				if(data != null){
					Bundle mBundle = data.getExtras();
					// The picked entry and its index arrive together, so position stays valid for
					// the pay button's check against -1.
					selectedSpaceInfo = (SpaceListData) mBundle.getSerializable("selected_sapce_info");
					position = mBundle.getInt("position");
					spaceName.setText(selectedSpaceInfo.contacts);
					spaceTelephone.setText(selectedSpaceInfo.mobile);
					spaceAddress.setText(selectedSpaceInfo.address);
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onRightClick() {
		
	}

	@Override
	public void onLeftClick() {
		// Closes the screen without submitting anything.
		finish();
	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {
		
	}

}
