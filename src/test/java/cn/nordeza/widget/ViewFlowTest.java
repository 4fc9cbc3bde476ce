/*
 * Drives a ViewFlow of three text pages with a 2000 ms time span on Robolectric's main looper,
 * whose clock moves only when the test idles it. It checks that the shown page steps once per
 * span, wraps from the last page to the first, and keeps stepping after the side buffer drops to
 * 0.
 */
package cn.nordeza.widget;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewFlowTest {

	@Test
	public void advancesEveryTimeSpanAndWrapsToTheFirstPage() {
		// setup() takes the activity through create, start and resume so that it can host the
		// flow.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewFlow flow = new ViewFlow(activity, null);
		flow.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		flow.setmSideBuffer(3);
		flow.setFlowIndicator(new CircleFlowIndicator(activity, null));
		flow.setTimeSpan(2000);
		flow.setSelection(0);
		flow.startAutoFlowTimer();
		activity.setContentView(flow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
		ShadowLooper looper = shadowOf(Looper.getMainLooper());

		// Looper time adds up to 1900, 2900, 4900, 6900 and 8900 ms, so the first check falls 100
		// ms before a 2000 ms step and each later one 900 ms after a step.
		looper.idleFor(Duration.ofMillis(1900));
		assertEquals("a", ((TextView) flow.getSelectedView()).getText());
		looper.idleFor(Duration.ofMillis(1000));
		assertEquals("b", ((TextView) flow.getSelectedView()).getText());
		looper.idleFor(Duration.ofMillis(2000));
		assertEquals("c", ((TextView) flow.getSelectedView()).getText());
		looper.idleFor(Duration.ofMillis(2000));
		assertEquals("a", ((TextView) flow.getSelectedView()).getText());
		// 服务器返回 0 张图时指示器没有点，也不能出错
		flow.setmSideBuffer(0);
		looper.idleFor(Duration.ofMillis(2000));
		assertEquals("b", ((TextView) flow.getSelectedView()).getText());
	}
}
