package cn.nordeza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图的圆点指示器：每张实际图片一个点，当前页的点为白色。由 ViewFlow 在每次翻页时告知。
 */
public class CircleFlowIndicator extends View {

	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private float circleSeparation;
	private int current = 0;
	private int count = 0;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		activePaint.setColor(0xFFFFFFFF);
		inactivePaint.setColor(0x88FFFFFF);
		radius = 4 * density;
		circleSeparation = 2 * radius + 6 * density;
	}

	/**
	 * 当前是第 current 个点，共 count 个点
	 */
	void onSwitched(int current, int count) {
		this.current = current;
		if (this.count != count) {
			this.count = count;
			requestLayout();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (count * circleSeparation) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float centerX = left + circleSeparation * i + circleSeparation / 2;
			canvas.drawCircle(centerX, centerY, radius, i == current ? activePaint : inactivePaint);
		}
	}
}
