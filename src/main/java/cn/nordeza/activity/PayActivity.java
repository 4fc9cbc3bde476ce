/*
 * Shows the purchase screen. On creation it builds four fragments into public fields and puts only
 * the pay-type selection fragment into the pay container; the other three are created here but not
 * shown. The left button goes back, and the right-button and network-state callbacks do nothing.
 */
package cn.nordeza.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.nordeza.R;
import cn.nordeza.fragment.EmptyFragment;
import cn.nordeza.fragment.MultiPayResultFragment;
import cn.nordeza.fragment.SelectPayTypeFragment;
import cn.nordeza.fragment.SinglePayResultFragment;

public class PayActivity extends BaseActivity {
	//声明四个片段
	public Fragment selectPayTypeFragment;
	public Fragment singlePayResultFragment;
	public Fragment multiPayResultFragment;
	public Fragment emptyFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pay);
		setTitle(R.string.purchase_program);
		setRightBtnVisible(View.INVISIBLE);

		// Each field is null on a new activity instance, so these checks create every fragment
		// unless a field was assigned before onCreate ran.
		if (selectPayTypeFragment == null) {
			selectPayTypeFragment = SelectPayTypeFragment.newInstance();
		}
		if (singlePayResultFragment == null) {
			singlePayResultFragment = SinglePayResultFragment.newInstance();
		}
		if (multiPayResultFragment == null) {
			multiPayResultFragment = MultiPayResultFragment.newInstance();
		}
		if (emptyFragment == null) {
			emptyFragment = EmptyFragment.newInstance();
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.pay_container, selectPayTypeFragment);
		// commitAllowingStateLoss lets the replace go ahead even after the activity state was
		// saved, at the cost that it may not be restored with that state.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {
		
	}

	@Override
	public void onLeftClick() {
		back();
	}

	@Override
	public void onRightClick() {

	}

	
}
