/*
 * Shows a talent's reviews in a pull-to-refresh list filtered by four tabs (all, good, medium,
 * bad), with a count above each tab. onCreateView builds the views, wires the tab clicks, installs
 * the empty view and adapter, then marks the fragment prepared and calls onLazyLoad. onLazyLoad
 * fetches the counts and the first page only once the fragment is also visible. getCommentData
 * posts the raw JSON to the handler, where msg.what 0 replaces the list and 1 appends to it.
 * currentPage and clickType are shared by tab clicks, refresh and load more, and every request
 * callback shown ends by stopping the list's spinners.
 */
package cn.nordeza.fragment;

import android.annotation.SuppressLint;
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
import cn.nordeza.adapter.TalentCommentListAdapter;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.id1007.GetCommentListProt;
import cn.nordeza.prot.id1007.GetCommentRecordCountProt;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.widget.LazyFragment;
import cn.nordeza.widget.PullUpDownListView;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 
* @Title: TalentCommentFragment.java 
* @Description:达人评价
*/
@SuppressLint("ValidFragment")
public class TalentCommentFragment extends  LazyFragment implements PullUpDownListView.IXListViewListener{
	private View view;
	private ImageView tab_line_iv;
	private LinearLayout allCommentBtn;
	private LinearLayout goodCommentBtn;
	private LinearLayout mediumCommentBtn;
	private LinearLayout badCommentBtn;
	
	private TextView all_comment_num_tv;
	private TextView good_comment_num_tv;
	private TextView medium_comment_num_tv;
	private TextView bad_comment_num_tv;
	
	/**
	 * Becomes true only after every view and the adapter exist, so a visibility callback arriving
	 * before onCreateView cannot reach null views.
	 */
	private boolean isPrepared = false;
	private PullUpDownListView talentCommentList;
	
	/**
	 * -1 means no talent id was given; both request methods then send nothing.
	 */
	private int talentId = -1;
	private TalentCommentListAdapter talentCommentAdapter;
	  private GetCommentListProt commentListProt;
	private GetCommentRecordCountProt commentRecordCountProt;
	
	/**
	 * Page last requested: reset to 1 by tab clicks and refresh, raised by onLoadMore, and lowered
	 * again when a load-more request fails.
	 */
	private int currentPage = 1;
	/**
	 * Category of the selected tab, 0 to 3, passed as commentType so refresh and load more stay on
	 * the same filter.
	 */
	private int clickType = 0;
	
	public TalentCommentFragment() {
	}
	
	public TalentCommentFragment(int talentId) {
		this.talentId = talentId;
		// 系统重建时只调用无参构造，talentId由arguments带回
		Bundle args = new Bundle();
		args.putInt("talent_id", talentId);
		setArguments(args);
	}

