/*
 * Displays one image in a full-screen dialog. builder() starts an asynchronous load of imageUrl
 * through ImageLoaderUtils and creates the dialog that the setters and show() then act on, so it
 * must run before them. The dialog uses the platform black full-screen theme without a title bar.
 */
package cn.nordeza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.nordeza.R;
import cn.nordeza.utils.ImageLoaderUtils;

/**
 * 全屏查看头像或店铺图片，点一下关闭。地址为空或加载失败时显示默认图。builder() 要在其它方法之前调用。
 */
public class ShowHeadIconDialog {

	private Context context;
	private Dialog dialog;
	private String imageUrl;

	public ShowHeadIconDialog(Context context, String imageUrl) {
		this.context = context;
		this.imageUrl = imageUrl;
	}

	public ShowHeadIconDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_head_icon, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.show_head_icon_iv);
		// Uses per-call options in which the fallback drawable covers the loading, empty-address
		// and failed states, with memory and disk caching.
		ImageLoaderUtils.getInstance().displayImageByCustomOptions(imageUrl, imageView, R.drawable.show_head_icon_default);
		// The listener is on the root view, so a tap anywhere on the image or around it closes the
		// dialog.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(view);
		return this;
	}

	public ShowHeadIconDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ShowHeadIconDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
