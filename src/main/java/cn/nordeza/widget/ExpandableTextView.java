package cn.nordeza.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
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

	/** 收起时显示的行数 */
	private static final int MAX_COLLAPSED_LINES = 8;
	private static final int ANIM_DURATION = 300;
	private static final float ANIM_ALPHA_START = 0.7f;

	private TextView mTv;
	private ImageButton mButton;

	private Drawable mExpandDrawable;
	private Drawable mCollapseDrawable;

	private boolean mCollapsed = true;
	/** 文字变了，下次测量时重新看要不要收起 */
	private boolean mRelayout;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mExpandDrawable = getResources().getDrawable(R.drawable.expandable_text_expand);
		mCollapseDrawable = getResources().getDrawable(R.drawable.expandable_text_collapse);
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
		if (mButton.getVisibility() != VISIBLE) {
			return;
		}
		mCollapsed = !mCollapsed;
		mButton.setImageDrawable(mCollapsed ? mExpandDrawable : mCollapseDrawable);
		mTv.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
		ObjectAnimator.ofFloat(mTv, "alpha", ANIM_ALPHA_START, 1f).setDuration(ANIM_DURATION).start();
	}

	/**
	 * 先不限行数量一次，超过MAX_COLLAPSED_LINES行才显示按钮，收起时限成MAX_COLLAPSED_LINES行
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mRelayout || getVisibility() == GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		mRelayout = false;
		mButton.setVisibility(GONE);
		mTv.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mTv.getLineCount() <= MAX_COLLAPSED_LINES) {
			return;
		}
		if (mCollapsed) {
			mTv.setMaxLines(MAX_COLLAPSED_LINES);
		}
		mButton.setVisibility(VISIBLE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
