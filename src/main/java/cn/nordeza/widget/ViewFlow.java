/*
 * An AdapterView that pages horizontally. It keeps as children the adapter views for the current
 * position and its neighbours, laid out one width apart, and moves between them by scrolling
 * itself. When a scroll ends on a different child, currentPosition shifts by the difference and
 * resetViews rebuilds the children around it; this also updates the indicator. snapStep drives the
 * Scroller one frame at a time. autoFlowTask is paused on touch down and rescheduled on release.
 */
package cn.nordeza.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import cn.nordeza.R;

/**
 * 轮播图：按适配器横向分页，手指左右滑动翻页；startAutoFlowTimer() 之后每隔 timeSpan 毫秒自动翻到下一页，
 * 到适配器末尾时回到第一页。只保留当前页和左右各一页的 View。
 * mSideBuffer 是实际图片的数量，指示器按它画点、标出 position % mSideBuffer。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 松手时超过这个速度（dp/秒）就翻页 */
	private static final int SNAP_VELOCITY = 600;

	private Adapter adapter;
	/** 当前页在适配器中的位置 */
	private int currentPosition = 0;
	/** 当前页在子 View 中的下标 */
	private int currentChild = 0;
	/**
	 * The indicator uses this as its modulus; at 0, the attribute's default, the indicator gets
	 * page 0 of count 0.
	 */
	private int mSideBuffer;
	private long timeSpan = 3000;
	private boolean isAutoFlow = false;
	private CircleFlowIndicator indicator;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastMotionX;
	private boolean isDragging = false;
	private int touchSlop;
	private int snapVelocity;

	private DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}
	};

	private final Runnable autoFlowTask = new Runnable() {
		@Override
		public void run() {
			// At the last position, setSelection jumps back to 0 with no animation.
			if (currentPosition + 1 < adapter.getCount()) {
				snapToChild(currentChild + 1);
			} else {
				setSelection(0);
			}
			// The task reposts itself after every step.
			postDelayed(this, timeSpan);
		}
	};

	private final Runnable snapStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				postOnAnimation(this);
				return;
			}
			// This rounds to the nearest child: with a width of 1000, a scrollX of 1400 gives
			// (1400 + 500) / 1000 = 1.
			int whichChild = (getScrollX() + getWidth() / 2) / getWidth();
			if (whichChild != currentChild) {
				// Example: at position 5 the children are 4, 5, 6 (currentChild 1). Landing on
				// child 2 makes currentPosition 6, and the children are rebuilt as 5, 6, 7.
				currentPosition += whichChild - currentChild;
				resetViews();
			}
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 0);
		a.recycle();
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 600 dp/s becomes px/s, the unit computeCurrentVelocity(1000) gives; at density 2.0 that
		// is 1200.
		snapVelocity = (int) (SNAP_VELOCITY * getResources().getDisplayMetrics().density);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// The observer rebuilds the pages whenever the adapter reports a change.
		adapter.registerDataSetObserver(dataSetObserver);
		resetViews();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(currentChild);
	}

	@Override
	public void setSelection(int position) {
		// The scroller is stopped so onLayout, which moves only when the scroller has finished,
		// scrolls to the new current child.
		scroller.forceFinished(true);
		currentPosition = position;
		resetViews();
	}

	/**
	 * 实际轮播图片的数量
	 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		updateIndicator();
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		updateIndicator();
	}

	/**
	 * 自动翻页的间隔（毫秒）
	 */
	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	/**
	 * 开始自动翻页，手指按下时暂停，松开后重新计时
	 */
	public void startAutoFlowTimer() {
		isAutoFlow = true;
		removeCallbacks(autoFlowTask);
		postDelayed(autoFlowTask, timeSpan);
	}

	/**
	 * 按当前位置重新取当前页和左右各一页的 View
	 */
	private void resetViews() {
		removeAllViewsInLayout();
		int count = adapter.getCount();
		// A position past the end, for example after the data shrinks, goes back to 0.
		if (currentPosition >= count) {
			currentPosition = 0;
		}
		// Position 0 has no left neighbour, so first is 0 and currentChild is 0. With a count of 1
		// there is a single child.
		int first = Math.max(0, currentPosition - 1);
		int last = Math.min(count - 1, currentPosition + 1);
		for (int position = first; position <= last; position++) {
			// convertView is always null, so each rebuild gets fresh views from the adapter.
			View child = adapter.getView(position, null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params != null ? params : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		currentChild = currentPosition - first;
		updateIndicator();
		requestLayout();
		invalidate();
	}

	private void updateIndicator() {
		if (indicator != null) {
			// With 3 real images, position 7 lights dot 7 % 3 = 1.
			indicator.onSwitched(mSideBuffer > 0 ? currentPosition % mSideBuffer : 0, mSideBuffer);
		}
	}

	private void snapToChild(int whichChild) {
		// dx is negative when snapping left; the duration is a fixed 400 ms.
		int dx = whichChild * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, 400);
		postOnAnimation(snapStep);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		// The height is that of the tallest child measured with the parent's height spec, then
		// resolved against that spec.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i starts at i × width, so a scrollX of i × width shows child i.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// During a drag or a snap, those own scrollX. Otherwise the view re-centres on the current
		// child, for example after resetViews changes currentChild.
		if (!isDragging && scroller.isFinished()) {
			scrollTo(currentChild * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(autoFlowTask);
			lastMotionX = ev.getX();
			// 翻页动画中按下：停在当前位置，由手指接着拖
			isDragging = !scroller.isFinished();
			scroller.forceFinished(true);
			removeCallbacks(snapStep);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				isDragging = true;
			}
			break;
		}
		// Touches are intercepted only once a drag has started, so taps still reach the children.
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - lastMotionX) > touchSlop) {
				isDragging = true;
			}
			if (isDragging) {
				getParent().requestDisallowInterceptTouchEvent(true);
				int scrollX = (int) (getScrollX() + lastMotionX - x);
				// The scroll is clamped between the first and last child, so dragging past either
				// edge stops there.
				scrollTo(Math.max(0, Math.min(scrollX, (getChildCount() - 1) * getWidth())), 0);
				lastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			int whichChild = (getScrollX() + getWidth() / 2) / getWidth();
			// A fling faster than snapVelocity moves one page its way even if less than half the
			// width was dragged. Positive velocity (finger moving right) goes back a page.
			if (velocity > snapVelocity && currentChild > 0) {
				whichChild = currentChild - 1;
			} else if (velocity < -snapVelocity && currentChild < getChildCount() - 1) {
				whichChild = currentChild + 1;
			}
			snapToChild(whichChild);
			isDragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			if (isAutoFlow) {
				// The timer is rescheduled only after startAutoFlowTimer has been called.
				postDelayed(autoFlowTask, timeSpan);
			}
			break;
		}
		// Every event is consumed, so the gesture stays with this view.
		return true;
	}
}
