/*
 * Tests the app's list widgets with synthetic touches in a bare Robolectric activity: the
 * pull-to-refresh and load-more list, the zooming header list, the swipe-menu list and the
 * expandable text view. touch, drag and tap dispatch MotionEvents straight to the view and then
 * idle the main looper for a simulated second so scrolling, animations and posted work complete
 * before the assertions. Listeners append to the shared calls list, and each test checks its exact
 * contents or size to prove a callback fired once, again, or not at all.
 */
package cn.nordeza.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import cn.nordeza.R;
import cn.nordeza.widget.swipemenulistview.SwipeMenuItem;
import cn.nordeza.widget.swipemenulistview.SwipeMenuListView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Pull-to-refresh / load-more, zoom header, swipe menu and expandable text, driven by touches. */
@RunWith(RobolectricTestRunner.class)
public class ListWidgetsTest {
	/**
	 * JUnit makes a new test instance per test, so each test gets its own activity and an empty
	 * calls list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<>();

	private ArrayAdapter<String> rows(int n) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < n; i++) items.add("row " + i);
		return new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items);
	}

	/**
	 * Runs main-looper tasks due within the next second of fake time, enough here for the widgets'
	 * scrolls and animations to settle.
	 */
	private static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); }

	private static void touch(View v, int action, float x, float y) {
		// Down time and meta state are 0; the event is recycled after dispatch, so it must not be
		// kept.
		MotionEvent ev = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Down, ten moves and up from (x0, y0) to (x1, y1). */
	private static void drag(View v, float x0, float y0, float x1, float y1, boolean release) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		// Moves go in ten equal steps, e.g. y from 10 to 100 advances 9px per move.
		for (int i = 1; i <= 10; i++) touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		// With release false the gesture stays open, so a test can inspect the mid-pull state and
		// send ACTION_UP itself.
		if (release) touch(v, MotionEvent.ACTION_UP, x1, y1);
		idle();
	}

	private static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	private PullUpDownListView pullList() {
		PullUpDownListView list = new PullUpDownListView(activity, null);
		// Six rows; the listener only logs, so a refresh or load stays in progress until the test
		// stops it.
		list.setAdapter(rows(6));
		list.setXListViewListener(new PullUpDownListView.IXListViewListener() {
			@Override public void onRefresh() { calls.add("refresh"); }
			@Override public void onLoadMore() { calls.add("more"); }
		});
		activity.setContentView(list);
		idle();
		return list;
	}

	@Test public void pullDownRefreshesOnlyPastTheHeaderAndStopRefreshResets() {
		PullUpDownListView list = pullList();
		TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_text);
		drag(list, 100, 10, 100, 100, true);            // 90px / 1.8 = 50px < 60dp header
		assertEquals(0, calls.size());
		assertEquals(0, list.getChildAt(0).getHeight());
		// 290px of drag is about 161px after the 1.8 divisor, past the header, so the hint asks to
		// release.
		drag(list, 100, 10, 100, 300, false);
		assertEquals("松开刷新数据", hint.getText().toString());
		touch(list, MotionEvent.ACTION_UP, 100, 300);
		idle();
		assertEquals("[refresh]", calls.toString());
		assertEquals("正在加载…", hint.getText().toString());
		assertTrue(list.getChildAt(0).getHeight() > 0);  // the header stays while refreshing
		drag(list, 100, 10, 100, 300, true);             // no second refresh while one runs
		assertEquals(1, calls.size());
		list.stopLoadMore();                              // harmless when nothing is loading
		list.stopRefresh();
		idle();
		assertEquals(0, list.getChildAt(0).getHeight());
		assertEquals("下拉刷新", hint.getText().toString());
		// After stopRefresh a full pull refreshes again.
		drag(list, 100, 10, 100, 300, true);
		assertEquals(2, calls.size());
		list.stopRefresh();
		// stopRefresh comes first so no refresh is left running; with pulling disabled even a long
		// pull calls nothing.
		list.setPullRefreshEnable(false);
		drag(list, 100, 10, 100, 300, true);
		assertEquals(2, calls.size());
	}

	@Test public void loadMoreOnlyWhenEnabledAndOncePerLoad() {
		PullUpDownListView list = pullList();
		final List<Integer> states = new ArrayList<>();
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override public void onScrollStateChanged(AbsListView view, int state) { states.add(state); }
			@Override public void onScroll(AbsListView view, int first, int count, int total) {}
		});
		drag(list, 100, 280, 100, 30, true);              // both off: nothing, and the footer is hidden
		assertEquals(0, calls.size());
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
		assertTrue(states.contains(AbsListView.OnScrollListener.SCROLL_STATE_IDLE));  // the caller's listener still hears
		list.setPullLoadEnable(true);
		drag(list, 100, 280, 100, 230, true);             // a short pull up doesn't load
		assertEquals(0, calls.size());
		// A 250px pull up reaches far enough to load.
		drag(list, 100, 280, 100, 30, true);
		assertEquals("[more]", calls.toString());
		drag(list, 100, 280, 100, 30, true);              // not again until stopLoadMore
		assertEquals(1, calls.size());
		list.stopLoadMore();
		// Load stopped and manual loading switched off, so only the auto-load path can fire next.
		list.setPullLoadEnable(false);
		list.setAutoLoadEnable(true);                     // auto load: a scroll that ends at the bottom
		drag(list, 100, 280, 100, 230, true);
		assertEquals("[more, more]", calls.toString());
		list.stopLoadMore();
		list.setAutoLoadEnable(false);
		// With auto load off too, the same short scroll no longer loads.
		drag(list, 100, 280, 100, 230, true);
		assertEquals(2, calls.size());
	}

	@Test public void zoomHeaderGrowsWhilePulledAndLoadMoreFiresOncePerPage() {
		PullToZoomListView list = new PullToZoomListView(activity, null);
		// 150px is the resting height the header returns to after a pull.
		list.setmHeaderHeight(150);
		list.getHeaderContainer().addView(new TextView(activity));
		list.setHeaderView();
		// Marked finished before the adapter is set, so the first layout does not ask for more.
		list.setLoadFinish(true);
		ArrayAdapter<String> adapter = rows(2);
		list.setAdapter(adapter);
		list.setPullToZoomListViewListener(new PullToZoomListView.PullToZoomListViewListener() {
			@Override public void onLoadMore() { calls.add("more"); }
		});
		activity.setContentView(list);
		idle();
		assertEquals(0, calls.size());                    // finished: never loads
		// A 200px downward pull, not released, grows the header to 250, 100px over its resting
		// 150.
		drag(list, 100, 10, 100, 210, false);
		assertEquals(250, list.getHeaderView().getLayoutParams().height);
		touch(list, MotionEvent.ACTION_UP, 100, 210);
		idle();
		// Release brings the header back to its resting height once idle.
		assertEquals(150, list.getHeaderView().getLayoutParams().height);
		// Clearing the finished flag lets the next data change ask for one more page.
		list.setLoadFinish(false);
		adapter.notifyDataSetChanged();
		idle();
		assertEquals(1, calls.size());
		adapter.notifyDataSetChanged();                   // no new page reported yet
		idle();
		assertEquals(1, calls.size());
		// Clearing the flag again re-arms the list for one more call.
		list.setLoadFinish(false);
		adapter.notifyDataSetChanged();
		idle();
		assertEquals(2, calls.size());
	}

	@Test public void swipeOpensMenuAndItemClickReportsRowAndIndex() {
		SwipeMenuListView list = new SwipeMenuListView(activity, null);
		list.setAdapter(rows(3));
		list.setMenuCreator(menu -> {
			for (int i = 0; i < 2; i++) {
				SwipeMenuItem item = new SwipeMenuItem(activity);
				item.setBackground(new ColorDrawable(0xFFE53935));
				// Two items 80px wide make a 160px menu, the row's scroll offset when open.
				item.setWidth(80);
				item.setIcon(R.drawable.expandable_text_expand);
				menu.addMenuItem(item);
			}
		});
		list.setOnMenuItemClickListener((position, menu, index) -> {
			calls.add("menu " + position + "/" + index);
			return false;
		});
		list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override public void onSwipeStart(int position) { calls.add("start " + position); }
			@Override public void onSwipeEnd(int position) { calls.add("end " + position); }
		});
		list.setOnItemClickListener((parent, view, position, id) -> calls.add("row " + position));
		activity.setContentView(list);
		idle();
		View row = list.getChildAt(1);
		// Gestures start 20px from the right edge at the vertical middle of row 1.
		float y = row.getTop() + row.getHeight() / 2f, w = list.getWidth();
		drag(list, w - 20, y, w - 80, y, true);           // 60px < half the 160px menu: snaps back
		assertEquals(0, row.getScrollX());
		// A 200px swipe passes half the menu width, so the row opens fully to 160.
		drag(list, w - 20, y, w - 220, y, true);
		assertEquals(160, row.getScrollX());
		tap(list, w - 40, y);                              // second item of row 1
		// Each swipe reports start and end for row 1 even when it snaps back; index 1 is the
		// right-hand item, since w - 40 lies in the last 80px.
		assertEquals("[start 1, end 1, start 1, end 1, menu 1/1]", calls.toString());
		assertEquals(0, row.getScrollX());                 // false from the listener closes the menu
		calls.clear();
		// Reopens row 1's menu for the tap-elsewhere case.
		drag(list, w - 20, y, w - 220, y, true);
		View row2 = list.getChildAt(2);
		tap(list, 50, row2.getTop() + 5);                  // a tap elsewhere only closes the open menu
		assertEquals(0, row.getScrollX());
		// With no menu open, the same tap becomes an ordinary item click on row 2.
		tap(list, 50, row2.getTop() + 5);
		assertEquals("[start 1, end 1, row 2]", calls.toString());
	}

	@Test public void expandableTextTogglesOnTapWhenLongerThanCollapsedLines() {
		ExpandableTextView view = new ExpandableTextView(activity, null);
		activity.setContentView(view);
		TextView text = (TextView) view.findViewById(R.id.expandable_text);
		View button = view.findViewById(R.id.expand_collapse);
		// Empty text hides the whole view.
		view.setText("");
		idle();
		assertEquals(View.GONE, view.getVisibility());
		// Twelve lines exceed the eight shown collapsed, so the toggle button appears.
		view.setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11\n12");
		idle();
		assertEquals(View.VISIBLE, button.getVisibility());
		int collapsed = text.getHeight();
		// Tapping the text itself expands it, and the button collapses it again.
		text.performClick();
		idle();
		assertTrue(text.getHeight() > collapsed);         // all 12 lines instead of 8
		button.performClick();
		idle();
		assertEquals(collapsed, text.getHeight());
		// Short text needs no toggle, so the button hides.
		view.setText("短");
		idle();
		assertEquals(View.GONE, button.getVisibility());
		text.performClick();                               // nothing to expand: stays collapsed for the next text
		view.setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10");
		idle();
		// Ten lines still exceed eight, so they show collapsed at the same height as before.
		assertEquals(collapsed, text.getHeight());
	}
}
