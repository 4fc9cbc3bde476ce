/*
 * Hosts a program's four detail pages as fragments stacked in one container, swaps them with
 * show/hide when a tab is tapped, and offers favourite and share buttons at the bottom. The
 * program id comes from the "talent_id" extra and is handed to every page. The overview page calls
 * back into getOverviewInfo with its loaded data, which sets both the favourite label and the
 * isCollect flag that the favourite button reads. changeFavarate flips that flag after a
 * successful server reply. Each share callback from the dialog goes to addShareToHeat.
 */
package cn.nordeza.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.dialog.ShareDialog;
import cn.nordeza.fragment.TalentCommentFragment;
import cn.nordeza.fragment.TalentDetailFragment;
import cn.nordeza.fragment.TalentOverviewFragment;
import cn.nordeza.fragment.TalentStarFragment;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.prot.id1002.GetTalentOverviewProt;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

/**
 * 节目详情：节目、艺人、评价、详情四个标签页，用show/hide切换；底部可收藏和分享。
 * 收藏状态取自节目页加载的概要信息。
 */
public class TalentDetailActivity extends BaseActivity implements TalentOverviewFragment.OnGetOverviewInfoListener,
		ShareDialog.OnWeixinBtnClickedListener {

	/**
	 * Stays -1 only when the intent has no extras; Bundle.getInt returns 0 if the extras exist but
	 * lack the key.
	 */
	private int talentId = -1;
	/**
	 * Order matters: tab i in this array selects fragments[i] in initFragment, so the two arrays
	 * must stay in the same order.
	 */
	private int[] tab_ids = {R.id.talent_overview_tab, R.id.talent_star_tab, R.id.talent_comment_tab, R.id.talent_detail_tab};
	private TextView[] tabTvs;
	private Fragment[] fragments;
	private TextView collectBtn;
	private GetTalentOverviewProt talentOverviewProt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talent_detail);
		setTitle(R.string.talent_detail_title);
		setRightBtnVisible(View.INVISIBLE);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			talentId = bundle.getInt("talent_id");
		}
		// 概要信息返回前收藏状态为未收藏
		talentOverviewProt = new GetTalentOverviewProt();
		initView();
		initFragment(savedInstanceState);
	}

	private void initView() {
		tabTvs = new TextView[tab_ids.length];
		for (int i = 0; i < tabTvs.length; i++) {
			final int index = i;
			tabTvs[i] = (TextView) findViewById(tab_ids[i]);
			tabTvs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		collectBtn = (TextView) findViewById(R.id.talent_collect_btn);
		collectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current state, so the request removes the favourite when it is set
				// and adds it otherwise.
				changeFavarate(talentOverviewProt.data.isCollect);
			}
		});
		findViewById(R.id.talent_share_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShareDialog(TalentDetailActivity.this, TalentDetailActivity.this).builder().setCancelable(true)
						.setCanceledOnTouchOutside(true).show();
			}
		});
	}

	/**
	 * 四个页面一次加入，之后只切换显示；再次显示时由各页面的onHiddenChanged重新加载。
	 * 重建时（旋转、进程恢复）四个页面已由系统恢复，按tag找回，不再重复添加
	 */
	private void initFragment(Bundle savedInstanceState) {
		// Fresh instances are built even on restore; the loop below then swaps each one for the
		// fragment the manager already holds under the same tag.
		fragments = new Fragment[] {TalentOverviewFragment.newInstance(talentId, this), TalentStarFragment.newInstance(talentId),
				TalentCommentFragment.newInstance(talentId), TalentDetailFragment.newInstance(talentId)};
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (savedInstanceState != null) {
				// Tags "tab0" to "tab3" tie each restored fragment back to its slot, keeping index
				// i matched to tab i.
				fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
			} else {
				ft.add(R.id.talent_detail_content, fragments[i], "tab" + i);
			}
		}
		// commitAllowingStateLoss lets the commit run even after the activity state has been
		// saved, at the cost of that change being dropped if the state is later restored.
		ft.commitAllowingStateLoss();
		// Runs as a separate transaction queued after the adds, so the first tab is shown and the
		// others hidden, also after a restore.
		showTab(0);
	}

	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Every fragment is touched each time, so one page is visible and one tab label
		// highlighted, whichever tab was shown before.
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				ft.show(fragments[i]);
			} else {
				ft.hide(fragments[i]);
			}
			tabTvs[i].setTextColor(getResources().getColor(i == index ? R.color.selected_color : R.color.wordColor));
		}
		ft.commitAllowingStateLoss();
	}

	@Override
	public void getOverviewInfo(GetTalentOverviewProt talentOverviewProt) {
		// Replaces the placeholder object created in onCreate, so later favourite taps read the
		// server's isCollect.
		this.talentOverviewProt = talentOverviewProt;
		collectBtn.setText(talentOverviewProt.data.isCollect ? R.string.talent_collected : R.string.talent_collect);
	}

	/**
	 * 已收藏时取消收藏，否则收藏。服务端返回成功后才改变收藏状态。
	 */
	private void changeFavarate(final boolean isCollect) {
		// The same flag chooses both the parameter set and the action name in the url, so the two
		// always match.
		RequestParams params = isCollect ? GetParamsUtils.getInstance().deleteFavarateBoxByIdParams(talentId)
				: GetParamsUtils.getInstance().addAbilityToFavarateParams(talentId);
		String url = "https://www.talent-app.example/mobileFavarate.do?ac=" + (isCollect ? "deleteFavarateBoxById" : "addAbilityToFavarate");
		HttpSendUtils.getInstance().sendHttpRequest(url, params, new MyRequestCallBack<String>(this) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if (isCanExtend) {
					CommonProt commonProt = JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class);
					if (commonProt.status == 1) {
						// isCollect is the state captured when the request was sent; on success
						// the stored flag becomes its opposite, e.g. true turns to false and the
						// label shows "collect" again. On failure flag and label stay unchanged.
						talentOverviewProt.data.isCollect = !isCollect;
						collectBtn.setText(isCollect ? R.string.talent_collect : R.string.talent_collected);
						CommonUtils.showToast(TalentDetailActivity.this, isCollect ? R.string.remove_favarate_success : R.string.favarate_success);
					} else {
						CommonUtils.showToast(TalentDetailActivity.this, isCollect ? R.string.remove_favarate_failed : R.string.favarate_failed);
					}
				}
			}
		});
	}

	/**
	 * 分享后增加节目热度，提示服务端返回的msg
	 */
	private void addShareToHeat() {
		HttpSendUtils.getInstance().sendHttpRequest("https://www.talent-app.example/mobilegoods.do?ac=addShareToHeat",
				GetParamsUtils.getInstance().addShareToHeatParams(talentId), new MyRequestCallBack<String>(this) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if (isCanExtend) {
					CommonUtils.showToast(TalentDetailActivity.this, JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class).msg);
				}
			}
		});
	}

	@Override
	public void onWeixinBtnClick() {
		// All five platform callbacks do the same thing and pass no platform, so the server
		// records every share alike.
		addShareToHeat();
	}

	@Override
	public void onWeixinCircleBtnClick() {
		addShareToHeat();
	}

	@Override
	public void onSinaBtnClick() {
		addShareToHeat();
	}

	@Override
	public void onQQBtnClick() {
		addShareToHeat();
	}

	@Override
	public void onQQZoneBtnClick() {
		addShareToHeat();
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
