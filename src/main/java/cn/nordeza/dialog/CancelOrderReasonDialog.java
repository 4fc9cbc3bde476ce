/*
 * Shows a centered dialog listing four reasons for cancelling an order in a RadioGroup. Checking a
 * radio button stores that reason's string-resource text in selectedTxt. Confirm passes the text
 * to OnReasonSelectedListener and closes the dialog, or shows a toast when nothing is checked.
 * builder() must run before show(), because show uses the Dialog that builder creates.
 */
package cn.nordeza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import cn.nordeza.R;
import cn.nordeza.utils.CommonUtils;

/**
 * 取消订单时的原因选择
 * 
 */
public class CancelOrderReasonDialog {
	private Context context;
	private Display display;
	private OnReasonSelectedListener onReasonSelectedListener;
	
	private Dialog dialog;
	/**
	 * Null until a radio button is checked. After that it holds the last checked reason's text.
	 */
	private String selectedTxt;
	
	public CancelOrderReasonDialog(Context context, OnReasonSelectedListener onReasonSelectedListener) {
		this.context = context;
		this.onReasonSelectedListener = onReasonSelectedListener;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	
	public CancelOrderReasonDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_order_reason, null);
		
		RadioGroup reasonGroup = (RadioGroup) view.findViewById(R.id.reason_group);
		reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checked id other than these four leaves selectedTxt as it was.
				if(checkedId == R.id.reason_1) {
					selectedTxt = context.getResources().getString(R.string.cancel_order_reason_1);
				} else if(checkedId == R.id.reason_2) {
					selectedTxt = context.getResources().getString(R.string.cancel_order_reason_2);
				} else if(checkedId == R.id.reason_3) {
					selectedTxt = context.getResources().getString(R.string.cancel_order_reason_3);
				} else if(checkedId == R.id.reason_4) {
					selectedTxt = context.getResources().getString(R.string.cancel_order_reason_4);
				}
			}
		});

		Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog without calling the listener, so no reason is reported.
				dialog.cancel();
			}
		});

		Button confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty is also true for null, so pressing confirm before choosing
				// shows the toast and leaves the dialog open.
				if(TextUtils.isEmpty(selectedTxt)) {
					CommonUtils.showToast(context, R.string.select_cancel_order_reason);
				} else {
					onReasonSelectedListener.onReasonSelected(selectedTxt);
					dialog.cancel();
				}
			}
		});

		// The button listeners read the dialog field only when clicked, so creating it after they
		// are set is fine.
		dialog = new Dialog(context);
		dialog.setContentView(view);
		dialog.setTitle(R.string.select_cancel_order_reason);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With CENTER gravity, zero offsets keep the dialog exactly centered.
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}
	
	public void show() {
		dialog.show();
	}
	
	/**
	 * 原因选择完成回调接口
	 */
	public interface OnReasonSelectedListener {
		void onReasonSelected(String reason);
	}
	
}
