/*
 * Shows one shop's detail screen. It reads the shop id from the launching intent and requests the
 * shop's info, which fills a header inside a pull-to-zoom list. Only after that info succeeds does
 * it request the first page of the shop's talent list; later pages come from onLoadMore, which
 * advances currentPage and fetches quietly. The favorite button sends an add or a delete request
 * depending on shopInfoProt.data.isCollect, and each successful reply flips that flag and restyles
 * the button, keeping the two in step. Every request is skipped while shopId is still -1.
 */
package cn.nordeza.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.adapter.TalentListAdapter;
import cn.nordeza.dialog.ShowHeadIconDialog;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.prot.id1007.GetShopInfoProt;
import cn.nordeza.prot.id1007.GetTalentListByShopIdProt;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.ImageLoaderUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.widget.ExpandableTextView;
import cn.nordeza.widget.PullToZoomListView;
import cn.nordeza.widget.PullToZoomListView.PullToZoomListViewListener;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

public class ShopDetailActivity extends BaseActivity implements
		PullToZoomListViewListener {

	private PullToZoomListView allTalentList;
	private TalentListAdapter talentListAdapter;

	private ExpandableTextView introduceTv;
	private ImageView shopIcon;
	private TextView shopName;
	private TextView favoriteTv;
	private ImageView favoriteIv;
	private LinearLayout collectBtn;

	private GetShopInfoProt shopInfoProt;
	private GetTalentListByShopIdProt talentListProt;

	/**
	 * Page number sent with talent-list requests; starts at 1, only onLoadMore increments it, and
	 * nothing resets it.
	 */
	private int currentPage = 1;
	/**
	 * -1 marks "no shop known" and blocks every request method; it stays -1 only when the intent
	 * carries no extras, since Bundle.getInt returns 0 for a missing key.
	 */
	private int shopId = -1;
	/**
	 * Lets getTalentListInfo re-attach the adapter exactly once, on the first page that holds
	 * items.
	 */
	private boolean isFirstIn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		actionBar = getActionBar();
		// With only DISPLAY_SHOW_CUSTOM set, the action bar shows just the custom layout inflated
		// below, with no title or home icon.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.action_bar_shop_detail);
		View customView = actionBar.getCustomView();
		View leftBtn = customView.findViewById(R.id.left_text_btn);
		EditText searchEt = (EditText) customView.findViewById(R.id.search_text);
		// The search field acts as a button: with no cursor, a tap opens SearchInShopActivity with
		// this shop's id and an empty search_result.
		searchEt.setCursorVisible(false);
		searchEt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopDetailActivity.this,SearchInShopActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("shopId", shopId);
				bundle.putString("search_result", "");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Extras are optional; without them shopId keeps -1 and getShopDetailData below sends
		// nothing.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			shopId = bundle.getInt("shop_id");
		}

		initView();
		initListener();
		// Starts the load chain with the loading indicator shown; the talent list follows from
		// getShopInfo.
		getShopDetailData(shopId, true);
	}

	private void initView() {
		allTalentList = (PullToZoomListView) findViewById(R.id.shop_detail_lv);

		talentListAdapter = new TalentListAdapter(ShopDetailActivity.this);

		allTalentList.getHeaderView().setScaleType(ScaleType.CENTER_CROP);
		ImageLoaderUtils.getInstance().displayImage(
				"assets://shop_detail_background_pic.png",
				allTalentList.getHeaderView(), null);
		// Zoom header height is a third of the screen plus 30 dp; on a 1920-pixel-high screen that
		// is 640 pixels plus the converted 30 dp.
		allTalentList.setmHeaderHeight(Constant.SCREEN_HEIGHT / 3
				+ CommonUtils.dip2px(this, 30));

		View mHeaderView = getLayoutInflater().inflate(
				R.layout.talent_detail_header, null);
		shopIcon = (ImageView) mHeaderView
				.findViewById(R.id.talent_detail_icon);
		shopName = (TextView) mHeaderView.findViewById(R.id.talent_detail_name);
		introduceTv = (ExpandableTextView) mHeaderView
				.findViewById(R.id.expand_text_view);
		introduceTv.setText("");
		collectBtn = (LinearLayout) mHeaderView
				.findViewById(R.id.favorite_btn_ll);
		favoriteIv = (ImageView) mHeaderView.findViewById(R.id.favorite_btn_iv);
		favoriteTv = (TextView) mHeaderView.findViewById(R.id.favorite_btn_tv);
		allTalentList.getHeaderContainer().addView(mHeaderView);
		allTalentList.setHeaderView();

		// Starts as finished; getTalentListInfo later sets it from each page's hasNextPage.
		allTalentList.setLoadFinish(true);

		allTalentList.setAdapter(talentListAdapter);
		allTalentList.setPullToZoomListViewListener(this);

		// Placeholder instances; getShopInfo and getTalentListInfo replace them with parsed
		// responses.
		shopInfoProt = new GetShopInfoProt();
		talentListProt = new GetTalentListByShopIdProt();
	}

	private void initListener() {
		shopIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog URL uses headImage from the most recently parsed shop info.
				new ShowHeadIconDialog(ShopDetailActivity.this,
						"http://www.example-mall.example:8098/Images/"+shopInfoProt.data.headImage)
						.builder().setCancelable(true)
						.setCanceledOnTouchOutside(true).show();
			}
		});

		collectBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isCollect picks the request; the success handlers below update it, so the next
				// tap sends the opposite request.
				if (shopInfoProt.data.isCollect) {
					deleteFromFavarate(shopId);
				} else {
					addToFavarate(shopId);
				}
			}
		});
	}

	/**
	 * Sends the add-to-favorites request for the shop. On status 1 it switches the button to the
	 * favorited look (blue text, white background), sets isCollect to true and shows a success
	 * toast. Any other status shows a failure toast. When isCanExtend is false, nothing changes.
	 */
	public void addToFavarate(int shopId) {
		if (shopId != -1) {
			RequestParams params = GetParamsUtils.getInstance()
					.addShopToFavarateParams(shopId);
			HttpSendUtils.getInstance().sendHttpRequest(
					"https://www.example-mall.example/mobileFavarate.do"
							+ "?ac=addShopToFavarate", params,
					new MyRequestCallBack<String>(ShopDetailActivity.this) {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo,
								boolean isCanExtend) {
							if (isCanExtend) {
								CommonProt commonProt = JsonUtils.getInstance()
										.getJsonData(responseInfo.result,
												CommonProt.class);
								// Only status 1 counts as success; the button and the flag are
								// left alone otherwise.
								if (commonProt.status == 1) {
									favoriteIv
											.setBackgroundResource(R.drawable.talent_home_favorate_image);
									favoriteTv
											.setTextColor(getResources()
													.getColor(
															R.color.text_color_blue_light));
									collectBtn
											.setBackgroundResource(R.drawable.white_button_bg_selector);
									shopInfoProt.data.isCollect = true;
									CommonUtils.showToast(
											ShopDetailActivity.this,
											R.string.favarate_success);
								} else {
									CommonUtils.showToast(
											ShopDetailActivity.this,
											R.string.favarate_failed);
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
	 * Mirror of addToFavarate: sends the delete request. On status 1 it restores the unfavorited
	 * look (black text, blue background), clears isCollect and shows a success toast; any other
	 * status shows a failure toast.
	 */
	public void deleteFromFavarate(int shopId) {
		if (shopId != -1) {
			RequestParams params = GetParamsUtils.getInstance()
					.deleteShopFavarateBoxParams(shopId);
			HttpSendUtils.getInstance().sendHttpRequest(
					"https://www.example-mall.example/mobileFavarate.do"
							+ "?ac=deleteShopFavarateBox", params,
					new MyRequestCallBack<String>(ShopDetailActivity.this) {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo,
								boolean isCanExtend) {
							if (isCanExtend) {
								CommonProt commonProt = JsonUtils.getInstance()
										.getJsonData(responseInfo.result,
												CommonProt.class);
								if (commonProt.status == 1) {
									favoriteIv
											.setBackgroundResource(R.drawable.talent_home_un_favorate_image);
									favoriteTv.setTextColor(getResources()
											.getColor(R.color.text_color_black));
									collectBtn
											.setBackgroundResource(R.drawable.blue_button_bg_selector);
									shopInfoProt.data.isCollect = false;
									CommonUtils.showToast(
											ShopDetailActivity.this,
											R.string.remove_favarate_success);
								} else {
									CommonUtils.showToast(
											ShopDetailActivity.this,
											R.string.remove_favarate_failed);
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
	 * Requests the shop's details and hands the raw reply to getShopInfo. showLoading decides
	 * whether the base onStart runs, so the caller can fetch with or without the indicator.
	 */
	public void getShopDetailData(final int shopId, final boolean showLoading) {

		if (shopId != -1) {
			RequestParams params = GetParamsUtils.getInstance()
					.getShopInfoByIdParams(shopId);
			HttpSendUtils.getInstance().sendHttpRequest(
					"https://www.example-mall.example/mobileshop.do" + "?ac=getShopDetail",
					params, new MyRequestCallBack<String>(ShopDetailActivity.this) {

						@Override
						public void onStart() {
							if (showLoading) {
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
							if (isCanExtend) {
								// getShopInfo parses the reply and, on success, starts the
								// talent-list request.
								getShopInfo(responseInfo.result);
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
	 * Requests one page of the shop's talent list; the parameters shadow the fields of the same
	 * names, so callers pass the page explicitly. A reply is handed to getTalentListInfo.
	 */
	public void getAbilityListByShopId(final int currentPage, final int shopId,
			final boolean showLoading) {
		if (shopId != -1) {
			RequestParams params = GetParamsUtils.getInstance()
					.getAbilityListByShopIdParams(currentPage, shopId);
			HttpSendUtils.getInstance().sendHttpRequest(
					"https://www.example-mall.example/mobileshop.do" + "?ac=index", params,
					new MyRequestCallBack<String>(ShopDetailActivity.this) {

						@Override
						public void onStart() {
							if (showLoading) {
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
							if (isCanExtend) {
								getTalentListInfo(responseInfo.result);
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
	 * Replaces shopInfoProt with the parsed reply, so later clicks see its data. On status 1 it
	 * fills the name, introduction and icon and styles the favorite button from isCollect. It then
	 * asks for the talent list; with any other status the list is never requested.
	 */
	public void getShopInfo(String result) {
		shopInfoProt = JsonUtils.getInstance().getJsonData(
				result, GetShopInfoProt.class);
		if (shopInfoProt.status == 1) {
			shopName.setText(shopInfoProt.data.shopName);
			introduceTv.setText(shopInfoProt.data.introduction);
			favoriteIv
					.setBackgroundResource(shopInfoProt.data.isCollect ? R.drawable.talent_home_favorate_image
							: R.drawable.talent_home_un_favorate_image);
			favoriteTv.setTextColor(shopInfoProt.data.isCollect ? getResources()
					.getColor(R.color.text_color_blue_light) : getResources()
					.getColor(R.color.text_color_black));
			collectBtn.setBackgroundResource(shopInfoProt.data.isCollect ? R.drawable.white_button_bg_selector
					: R.drawable.blue_button_bg_selector);
			ImageLoaderUtils.getInstance().displayImageByCustomOptions(
					"http://www.example-mall.example:8098/Images/" + shopInfoProt.data.headImage,
					shopIcon);
			
			// Uses the field's current page, which is 1 on first entry, and shows the loading
			// indicator.
			getAbilityListByShopId(currentPage, shopId, true);
		}
	}

	/**
	 * Parses a talent page and, on status 1, updates the list. A hasNextPage of 0 marks loading
	 * finished; any other value keeps load-more active.
	 */
	public void getTalentListInfo(String result) {
		talentListProt = JsonUtils.getInstance()
				.getJsonData(result, GetTalentListByShopIdProt.class);
		if (talentListProt.status == 1) {
			if (talentListProt.data.page.hasNextPage == 0) {
				allTalentList.setLoadFinish(true);
			} else {
				allTalentList.setLoadFinish(false);
			}
			talentListAdapter.setData(talentListProt.data);
			// On the first non-empty page the adapter is attached again and isFirstIn is cleared.
			// Empty pages leave the flag set, so a later non-empty page still triggers this.
			if (talentListProt.data.list.size() > 0 && isFirstIn) {
				allTalentList.setAdapter(talentListAdapter);
				isFirstIn = false;
			}
			// Runs for every successful page, whether or not the adapter was re-attached.
			talentListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Empty: left-button clicks reported here change nothing, since the custom action bar's own
	 * back button calls finish.
	 */
	@Override
	public void onLeftClick() {
	}

	@Override
	public void onRightClick() {

	}

	/**
	 * Advances the page before the request, then fetches it without the loading indicator.
	 */
	@Override
	public void onLoadMore() {
		currentPage++;
		getAbilityListByShopId(currentPage, shopId, false);
	}

	/**
	 * Empty: connectivity changes do not trigger a reload on this screen.
	 */
	@Override
	public void changeNetState(boolean isConnectNetWork) {

	}

}
