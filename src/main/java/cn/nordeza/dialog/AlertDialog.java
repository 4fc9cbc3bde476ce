package cn.nordeza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.nordeza.R;

/**
 * Centred confirm dialog with a message and one or two buttons. builder() must run before any
 * other call; it shows nothing, so a dialog can be built and never shown.
 */
public class AlertDialog {

	private Context context;
	private Dialog dialog;
	private Display display;

	private TextView txt_msg;
	private TextView btn_neg;
	private TextView btn_pos;
	private View btn_line;

	public AlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
		// 宽度为屏幕宽度的85%
		view.setMinimumWidth((int) (display.getWidth() * 0.85));
		txt_msg = (TextView) view.findViewById(R.id.alert_dialog_msg);
		btn_neg = (TextView) view.findViewById(R.id.alert_dialog_neg_btn);
		btn_pos = (TextView) view.findViewById(R.id.alert_dialog_pos_btn);
		btn_line = view.findViewById(R.id.alert_dialog_btn_line);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	/**
	 * The negative button and its divider stay hidden unless this is called.
	 */
	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		// These stay visible once shown; a later call only changes the text and listener.
		btn_neg.setVisibility(View.VISIBLE);
		btn_line.setVisibility(View.VISIBLE);
		setButton(btn_neg, text, listener);
		return this;
	}

	/**
	 * On a tap the listener runs, then the dialog closes.
	 */
	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must not be null: it is called without a check, and dismiss() only
				// runs after it returns.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Null until builder() has run.
	 */
	public Dialog getDialog() {
		return dialog;
	}
}
