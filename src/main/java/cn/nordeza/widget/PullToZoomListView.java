/*
 * A ListView whose header image grows as the user pulls down at the very top and springs back on
 * release, with a load-more callback at the end of the list. Touch handling changes only the
 * image's layout height, from mHeaderHeight up to wherever the pull reaches, and a ValueAnimator
 * brings it back down. The scroll listener and setLoadFinish share mLoading as a handshake, so
 * onLoadMore fires once per page.
 */
package cn.nordeza.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 头部图片可下拉放大的ListView，滑到底部时加载更多
 */
public class PullToZoomListView extends ListView {

	/** 手指移动距离与图片变高之比 */
	private static final float OFFSET_RATIO = 2f;
	private static final int SCROLL_DURATION = 200;

	/** 头部容器：底下是可放大的图片，上面是调用者自己加的头部 */
	private FrameLayout mHeaderContainer;
	private ImageView mHeaderImage;
	private int mHeaderHeight;
	/**
	 * -1 means no gesture is in progress; the next event seeds it.
	 */
	private float mLastY = -1;

	private PullToZoomListViewListener mListener;
	/** 没有更多了 */
	private boolean mLoadFinish = false;
	/** 已经回调过onLoadMore，等setLoadFinish报告这一页的结果 */
	private boolean mLoading = false;

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderContainer = new FrameLayout(context);
		mHeaderImage = new ImageView(context);
		// The image starts at height 0 until setmHeaderHeight supplies the resting height.
		mHeaderContainer.addView(mHeaderImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 有数据行且最后一行露出来时加载下一页，一页只回调一次
				if (mListener != null && !mLoadFinish && !mLoading && totalItemCount > getHeaderViewsCount()
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					// This is set before the callback so scroll events during loading don't fire
					// it again. Only setLoadFinish clears it.
					mLoading = true;
					mListener.onLoadMore();
				}
			}
		});
	}

	/**
	 * 可放大的头部图片
	 */
	public ImageView getHeaderView() {
		return mHeaderImage;
	}

	/**
	 * 调用者往里加自己的头部，再调用setHeaderView
	 */
	public FrameLayout getHeaderContainer() {
		return mHeaderContainer;
	}

	/**
	 * 把头部容器加为列表的头部
	 */
	public void setHeaderView() {
		addHeaderView(mHeaderContainer);
	}

	/**
	 * 头部图片不放大时的高度（px）
	 */
	public void setmHeaderHeight(int height) {
		mHeaderHeight = height;
		setImageHeight(height);
	}

	/**
	 * true：没有更多了，不再加载；false：可以加载下一页。每次报告一页的结果后才会再回调onLoadMore
	 */
	public void setLoadFinish(boolean finished) {
		mLoadFinish = finished;
		mLoading = false;
	}

	public void setPullToZoomListViewListener(PullToZoomListViewListener l) {
		mListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose DOWN never arrived here still gets a starting point, so its first delta
		// is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderImage.getLayoutParams().height;
			// 头部整个露出来时下拉，图片变高（CENTER_CROP下就是放大），这时列表不跟着滚
			if (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() == 0
					&& (height > mHeaderHeight || deltaY > 0)) {
				// Example: the image rests at 300 and the finger moves 40px down, giving 300 + 20
				// = 320. Moving up shrinks it, but never below mHeaderHeight.
				setImageHeight(Math.max(height + (int) (deltaY / OFFSET_RATIO), mHeaderHeight));
				// Consuming the move keeps the list from scrolling while the image zooms.
				return true;
			}
			break;
		default:
			// 松开后图片缩回原高，放大过就不算点击
			mLastY = -1;
			if (mHeaderImage.getLayoutParams().height > mHeaderHeight) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
				// The height animates from its current value back to mHeaderHeight over
				// SCROLL_DURATION ms, one layout update per frame.
				ValueAnimator animator = ValueAnimator.ofInt(mHeaderImage.getLayoutParams().height, mHeaderHeight);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setImageHeight((Integer) animation.getAnimatedValue());
					}
				});
				animator.setDuration(SCROLL_DURATION).start();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Setting the layout params requests a layout, so the list re-measures the header row.
	 */
	private void setImageHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderImage.getLayoutParams();
		lp.height = height;
		mHeaderImage.setLayoutParams(lp);
	}

	/**
	 * 滑到底部加载更多的回调
	 */
	public interface PullToZoomListViewListener {
		void onLoadMore();
	}
}
