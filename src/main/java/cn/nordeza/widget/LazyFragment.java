package cn.nordeza.widget;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 懒加载Fragment：变为可见时调用onLazyLoad()，变为不可见时调用onInvisible()。
 * Visibility comes from the ViewPager's user-visible hint and from show/hide. The hooks only run
 * once the fragment is attached; a fragment already visible when it is attached gets no
 * onLazyLoad() from here (subclasses that load on creation call it themselves).
 */
public abstract class LazyFragment extends Fragment {

	/**
	 * 当前是否对用户可见
	 */
	protected boolean isVisible;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Records the starting state without calling either hook.
		isVisible = getUserVisibleHint() && !isHidden();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		onVisibilityChanged();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		onVisibilityChanged();
	}

	private void onVisibilityChanged() {
		boolean visible = getUserVisibleHint() && !isHidden();
		// The hooks fire only on a real change, so repeated visible hints do not reload.
		if (visible == isVisible) {
			return;
		}
		isVisible = visible;
		// The state is still tracked before the fragment is added, but the hooks run only once it
		// is attached.
		if (!isAdded()) {
			return;
		}
		if (visible) {
			onLazyLoad();
		} else {
			onInvisible();
		}
	}

	/**
	 * 可见时加载数据
	 */
	protected abstract void onLazyLoad();

	/**
	 * 不可见时
	 */
	protected abstract void onInvisible();
}
