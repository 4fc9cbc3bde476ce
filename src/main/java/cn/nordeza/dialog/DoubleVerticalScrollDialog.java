/*
 * A dialog anchored to the bottom of the screen with two cyclic wheels, one for the hour 00–23 and
 * one for the minute in five-minute steps. Confirm reports the choice through
 * OnOrderTimeSelectedListener as integers. When isToday is set, only a time later than the current
 * time of day is accepted; otherwise a toast is shown and the dialog stays open. builder() must be
 * called before show().
 */
package cn.nordeza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.adapter.ArrayWheelAdapter;
import cn.nordeza.adapter.NumericWheelAdapter;
import cn.nordeza.interfaces.OnWheelChangedListener;
import cn.nordeza.interfaces.OnWheelScrollListener;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.widget.WheelView;

import java.util.Calendar;

/**
 * 预定时间选择滚轮
 * 
 */
public class DoubleVerticalScrollDialog {
	private Context context;
	private Display display;
	private OnOrderTimeSelectedListener onOrderTimeSelectedListener;

	private Dialog dialog;
	
	// 小时
	private NumericWheelAdapter numberAdapter;
	// 分钟，以5分钟为间隔
	public String[] minutes = new String[] { "00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55" };

	/**
	 * When true, confirm rejects times that are not after the current time of day.
	 */
	private boolean isToday;
	
	public DoubleVerticalScrollDialog(Context context, OnOrderTimeSelectedListener onOrderTimeSelectedListener, boolean isToday) {
		this.context = context;
		this.onOrderTimeSelectedListener = onOrderTimeSelectedListener;
		this.isToday = isToday;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public DoubleVerticalScrollDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.double_scroll_wheel_view, null);
		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());

		final WheelView leftWheelView = (WheelView) view.findViewById(R.id.left);
		final WheelView rightWheelView = (WheelView) view.findViewById(R.id.right);
		
		// Indices 0–23 equal the hour values, so getCurrentItem() is used directly as the hour.
		// "%02d" shows 7 as "07".
		numberAdapter = new NumericWheelAdapter(0, 23, "%02d");
		leftWheelView.setVisibleItems(5);
		leftWheelView.setCyclic(true);
		leftWheelView.setAdapter(numberAdapter);
		leftWheelView.setLabel("时");
		// The hour wheel starts at index 23, which is 23 o'clock. The minute wheel keeps its
		// default item.
		leftWheelView.setCurrentItem(23);
		rightWheelView.setVisibleItems(5);
		rightWheelView.setCyclic(true);
		rightWheelView.setAdapter(new ArrayWheelAdapter<String>(minutes));
		rightWheelView.setLabel("分");
		
		leftWheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(cn.nordeza.widget.WheelView wheel, int oldValue, int newValue) {
				// Sets the same label text again on each change.
				wheel.setLabel("时");
			}
		});
		leftWheelView.addScrollingListener(new OnWheelScrollListener() {
			
			// Scroll start and end need no handling here.
			@Override
			public void onScrollingStarted(cn.nordeza.widget.WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(cn.nordeza.widget.WheelView wheel) {
				
			}
		});
		rightWheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(cn.nordeza.widget.WheelView wheel, int oldValue, int newValue) {
				// Sets the same label text again on each change.
				wheel.setLabel("分");
			}
		});
		rightWheelView.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(cn.nordeza.widget.WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(cn.nordeza.widget.WheelView wheel) {
				
			}
		});

		TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener, confirm does nothing and the dialog stays open.
				if (onOrderTimeSelectedListener != null) {
					if(isToday) {
						Calendar c = Calendar.getInstance();
						int selectHour = leftWheelView.getCurrentItem();
						int selectMinute = Integer.valueOf(minutes[rightWheelView.getCurrentItem()]);
						// For example, at 14:37 the time 15:00 passes on the hour, 14:40 passes
						// because 40 > 37, and 14:35 or 13:55 shows the error toast. A minute
						// equal to the current one is also rejected.
						if(selectHour > c.get(Calendar.HOUR_OF_DAY)) {
							onOrderTimeSelectedListener.onOrderTimeSelected(leftWheelView.getCurrentItem(), Integer.valueOf(minutes[rightWheelView.getCurrentItem()]));
							dialog.dismiss();
						} else if(selectHour == c.get(Calendar.HOUR_OF_DAY)) {
							if(selectMinute > c.get(Calendar.MINUTE)) {
								onOrderTimeSelectedListener.onOrderTimeSelected(leftWheelView.getCurrentItem(), Integer.valueOf(minutes[rightWheelView.getCurrentItem()]));
								dialog.dismiss();
							} else {
								CommonUtils.showToast(context, R.string.router_time_error);
							}
						} else {
							CommonUtils.showToast(context, R.string.router_time_error);
						}
					} else {
						// For a day other than today, any hour and minute is accepted.
						onOrderTimeSelectedListener.onOrderTimeSelected(leftWheelView.getCurrentItem(), Integer.valueOf(minutes[rightWheelView.getCurrentItem()]));
						dialog.dismiss();
					}
				}
			}
		});

		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with zero x and y offsets places the dialog flush with the screen
		// corner.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	/**
	 * 选择完成监听，返回选择的时分
	 * 
	 */
	public interface OnOrderTimeSelectedListener {
		public void onOrderTimeSelected(int hour, int minute);
	}
	
	/**
	 * Uses the Dialog created in builder(), so builder() must be called first.
	 */
	public void show() {
		dialog.show();
	}
	
}
