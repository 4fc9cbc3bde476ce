/*
 * Shows a bottom-anchored picker dialog with a cyclic wheel labelled in hours, and passes the
 * chosen entry as a String to an OnReplyTimeSelectedListener. The constructor stores the context
 * and listener and looks up the default display. builder() inflates the layout, configures the
 * wheel and creates the Dialog, so it must run before show(). Confirming reads the wheel's current
 * position and turns it into text through the same adapter that fills the wheel. It then notifies
 * the listener and closes the dialog; cancelling only closes it.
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
import cn.nordeza.adapter.NumericWheelAdapter;
import cn.nordeza.interfaces.OnWheelChangedListener;
import cn.nordeza.interfaces.OnWheelScrollListener;
import cn.nordeza.widget.WheelView;

/**
 * 竖直滚动对话框
 */
public class VerticalScrollDialog {

	private Context context;
	private Dialog dialog;
	private Display display;
	
	/**
	 * Kept as a field so the confirm handler can map the wheel position back to the text the wheel
	 * displays.
	 */
	private NumericWheelAdapter numberAdapter;
	private OnReplyTimeSelectedListener onReplyTimeSelectedListener;
	
	public VerticalScrollDialog(Context cxt,OnReplyTimeSelectedListener listener) {
		this.context = cxt;
		this.onReplyTimeSelectedListener = listener;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	
	public VerticalScrollDialog builder(){
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.layout_normal_vertical_scroller,null);

		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());
		WheelView wheelView = (WheelView) view.findViewById(R.id.wheelView);
		numberAdapter = new NumericWheelAdapter(1, 72, "%02d");
		wheelView.setVisibleItems(5);
		wheelView.setCyclic(true);
		wheelView.setAdapter(numberAdapter);
		wheelView.setLabel("小时");
		// The starting position is an index into the adapter, not a value.
		wheelView.setCurrentItem(23);
		
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Re-applies the same label after every change, so the unit text stays shown while
				// the value moves.
				wheel.setLabel("小时");
			}
		});
		wheelView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
			}
		});
		
		//取消按钮
		TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		//确定按钮
		TextView confirmBtn = (TextView) view.findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null listener is allowed: the dialog still closes, but no value is reported.
				if (onReplyTimeSelectedListener != null) {
					int position = wheelView.getCurrentItem();
					String time = numberAdapter.getItem(position);
					onReplyTimeSelectedListener.onReplyTimeSelected(time);
				}
				dialog.dismiss();
			}
		});
		
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		
		Window dialogWindow = dialog.getWindow();
		// Pinned to the bottom-left with zero offsets. With the screen-width minimum set on the
		// view, the picker spans the bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);
		return this;
	}
	
	public void show(){
		dialog.show();
	}
	
	public interface OnReplyTimeSelectedListener{
		public void onReplyTimeSelected(String selectedTime);
	}
}
