/*
 * Shows the user's cart as a refreshable list, keeps a per-cart-id check map for selection, and
 * shows the total price and count of checked items. From here the user can go to a single or multi
 * order confirm screen, or, in edit mode, move checked items to favorites or delete them, and
 * clear invalid items. Every request goes through HttpSendUtils with a MyRequestCallBack. Each
 * successful change reloads the cart through getShoppingListInfo, which parses into
 * shoppingListProt and refreshes the adapter, the invalid list and the totals. checkedList,
 * lastCheckedList and shoppingListProt.data are shared by every selection loop.
 */
package cn.nordeza.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.activity.MainActivity;
import cn.nordeza.activity.MultiOrderConfirmActivity;
import cn.nordeza.activity.SingleOrderConfirmActivity;
import cn.nordeza.adapter.ShoppingListAdapter;
import cn.nordeza.adapter.ShoppingListAdapter.OnShoppingItemCheckedListener;
import cn.nordeza.dialog.AlertDialog;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.model.CreateSingleOrderInfo;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.prot.id1002.GetShoppingListProt;
import cn.nordeza.prot.id1002.data.ShoppingListData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.widget.LazyFragment;
import cn.nordeza.widget.PullUpDownListView;
import cn.nordeza.widget.PullUpDownListView.IXListViewListener;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint rule against a fragment with a non-default constructor. A fragment recreated
 * by the framework through the no-arg constructor has a null listener, and getShoppingListData
 * checks for that.
 */
@SuppressLint("ValidFragment")
public class ShoppingFragment extends LazyFragment implements OnShoppingItemCheckedListener,IXListViewListener {
	private View bottom_layout,view;
	private RelativeLayout shopping_bottom_layout,edit_bottom_layout;
	private TextView totalPriceTv,payBtn,add_to_collect_btn,delete_btn;
	private CheckBox checkAllBtn,check_all_edit_btn;
	private PullUpDownListView shopping_list;
	private ShoppingListAdapter shoppingListAdapter;
	/**
	 * Recomputed on each pay click; it is true only when at least one checked entry matched a
	 * loaded cart item.
	 */
	private boolean isCanClickPayBtn = false;
	private View clear_invalid_btn;
    private boolean haveInvalidTalent = false;
    /**
     * Count of items with state 0 or 1 in the last fetch; setPriceAndNum subtracts it when
     * deciding whether every selectable item is checked.
     */
    private int invalidCount = 0;
    /**
     * Replaced on every successful fetch; every loop that turns a cart id into an item scans its
     * data list.
     */
    private GetShoppingListProt shoppingListProt;
    /**
     * Rebuilt from checkedList at the start of each pay, collect or delete click, so it only
     * reflects the most recent click.
     */
    public ArrayList<ShoppingListData> selectedShoppingList;
    private List<ShoppingListData> invalidShoppingList;
	/**
	 * Keyed by cartId, with value 1 for checked and 0 for unchecked; checkAll and unCheckAll
	 * replace it with the adapter's map.
	 */
	private Map<Integer, Integer> checkedList;
	/**
	 * Snapshot of the selection taken outside edit mode, restored when edit mode ends.
	 */
	private Map<Integer, Integer> lastCheckedList;
	private boolean isFirstIn = true;
	private OnShoppingListHaveDataListener onShoppingListHaveDataListener;
	/**
	 * Called after each successful fetch with true when the cart has at least one item.
	 */
	public interface OnShoppingListHaveDataListener{
		public void onShoppingListHaveData(boolean isHaveData);
	}
	/**
	 * Leaves the listener null, so fetches report to no one.
	 */
	public ShoppingFragment(){
		
	}
	public ShoppingFragment(OnShoppingListHaveDataListener onShoppingListHaveDataListener){
		this.onShoppingListHaveDataListener = onShoppingListHaveDataListener;
	}
	
	/**
	 * Only factory here that sets the data listener.
	 */
	public static ShoppingFragment newInstance(OnShoppingListHaveDataListener onShoppingListHaveDataListener){
		ShoppingFragment newFragment = new ShoppingFragment(onShoppingListHaveDataListener);
		
		return newFragment;
	}
	@Override
	protected void onInvisible() {
		
	}

	@Override
	protected void onLazyLoad() {
		
	}

