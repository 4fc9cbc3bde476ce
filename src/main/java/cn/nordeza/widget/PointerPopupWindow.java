/*
 * A popup whose root is a vertical layout holding a pointer image above a content frame.
 * setContentView and setBackgroundDrawable are redirected into that frame, so callers never
 * replace the root. showAsPointer clamps the popup's left edge to the screen. It then shifts the
 * pointer by a left margin so the pointer stays under the anchor's centre even when the popup is
 * pushed sideways.
 */
package cn.nordeza.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 带箭头的弹出框：箭头在内容上方，显示在锚点 View 下面，箭头对准锚点的水平中心。
 * setContentView / setBackgroundDrawable 设置的是箭头下方的内容区；点外面关闭。
 */
public class PointerPopupWindow extends PopupWindow {

	private ImageView pointer;
	private FrameLayout content;

	public PointerPopupWindow(Context context, int width) {
		super(context);
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		pointer = new ImageView(context);
		container.addView(pointer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		content = new FrameLayout(context);
		container.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// super is called here because the overridden setContentView would put the container
		// inside its own content frame.
		super.setContentView(container);
		super.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	@Override
	public void setContentView(View contentView) {
		content.removeAllViews();
		content.addView(contentView);
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		// PopupWindow 的构造方法会先设一次默认背景，那时内容区还没建好；窗口背景在上面的构造方法里设为透明
		if (content != null) {
			content.setBackgroundDrawable(background);
		}
	}

	public void setPointerImageRes(int resId) {
		pointer.setImageResource(resId);
	}

	/**
	 * 显示在 anchor 下方，尽量以 anchor 为中心且不超出屏幕，箭头对准 anchor 的中心
	 */
	public void showAsPointer(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int anchorCenter = location[0] + anchor.getWidth() / 2;
		int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
		// For a 1080 screen, a 600 popup and an anchor centred at 1000: 1000 - 300 = 700 is capped
		// at 1080 - 600 = 480, so left is 480.
		int left = Math.max(0, Math.min(anchorCenter - getWidth() / 2, screenWidth - getWidth()));
		// The pointer is measured here because it may not have been laid out before the first
		// show.
		pointer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pointer.getLayoutParams();
		// In the same example, a 40-wide pointer gets a margin of 1000 - 480 - 20 = 500 inside the
		// 600-wide popup.
		params.leftMargin = anchorCenter - left - pointer.getMeasuredWidth() / 2;
		pointer.setLayoutParams(params);
		// showAsDropDown's x offset is relative to the anchor's left edge, so subtracting the
		// anchor's screen x puts the popup at screen x left.
		showAsDropDown(anchor, left - location[0], 0);
	}
}
