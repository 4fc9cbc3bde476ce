package cn.nordeza.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.nordeza.R;
import cn.nordeza.utils.ImageLoaderUtils;
import cn.nordeza.widget.LazyFragment;

@SuppressLint("ValidFragment")
public class ActivityFragment extends LazyFragment {

	private View view;
	
	private ImageView activity_iv;
	
	public static ActivityFragment newInstance(){
		ActivityFragment newFragment = new ActivityFragment();
        return newFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_empty, container,false);
		// initView looks up children through the view field, so the layout must be inflated and
		// stored first.
		initView();
		initListener();
		return view;
	}
	
	private void initView(){
		activity_iv = (ImageView) view.findViewById(R.id.activity_iv);
		ImageLoaderUtils.getInstance().displayImage("assets://activity_pic.png", activity_iv, null);
	}
	
	private void initListener(){
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	protected void onLazyLoad() {

	}

	@Override
	protected void onInvisible() {
		
	}
}
