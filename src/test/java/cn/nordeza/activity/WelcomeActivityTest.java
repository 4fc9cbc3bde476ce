/*
 * Checks both launch paths of the welcome screen. On the first run the splash image is hidden, and
 * the guide's enter button clears the first-run flag and opens a home tab filled with data. On a
 * later run the splash shows, and MainActivity starts only after a delay of about three seconds.
 */
package cn.nordeza.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.nordeza.AppTest;
import cn.nordeza.R;
import cn.nordeza.storage.SPStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTest {

	@Test
	public void firstRunGoesThroughTheGuideToTheFilledHomeTab() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(View.GONE, welcome.findViewById(R.id.welcome_image).getVisibility());
		((ViewPager) welcome.findViewById(R.id.view_pager)).setCurrentItem(3);
		tap(welcome, R.id.enterBtn);
		assertFalse(SPStorage.getInstance(welcome).getIsFirstIn());
		final MainActivity main = next(welcome, MainActivity.class);
		idleUntil(() -> text(main, R.id.today_hot_name_one).length() > 0);
		// The home tab's category tiles are filled as well as its hot list.
		assertTrue(text(main, R.id.right_btn_eight_tv).length() > 0);
	}

	@Test
	public void laterRunShowsTheSplashThenHandsOverAfterItsDelay() throws Exception {
		// The activity is built but not set up, so no welcome logic runs before the first-run flag
		// is stored as false.
		SPStorage.getInstance(Robolectric.buildActivity(WelcomeActivity.class).get()).saveIsFirstIn(false);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_image).getVisibility());
		// Nothing has started after 2900 ms but MainActivity has after 3100 ms, which pins the
		// hand-over delay between the two.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		next(welcome, MainActivity.class);
		assertTrue(welcome.isFinishing());
	}
}
