/*
 * Lets the user choose a payment method and go on to pay inside PayActivity. Tapping the method
 * row toggles the one CheckBox; the pay button shows a toast while it is unchecked and otherwise
 * swaps PayActivity's main_content container to the activity's EmptyFragment. mHandler reads a
 * message with what 1 as a payment result string and, on status "9000", swaps the same container
 * to the activity's SinglePayResultFragment. Both swaps cast the host to PayActivity and keep the
 * fragment in that activity's field, creating it only the first time.
 */
package cn.nordeza.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.nordeza.R;
import cn.nordeza.activity.PayActivity;
import cn.nordeza.alipaysdk.PayResult;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.widget.LazyFragment;

@SuppressLint("ValidFragment")
public class SelectPayTypeFragment extends LazyFragment {
	

	private View view;
	
	private View alipay_type_btn;
	private CheckBox alipay_type_cb;
	private Button pay_btn;
	
	public static SelectPayTypeFragment newInstance() {
		SelectPayTypeFragment newFragment = new SelectPayTypeFragment();
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.select_pay_type_fragment, container, false);
		initView();
		initListener();
		return view;
	}

	private void initView() {
		alipay_type_btn = view.findViewById(R.id.alipay_type_btn);
		alipay_type_cb = (CheckBox) view.findViewById(R.id.alipay_type_cb);
		pay_btn = (Button) view.findViewById(R.id.pay_btn);
	}

	private void initListener() {
		alipay_type_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole row works as the checkbox's touch target by flipping its current
				// state.
				alipay_type_cb.setChecked(!alipay_type_cb.isChecked());
			}
		});
		pay_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!alipay_type_cb.isChecked()) {
					CommonUtils.showToast(getActivity(), R.string.str_select_pay_type);
				} else {
					// The fragment is kept on PayActivity and reused, so later taps put back the
					// same instance instead of building a new one.
					if (((PayActivity) getActivity()).emptyFragment == null) {
						((PayActivity) getActivity()).emptyFragment = EmptyFragment.newInstance();
						
					}
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.main_content, ((PayActivity) getActivity()).emptyFragment);
					// commitAllowingStateLoss lets the swap run even after the activity has saved
					// its state, where commit() would throw IllegalStateException; the change can
					// then be lost if the activity is restored.
					transaction.commitAllowingStateLoss();
				}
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
	
	/**
	 * A Handler built without a Looper binds to the creating thread's looper, which is the main
	 * thread for a fragment, so handleMessage can show toasts and swap fragments.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				// The value returned by getResult is not used; only the status from
				// getResultStatus chooses the branch.
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
					if (((PayActivity) getActivity()).singlePayResultFragment == null) {
						((PayActivity) getActivity()).singlePayResultFragment = SinglePayResultFragment.newInstance();
					}
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.main_content, ((PayActivity) getActivity()).singlePayResultFragment);
					transaction.commitAllowingStateLoss();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show(); 
					} 
				}
				break;
			}
			case 2: {
				// For what 2 the message object is only appended to the toast text.
				Toast.makeText(getActivity(),	"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};
}
