/*
 * Lays out a result list with four sort buttons: default, order count, popularity and price.
 * onCreate inflates the layout, initView finds the views and attaches a TalentListAdapter to the
 * list, and initListener then sets a click listener on each button. The left button goes back; the
 * right-button and network-state callbacks do nothing.
 */
package cn.nordeza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.nordeza.R;
import cn.nordeza.adapter.TalentListAdapter;

public class ProgramClassifyDetailActivity extends BaseActivity {
	private LinearLayout defaultSearchBtn;// 默认搜索
	private LinearLayout orderNumSearchBtn;// 订购顺序
	private LinearLayout hotSearchBtn;// 热门程度
	private LinearLayout priceSearchBtn;// 价格

	private ListView talentList;// 搜索结果列表
	private TalentListAdapter searchResultAdapter;// 搜索结果列表适配器

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_program_classify_detail);

		// initView must run first, because initListener sets listeners on the buttons it finds.
		initView();
		initListener();
	}

	/**
	 * 实例化组件及控件的控制
	 * 
	 */
	private void initView() {
		defaultSearchBtn = (LinearLayout) findViewById(R.id.default_search_btn);
		orderNumSearchBtn = (LinearLayout) findViewById(R.id.order_num_search_btn);
		hotSearchBtn = (LinearLayout) findViewById(R.id.hot_search_btn);
		priceSearchBtn = (LinearLayout) findViewById(R.id.price_search_btn);
		talentList = (ListView) findViewById(R.id.talent_list);

		// The adapter is attached here without any data being passed to it.
		searchResultAdapter = new TalentListAdapter(this);
		talentList.setAdapter(searchResultAdapter);
	}

	/**
	 * 各个组件及控件的监听
	 * 
	 */
	private void initListener() {
		defaultSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TODO 默认搜索
			}
		});

		orderNumSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TODO 订购顺序
			}
		});

		hotSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TODO 热门程度
			}
		});

		priceSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TODO 价格
			}
		});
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
