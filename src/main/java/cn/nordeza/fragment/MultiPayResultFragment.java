/*
 * Builds a result screen from the multi_pay_result_fragment layout, with a growth-value text,
 * three order images, two navigation buttons and three suggestion images. onCreateView inflates
 * the layout, initView stores each widget in a field, and initListener then attaches the click
 * handlers, so the lookup has to run first. Both navigation buttons start another activity and
 * then finish the hosting activity. The lazy-load, invisible and hidden-state hooks add nothing
 * beyond the base class.
 */
package cn.nordeza.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.activity.MainActivity;
import cn.nordeza.activity.OrderManageActivity;
import cn.nordeza.widget.LazyFragment;

@SuppressLint("ValidFragment")
public class MultiPayResultFragment extends LazyFragment {
	

	/**
	 * Root view inflated in onCreateView; initView finds every widget inside it, so it must be
	 * assigned before initView runs.
	 */
	private View view;
	
	private TextView growth_value_tv;
	private View order_list_btn;
	private ImageView order_pic_0;
	private ImageView order_pic_1;
	private ImageView order_pic_2;
	private Button go_home_btn;
	private Button go_order_manage_btn;
	private ImageView guess_you_like_0;
	private ImageView guess_you_like_1;
	private ImageView guess_you_like_2;
	
	/**
	 * Passes no arguments, so the fragment reads nothing from a Bundle when it is created.
	 */
	public static MultiPayResultFragment newInstance() {
		MultiPayResultFragment newFragment = new MultiPayResultFragment();
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; attaching here as well would add it twice.
		view = inflater.inflate(R.layout.multi_pay_result_fragment, container, false);
		initView();
		initListener();
		return view;
	}

	private void initView() {
		growth_value_tv = (TextView) view.findViewById(R.id.growth_value_tv);
		order_list_btn = view.findViewById(R.id.order_list_btn);
		order_pic_0 = (ImageView) view.findViewById(R.id.order_pic_0);
		order_pic_1 = (ImageView) view.findViewById(R.id.order_pic_1);
		order_pic_2 = (ImageView) view.findViewById(R.id.order_pic_2);
		go_home_btn = (Button) view.findViewById(R.id.go_home_btn);
		go_order_manage_btn = (Button) view.findViewById(R.id.go_order_manage_btn);
		guess_you_like_0 = (ImageView) view.findViewById(R.id.guess_you_like_0);
		guess_you_like_1 = (ImageView) view.findViewById(R.id.guess_you_like_1);
		guess_you_like_2 = (ImageView) view.findViewById(R.id.guess_you_like_2);
	}

	private void initListener() {
		order_list_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		go_home_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				Bundle bundle = new Bundle();
				// MainActivity receives the value 0 in the extras under the key "showType".
				bundle.putInt("showType", 0);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing the host removes this result page from the back stack, so pressing
				// Back in MainActivity does not return to it.
				getActivity().finish();
			}
		});
		go_order_manage_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OrderManageActivity.class);
				startActivity(intent);
				// As with the home button, the host is finished so Back from OrderManageActivity
				// skips this page.
				getActivity().finish();
			}
		});
		guess_you_like_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		guess_you_like_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		guess_you_like_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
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
