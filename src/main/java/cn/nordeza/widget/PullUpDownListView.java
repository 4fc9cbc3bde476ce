/*
 * A ListView with a pull-down refresh header and a load-more footer that fires on a pull-up or,
 * optionally, when scrolling stops at the bottom. onTouchEvent turns finger movement into the
 * header container's height or the footer's bottom padding. It updates the arrow and hint as the
 * thresholds are crossed. On release it fires onRefresh or onLoadMore and animates back through
 * scrollBack. mPullRefreshing and mPullLoading stay set until stopRefresh and stopLoadMore;
 * meanwhile the header stays parked at full height and repeat load callbacks are blocked.
 */
package cn.nordeza.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordeza.R;

/**
 * 下拉刷新、上拉（或滑到底部自动）加载更多的ListView
 */
public class PullUpDownListView extends ListView {

	/** 下拉头、上拉尾的状态：普通、松开即触发、正在加载 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/** 手指移动距离与下拉距离之比 */
	private static final float OFFSET_RATIO = 1.8f;
	/** 上拉超过这个距离（px）松开才加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int SCROLL_DURATION = 300;

	/**
	 * -1 means no gesture is in progress.
	 */
	private float mLastY = -1;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListener;

	/** 下拉头：mHeaderContainer的高度就是露出的高度，内容高度mHeaderHeight是刷新的门槛 */
	private View mHeaderContainer;
	private ImageView mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;

	/** 上拉尾：底部留白就是上拉的距离 */
	private View mFooter;
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHint;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mEnableAutoLoad = false;
	private boolean mPullLoading = false;

	public PullUpDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_text);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		// The threshold is the height declared in the header layout's params, not a measured size.
		mHeaderHeight = mHeaderContainer.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		// 外面再包一层，ListView量头部时才会按容器的高度（起初为0）来量
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header);

		mFooter = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooter.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = mFooter.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooter.findViewById(R.id.xlistview_footer_hint_text);
		// The footer stays in the list even when loading is disabled; only its content is hidden.
		addFooterView(mFooter);

		// super is used because the override below only stores the caller's listener.
		super.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mScrollListener != null) {
					mScrollListener.onScrollStateChanged(view, scrollState);
				}
				// 停在底部时自动加载更多
				if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mScrollListener != null) {
					mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/**
	 * 自己要监听滚动来自动加载，外面的监听器收到同样的滚动事件
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/**
	 * 关闭时隐藏上拉尾
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
		if (enable) {
			// Re-enabling drops any load still flagged as running, so the footer goes back to its
			// idle hint.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 滚动停在底部时自动加载更多
	 */
	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/**
	 * 刷新结束，收起下拉头；没在刷新时什么也不做
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// With mPullRefreshing now false, resetHeaderHeight animates the header down to 0.
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多结束；没在加载时什么也不做
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * 下拉头里显示的最近更新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time, time));
		mHeaderTime.setVisibility(VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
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
			// A pull-down starts only with a downward move at the top of the list. Once the header
			// is open, moves in either direction resize it.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出下拉头
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
				if (!mPullRefreshing) {
					// While refreshing, the hint stays on loading. Otherwise it switches to ready
					// once the header is taller than its content height.
					setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				}
				// This pins the list at its first row, so the growing header stays in view.
				setSelection(0);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && (mFooter.getPaddingBottom() > 0 || deltaY < 0)) {
				// 在底部上拉：拉高上拉尾
				setFooterPulled(mFooter.getPaddingBottom() - (int) (deltaY / OFFSET_RATIO));
				if (!mPullLoading) {
					setFooterState(mFooter.getPaddingBottom() > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
				}
			}
			break;
		default:
			// 松开：拉过门槛就刷新或加载更多，再缩回去
			mLastY = -1;
			// The default branch covers UP, CANCEL and any other action, so a cancelled gesture
			// can also start a refresh.
			if (getHeaderVisibleHeight() > 0) {
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (mFooter.getPaddingBottom() > 0) {
				if (mEnablePullLoad && mFooter.getPaddingBottom() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				// The footer padding animates back to 0 either way, and its loading hint shows
				// while the load runs.
				scrollBack(mFooter.getPaddingBottom(), 0, false);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Pull release and auto-load share this guard, so onLoadMore fires once until
		// stopLoadMore.
		if (!mPullLoading) {
			mPullLoading = true;
			setFooterState(STATE_LOADING);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	/**
	 * 正在刷新时停在下拉头的高度，否则收起
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// While refreshing, a header at or below its full height is left as it is. A taller one
		// animates down to mHeaderHeight; when not refreshing it animates to 0.
		if (mPullRefreshing && height <= mHeaderHeight) {
			return;
		}
		scrollBack(height, mPullRefreshing ? mHeaderHeight : 0, true);
	}

	/**
	 * 下拉头的高度或上拉尾的留白从from渐变到to
	 */
	private void scrollBack(int from, int to, final boolean header) {
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				if (header) {
					setHeaderVisibleHeight(value);
				} else {
					setFooterPulled(value);
				}
			}
		});
		animator.setDuration(SCROLL_DURATION).start();
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// The height is clamped at 0, so upward moves cannot make it negative.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setFooterPulled(int height) {
		mFooter.setPadding(0, 0, 0, Math.max(height, 0));
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? INVISIBLE : VISIBLE);
		// Rotating the arrow 180° signals that releasing now will refresh.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : INVISIBLE);
		mHeaderHint.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_hint_loading);
	}

	private void setFooterState(int state) {
		mFooterProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : INVISIBLE);
		mFooterHint.setText(state == STATE_NORMAL ? R.string.xlistview_footer_hint_normal
				: state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_hint_loading);
	}

	/**
	 * 下拉刷新、加载更多的回调，都在主线程
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
