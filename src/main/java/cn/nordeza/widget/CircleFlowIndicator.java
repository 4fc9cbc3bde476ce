/*
 * Draws count circles in a row, each centred in a slot circleSeparation wide. The circle at index
 * current uses activePaint and activeRadius; all others use inactivePaint and radius. Sizes and
 * colours come from XML attributes with density-scaled defaults. onSwitched is the only place that
 * changes current and count: it re-measures only when count changes and always redraws.
 */
package cn.nordeza.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.nordeza.R;

/**
 * 轮播图的圆点指示器：每张实际图片一个点，当前页的点用 activeColor 标出。由 ViewFlow 在每次翻页时告知。
 */
public class CircleFlowIndicator extends View {

	/** inactiveType / activeType 的取值 */
	private static final int STYLE_FILL = 1;

	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private float activeRadius;
	private float circleSeparation;
	private boolean centered;
	private int current = 0;
	private int count = 0;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		activePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		inactivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x88FFFFFF));
		// Any value other than STYLE_FILL, including unknown ones, gives a stroked outline.
		activePaint.setStyle(a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL) == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		inactivePaint.setStyle(a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_FILL) == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		// The default radius is 4dp.
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
		// The default slot is one diameter plus 6dp; at density 2 that is 16 + 12 = 28 px.
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 2 * radius + 6 * density);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		a.recycle();
	}

	/**
	 * 当前是第 current 个点，共 count 个点
	 */
	void onSwitched(int current, int count) {
		this.current = current;
		// The measured width depends only on count, so a page change with the same count just
		// redraws.
		if (this.count != count) {
			this.count = count;
			requestLayout();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, 5 dots with 28 px slots and no padding measure 140 px wide.
		int width = (int) (count * circleSeparation) + getPaddingLeft() + getPaddingRight();
		// Uses the larger of the two radii so the active dot fits, plus 1 px.
		int height = (int) (2 * Math.max(radius, activeRadius)) + getPaddingTop() + getPaddingBottom() + 1;
		// resolveSize keeps within the parent's AT_MOST limit and uses an EXACTLY size as given.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		if (centered) {
			// Adds half the leftover width. When the slots are wider than the space, the leftover
			// is negative and the row starts left of the padding.
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - count * circleSeparation) / 2;
		}
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// With 28 px slots, dot 2 is centred at left + 56 + 14 = left + 70.
			float centerX = left + circleSeparation * i + circleSeparation / 2;
			// If current is outside 0..count−1, no dot is drawn as active.
			if (i == current) {
				canvas.drawCircle(centerX, centerY, activeRadius, activePaint);
			} else {
				canvas.drawCircle(centerX, centerY, radius, inactivePaint);
			}
		}
	}
}
