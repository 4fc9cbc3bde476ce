/*
 * Shows text capped at mMaxCollapsedLines lines with a toggle button, and expands it to full
 * length when the text or the button is tapped. setText only flags a re-check. The next onMeasure
 * measures the text without a cap to count its lines. Only if it has more lines than the limit
 * does it show the button and re-apply the cap while collapsed. toggle flips mCollapsed, swaps the
 * button icon, changes the line cap and fades the text in from mAnimAlphaStart.
 */
package cn.nordeza.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordeza.R;

/**
 * 超过几行时收起、点一下展开（再点收起）的文字
 */
public class ExpandableTextView extends LinearLayout {

	private TextView mTv;
	private ImageButton mButton;

	private int mMaxCollapsedLines;
	private int mAnimDuration;
	private float mAnimAlphaStart;
	private Drawable mExpandDrawable;
	private Drawable mCollapseDrawable;

	/**
	 * setText never resets this, so new text keeps whatever expanded or collapsed state the view
	 * is in.
	 */
	private boolean mCollapsed = true;
	/** 文字变了，下次测量时重新看要不要收起 */
	private boolean mRelayout;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		mMaxCollapsedLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 8);
		mAnimDuration = a.getInt(R.styleable.ExpandableTextView_animDuration, 300);
		mAnimAlphaStart = a.getFloat(R.styleable.ExpandableTextView_animAlphaStart, 0.7f);
		mExpandDrawable = a.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
		mCollapseDrawable = a.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
		a.recycle();
		if (mExpandDrawable == null) {
			mExpandDrawable = getResources().getDrawable(R.drawable.expandable_text_expand);
		}
		if (mCollapseDrawable == null) {
			mCollapseDrawable = getResources().getDrawable(R.drawable.expandable_text_collapse);
		}
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.expandable_text_view, this);
		mTv = (TextView) findViewById(R.id.expandable_text);
		mButton = (ImageButton) findViewById(R.id.expand_collapse);
		mButton.setImageDrawable(mExpandDrawable);
		OnClickListener toggle = new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggle();
			}
		};
		mTv.setOnClickListener(toggle);
		mButton.setOnClickListener(toggle);
	}

	/**
	 * 没有文字时整个隐藏
	 */
	public void setText(CharSequence text) {
		mRelayout = true;
		mTv.setText(text);
		setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}

	/**
	 * 点文字或按钮：展开或收起
	 */
	private void toggle() {
		// The button is visible only when the text has more lines than the limit, so taps on short
		// text do nothing.
		if (mButton.getVisibility() != VISIBLE) {
			return;
		}
		mCollapsed = !mCollapsed;
		mButton.setImageDrawable(mCollapsed ? mExpandDrawable : mCollapseDrawable);
		// Changing max lines makes mTv lay out again. mRelayout is false by then, so onMeasure
		// takes the plain path and leaves the button visible.
		mTv.setMaxLines(mCollapsed ? mMaxCollapsedLines : Integer.MAX_VALUE);
		ObjectAnimator.ofFloat(mTv, "alpha", mAnimAlphaStart, 1f).setDuration(mAnimDuration).start();
	}

	/**
	 * 先不限行数量一次，超过mMaxCollapsedLines行才显示按钮，收起时限成mMaxCollapsedLines行
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Unchanged text gets a plain measure. A GONE view returns before clearing mRelayout, so
		// the check still runs once the view is visible again.
		if (!mRelayout || getVisibility() == GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		mRelayout = false;
		// The button is hidden and the cap lifted first, so this pass counts the full lines and
		// the button takes no space if it turns out not to be needed.
		mButton.setVisibility(GONE);
		mTv.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example with a limit of 8: text that wraps to 5 lines keeps the button GONE and shows in
		// full. Text of 12 lines shows the button and, if collapsed, is capped at 8.
		if (mTv.getLineCount() <= mMaxCollapsedLines) {
			return;
		}
		if (mCollapsed) {
			mTv.setMaxLines(mMaxCollapsedLines);
		}
		mButton.setVisibility(VISIBLE);
		// A second pass is needed because the cap and the button's visibility changed child sizes
		// after the first pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
