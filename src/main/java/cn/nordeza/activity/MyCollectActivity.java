/*
 * Shows the user's saved favourites in two tabs, talents and shows, through one shared list and
 * adapter. A tab button sets view_type and starts a fetch. Each fetch posts its reply body to the
 * handler with what equal to that tab's index, and the handler parses it into the matching prot
 * field and pushes it into the adapter. Swiping a row offers a delete item whose request
 * re-fetches the same tab on success. Tapping a row opens a detail screen. Both actions read the
 * prot fields by list position, so those fields must match what the list currently shows.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.adapter.CollectListAdapter;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.prot.id1006.GetCollectShopProt;
import cn.nordeza.prot.id1006.GetCollectTalentProt;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.widget.swipemenulistview.SwipeMenu;
import cn.nordeza.widget.swipemenulistview.SwipeMenuCreator;
import cn.nordeza.widget.swipemenulistview.SwipeMenuItem;
import cn.nordeza.widget.swipemenulistview.SwipeMenuListView;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

/**
 * 收藏夹
 *
 */
public class MyCollectActivity extends BaseActivity {

	private LinearLayout talentBtn;
	private TextView telentTv;
	private LinearLayout showBtn;
	private TextView showTv;
	private SwipeMenuListView listView;
	private CollectListAdapter collectAdapter;
	/**
	 * Index of the active tab; it is also the only message code the handler accepts, so every
	 * tab's fetch must tag its message with the same value.
	 */
	private int view_type = 0;//0表示人才 1表示秀场
	/**
	 * Replaced by each talent reply the handler accepts; row clicks and deletes on tab 0 index its
	 * data list by list position.
	 */
	private GetCollectTalentProt collectTalentProt;//收藏人才数据
	private GetCollectShopProt collectShopProt;//收藏秀场数据
	/**
	 * Text view inside the empty view, kept as a field so the tab buttons can swap the empty
	 * message without rebuilding the view.
	 */
	private TextView emptyTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect_activity);
		setTitle(R.string.collect_setting_title);
		setRightBtnVisible(View.INVISIBLE);
		// initView must run first, because the click handlers set up in initListener use emptyTv
		// and the tab views it assigns. The first load is the talent tab, matching view_type's
		// initial value of 0.
		initView();
		initListener();
		getCollectTalentInfo();
	}

	private void initView() {
		talentBtn = (LinearLayout) findViewById(R.id.talent_btn);
		telentTv = (TextView) findViewById(R.id.talent_tv);
		showBtn = (LinearLayout) findViewById(R.id.show_btn);
		showTv = (TextView) findViewById(R.id.show_tv);
		listView = (SwipeMenuListView) findViewById(R.id.collect_list);
		collectAdapter = new CollectListAdapter(this);
		// Runs after listView is assigned, because it attaches the empty view to the list's
		// parent.
		setEmptyListView(R.string.collect_talent_empty);
		listView.setAdapter(collectAdapter);
		// The creator adds exactly one swipe item per row, so that item always arrives at menu
		// index 0 in the click listener below.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.swipe_bg_color)));
                // set item width
                deleteItem.setWidth(CommonUtils.dip2px(MyCollectActivity.this, 90));
                // set a icon
                deleteItem.setIcon(R.drawable.swipe_delete_icon);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                    	switch(view_type){
                    	case 0:
                    		deleteFavarateBoxById(collectTalentProt.data.get(position).abilityId);
                    		break;
                    	case 1:
                    		deleteShopFavarateBoxById(collectShopProt.data.get(position).shopId);
                    		break;
                    	}
                        break;
                    case 1:
                        break;
                }
                return false;
            }
        });
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the same position-to-data mapping as the delete path; the detail screen
				// receives only the numeric id, under the key talent_id or shop_id.
				switch (view_type) {
				case 0:
					Intent intent = new Intent(MyCollectActivity.this,
							TalentDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("talent_id", collectTalentProt.data.get(position).abilityId);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 1:
					Intent intent2 = new Intent(MyCollectActivity.this,
							ShopDetailActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putInt("shop_id", collectShopProt.data.get(position).shopId);
					intent2.putExtras(bundle2);
					startActivity(intent2);
					break;
				}
			}
		});
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe layout start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe layout end
			}
		});
		// Universal Image Loader's listener pauses image loading while the list scrolls and while
		// it flings, and resumes when scrolling stops.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}

	private void initListener() {
		talentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the talent tab as selected. view_type is set before the fetch so that the
				// handler accepts the talent reply (what 0) and drops any show reply still
				// arriving.
				emptyTv.setText(getResources().getString(R.string.collect_talent_empty));
				telentTv.setTextColor(getResources().getColor(
						R.color.actionbar_color));
				showTv.setTextColor(getResources().getColor(
						R.color.deep_gray_text));
				talentBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_left_on));
				showBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_right_off));
				view_type = 0;
				getCollectTalentInfo();
			}
		});

		showBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the talent button. Setting view_type to 1 before the fetch makes the
				// handler discard a talent reply that is still in flight.
				emptyTv.setText(getResources().getString(R.string.collect_show_empty));
				showTv.setTextColor(getResources()
						.getColor(R.color.actionbar_color));
				telentTv.setTextColor(getResources().getColor(
						R.color.deep_gray_text));
				showBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_left_on));
				talentBtn.setBackgroundDrawable(getResources().getDrawable(
						2130837657));
				view_type = 1;
				getCollectShowInfo();
			}
		});
	}
	
	/**
     * 设置空的ListView
     */
    private void setEmptyListView(int emptyTextRes){
		// Inflated without a parent, so match-parent layout params are set explicitly before it is
		// added.
		View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		emptyTv = (TextView) emptyView.findViewById(R.id.empty_tv);
		emptyTv.setText(getResources().getString(emptyTextRes));
		TextView go_btn = (TextView) emptyView.findViewById(R.id.go_btn);
		go_btn.setVisibility(View.VISIBLE);
		go_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens MainActivity with showType 0 and finishes this screen, so going back does
				// not return to the empty favourites.
				Intent intent = new Intent(MyCollectActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("showType", 0);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
        ((ViewGroup)listView.getParent()).addView(emptyView, 2);
        // The view was just added as child 2 of the list's parent; setEmptyView makes the
        // AdapterView show it in place of the list whenever the adapter reports no items.
        listView.setEmptyView(emptyView);
    }
	
	/**
	 * 获取收藏的人才数据
	 */
	private void getCollectTalentInfo(){
  		RequestParams params = GetParamsUtils.getInstance().getShowAbilityFavarateParams();
  		HttpSendUtils.getInstance().sendHttpRequest("https://www.app-host.example/mobileFavarate.do?ac=showAbilityFavarate", params, new MyRequestCallBack<String>(this){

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
				// Replies with isCanExtend false are ignored. Otherwise the raw body goes to the
				// handler tagged what 0, the talent tab's index. onStart, onLoading and onFailure
				// just defer to MyRequestCallBack.
				if(isCanExtend){
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = responseInfo.result;
                    handler.sendMessage(msg);
                }
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
  			
  		});
	}
	
	/**
	 * 获取收藏的秀场数据
	 */
	private void getCollectShowInfo(){
		RequestParams params = GetParamsUtils.getInstance().getShopFavarateBoxParams();
  		HttpSendUtils.getInstance().sendHttpRequest("https://www.app-host.example/mobileFavarate.do?ac=shopFavarateBox", params, new MyRequestCallBack<String>(this){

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
				// Same flow as the talent fetch, but tagged what 1, so the handler accepts it only
				// while the show tab is active.
				if(isCanExtend){
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = responseInfo.result;
                    handler.sendMessage(msg);
                }
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
  			
  		});
	}
	
	/**
	 * 删除收藏的人才
	 * @param abilityId
	 */
	private void deleteFavarateBoxById(int abilityId){
		RequestParams params = GetParamsUtils.getInstance().deleteFavarateBoxByIdParams(abilityId);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app-host.example/mobileFavarate.do?ac=deleteFavarateBoxById", params, new MyRequestCallBack<String>(this){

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
				if(isCanExtend){
					// Parsed here rather than through the handler. The server's msg is always
					// shown as a toast, and only status 1 triggers a talent re-fetch, which
					// removes the deleted row from the list.
					CommonProt prot = JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class);
					CommonUtils.showToast(MyCollectActivity.this, prot.msg);
					if(prot.status == 1){
						getCollectTalentInfo();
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
	 * 删除收藏的秀场
	 * @param shopId
	 */
	private void deleteShopFavarateBoxById(int shopId){
		RequestParams params = GetParamsUtils.getInstance().deleteShopFavarateBoxByIdParams(shopId);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app-host.example/mobileFavarate.do?ac=deleteShopFavarateBox", params, new MyRequestCallBack<String>(this){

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
				if(isCanExtend){
					// Same as the talent delete: the server message is toasted, and status 1
					// reloads the show list.
					CommonProt prot = JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class);
					CommonUtils.showToast(MyCollectActivity.this, prot.msg);
					if(prot.status == 1){
						getCollectShowInfo();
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
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs on the UI thread and may touch the list.
	 */
	private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // Example: the user switches to the show tab (view_type 1) while a talent reply is
            // pending. That reply arrives as what 0, fails this check and is dropped, so neither
            // collectTalentProt nor the list changes.
            if (msg.what != view_type) {// 已切到另一个标签，丢弃迟到的旧标签数据
                return;
            }
            switch (msg.what) {
                case 0:
                	// The prot field is replaced even when status is not 1. In that case the list
                	// keeps its previous rows, but row clicks and deletes index the newly parsed
                	// data.
                	collectTalentProt = JsonUtils.getInstance().getJsonData((String)msg.obj, GetCollectTalentProt.class);
                    if(collectTalentProt.status == 1){
                    	// The shared adapter is re-attached, given the talent data, and then
                    	// notified so the rows redraw.
                    	listView.setAdapter(collectAdapter);
                    	collectAdapter.setTalentData(collectTalentProt);
                		collectAdapter.notifyDataSetChanged();
                	}
                    break;
                case 1:
                	collectShopProt = JsonUtils.getInstance().getJsonData((String)msg.obj, GetCollectShopProt.class);
                    if(collectShopProt.status == 1){
                    	listView.setAdapter(collectAdapter);
                    	collectAdapter.setShopData(collectShopProt);
                		collectAdapter.notifyDataSetChanged();
                	}
                    break;
            }
        }
        
    };

	@Override
	public void onLeftClick() {
		// The left button only closes the screen. The right button was hidden in onCreate, and
		// this screen ignores network-state changes.
		finish();
	}

	@Override
	public void onRightClick() {
		
	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {
		
	}

}
