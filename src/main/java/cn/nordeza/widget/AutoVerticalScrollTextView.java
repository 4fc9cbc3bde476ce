/*
 * A two-child TextSwitcher. The ViewFactory creates single-line TextViews styled from the size and
 * colour read in the constructor. Each setText writes into the hidden child and calls showNext(),
 * which plays the in and out translations together. The size and colour must be read before
 * setFactory, because setFactory builds both children at once using those fields.
 */
package cn.nordeza.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 平台公告：每次 setText 时旧文字向上移出，新文字从下方移入。
 * 文字大小和颜色取布局里的 android:textSize、android:textColor。
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	/** android:textSize、android:textColor（按属性 id 升序） */
	private static final int[] TEXT_ATTRS = new int[] { android.R.attr.textSize, android.R.attr.textColor };

	private float textSize;
	private int textColor;

	public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
		// The 14sp default is converted to pixels. getDimension also returns pixels, and makeView
		// applies the size with COMPLEX_UNIT_PX, so it is not scaled twice.
		textSize = a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		// The default is opaque dark grey.
		textColor = a.getColor(1, 0xFF333333);
		a.recycle();
		setFactory(this);
		// Offsets are fractions of the view's own height: the new text moves from one height below
		// (1) to 0, and the old text moves from 0 to one height above (−1).
		setInAnimation(createAnimation(1, 0));
		setOutAnimation(createAnimation(0, -1));
	}

	private Animation createAnimation(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		// Both animations last 500 ms and run at the same time.
		animation.setDuration(500);
		return animation;
	}

	/**
	 * 把文字放进没在显示的那个 TextView 再切换过去。按 getDisplayedChild() 取它，
	 * 与 showNext() 记下的位置一致（Robolectric 的 ViewAnimator 只更新后者）。
	 */
	@Override
	public void setText(CharSequence text) {
		((TextView) getChildAt(getDisplayedChild() == 0 ? 1 : 0)).setText(text);
		// showNext() alternates between the two children, so successive texts land in children 1,
		// 0, 1, and so on.
		showNext();
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(getContext());
		// MATCH_PARENT makes each child as tall as the switcher, so moving it by its own height
		// takes it fully out of view.
		textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		textView.setSingleLine();
		// Long text is cut with an ellipsis at the end instead of wrapping.
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(textColor);
		return textView;
	}
}
