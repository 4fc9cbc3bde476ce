/*
 * Shows a two-level category browser: a narrow list of first-level categories beside a grid of
 * second-level ones. onCreate wires the views and requests the first-level list. The network
 * callbacks post their JSON to the Handler, which fills the list and then asks for the
 * subcategories of the first entry. Tapping a first-level item records its position in
 * selectedPosition and requests its subcategories. Each reply carries its parent id, so only the
 * reply for the current selection is shown. The header text opens search results for the selected
 * first-level category.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.adapter.FirstClassifyListAdapter;
import cn.nordeza.adapter.SecondClassifyGridAdapter;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.id1000.GetFirstClassifyProt;
import cn.nordeza.prot.id1000.GetSubCategoryListProt;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

/**
 * 节目分类界面
 * 
 * 
 */
public class ProgramClassifyActivity extends BaseActivity {
	private ListView firstClassifyList;// 一级分类列表
	private GridView secondClassifyList;// 二级分类列表
	private TextView secondClassifyTv;// 第一个二级分类

	private FirstClassifyListAdapter firstListAdapter;// 一级分类列表适配器
	private SecondClassifyGridAdapter secondListAdapter;// 二级分类列表适配器

	private GetFirstClassifyProt firstClassifyProt;// 根据企业查看一级分类
	private GetSubCategoryListProt secondClassifyProt;// 根据一级分类查看二级分类
	/**
	 * Index into firstClassifyProt.data of the category whose subcategories should be shown; it
	 * starts at 0 to match the automatic load of the first entry.
	 */
	private int selectedPosition = 0;

	/**
	 * Runs on the main thread; what 0 carries the first-level JSON, and what 1 carries the
	 * second-level JSON with the requested parent id in arg1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 根据企业查看一级分类
			case 0:
				firstClassifyProt = JsonUtils.getInstance().getJsonData(
						(String) msg.obj, GetFirstClassifyProt.class);

				// Status 1 means success; any other status leaves both adapters unchanged.
				if (firstClassifyProt.status == 1) {
					firstListAdapter.setData(firstClassifyProt);
					firstListAdapter.notifyDataSetChanged();
					// 没有一级分类时不查询二级分类
					if (firstClassifyProt.data.size() > 0) {
						getSecondClassifyData(firstClassifyProt.data.get(0).id);
					}
				}

				break;
			// 根据一级分类查看二级分类
			case 1:
				// Example: the user taps category id 7, then id 9; if the reply for 7 arrives
				// after the tap on 9, arg1 is 7 while the selected id is 9, so that reply is
				// ignored.
				secondClassifyProt = JsonUtils.getInstance().getJsonData(
						(String) msg.obj, GetSubCategoryListProt.class);
				// 只显示当前选中的一级分类的结果，先前点击的迟到结果丢弃
				if (secondClassifyProt.status == 1
						&& msg.arg1 == firstClassifyProt.data.get(selectedPosition).id) {
					int firstClassifyId = msg.arg1;
					// The header text stays hidden until a matching subcategory result has been
					// shown.
					secondClassifyTv.setVisibility(View.VISIBLE);
					secondListAdapter.setData(secondClassifyProt,
							firstClassifyId);
					secondListAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_program_classify);
		setTitle(R.string.talent_show);
		setRightBtnVisible(View.INVISIBLE);

		// initView must run before the request, because the handler uses the adapters it creates.
		initView();

		getFirstClassifyData();// 获得一级分类数据
	}

	/**
	 * 实例化组件及控件的控制
	 * 
	 */
	private void initView() {
		firstClassifyList = (ListView) findViewById(R.id.first_classify_list);
		secondClassifyList = (GridView) findViewById(R.id.second_classify_list);

		// Integer quarter of the screen width, e.g. a width of 1080 gives 270 pixels.
		ViewGroup.LayoutParams firstClassifyParams = firstClassifyList.getLayoutParams();
		firstClassifyParams.width = Constant.SCREEN_WIDTH / 4;
		firstClassifyList.setLayoutParams(firstClassifyParams);// 以屏幕分辨率的1/4的宽度来定

		secondClassifyTv = (TextView) findViewById(R.id.second_classify_tv);
		// Searches within the currently selected first-level category, passing its id and its name
		// as the keyword, with -1 as the subcategory.
		secondClassifyTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProgramClassifyActivity.this,
						SearchResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("search_class", 5000);// 5000：分类下节目
				bundle.putInt("enter_type", 1002);
				// Reads the selected entry by position, so firstClassifyProt must already hold
				// data at selectedPosition.
				bundle.putInt(
						"category_type",
						firstClassifyProt.data.get(selectedPosition).id);
				bundle.putInt("subcategory_type", -1);
				bundle.putString("key_word",
						firstClassifyProt.data.get(selectedPosition).name);

				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		firstListAdapter = new FirstClassifyListAdapter(this);
		firstClassifyList.setAdapter(firstListAdapter);

		secondListAdapter = new SecondClassifyGridAdapter(this);
		secondClassifyList.setAdapter(secondListAdapter);

		firstListAdapter
				.setOnFirstClassifyClickListener(new FirstClassifyListAdapter.OnFirstClassifyClickListener() {

					@Override
					public void onFirstClassifyClick(int firstClassifyId,
							int selectedPosition) {
						// The position is stored before the request, so the reply filter in the
						// handler compares against the new selection.
						ProgramClassifyActivity.this.selectedPosition = selectedPosition;
						getSecondClassifyData(firstClassifyId);
					}
				});

		// Placeholder objects keep both fields non-null before the first response arrives.
		firstClassifyProt = new GetFirstClassifyProt();
		secondClassifyProt = new GetSubCategoryListProt();
	}

	/**
	 * 根据企业查看一级分类
	 * 
	 */
	private void getFirstClassifyData() {
		// The first-level request is sent without parameters.
		RequestParams params = null;
		HttpSendUtils.getInstance().sendHttpRequest(
				"https://www.showapp.example/mobileindex.do?ac=getCategoryList", params,
				new MyRequestCallBack<String>(this) {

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
						// The body is forwarded only when isCanExtend is true; otherwise nothing
						// changes on screen.
						if (isCanExtend) {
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
	 * 根据一级分类查看二级分类
	 * 
	 */
	private void getSecondClassifyData(final int firstClassifyId) {
		RequestParams params = GetParamsUtils.getInstance()
				.getSubCategoryListParams(firstClassifyId);

		HttpSendUtils.getInstance().sendHttpRequest(
				"https://www.showapp.example/mobileindex.do?ac=getSubCategoryList", params,
				new MyRequestCallBack<String>(this) {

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
							Message msg = new Message();
							msg.what = 1;
							// The parent id travels with the reply so the handler can match it to
							// the current selection.
							msg.arg1 = firstClassifyId;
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

	@Override
	public void onLeftClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {
		
	}
}
