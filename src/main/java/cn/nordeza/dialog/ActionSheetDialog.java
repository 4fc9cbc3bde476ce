/*
 * Builds a full-width sheet anchored to the bottom of the screen. builder() inflates the layout,
 * finds the container that addSheetItem appends rows to, and creates the single Dialog that all
 * click handlers and setters share, so each other call needs builder() to have run first. Rows
 * show in the order they were added. show() displays whatever rows exist at that moment.
 */
package cn.nordeza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordeza.R;

/**
 * 底部弹出的选项菜单：选项按添加顺序排列，下面是取消。builder() 要在其它方法之前调用。
 * 点某一项先回调它的监听（参数是从 1 开始的序号），再关闭菜单；取消直接关闭，不回调。
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;

	/**
	 * Container for the option rows; its child count at the time of each addSheetItem call decides
	 * that row's number.
	 */
	private LinearLayout itemsLayout;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());

		itemsLayout = (LinearLayout) view.findViewById(R.id.action_sheet_items_layout);

		//取消按钮
		TextView cancelTv = (TextView) view.findViewById(R.id.action_sheet_cancel_tv);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog field is read when the tap happens, and builder() assigns it further
				// down, before the sheet can be shown.
				dialog.dismiss();
			}
		});

		// 定义Dialog布局，贴在屏幕底部
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// LEFT|BOTTOM pins the window to the bottom-left corner; with the screen-wide minimum
		// width set above, it covers the bottom edge.
		dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 添加一项，文字用 color 的颜色
	 */
	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// Computed before this row is added, so it is the current row count plus one: the first
		// item gets 1 and the third gets 3. Rows are only appended, so each number matches the
		// row's place on screen.
		final int which = itemsLayout.getChildCount() + 1;
		// Passing itemsLayout with attachToRoot false gives the row layout params from that
		// container without attaching it; addView below attaches it.
		TextView itemTv = (TextView) LayoutInflater.from(context).inflate(R.layout.view_action_sheet_item, itemsLayout, false);
		itemTv.setText(text);
		itemTv.setTextColor(color.color);
		itemTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener must be non-null. It runs before the dismiss, so the sheet is still
				// showing while the callback executes.
				listener.onClick(which);
				dialog.dismiss();
			}
		});
		itemsLayout.addView(itemTv);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		/**
		 * ARGB value with full alpha, passed directly to setTextColor.
		 */
		Blue(0xFF037BFF);

		private int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}
}
