package cn.nordeza.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.nordeza.R;
import cn.nordeza.NordezaApp;
import cn.nordeza.widget.LazyFragment;

/** 
* @Title: TalentDetailFragment.java 
* @Description:达人详情
*/
@SuppressLint("ValidFragment")
public class TalentDetailFragment extends  LazyFragment {
	private View view;
	private WebView webView;
	private int talentId;
	private int clientType;
	private String deviceId;
	private String deviceBand;
	private String url;
	
	public TalentDetailFragment() {
	}
	
	/**
	 * The device id, model and URL are set only in this constructor. The talent id and URL are
	 * also kept in the arguments, which the system hands back when it recreates the fragment
	 * through the no-argument constructor.
	 */
	public TalentDetailFragment(int talentId) {
		this.talentId = talentId;
		clientType = 1;
		deviceId = NordezaApp.tm.getDeviceId();
		deviceBand = Build.MODEL;
		url = "https://www.shop.example/mobilegoods.do?ac=getGoodsInfo&abilityId="+talentId;
		Bundle args = new Bundle();
		args.putInt("talent_id", talentId);
		args.putString("url", url);
		setArguments(args);
	}

	public static  TalentDetailFragment newInstance (int talentId){
		TalentDetailFragment newFragment = new TalentDetailFragment(talentId);
		return newFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			talentId = getArguments().getInt("talent_id");
			url = getArguments().getString("url");
		}
		view = inflater.inflate(R.layout.fragment_talent_detail, container, false);
		webView = (WebView) view.findViewById(R.id.webView);
		// JavaScript is enabled so the detail page can run its scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		
		return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The page is reloaded on every pause, so the content is fetched again when the fragment
		// is next shown.
		webView.reload();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 视图销毁时释放WebView，再次创建视图时由onCreateView重新创建
		webView.destroy();
	}

	/* (non-Javadoc)
	 * @see cn.nordeza.widget.LazyFragment#onLazyLoad()
	 */
	@Override
	protected void onLazyLoad() {
	}

	/* (non-Javadoc)
	 * @see cn.nordeza.widget.LazyFragment#onInvisible()
	 */
	@Override
	protected void onInvisible() {
	}

}
