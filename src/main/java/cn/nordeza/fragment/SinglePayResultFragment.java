/*
 * Shows the result screen for a single paid item inside PayActivity. onCreateView inflates the
 * layout, sets PayActivity's title to detail_title and hides its left and right title-bar buttons
 * before initView binds the widgets and initListener wires the buttons. The home button reopens
 * MainActivity with a "showType" of 0 and the order button opens OrderManageActivity; both then
 * finish PayActivity. The cast in onCreateView means the fragment can only be hosted by
 * PayActivity.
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
import cn.nordeza.activity.PayActivity;
import cn.nordeza.widget.LazyFragment;

@SuppressLint("ValidFragment")
public class SinglePayResultFragment extends LazyFragment {
	
	/**
	 * Root view inflated in onCreateView; initView finds every widget inside it.
	 */
	private View view;
	
	private TextView growth_value_tv;
	
	private ImageView talent_pic;
	private TextView talent_name;
	
	private TextView talent_category;
	private TextView talent_subcategory;
	private TextView talent_price;
	
	private TextView talent_duration;
	
	private Button go_home_btn;
	private Button go_order_manage_btn;
	private ImageView guess_you_like_0;
	private ImageView guess_you_like_1;
	private ImageView guess_you_like_2;
	
	/**
	 * Takes no arguments, so nothing is read from a Bundle when the fragment is created.
	 */
	public static SinglePayResultFragment newInstance() {
		SinglePayResultFragment newFragment = new SinglePayResultFragment();
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view; the
		// title-bar calls that follow throw ClassCastException unless the host is PayActivity.
		view = inflater.inflate(R.layout.single_pay_result_fragment, container, false);
		((PayActivity) getActivity()).setTitle(R.string.detail_title);
		((PayActivity) getActivity()).setLeftBtnVisible(View.INVISIBLE);
		((PayActivity) getActivity()).setRightBtnVisible(View.INVISIBLE);
		// Must follow the inflate, because initView searches the inflated root for each widget.
		initView();
		initListener();
		return view;
	}

	private void initView() {
		growth_value_tv = (TextView) view.findViewById(R.id.growth_value_tv);
		
		talent_pic = (ImageView) view.findViewById(R.id.talent_pic);
		talent_name = (TextView) view.findViewById(R.id.talent_name);
		
		talent_category = (TextView) view.findViewById(R.id.talent_category);
		talent_subcategory = (TextView) view.findViewById(R.id.talent_subcategory);
		talent_price = (TextView) view.findViewById(R.id.talent_price);
		
		talent_duration = (TextView) view.findViewById(R.id.talent_duration);
		
		go_home_btn = (Button) view.findViewById(R.id.go_home_btn);
		go_order_manage_btn = (Button) view.findViewById(R.id.go_order_manage_btn);
		guess_you_like_0 = (ImageView) view.findViewById(R.id.guess_you_like_0);
		guess_you_like_1 = (ImageView) view.findViewById(R.id.guess_you_like_1);
		guess_you_like_2 = (ImageView) view.findViewById(R.id.guess_you_like_2);
	}

	private void initListener() {
		go_home_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				Bundle bundle = new Bundle();
				// MainActivity receives the value 0 in the extras under the key "showType".
				bundle.putInt("showType", 0);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing PayActivity takes it, and this result page with it, off the back
				// stack, so Back from MainActivity does not return here.
				getActivity().finish();
			}
		});
		go_order_manage_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OrderManageActivity.class);
				startActivity(intent);
				// As with the home button, PayActivity is finished so Back from
				// OrderManageActivity skips the payment screens.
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