	/**
	 * initView must run before initListener, because the listeners use the views and lists that
	 * initView assigns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_shopping, container, false);
		
		initView();
		initListener();
		
		return view;
	}
	
	private void initView(){
		bottom_layout = view.findViewById(R.id.bottom_layout);
		shopping_bottom_layout = (RelativeLayout) view.findViewById(R.id.shopping_bottom_layout);
		edit_bottom_layout = (RelativeLayout) view.findViewById(R.id.edit_bottom_layout);
		totalPriceTv = (TextView) view.findViewById(R.id.totalPriceTv);
		clear_invalid_btn = view.findViewById(R.id.clear_invalid_btn);
		payBtn = (TextView) view.findViewById(R.id.payBtn);
		checkAllBtn = (CheckBox) view.findViewById(R.id.checkImg);
		check_all_edit_btn = (CheckBox) view.findViewById(R.id.check_all_edit_btn);
		add_to_collect_btn = (TextView) view.findViewById(R.id.add_to_collect_btn);
		delete_btn = (TextView) view.findViewById(R.id.delete_btn);
		shopping_list = (PullUpDownListView) view.findViewById(R.id.shopping_list);
		// Only pull-down refresh is turned on; load-more is disabled, and onLoadMore does nothing.
		shopping_list.setPullRefreshEnable(true);
		shopping_list.setPullLoadEnable(false);
		shopping_list.setAutoLoadEnable(false);
		shopping_list.setXListViewListener(this);
		shoppingListAdapter =new ShoppingListAdapter(getActivity());
		shopping_list.setAdapter(shoppingListAdapter);
		shoppingListAdapter.setOnShoppingItemCheckedListener(this);
		
		// The empty view carries the empty-cart text and a link; the click casts the host to
		// MainActivity, so the fragment must be hosted there.
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.list_empty_view, null);
		emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		TextView empty_tv = (TextView) emptyView.findViewById(R.id.empty_tv);
		empty_tv.setText(getResources().getString(R.string.car_empty_desc));
		TextView link_tv = (TextView) emptyView.findViewById(R.id.link_tv);
		link_tv.setText(Html.fromHtml(getResources().getString(R.string.car_empty_link)));
		link_tv.setVisibility(View.VISIBLE);
		link_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).showHomeFragment();
			}
		});
		((ViewGroup) shopping_list.getParent()).addView(emptyView,2);
		shopping_list.setEmptyView(emptyView);
		
		// Pauses image loading while the list is scrolled or flung.
		shopping_list.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		
		// These collections are created here, so they exist before the first response arrives.
		shoppingListProt = new GetShoppingListProt();
		checkedList = new HashMap<Integer, Integer>();
		lastCheckedList = new HashMap<Integer,Integer>();
		selectedShoppingList = new ArrayList<ShoppingListData>();
		invalidShoppingList = new ArrayList<ShoppingListData>();
	}
	
	private void initListener() {
		
		clear_invalid_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks for confirmation before removing every item in invalidShoppingList; cancel
				// just closes the dialog.
				new AlertDialog(getActivity()).builder()
				.setMsg(getResources().getString(R.string.clear_invalid_hint))
				.setPositiveButton(getResources().getString(R.string.ok), new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// One item uses the single-remove request; several go as one comma list,
						// e.g. cart ids 5 and 9 build "5,9," and the trailing comma is cut to
						// "5,9".
						if (invalidShoppingList.size() == 1) {
							removeAbilityFromCart(invalidShoppingList.get(0).cartId, true);
						}else {
							String cartIdStr = "";
							for (int i = 0; i < invalidShoppingList.size(); i ++) {
								cartIdStr += invalidShoppingList.get(i).cartId+",";
							}
							// The button is only shown when the last fetch found invalid items, so
							// the string has at least one id and a trailing comma to cut.
							cartIdStr = cartIdStr.substring(0, cartIdStr.length() - 1);
							
							batchRemoveAbilityFromCart(cartIdStr, true);
						}
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				}).show();
			}
		});
		
		payBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset first so that a stale true from an earlier click cannot open the confirm
				// screen with nothing selected.
				isCanClickPayBtn = false;
				selectedShoppingList.clear();
				// Each checked entry with value 1 is matched against the loaded items by cartId;
				// entries with no matching item are skipped.
				for (Map.Entry<Integer, Integer> entry : checkedList.entrySet()) {  
					for (int i = 0; i < shoppingListProt.data.size(); i++) {
						if (entry.getKey() == shoppingListProt.data.get(i).cartId) {
							if (entry.getValue() == 1) {
								selectedShoppingList.add(shoppingListProt.data.get(i));
								isCanClickPayBtn = true;
							}
						}
					}
				}
				if (isCanClickPayBtn) {
					// With one item, its fields are copied into a CreateSingleOrderInfo for the
					// single confirm screen; with more, the whole list is passed as a serializable
					// extra.
					if (selectedShoppingList.size() == 1) {
						ShoppingListData shoppingListData = selectedShoppingList.get(0);
						CreateSingleOrderInfo orderInfo = new CreateSingleOrderInfo();
						orderInfo.abilityName = shoppingListData.abilityName;
						orderInfo.hotValue = shoppingListData.hotValue;
						orderInfo.actorName = shoppingListData.actorName;
						orderInfo.price = shoppingListData.price;
						orderInfo.shopName = shoppingListData.shopName;
						orderInfo.actorMobile = shoppingListData.mobile;
						orderInfo.durType = shoppingListData.durType;
						orderInfo.abilityId = shoppingListData.abilityId;
						orderInfo.cartId = shoppingListData.cartId;
						
						// startDate is "yyyy-M-d H:mm"
						String[] day_time = shoppingListData.startDate.split(" ");
						// The date part is split on "-" and the time part on ":"; any other layout
						// makes parseInt throw or the index go out of range.
						String[] days = day_time[0].split("-");
						String[] hour_miniute = day_time[1].split(":");
						orderInfo.year = Integer.parseInt(days[0]);
						orderInfo.month = Integer.parseInt(days[1]);
						orderInfo.day = Integer.parseInt(days[2]);
						orderInfo.hour = Integer.parseInt(hour_miniute[0]);
						orderInfo.minute = Integer.parseInt(hour_miniute[1]);
						orderInfo.replyTime = shoppingListData.lastReplyDate;
						orderInfo.durDay = shoppingListData.durDay;
						
						Intent intent = new Intent(getActivity(),SingleOrderConfirmActivity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("is_from_shopping", true);
						bundle.putSerializable("order_info", orderInfo);
						intent.putExtras(bundle);
						startActivity(intent);
					}else {
						Intent intent = new Intent(getActivity(),MultiOrderConfirmActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("selected_shopping_list", selectedShoppingList);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					
				}else {
					CommonUtils.showToast(getActivity(), R.string.no_select_product_hint);
				}
			}
		});
		
		// After either check-all box changes, onShoppingItemChecked updates the saved snapshot
		// (outside edit mode) and the totals.
		checkAllBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkAllBtn.isChecked()) {
					checkAll();
				}else {
					unCheckAll();
				}
				onShoppingItemChecked(checkedList);
			}
		});
		
		check_all_edit_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (check_all_edit_btn.isChecked()) {
					checkAll();
				}else {
					unCheckAll();
				}
				onShoppingItemChecked(checkedList);
			}
		});
		
		// Collect rebuilds the selection like pay does, but does nothing at all when no item is
		// checked.
		add_to_collect_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedShoppingList.clear();
				for (Map.Entry<Integer, Integer> entry : checkedList.entrySet()) {  
					for (int i = 0; i < shoppingListProt.data.size(); i++) {
						if (entry.getKey() == shoppingListProt.data.get(i).cartId) {
							if (entry.getValue() == 1) {
								selectedShoppingList.add(shoppingListProt.data.get(i));
							}
						}
					}
				}
				if (selectedShoppingList.size() > 0) {
					String hintStr = String.format(getResources().getString(R.string.add_to_collect_hint), selectedShoppingList.size());
					
					new AlertDialog(getActivity()).builder().setMsg(hintStr)
					.setPositiveButton("确认", new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clears the edit-mode check-all box right away; the reload after a
							// successful request also unchecks all items.
							check_all_edit_btn.setChecked(false);
							if (selectedShoppingList.size() == 1) {
								addAbilityToFavarate(selectedShoppingList.get(0).abilityId,selectedShoppingList.get(0).cartId);
							}else {
								// Builds two comma lists in the same order, so the n-th ability id
								// and the n-th cart id come from the same item.
								String ids = "";
								for (int i = 0; i < selectedShoppingList.size(); i ++) {
									ids += selectedShoppingList.get(i).abilityId+",";
								}
								ids = ids.substring(0, ids.length() - 1);
								
								String cartIds = "";
								for (int i = 0; i < selectedShoppingList.size(); i ++) {
									cartIds += selectedShoppingList.get(i).cartId+",";
								}
								cartIds = cartIds.substring(0, cartIds.length() - 1);
								batchAddAbilityToFavarate(ids,cartIds);
							}
						}
					}).setNegativeButton("取消", new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
				}
			}
		});
		
		// Delete uses the same selection pass, then the single or batch remove request with the
		// success toast on.
		delete_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedShoppingList.clear();
				for (Map.Entry<Integer, Integer> entry : checkedList.entrySet()) {  
					for (int i = 0; i < shoppingListProt.data.size(); i++) {
						if (entry.getKey() == shoppingListProt.data.get(i).cartId) {
							if (entry.getValue() == 1) {
								selectedShoppingList.add(shoppingListProt.data.get(i));
							}
						}
					}
				}
				if (selectedShoppingList.size() > 0) {
					String hintStr = String.format(getResources().getString(R.string.delete_hint), selectedShoppingList.size());
					
					new AlertDialog(getActivity()).builder().setMsg(hintStr)
					.setPositiveButton("确认", new OnClickListener() {

						@Override
						public void onClick(View v) {
							check_all_edit_btn.setChecked(false);
							if (selectedShoppingList.size() == 1) {
								removeAbilityFromCart(selectedShoppingList.get(0).cartId,true);
							}else {
								String cartIds = "";
								for (int i = 0; i < selectedShoppingList.size(); i ++) {
									cartIds += selectedShoppingList.get(i).cartId+",";
								}
								cartIds = cartIds.substring(0, cartIds.length() - 1);
								batchRemoveAbilityFromCart(cartIds,true);
							}
						}
					}).setNegativeButton("取消", new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
				}
				
			}
		});
	}
	
	/**
	 * isShowDialog decides whether the base class's start handling runs; isCheckAll and
	 * isUnCheckAll are passed on to getShoppingListData to reset the selection after parsing.
	 */
	private void getShoppingListInfo(final boolean isShowDialog,final boolean isCheckAll,final boolean isUnCheckAll){
		RequestParams params = GetParamsUtils.getInstance().getAbilityInfoInCartByUserIdParams();
		HttpSendUtils.getInstance().sendHttpRequest("https://www.shop-service.example/mobilecart.do?ac=getAbilityInCartListByUserId", params,new MyRequestCallBack<String>(getActivity()){
			@Override
			public void onStart() {
				if(isShowDialog){
					super.onStart();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo,boolean isCanExtend) {
				// Parsing and stopping the refresh indicator happen only when the base callback
				// reports isCanExtend.
				if(isCanExtend){
					getShoppingListData(responseInfo.result,isCheckAll,isUnCheckAll);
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
	 * On status 1 it optionally shows a toast, then reloads the cart with every item unchecked;
	 * any other status leaves the list unchanged.
	 */
	private void removeAbilityFromCart(int cartId, final boolean isShowToast){
		RequestParams params = GetParamsUtils.getInstance().removeAbilityFromCartParams(cartId);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.shop-service.example/mobilecart.do?ac=removeAbilityFromCart", params,new MyRequestCallBack<String>(getActivity()){
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo,boolean isCanExtend) {
				if(isCanExtend){
					CommonProt commonProt = JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class);
					if (commonProt.status == 1) {
						if (isShowToast) {
							CommonUtils.showToast(getActivity(), R.string.remove_ability_success_hint);
						}
						
						getShoppingListInfo(true, false, true);
					}
					
					// Runs whatever the status is, so the indicator stops even when the server
					// refuses the removal.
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
	 * Same flow as removeAbilityFromCart, but sends a comma list of cart ids in one request.
	 */
	private void batchRemoveAbilityFromCart(String cartIdStr, final boolean isShowToast){
		RequestParams params = GetParamsUtils.getInstance().batchRemoveAbilityFromCartParams(cartIdStr);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.shop-service.example/mobilecart.do?ac=batchRemoveAbilityFromCart", params,new MyRequestCallBack<String>(getActivity()){
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo,boolean isCanExtend) {
				if(isCanExtend){
					CommonProt commonProt = JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class);
					if (commonProt.status == 1) {
						if (isShowToast) {
							CommonUtils.showToast(getActivity(), R.string.remove_ability_success_hint);
						}
						
						getShoppingListInfo(true, false, true);
					}
					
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
	 * An abilityId of -1 sends nothing. The server's own message is shown as a toast whatever the
	 * status, and the cart reloads only on status 1.
	 */
	public void addAbilityToFavarate(int abilityId,int cartId){
		if (abilityId != -1) {
			RequestParams params = GetParamsUtils.getInstance().addAbilityToFavarateAndDeleteParams(abilityId, cartId);
			HttpSendUtils.getInstance().sendHttpRequest("https://www.shop-service.example/mobileFavarate.do?ac=addAbilityToFavarateAndCart", params,new MyRequestCallBack<String>(getActivity()){
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo,boolean isCanExtend) {
					if(isCanExtend){
						CommonProt commonProt = JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class);
						CommonUtils.showToast(getActivity(), commonProt.msg);
						
						if (commonProt.status == 1) {
							getShoppingListInfo(true,false,true);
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
	
	/**
	 * Unlike the single version, it shows fixed success or error toasts instead of the server
	 * message.
	 */
	public void batchAddAbilityToFavarate(String abilityIds,String cartIds){
		RequestParams params = GetParamsUtils.getInstance().batchAddAbilityToFavarateAndDeleteParams(abilityIds, cartIds);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.shop-service.example/mobileFavarate.do?ac=batchAddAbilityToFavarate", params,new MyRequestCallBack<String>(getActivity()){
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo,boolean isCanExtend) {
				if(isCanExtend){
					CommonProt commonProt = JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class);
					if (commonProt.status == 1) {
						CommonUtils.showToast(getActivity(), R.string.add_ability_to_collect_success_hint);
						getShoppingListInfo(true,false,true);
					}else {
		            	CommonUtils.showToast(getActivity(), R.string.add_ability_to_collect_error_hint);
					}
					
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		});
	}
	
	/**
	 * Only a status of 1 changes the UI. It reports whether data exists, hides the bottom bar for
	 * an empty cart, refreshes the adapter, recounts invalid items, applies the requested check
	 * reset and updates the totals.
	 */
	public void getShoppingListData(String result,boolean isCheckAll,boolean isUnCheckAll){
		shoppingListProt = JsonUtils.getInstance().getJsonData(result, GetShoppingListProt.class);
		if (shoppingListProt.status == 1) {
			if (onShoppingListHaveDataListener != null) {
				onShoppingListHaveDataListener.onShoppingListHaveData(shoppingListProt.data.size() > 0);
			}
			bottom_layout.setVisibility(shoppingListProt.data.size() > 0 ? View.VISIBLE : View.GONE);
			shoppingListAdapter.setData(shoppingListProt.data);
			shoppingListAdapter.notifyDataSetChanged();
			invalidCount = 0;
			invalidShoppingList.clear();
			// items with state 0 or 1 are invalid
			for (int i =0 ; i < shoppingListProt.data.size(); i ++) {
				if (shoppingListProt.data.get(i).state == 0 || shoppingListProt.data.get(i).state == 1) {
					invalidShoppingList.add(shoppingListProt.data.get(i));
					invalidCount ++;
				}
			}
			// The clear-invalid button is visible only while at least one invalid item exists.
			haveInvalidTalent = invalidCount > 0 ? true : false;
			clear_invalid_btn.setVisibility(haveInvalidTalent ? View.VISIBLE : View.GONE);
			
			// checkAll runs before unCheckAll, so if both flags were true the items would end up
			// unchecked; the calls shown never pass both.
			if (isCheckAll) {
				checkAll();
			}
			
			if (isUnCheckAll) {
				unCheckAll();
			}
			
			setPriceAndNum();
		}
	}
	/**
	 * Called by the adapter when an item's check changes. It keeps the adapter's map as
	 * checkedList.
	 */
	@Override
	public void onShoppingItemChecked(Map<Integer, Integer> list) {
		this.checkedList = list;
		// 编辑中的勾选不覆盖进入编辑前保存的选择，退出编辑时要恢复它
		if (edit_bottom_layout.getVisibility() != View.VISIBLE) {
			lastCheckedList.clear();
			lastCheckedList.putAll(checkedList);
		}
		setPriceAndNum();
	}
	/**
	 * Pull-down refresh reloads with no dialog and asks for neither check reset.
	 */
	@Override
	public void onRefresh() {
		getShoppingListInfo(false,false,false);
	}
	@Override
	public void onLoadMore() {

	}
	
	/**
	 * Stops both list indicators and stamps the refresh time with the current time in "yyyy-M-d
	 * HH:mm" form.
	 */
	public void onLoadDataFinished() {
		shopping_list.stopLoadMore();
		shopping_list.stopRefresh();
		shopping_list.setRefreshTime(new SimpleDateFormat("yyyy-M-d HH:mm").format(new Date()));
	}
	
	/**
	 * A value of 1 leaves edit mode and restores the selection saved in lastCheckedList. Any other
	 * value enters edit mode: it saves the current selection, then unchecks everything.
	 */
	public void onShoppingEditBtnClick(int isBottomLayoutVisiable){
		if (isBottomLayoutVisiable == 1) {
			shopping_bottom_layout.setVisibility(View.VISIBLE);
			edit_bottom_layout.setVisibility(View.GONE);
			// The price and button label are reset here, then setPriceAndNum below overwrites them
			// from the restored selection.
			totalPriceTv.setText(String.format(getActivity().getResources().getString(R.string.price), 0f));
			payBtn.setText("结算");
			
			checkedList.clear();
			checkedList.putAll(lastCheckedList);
			shoppingListAdapter.setCheckTypeList(checkedList);
			shoppingListAdapter.notifyDataSetChanged();
			setPriceAndNum();
		}else {
			shopping_bottom_layout.setVisibility(View.GONE);
			edit_bottom_layout.setVisibility(View.VISIBLE);
			
			lastCheckedList.clear();
			lastCheckedList.putAll(checkedList);
			unCheckAll();
		}
	}
	/**
	 * Sets each checkedList entry whose cartId matches a loaded item to 1, or to 0 when that
	 * item's state is 0 or 1, so invalid items are never selected. It then gives the adapter its
	 * map back and uses that map as checkedList.
	 */
	public void checkAll(){
		Map<Integer,Integer> lastList = shoppingListAdapter.getCheckTypeList();
		for (Map.Entry<Integer, Integer> entry : checkedList.entrySet()) {  
			for (int i = 0; i < shoppingListProt.data.size(); i ++) {
				if (entry.getKey() == shoppingListProt.data.get(i).cartId) {
					if (shoppingListProt.data.get(i).state == 0 || shoppingListProt.data.get(i).state == 1) {
						entry.setValue(0);
					}else {
						entry.setValue(1);
					}
				}
			}
        }
		shoppingListAdapter.setCheckTypeList(lastList);
		shoppingListAdapter.notifyDataSetChanged();
		checkedList = lastList;
		setPriceAndNum();
	}
	
	/**
	 * Sets every value in the adapter's map to 0 but keeps the keys, so later loops still find the
	 * cart ids.
	 */
	public void unCheckAll(){
		Map<Integer,Integer> lastList = shoppingListAdapter.getCheckTypeList();
		for (Map.Entry<Integer, Integer> entry : lastList.entrySet()) {  
            entry.setValue(0);
        }
		shoppingListAdapter.setCheckTypeList(lastList);
		shoppingListAdapter.notifyDataSetChanged();
		checkedList = lastList;
		setPriceAndNum();
	}
	/**
	 * Adds totalPrice and counts each entry with value 1 that matches a loaded item, then writes
	 * the price and the pay-button count.
	 */
	public void setPriceAndNum(){
		float price = 0;
		int num = 0;
		
		for (Map.Entry<Integer, Integer> entry : checkedList.entrySet()) {  
			for (int i = 0; i < shoppingListProt.data.size(); i++) {
				if (entry.getKey().intValue() == shoppingListProt.data.get(i).cartId) {
					if (entry.getValue() == 1) {
						num ++;
						price += shoppingListProt.data.get(i).totalPrice;
					}
				}
			}
        }
		
		// Check-all is ticked only when every entry not counted as invalid is checked, e.g. 5
		// entries with 2 invalid tick it at 3 checked and untick it at 2; num > 0 keeps it
		// unticked when no selectable items are checked.
		if (num > 0 && num == checkedList.size() - invalidCount) {
			checkAllBtn.setChecked(true);
			check_all_edit_btn.setChecked(true);
		}else {
			checkAllBtn.setChecked(false);
			check_all_edit_btn.setChecked(false);
		}
		
		totalPriceTv.setText(String.format(getActivity().getResources().getString(R.string.price), price));
		payBtn.setText(String.format(getActivity().getResources().getString(R.string.pay_hint), num));
	}
	
	/**
	 * Every resume reloads without a dialog and checks all valid items.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		getShoppingListInfo(false,true,false);
	}

	/**
	 * Each time the fragment becomes visible it reloads with a dialog and checks all valid items;
	 * the first showing also clears isFirstIn.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		if (!hidden) {
			if (isFirstIn) {
				getShoppingListInfo(true,true,false);
				isFirstIn = false;
			}else {
				getShoppingListInfo(true,true,false);
			}
		}
	}
}
