/*
 * Checks main's four tab pages: home, activity, me and cart, held as children of fragmentContent
 * that are shown or hidden by visibility. Also checks the action bar's title and buttons, the
 * network banner driven by a broadcast, and the double-back exit. The probe startedScreen consumes
 * the next started intent, so each call sees only the screens started since the previous call.
 * While logged out, the cart and Me tabs switch their page and also open login.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.nordeza.AppTest;
import cn.nordeza.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

	/** Whether page i of the main screen (home, activity, me, cart, in the order they are added) is shown. */
	private static boolean shown(MainActivity main, int i) {
		// The index depends on the pages being direct children of fragmentContent, in the order
		// they were added.
		return ((ViewGroup) main.findViewById(R.id.fragmentContent)).getChildAt(i).getVisibility() == View.VISIBLE;
	}

	private static String startedScreen(MainActivity main) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The short class name is relative to the app package, for example
		// ".activity.LoginActivity".
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	@Test
	public void tabsSwitchPagesAndBarsAndLoggedOutCartAndMeOpenLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shown(main, 0) && !shown(main, 1));
		main.getActionBar().getCustomView().findViewById(R.id.search_btn).performClick();
		assertEquals(".activity.SearchActivity", startedScreen(main));
		tap(main, R.id.activity_btn);
		assertTrue(shown(main, 1) && !shown(main, 0));
		assertEquals("活动", text(main.getActionBar().getCustomView().findViewById(R.id.title_name_tv)));
		// Switching to the activity tab starts no other screen.
		assertNull(startedScreen(main));
		tap(main, R.id.shopping_btn);
		assertEquals(".activity.LoginActivity", startedScreen(main));
		assertTrue(shown(main, 3) && !shown(main, 1));
		tap(main, R.id.personal_btn);
		assertEquals(".activity.LoginActivity", startedScreen(main));
		assertTrue(shown(main, 2) && !shown(main, 3));
		tap(main, R.id.head_btn);
		assertTrue(shown(main, 0) && !shown(main, 2));
	}

	@Test
	public void aRecreatedMainScreenKeepsOneSetOfPages() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// After recreate the container must still hold exactly four pages, not a second set added
		// on top of the restored ones.
		controller.recreate();
		MainActivity main = controller.get();
		assertEquals(4, ((ViewGroup) main.findViewById(R.id.fragmentContent)).getChildCount());
		tap(main, R.id.activity_btn);
		assertTrue(shown(main, 1) && !shown(main, 0));
	}

	@Test
	public void showTypeOpensTheCartOfALoggedInUser() throws Exception {
		logIn();
		// With a logged-in user, showType 2 selects the cart, which is page index 3, without
		// opening login.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("showType", 2)).setup().get();
		assertTrue(shown(main, 3) && !shown(main, 0));
		assertNull(startedScreen(main));
		assertEquals("编辑", text(main.getActionBar().getCustomView().findViewById(R.id.title_right_tv)));
	}

	@Test
	public void networkBannerFollowsTheBroadcastAndSecondBackWithinTwoSecondsExits() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View banner = main.findViewById(R.id.main_network_state_layout);
		main.sendBroadcast(new Intent("cn.nordeza.changeNetWork").putExtra("isConnect", false));
		// Idling the main looper delivers the broadcast to main's receiver before the banner is
		// checked.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, banner.getVisibility());
		// With checkActivities on, Robolectric throws on a startActivity that nothing resolves.
		// The banner tap must therefore cope with that and record no started screen.
		shadowOf(main.getApplication()).checkActivities(true);
		tap(main, R.id.main_network_state_layout);
		assertNull(startedScreen(main));
		main.sendBroadcast(new Intent("cn.nordeza.changeNetWork").putExtra("isConnect", true));
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, banner.getVisibility());

		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 2100 ms is past the two-second window, so the next press counts as a first press again
		// and shows the toast. Only the press right after it finishes main.
		Thread.sleep(2100);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
