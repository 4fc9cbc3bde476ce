package cn.nordeza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.nordeza.adapter.WheelAdapter;
import cn.nordeza.interfaces.OnWheelChangedListener;
import cn.nordeza.interfaces.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或快速滑动选择一项，松手后停在最近的一项；
 * 循环模式下越过最后一项接回第一项，非循环模式停在两端
 */
public class WheelView extends View {

	private static final int SELECTED_TEXT_COLOR = 0xFF333333;
	private static final int ITEM_TEXT_COLOR = 0xFFAAAAAA;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean cyclic = false;
	private String label;

	private Paint itemPaint;
	private Paint labelPaint;
	private int itemHeight;
	/** 当前项相对中线的偏移（像素），向下为正 */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
		itemPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint = new Paint(itemPaint);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setTextSize(itemPaint.getTextSize() * 0.8f);
		labelPaint.setColor(SELECTED_TEXT_COLOR);
		itemHeight = (int) (itemPaint.getTextSize() * 2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				removeCallbacks(scrollStep);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postOnAnimation(scrollStep);
				return true;
			}
		});
	}

	/**
	 * 惯性滚动和对齐的每一帧；滚动停下后对齐到最近的一项
	 */
	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (more) {
				postOnAnimation(this);
			} else if (scrollingOffset != 0) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/**
	 * 显示在选中项右侧的单位文字
	 */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第 index 项（从 0 开始）；选中项变化时通知 OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		if (index != currentItem) {
			int oldValue = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, oldValue, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/**
	 * 内容移动 delta 像素（向下为正），每移过一项高度选中项前后移一项
	 */
	private void doScroll(int delta) {
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		int steps = scrollingOffset / itemHeight;
		int position = currentItem - steps;
		scrollingOffset -= steps * itemHeight;
		if (cyclic) {
			position = (position % count + count) % count;
		} else if (position < 0 || position >= count) {
			// 到了一端：停在那一项上
			position = position < 0 ? 0 : count - 1;
			scrollingOffset = 0;
		}
		setCurrentItem(position);
	}

	/**
	 * 移过半项以上时滚到下一项，否则退回当前项
	 */
	private void justify() {
		int offset = scrollingOffset;
		if (offset > itemHeight / 2) {
			offset -= itemHeight;
		} else if (offset < -itemHeight / 2) {
			offset += itemHeight;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -offset, 300);
		postOnAnimation(scrollStep);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (!gestureDetector.onTouchEvent(event) && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (itemPaint.measureText("0") * adapter.getMaximumLength() + 2 * (labelPaint.measureText(label) + itemHeight / 2));
		int height = itemHeight * visibleItems;
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter.getItemsCount();
		float centerX = getWidth() / 2f;
		int centerY = getHeight() / 2;
		Paint.FontMetrics metrics = itemPaint.getFontMetrics();
		float baseline = centerY - (metrics.ascent + metrics.descent) / 2;

		// 选中区域的上下边线
		itemPaint.setColor(ITEM_TEXT_COLOR);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, itemPaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, itemPaint);

		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			itemPaint.setColor(i == 0 ? SELECTED_TEXT_COLOR : ITEM_TEXT_COLOR);
			canvas.drawText(adapter.getItem(index), centerX, baseline + i * itemHeight + scrollingOffset, itemPaint);
		}
		canvas.drawText(label, centerX + itemPaint.measureText(adapter.getItem(currentItem)) / 2 + itemHeight / 4, baseline, labelPaint);
	}
}
