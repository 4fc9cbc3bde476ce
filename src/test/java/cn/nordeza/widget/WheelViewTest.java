/*
 * Drives a cyclic 00 to 23 WheelView that shows five rows, using synthetic touch drags. It checks
 * the selected item and the order of the scroll and change callbacks, including wrapping past the
 * first item, snapping to the nearer item by half a row, and stopping at the first item once
 * cycling is off.
 */
package cn.nordeza.widget;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.nordeza.adapter.NumericWheelAdapter;
import cn.nordeza.interfaces.OnWheelScrollListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	private WheelView wheel;
	private int itemHeight;
	/**
	 * Listener calls in the order they arrive: start, each old>new step, then end.
	 */
	private List<String> events = new ArrayList<String>();

	/** 手指从中间慢慢拖动 dy 像素后停住再松开（没有惯性） */
	private void drag(float dy) {
		long t = SystemClock.uptimeMillis();
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart, each a tenth of dy further, so the wheel follows the finger
			// in small steps.
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		// The finger rests here 800 ms after its last move and lifts 10 ms later.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void dragSelectsItemsTellsListenersAndWrapsWhenCyclic() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		wheel = new WheelView(activity, null);
		wheel.setVisibleItems(5);
		wheel.setCyclic(true);
		wheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wheel.setLabel("时");
		wheel.addChangingListener((w, oldValue, newValue) -> events.add(oldValue + ">" + newValue));
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
				events.add("start");
			}

			public void onScrollingFinished(WheelView w) {
				events.add("end");
			}
		});
		activity.setContentView(wheel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		shadowOf(Looper.getMainLooper()).idle();
		// Taken as a fifth of the laid-out height because five rows are visible; each drag is a
		// multiple of it.
		itemHeight = wheel.getHeight() / 5;

		// 向上拖两项
		drag(-2 * itemHeight);
		assertEquals(2, wheel.getCurrentItem());
		assertEquals(Arrays.asList("start", "0>1", "1>2", "end"), events);
		// 向下拖三项：越过第一项接到最后一项
		drag(3 * itemHeight);
		// From item 2, three rows down steps through 1 and 0, then wraps to 23.
		assertEquals(23, wheel.getCurrentItem());
		// 拖过半项就停在下一项，不到半项退回
		drag(-0.6f * itemHeight);
		// From 23, 0.6 of a row up passes the halfway point and wraps forward to 0; the next 0.4
		// of a row falls back and stays at 0.
		assertEquals(0, wheel.getCurrentItem());
		drag(-0.4f * itemHeight);
		assertEquals(0, wheel.getCurrentItem());
		// 不循环时停在第一项
		wheel.setCyclic(false);
		drag(2 * itemHeight);
		assertEquals(0, wheel.getCurrentItem());
	}
}
