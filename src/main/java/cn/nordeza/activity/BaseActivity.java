/*
 * Abstract base for the app's activities. In onCreate it installs a custom action-bar title layout
 * whose left and right buttons forward to the abstract onLeftClick and onRightClick, and it
 * registers each instance with AppManager. It also provides helpers for the title, button icons
 * and visibility, and list empty views. A broadcast receiver, which subclasses register and
 * unregister themselves, relays a network-state action to changeNetState. Touch dispatch hides the
 * soft keyboard when a tap lands outside the focused EditText, and on MainActivity the back key
 * must be pressed twice within two seconds to exit.
 */
package cn.nordeza.activity;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.utils.AppManager;
import cn.nordeza.utils.CommonUtils;

/**
 * @Title: BaseActivity.java
 * @Package cn.nordeza.activity
 * @Description: Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {
	protected boolean isConnectNetWork = false;
	protected TextView title_tv;// 标题
	protected View left_btn, right_btn;// 左右按钮
	protected ActionBar actionBar;
	protected View customView;
	protected ImageView left_iv;
	protected ImageView right_iv;
	protected long exitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must supply an action bar, since getActionBar's result is used without a
		// check. The title and button views bound here are what setTitle and the button setters
		// use, so subclasses call super.onCreate before any of them.
		if (actionBar == null) {
			actionBar = getActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.title_layout);
			customView = actionBar.getCustomView();
			title_tv = (TextView) customView.findViewById(R.id.title_tv);
			left_iv = (ImageView) customView.findViewById(R.id.left_iv);
			right_iv = (ImageView) customView.findViewById(R.id.right_iv);
			left_btn = customView.findViewById(R.id.left_btn);
			left_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLeftClick();
				}
			});

			right_btn = customView.findViewById(R.id.right_btn);
			right_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightClick();
				}
			});

		}
		// onBackPressed and back() rely on this registration to find and finish the current
		// activity.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void setTitle(int titleId) {
		title_tv.setText(getResources().getText(titleId));
	}

	public void setRightBtnPic(int resId) {
		right_iv.setImageResource(resId);
	}

	public void setLeftBtnVisible(int visable) {
		left_btn.setVisibility(visable);
	}

	public void setRightBtnVisible(int visable) {
		right_btn.setVisibility(visable);
	}

	/**
	 * 为ListView添加空View的样式
	 * 
	 * @param listView
	 * @param index
	 *            显示的位置
	 * @param defaultstrId
	 *            默认显示的文字信息
	 */
	public void setEmptyView(ListView listView, int index, int defaultstrId) {
		/* 设置EmptyView */
		View emptyView = LayoutInflater.from(this).inflate(
				R.layout.listview_empty_layout, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TextView emptyTv = (TextView) emptyView.findViewById(R.id.text_tv);
		emptyTv.setText(getResources().getString(defaultstrId));
		((ViewGroup) listView.getParent()).addView(emptyView, index);
		listView.setEmptyView(emptyView);
	}

	public void registNetWorkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.nordeza.changeNetWork");
		registerReceiver(mReceiver, filter);
	}

	public void unRegistNetWorkReceiver() {
		// Needs a matching earlier registNetWorkReceiver, since Android throws if the receiver is
		// not registered.
		unregisterReceiver(mReceiver);
	}

	public abstract void onLeftClick();

	public abstract void onRightClick();
	
	public abstract void changeNetState(boolean isConnectNetWork);

	protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.nordeza.changeNetWork")) {
				// A missing "isConnect" extra is read as disconnected.
				isConnectNetWork = intent.getBooleanExtra("isConnect", false);
				changeNetState(isConnectNetWork);
			}
		}
	};

	/*
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a finger-down can trigger hiding the keyboard. That event then goes through the
		// normal Activity dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}

		// Other actions follow the same path Activity itself uses for them: the window first, then
		// onTouchEvent if nothing consumed the event.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	// 判断点击位置是否在当前获得焦点的输入框之外，是则需要隐藏软键盘
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a focused EditText is tested; null or any other focused view never hides the
		// keyboard.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Compares the tap with the field's window rectangle using strict bounds. Example: a
			// 200x40 field at (20, 100) keeps the keyboard for a tap at (50, 120), but hides it
			// for (50, 150) or for a tap exactly on an edge.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		if (AppManager.getAppManager().currentActivity().getClass() == MainActivity.class) {
			// exitTime starts at 0, so the first press always shows the toast. Presses at t and
			// t+1500 ms exit the app, while t and t+2500 ms only show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				CommonUtils.showToast(this, R.string.exit_app);
				exitTime = System.currentTimeMillis();
			} else {
				AppManager.getAppManager().AppExit(this);
			}
		} else {
			// On other screens, back finishes the activity AppManager reports as current instead
			// of using the default behaviour.
			AppManager.getAppManager().finishActivity();
		}
	}
	
	public void back() {
		AppManager.getAppManager().finishActivity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
