/*
 * Builds a share sheet anchored to the bottom of the screen with five target buttons and a cancel
 * text. Each target button calls its own method of the OnWeixinBtnClickedListener and then closes
 * the dialog; the cancel text only closes it. The constructor just stores the context and listener
 * and looks up the default display. The Dialog is only created in builder(), so builder() must run
 * before setCancelable, setCanceledOnTouchOutside or show. The configuring methods return this, so
 * calls chain, for example builder().setCanceledOnTouchOutside(true).show().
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordeza.R;

public class ShareDialog {

	private Context context;
	/**
	 * Assigned only in builder(), never in the constructor.
	 */
	private Dialog dialog;
	private Display display;
	
	private TextView txt_cancel;
	
	private OnWeixinBtnClickedListener onWeixinBtnClickedListener;
	
	public ShareDialog(Context cxt,OnWeixinBtnClickedListener onWeixinBtnClickedListener) {
		this.context = cxt;
		this.onWeixinBtnClickedListener = onWeixinBtnClickedListener;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	
	public ShareDialog builder(){
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.layout_share_dialog,
				null);

		// 设置Dialog最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());
		
		
		//分享到微信
		LinearLayout weixin_btn = (LinearLayout) view.findViewById(R.id.weixin_btn);
		// This handler is attached before the dialog is created further down. That works because
		// the handler reads the dialog field only when it is clicked, after builder() has
		// returned.
		weixin_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onWeixinBtnClickedListener.onWeixinBtnClick();
				dialog.cancel();
			}
		});
		
		//分享到微信朋友圈
		LinearLayout weixin_zone_btn = (LinearLayout) view.findViewById(R.id.weixin_zone_btn);
		weixin_zone_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onWeixinBtnClickedListener.onWeixinCircleBtnClick();
				dialog.cancel();
			}
		});
		
		//分享到新浪微博
		LinearLayout sina_btn = (LinearLayout) view.findViewById(R.id.sina_btn);
		sina_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onWeixinBtnClickedListener.onSinaBtnClick();
				dialog.cancel();
			}
		});
		
		//分享到QQ好友
		LinearLayout qq_btn = (LinearLayout) view.findViewById(R.id.qq_btn);
		qq_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onWeixinBtnClickedListener.onQQBtnClick();
				dialog.cancel();
			}
		});
		
		//分享到Qzone
		LinearLayout qq_zone_btn = (LinearLayout) view.findViewById(R.id.qq_zone_btn);
		qq_zone_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onWeixinBtnClickedListener.onQQZoneBtnClick();
				dialog.cancel();
			}
		});
		
		//取消按钮
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses dismiss() and calls no listener method, so backing out reports nothing to
				// the caller.
				dialog.dismiss();
			}
		});

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		
		Window dialogWindow = dialog.getWindow();
		// LEFT|BOTTOM gravity with x and y offsets of 0 pins the window to the bottom-left corner.
		// Together with the screen-width minimum set on the view, this makes the sheet span the
		// bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		dialogWindow.setAttributes(lp);

		return this;
	}
	
	public ShareDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ShareDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
	
	public void show(){
		dialog.show();
	}

	/**
	 * One implementation must supply all five methods, since each button calls a different one.
	 */
	public interface OnWeixinBtnClickedListener{
		public void onWeixinBtnClick();
		public void onWeixinCircleBtnClick();
		public void onSinaBtnClick();
		public void onQQBtnClick();
		public void onQQZoneBtnClick();
	}
}
