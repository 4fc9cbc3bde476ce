package cn.nordeza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.nordeza.R;

/**
 * Blocking progress dialog ("加载中…"). builder() must run before any other call.
 */
public class LoadingDialog {

	private Context context;
	private Dialog dialog;

	public LoadingDialog(Context context) {
		this.context = context;
	}

	public LoadingDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_loading_dialog, null);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	/**
	 * false stops the back key, but cancel() below still closes the dialog.
	 */
	public LoadingDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public LoadingDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Safe when the dialog was never shown: request callbacks cancel it even when their onStart
	 * did not show it.
	 */
	public void cancel() {
		// cancel() rather than dismiss(), so an OnCancelListener set on the returned dialog is
		// also called.
		dialog.cancel();
	}
}