	public static  TalentCommentFragment newInstance (int talentId){
		TalentCommentFragment newFragment = new TalentCommentFragment(talentId);
		return newFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments win over the field, so a fragment rebuilt through the no-argument constructor
		// gets its id back; without arguments talentId stays -1.
		if (getArguments() != null) {
			talentId = getArguments().getInt("talent_id");
		}
		view = inflater.inflate(R.layout.fragment_talent_comment, container, false);
		tab_line_iv = (ImageView) view.findViewById(R.id.tab_line_iv);
		ViewGroup.LayoutParams tabLineParams = tab_line_iv.getLayoutParams();
		// The indicator is a quarter of the screen wide, one slot per tab; with a width of 1080 it
		// is 270 wide and sits at margins 0, 270, 540 or 810.
		tabLineParams.width = Constant.SCREEN_WIDTH/4;
		tab_line_iv.setLayoutParams(tabLineParams);
		
		allCommentBtn = (LinearLayout) view.findViewById(R.id.all_comment_btn);
		allCommentBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tab resets to page 1 and sends type 0, so the adapter's rows are replaced
				// rather than appended.
				setTabPosition(0);
				currentPage = 1;
				clickType = 0;
				getCommentData(1, clickType, 0, true); 
			}
		});
		goodCommentBtn = (LinearLayout) view.findViewById(R.id.good_comment_btn);
		goodCommentBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTabPosition(Constant.SCREEN_WIDTH/4);
				
				currentPage = 1;
				clickType = 1;
				getCommentData(1, clickType, 0, true); 
			}
		});
		mediumCommentBtn = (LinearLayout) view.findViewById(R.id.medium_comment_btn);
		mediumCommentBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Multiplying before dividing keeps the slot exact: 1080*2 = 2160, and 2160/4 =
				// 540.
				setTabPosition(Constant.SCREEN_WIDTH*2/4);
				
				currentPage = 1;
				clickType = 2;
				getCommentData(1, clickType, 0, true); 
			}
		});
		badCommentBtn = (LinearLayout) view.findViewById(R.id.bad_comment_btn);
		badCommentBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTabPosition(Constant.SCREEN_WIDTH*3/4);
				
				currentPage = 1;
				clickType = 3;
				getCommentData(1, clickType, 0, true); 
			}
		});
		
		all_comment_num_tv = (TextView) view.findViewById(R.id.all_comment_num_tv);
		good_comment_num_tv = (TextView) view.findViewById(R.id.good_comment_num_tv);
		medium_comment_num_tv = (TextView) view.findViewById(R.id.medium_comment_num_tv);
		bad_comment_num_tv = (TextView) view.findViewById(R.id.bad_comment_num_tv);
		
		talentCommentList = (PullUpDownListView) view.findViewById(R.id.talent_comment_list);
		
		// The empty view must be in the layout before setEmptyView can show it, so it is added to
		// the list's parent at child index 2.
		View emptyView = inflater.inflate(R.layout.empty_view, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView empty_tv = (TextView) emptyView.findViewById(R.id.txt);
		empty_tv.setText(getResources().getString(R.string.msg_no_comment));
		((ViewGroup) talentCommentList.getParent()).addView(emptyView,2);
		
		talentCommentList.setEmptyView(emptyView);
        talentCommentList.setPullRefreshEnable(true);
        // Load more stays off until a page response reports that another page exists.
        talentCommentList.setPullLoadEnable(false);
        talentCommentList.setAutoLoadEnable(false);
        talentCommentList.setXListViewListener(this);
        
        talentCommentAdapter = new TalentCommentListAdapter(getActivity());
        talentCommentList.setAdapter(talentCommentAdapter);
        
        // These are only initial values; the success paths replace both fields with parsed
        // responses.
        commentRecordCountProt = new GetCommentRecordCountProt();
    	commentListProt        = new GetCommentListProt();
        
    	// Setting the flag just before onLazyLoad lets the first load start here if the fragment
    	// is already visible.
    	isPrepared = true;
		onLazyLoad();
		
		return view;
	}
	/***
	 * 指示器条移动
	 * @param position
	 */
	public void setTabPosition(int position){
		// The cast requires the indicator's parent to be a FrameLayout; any other parent throws a
		// ClassCastException.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tab_line_iv.getLayoutParams();
		lp.leftMargin = position;
		tab_line_iv.setLayoutParams(lp);
	}
	/**
	 * msg.obj holds the response JSON. Any status other than 1 is ignored and leaves the list
	 * unchanged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			commentListProt = JsonUtils.getInstance().getJsonData((String)msg.obj, GetCommentListProt.class);
			if(commentListProt.status == 1) {
				switch (msg.what) {
				case 0:
					// hasNextPage 0 marks the last page; any other value turns on pull-up and
					// automatic loading.
					if(commentListProt.data.page.hasNextPage == 0) {
						talentCommentList.setPullLoadEnable(false);
						talentCommentList.setAutoLoadEnable(false);
					}else {
						talentCommentList.setPullLoadEnable(true);
						talentCommentList.setAutoLoadEnable(true);
					}
					talentCommentAdapter.setData(commentListProt.data, 0);
					talentCommentList.setAdapter(talentCommentAdapter);
					
					talentCommentAdapter.notifyDataSetChanged();
					break;
					
				case 1:
					if(commentListProt.data.page.hasNextPage == 0) {
						talentCommentList.setPullLoadEnable(false);
						talentCommentList.setAutoLoadEnable(false);
					}else {
						talentCommentList.setPullLoadEnable(true);
						talentCommentList.setAutoLoadEnable(true);
					}
					
					// The second argument 1 appends this page's rows to those already shown.
					talentCommentAdapter.setData(commentListProt.data, 1);
					talentCommentAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	};
	/**
	 * 获取达人详情评价
	 * @param currentPage 当前页码
	 * @param commentType 查询达人评论类型： 0，全部评价 1，好评 2，中评 3，差评
	 * @param type 列表刷新类型
	 * @param showLoading 是否显示读取框
	 */
	private void getCommentData(final int currentPage, final int commentType, final int type, final boolean showLoading) {
		// -1 is the default when the fragment was made without a talent id. In that case no request
		// is sent and the refresh/load spinners are never stopped by a callback.
		if(talentId != -1){
			RequestParams params = GetParamsUtils.getInstance().getCommentListByAbilityIdParams(talentId, currentPage, commentType);
			HttpSendUtils.getInstance().sendHttpRequest("https://www.shop.example/mobilegoods.do?ac=getCommentListByAbilityId", params, new MyRequestCallBack<String> (getActivity()){
				@Override
				public void onStart() {
					// Refresh and load more pass false, so super.onStart runs only for tab clicks
					// and the lazy load.
					if(showLoading) {
						super.onStart();
					}
				}
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
					// When isCanExtend is false, nothing is posted and the spinners are not
					// stopped here.
					if(isCanExtend) {
						Message msg = new Message();
						// The type travels as msg.what to choose replace or append in the handler.
						msg.what = type;
						msg.arg1 = commentType;
						msg.obj = responseInfo.result;
						handler.sendMessage(msg);
						
						// This runs right after posting, before the handler has parsed the
						// response.
						onLoadDataFinished();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					// 加载更多失败时退回页码，下次仍加载这一页
					if (type == 1) {
						// The qualified name reaches the field, because the parameter currentPage
						// hides it. For example, load more raises 2 to 3, a failure drops it back
						// to 2, and the next pull-up asks for page 3 again.
						TalentCommentFragment.this.currentPage--;
					}
					// 刷新加载结束
					onLoadDataFinished();
				};
			});
		}
	}
	/***
	 * 获取评论记录数
	 * @param talentId
	 */
	private void getCommentRecordCountByAbilityId(int talentId) {
		// Same -1 guard as getCommentData.
		if(talentId != -1){
			RequestParams params = GetParamsUtils.getInstance().getCommentRecordCountByAbilityIdParams(talentId);
			HttpSendUtils.getInstance().sendHttpRequest("https://www.shop.example/mobilegoods.do?ac=getCommentRecordCountByAbilityId", params, new MyRequestCallBack<String> (getActivity()){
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
					if(isCanExtend) {
						commentRecordCountProt = JsonUtils.getInstance().getJsonData(responseInfo.result, GetCommentRecordCountProt.class);
						// The counts change only when status is 1; otherwise the TextViews keep
						// their old text, but the spinners still stop.
						if(commentRecordCountProt.status == 1){
							all_comment_num_tv.setText(""+commentRecordCountProt.data.allCount);
							good_comment_num_tv.setText(""+commentRecordCountProt.data.goodCount);
							medium_comment_num_tv.setText(""+commentRecordCountProt.data.middleCount);
							bad_comment_num_tv.setText(""+commentRecordCountProt.data.badCount);
						}
						onLoadDataFinished();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					// 刷新加载结束
					onLoadDataFinished();
				};
			});
		}
	}
	/* (non-Javadoc)
	 * @see cn.nordeza.widget.LazyFragment#onLazyLoad()
	 */
	@Override
	protected void onLazyLoad() {
		// Both flags must hold: views exist and the fragment is visible.
		if(isPrepared && isVisible){
			getCommentRecordCountByAbilityId(talentId);
			// Reloads page 1 of the currently selected category, with the loading dialog.
			getCommentData(1, clickType, 0, true);
		}
	}

	/* (non-Javadoc)
	 * @see cn.nordeza.widget.LazyFragment#onInvisible()
	 */
	@Override
	protected void onInvisible() {
	}
	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1 and replaces the list without the loading dialog.
		currentPage = 1;
		getCommentData(currentPage, clickType, 0, false);
	}
	@Override
	public void onLoadMore() {
		// The page is raised before the request; the failure callback lowers it back.
		currentPage++;
		getCommentData(currentPage, clickType, 1, false);
	}
	
	public void onLoadDataFinished() {
		talentCommentList.stopLoadMore();
		talentCommentList.stopRefresh();
		
		// The pattern prints month and day without zero padding and the time in 24-hour form.
		talentCommentList.setRefreshTime(new SimpleDateFormat("yyyy-M-d HH:mm").format(new Date()));
	}
}
