/*
 * Fragment that shows the same asset image in the same layout as ActivityFragment, but does the
 * inflation, lookup and image loading directly in onCreateView. Its lazy-load and visibility hooks
 * are empty, and onHiddenChanged only defers to LazyFragment.
 */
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
public class EmptyFragment extends LazyFragment {

	private View view;

	private ImageView activity_iv;

	/**
	 * Creates the fragment without an arguments bundle, so no instance is configured differently
	 * from another.
	 */
	public static EmptyFragment newInstance() {
		EmptyFragment newFragment = new EmptyFragment();
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_empty, container, false);
		activity_iv = (ImageView) view.findViewById(R.id.activity_iv);
		ImageLoaderUtils.getInstance().displayImage("assets://activity_pic.png", activity_iv, null);
		return view;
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
