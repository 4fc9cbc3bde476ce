/*
 * Runs a search screen with a search box in a custom action bar, a pop-up that switches between
 * two search categories, a row of hot keywords fetched from the server, and a list of recent
 * searches read from the local database. The field searchType is the shared state. Every way of
 * starting a search reads it to pick search_class: submitting the box, tapping a hot word, or
 * tapping a recent entry. Each of these then opens SearchResultActivity and finishes this screen.
 * Picking a category in the pop-up sets searchType, then refetches the hot words and reloads the
 * recent list for it. onCreate wires the action bar, then runs initView and initListener, and
 * sends the first hot-word request last, once horizontalLayout exists for the response to fill.
 */
package cn.nordeza.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.adapter.RecentSearchListAdapter;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.id1004.GetHotWordListProt;
import cn.nordeza.prot.id1004.data.HotWordListData;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.DatabaseUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.widget.PointerPopupWindow;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchActivity extends BaseActivity {
	
	private LinearLayout horizontalLayout;
	/**
	 * Replaced by each parsed response in setHotWordData; hot-word click listeners read it by
	 * index when clicked.
	 */
	private GetHotWordListProt hotWordListProt;
	private TextView select_search_type_tv;
	private PointerPopupWindow popWindow;
	/**
	 * Read by every search path: 0 sends search_class 5000 and uses the talent tables, while any
	 * other value sends 5001. Only the two pop-up buttons change it, to 0 or 1.
	 */
	private int searchType = 0;// 0：找达人,1:找秀场
	private LinearLayout popwindow_talent_btn;
	private LinearLayout popwindow_show_btn;
	private View hot_search_scroll_view;
	private LinearLayout recentSearchLayout;
	private Button clear_all_recent_search;
	private ListView recent_search_listview;
	/**
	 * Rows last loaded for the current category, and the list that recent-item clicks index into;
	 * it is null until initView calls setRecentSearchListBySearchType.
	 */
	private List<String> recentSearchList;
	private RecentSearchListAdapter recentSearchAdapter;
	/**
	 * Text passed in under search_result; used only to prefill the box.
	 */
	private String searchTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903108);

		actionBar = this.getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(2130903111);
		View actionBar_custom = actionBar.getCustomView();

		select_search_type_tv = (TextView) actionBar_custom
				.findViewById(R.id.select_search_type_tv);

		LinearLayout select_search_type_btn = (LinearLayout) actionBar_custom
				.findViewById(R.id.select_serach_type_btn);
		select_search_type_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// popWindow is assigned by initView later in onCreate, before any click can
				// arrive.
				popWindow.showAsPointer(v);
			}
		});

		final EditText searchEt = (EditText) actionBar_custom
				.findViewById(R.id.searchEt);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// && binds tighter than ||, so the null check on event guards only the Enter test;
				// the IME send action alone is enough. Returning false leaves the event to the
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND || event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// 判断是否输入为空
					if (!TextUtils.isEmpty(searchEt.getText().toString().trim())) {
						// 判断搜索类型，跳转
						if (searchType == 0) {
							// Both branches build the same bundle and differ only in search_class;
							// enter_type is 1000 on every search started from this screen.
							Intent intent = new Intent(SearchActivity.this,
									SearchResultActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("search_class",
									5000);
							bundle.putInt("enter_type",
									1000);
							bundle.putString("key_word", searchEt
									.getText().toString().trim());
							intent.putExtras(bundle);
							startActivity(intent);
							// Finishing removes this screen, so going back from the results skips
							// it.
							finish();
						} else {
							Intent intent = new Intent(SearchActivity.this,
									SearchResultActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("search_class",
									5001);
							bundle.putInt("enter_type",
									1000);
							bundle.putString("key_word", searchEt
									.getText().toString().trim());
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
					} else {
						CommonUtils.showToast(SearchActivity.this,
								2131296533);
					}
				}
				return false;
			}
		});

		final ImageView clearIv = (ImageView) actionBar_custom
				.findViewById(R.id.clearIv);
		// 搜索输入框文字监听，为空隐藏删除按钮
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// INVISIBLE rather than GONE keeps the icon's space in the layout while the box is
				// empty.
				if (s.length() > 0) {
					clearIv.setVisibility(View.VISIBLE);
				} else {
					clearIv.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 清空文字
		clearIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEt.setText("");
			}
		});

		TextView cancel_btn = (TextView) actionBar_custom
				.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Extras are optional. This runs after the text watcher is attached, so prefilled text
		// also shows the clear icon. A missing key gives null, which setText shows as an empty
		// box.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			searchTxt = bundle.getString("search_result");
			searchEt.setText(searchTxt);
		}

		// initView must come before the request, because setHotWordData fills horizontalLayout,
		// which initView looks up.
		initView();
		initListener();
		queryHotKeyWordList(searchType);
	}

	/**
	 * Looks up the content views and attaches the adapter before setRecentSearchListBySearchType
	 * hands it data, then builds the category pop-up.
	 */
	private void initView() {
		// 获取ScrollView
		hot_search_scroll_view = findViewById(R.id.hot_search_scroll_view);
		recentSearchLayout = (LinearLayout) findViewById(R.id.recent_search_layout);
		horizontalLayout = (LinearLayout) findViewById(R.id.hot_serarch_linerlayout);
		clear_all_recent_search = (Button) findViewById(R.id.clear_all_recent_search);
		recent_search_listview = (ListView) findViewById(R.id.recent_search_listview);
		recentSearchAdapter = new RecentSearchListAdapter(this);
		recent_search_listview.setAdapter(recentSearchAdapter);

		createPopWindow();
		setRecentSearchListBySearchType();
		hotWordListProt = new GetHotWordListProt();
	}

	private void initListener() {
		clear_all_recent_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears only the stored searches of the category currently shown.
				if (searchType == 0) {
					DatabaseUtils.getInstance(SearchActivity.this)
							.deleteAllRecentTalentSearch();
				} else {
					DatabaseUtils.getInstance(SearchActivity.this)
							.deleteAllRecentShopSearch();
				}
				// Only the layout is hidden. recentSearchList keeps its old entries until
				// setRecentSearchListBySearchType reloads it.
				recentSearchLayout.setVisibility(View.GONE);
			}
		});

		recent_search_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (searchType == 0) {// 找达人
					Intent intent = new Intent(SearchActivity.this,
							SearchResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("search_class",
							5000);
					bundle.putInt("enter_type",
							1000);
					// position indexes recentSearchList, which must be the same list last handed
					// to the adapter. Both are set together in setRecentSearchListBySearchType.
					bundle.putString("key_word", recentSearchList.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				} else {// 找秀场
					Intent intent = new Intent(SearchActivity.this,
							SearchResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("search_class",
							5001);
					bundle.putInt("enter_type",
							1000);
					bundle.putString("key_word", recentSearchList.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/**
	 * Builds the category pop-up from an inflated layout with two buttons. Each button sets the
	 * label and searchType, dismisses the pop-up, then refetches hot words and reloads recent
	 * searches. The window is stored in popWindow, and the action-bar button shows it anchored to
	 * itself.
	 */
	private PointerPopupWindow createPopWindow() {
		popWindow = new PointerPopupWindow(this,
				this.getResources().getDimensionPixelSize(
						2131230828));
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(2130903109, null);
		popwindow_talent_btn = (LinearLayout) view
				.findViewById(R.id.popwindow_talent_btn);
		popwindow_talent_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				select_search_type_tv.setText(SearchActivity.this
						.getResources().getString(2131296368));
				// Must be set before setRecentSearchListBySearchType, which reads the field rather
				// than taking a parameter.
				searchType = 0;
				popWindow.dismiss();
				queryHotKeyWordList(searchType);
				setRecentSearchListBySearchType();
			}
		});

		popwindow_show_btn = (LinearLayout) view
				.findViewById(R.id.popwindow_show_btn);
		popwindow_show_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				select_search_type_tv.setText(SearchActivity.this
						.getResources().getString(2131296369));
				searchType = 1;
				popWindow.dismiss();
				queryHotKeyWordList(searchType);
				setRecentSearchListBySearchType();
			}
		});

		popWindow.setContentView(view);
		popWindow.setBackgroundDrawable(getResources().getDrawable(
				2130837529));
		popWindow.setPointerImageRes(2130837617);

		return popWindow;
	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {
	}

	/**
	 * Parses the response JSON into a new GetHotWordListProt and sorts its entries by ascending
	 * sortNo. It then rebuilds the keyword row from scratch, so a category switch replaces the old
	 * words instead of appending to them. For example, entries with sortNo 3, 1, 2 are shown in
	 * the order 1, 2, 3.
	 */
	public void setHotWordData(String result) {
		hotWordListProt = JsonUtils.getInstance().getJsonData(
				result, GetHotWordListProt.class);
		if (hotWordListProt.data.size() > 0) {
			Collections.sort(hotWordListProt.data, new SortNoComparator());
		}

		LayoutInflater mInflater = LayoutInflater.from(this);
		horizontalLayout.removeAllViews();
		for (int i = 0; i < hotWordListProt.data.size(); i++) {
			// An effectively final copy of i, which the anonymous listener needs to capture the
			// index.
			final int num = i;
			// Passing the parent with false gives the TextView layout params from horizontalLayout
			// without attaching it; addView below attaches it.
			TextView tv = (TextView) mInflater.inflate(2130903063,
					horizontalLayout, false);
			tv.setText(hotWordListProt.data.get(i).keyWord);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (searchType == 0) {// 找达人
						Intent intent = new Intent(SearchActivity.this,
								SearchResultActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("search_class",
								5000);
						bundle.putInt("enter_type",
								1000);
						bundle.putString("key_word",
								hotWordListProt.data.get(num).keyWord);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					} else {// 找秀场
						Intent intent = new Intent(SearchActivity.this,
								SearchResultActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("search_class",
								5001);
						bundle.putInt("enter_type",
								1000);
						bundle.putString("key_word",
								hotWordListProt.data.get(num).keyWord);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				}
			});
			horizontalLayout.addView(tv);
		}
	}

	/**
	 * Sends the category through the shared HTTP helper, with the request parameters built by
	 * GetParamsUtils from the type. The parameter shadows the field, so callers pass the category
	 * explicitly.
	 */
	private void queryHotKeyWordList(int searchType) {
		RequestParams requestParams = GetParamsUtils.getInstance()
				.queryHotKeyWordListParams(searchType);
		HttpSendUtils.getInstance().sendHttpRequest(
				"https://www.sample-shop.example/mobileSearch.do?ac=queryHotKeyWordList",
				requestParams, new MyRequestCallBack<String>(this) {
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
						// The response reaches setHotWordData only when isCanExtend is true;
						// otherwise the row keeps its previous words.
						if (isCanExtend) {
							setHotWordData(responseInfo.result);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}
				});
	}

	/**
	 * Loads the current category's rows into recentSearchList and, when there are any, into the
	 * adapter as the same list, which keeps item positions aligned. With no rows the section is
	 * hidden and setData is skipped. A searchType other than 0 or 1 changes nothing.
	 */
	public void setRecentSearchListBySearchType() {
		switch (searchType) {
		case 0:
			recentSearchList = DatabaseUtils.getInstance(this).getRecentTalentSearchList();
			if (recentSearchList.size() > 0) {
				recentSearchLayout.setVisibility(View.VISIBLE);
				recentSearchAdapter.setData(recentSearchList);
				recentSearchAdapter.notifyDataSetChanged();
			} else {
				recentSearchLayout.setVisibility(View.GONE);
			}
			break;
		case 1:
			recentSearchList = DatabaseUtils.getInstance(this)
					.getRecentShopSearchList();
			if (recentSearchList.size() > 0) {
				recentSearchLayout.setVisibility(View.VISIBLE);
				recentSearchAdapter.setData(recentSearchList);
				recentSearchAdapter.notifyDataSetChanged();
			} else {
				recentSearchLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLeftClick() {

	}

	@Override
	public void onRightClick() {

	}

	/**
	 * Orders hot words by ascending sortNo, using a three-way comparison that returns 1, -1 or 0
	 * instead of subtracting. For example, 2 against 5 gives -1. Collections.sort is stable, so
	 * equal sortNo values keep their response order.
	 */
	public class SortNoComparator implements Comparator<HotWordListData> {

		@Override
		public int compare(HotWordListData object1, HotWordListData object2) {
			int m1 = object1.sortNo;
			int m2 = object2.sortNo;
			return m1 > m2 ? 1 : m1 < m2 ? -1 : 0;
		}
	}
}
