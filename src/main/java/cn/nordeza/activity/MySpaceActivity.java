/*
 * Lists the user's spaces in a pull-to-refresh list, with an empty view offering an add button.
 * Each fetch posts its reply to the handler, which parses it into spaceListModel and hands it to
 * the adapter when status is 1. Adding (from the right button or the empty view) opens
 * AddOrEditSpaceActivity with type 0 and request code 0. Editing (from a row's edit button) opens
 * it with type 1 and request code 1. An OK result from either reloads the list.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.adapter.MySpaceListAdapter;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.id1006.GetSpaceListProt;
import cn.nordeza.prot.id1006.data.SpaceListData;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.widget.PullUpDownListView;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

/**
 * 空间页
 *
 */
public class MySpaceActivity extends BaseActivity implements MySpaceListAdapter.OnEditBtnClickedListener, PullUpDownListView.IXListViewListener {
	
	private PullUpDownListView spaceList;
	private MySpaceListAdapter mySpaceAdapter;
	/**
	 * Starts as an empty prot created in initView and is replaced by each reply the handler
	 * parses.
	 */
	private GetSpaceListProt spaceListModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_space_activity);
		setTitle(R.string.my_space_title);
		setRightBtnPic(R.drawable.address_add_btn_bg);
		initView();
		getSpaceListInfo(true);
	}
	
	private void initView() {
		spaceList = (PullUpDownListView) findViewById(R.id.space_list);
		setEmptyListView();
		// Only pull-down refresh is used; loading more is switched off, so onLoadMore has nothing
		// to do.
		spaceList.setPullLoadEnable(false);
		spaceList.setAutoLoadEnable(false);
		spaceList.setXListViewListener(this);
		mySpaceAdapter = new MySpaceListAdapter(this);
		spaceList.setAdapter(mySpaceAdapter);
		// The adapter reports a row's edit button through onEditBtnClicked below.
		mySpaceAdapter.setOnEditBtnClickedListener(this);
		spaceListModel = new GetSpaceListProt();
	}
	
	/**
     * 设置空的ListView
     */
    private void setEmptyListView(){
		View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		TextView emptyTv = (TextView) emptyView.findViewById(R.id.empty_tv);
		emptyTv.setText(getResources().getString(R.string.no_social_activity_empty));
		TextView go_btn = (TextView) emptyView.findViewById(R.id.go_btn);
		go_btn.setText(getResources().getString(R.string.add_space_tv));
		go_btn.setVisibility(View.VISIBLE);
		go_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySpaceActivity.this, AddOrEditSpaceActivity.class);
				intent.putExtra("type", 0);
				startActivityForResult(intent, 0);
			}
		});
        ((ViewGroup)spaceList.getParent()).addView(emptyView, 1);
        // The view was just inserted at index 1 of the list's parent; the list shows it in its own
        // place whenever the adapter has no items.
        spaceList.setEmptyView(emptyView);
    }
	
	/**
	 * showLoading is true for the first load and after an add or edit, and false for a pull
	 * refresh. It only decides whether the base onStart runs.
	 */
	private void getSpaceListInfo(final boolean showLoading){
		RequestParams params = GetParamsUtils.getInstance().getAddressListByUserIdParams();
		HttpSendUtils.getInstance().sendHttpRequest("https://www.app-host.example/mobileaddress.do?ac=getAddressList", params, new MyRequestCallBack<String>(this){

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
				if(isCanExtend){
					Message msg = new Message();
					msg.obj = responseInfo.result;
					handler.sendMessage(msg);
					// stopRefresh runs right after the message is posted, before the handler has
					// parsed the reply. The failure path below also calls it.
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
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Every message here carries a reply body and nothing else, so no what check is
			// needed. A reply with a status other than 1 leaves the adapter's current data in
			// place.
			spaceListModel = JsonUtils.getInstance().getJsonData((String)msg.obj, GetSpaceListProt.class);
            if(spaceListModel.status == 1){
            	mySpaceAdapter.setSpaceListModel(spaceListModel);
        		mySpaceAdapter.notifyDataSetChanged();
        	}
		}
		
	};

	@Override
	public void onEditBtnClicked(SpaceListData spaceData) {
		Intent intent = new Intent(this, AddOrEditSpaceActivity.class);
		intent.putExtra("type", 1);
		Bundle bundle = new Bundle();
		// The row's SpaceListData goes to the editor as a Serializable extra under edit_data,
		// alongside type 1.
		bundle.putSerializable("edit_data", spaceData);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is an add and 1 is an edit. Any result other than RESULT_OK, such as a
		// cancelled editor, leaves the list unchanged.
		if((requestCode == 1 || requestCode == 0) && resultCode == RESULT_OK){
			getSpaceListInfo(true);
		}
	}

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		Intent intent = new Intent(this, AddOrEditSpaceActivity.class);
		intent.putExtra("type", 0);
		startActivityForResult(intent, 0);
	}
	
	@Override
	public void changeNetState(boolean isConnectNetWork) {
	}

	@Override
	public void onRefresh() {
		// A pull refresh reloads with showLoading false, so the base start handling is skipped.
		getSpaceListInfo(false);
	}

	@Override
	public void onLoadMore() {
	}
	
	public void onLoadDataFinished(){
		spaceList.stopRefresh();
	}

}
