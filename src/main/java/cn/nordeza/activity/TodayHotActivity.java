/*
 * Lists the server's top-20 hot abilities in a pull-to-refresh list. onCreate builds the list and
 * adapter, then sends the request, and onRefresh sends the same request again. A response with
 * status 1 replaces the adapter's rows, and onLoadDataFinished stops the refresh indicator after a
 * usable success or any failure.
 */
package cn.nordeza.activity;

import android.os.Bundle;
import android.view.View;

import cn.nordeza.R;
import cn.nordeza.adapter.TodayHotListAdapter;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.id1004.GetTop20HotProt;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.widget.PullUpDownListView;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

/**
 * 
 * @ClassName: TodayHotActivity
 * @Description: 首页-今日热门数据列表
 * 
 */
public class TodayHotActivity extends BaseActivity implements PullUpDownListView.IXListViewListener{

	private PullUpDownListView top20List;			//今日热门列表
	private TodayHotListAdapter todayHotAdapter;		//今日热门列表适配器
	
	private GetTop20HotProt top20HotProt;			//获取今日热门响应数据类
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903149);
		setTitle(2131296330);
		setRightBtnVisible(View.INVISIBLE);
		initView();
		initListener();
		getTop20HotAbilityList();
	}

	private void initView(){
		top20List = (PullUpDownListView) findViewById(R.id.today_hot_list);			//今日热门列表
		// Only pull-down refresh is enabled; load-more and auto-load are switched off, which is
		// why onLoadMore does nothing.
		top20List.setPullRefreshEnable(true);
		top20List.setPullLoadEnable(false);
		top20List.setAutoLoadEnable(false);
		top20List.setXListViewListener(this);
		todayHotAdapter = new TodayHotListAdapter(this);								//今日热门列表适配器
		top20List.setAdapter(todayHotAdapter);
		
		// An empty instance is created so the field is not null before the first response arrives;
		// getTop20HotData replaces it.
		top20HotProt = new GetTop20HotProt();										//获取今日热门响应数据类
	}
	
	private void initListener(){
		
	}
	
	//获取今日Top20列表的方法
	private void getTop20HotAbilityList(){
		String url = "https://www.appserver.example/mobileindex.do?ac=getTop20HotAbilityList";
		// The list request carries no parameters.
		RequestParams params = null;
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
			public void onSuccess(ResponseInfo<String> responseInfo,boolean isCanExtend) {
				// The refresh indicator is stopped here after parsing, and in onFailure, so a pull
				// gesture ends once the response is handled.
				if (isCanExtend){
					getTop20HotData(responseInfo.result);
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
	
	public void getTop20HotData(String result) {
		top20HotProt = JsonUtils.getInstance().getJsonData(result, GetTop20HotProt.class);
		// Any status other than 1 leaves the rows that were already shown.
		if (top20HotProt.status == 1){
			todayHotAdapter.setData(top20HotProt.data);
			todayHotAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onRefresh() {
		// A pull-down refresh repeats the full request and replaces the whole list, rather than
		// appending to it.
		getTop20HotAbilityList();
	}

	@Override
	public void onLoadMore() {
	}
	
	public void onLoadDataFinished(){
		top20List.stopRefresh();
	}

	@Override
	public void onLeftClick() {
		back();
	}

	@Override
	public void onRightClick() {
	}
	@Override
	public void changeNetState(boolean isConnectNetWork) {
		
	}
}
