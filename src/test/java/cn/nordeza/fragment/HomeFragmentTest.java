/*
 * Drives MainActivity's home page against Backend.server(): the banner, category tiles, hot lists
 * and announcement ticker, and the screens each tap starts with their extras. It also covers
 * pulling to reload, and showing lists saved from an earlier load when the server cannot be
 * reached. home() builds the activity and returns once the first today-hot name is filled. Another
 * test reads the shared thread pool's active count to check that the page's running tasks end when
 * it is destroyed.
 */
package cn.nordeza.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import cn.nordeza.AppTest;
import cn.nordeza.Backend;
import cn.nordeza.R;
import cn.nordeza.activity.EmptyActivity;
import cn.nordeza.activity.MainActivity;
import cn.nordeza.prot.id1000.data.BannerData;
import cn.nordeza.utils.ThreadPoolUtils;
import cn.nordeza.widget.ViewFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppTest {

	private static MainActivity home() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> text(main, R.id.today_hot_name_one).length() > 0);
		return main;
	}

	/** The screen the tap on view id started, with its extras. */
	private static Intent open(Activity activity, int id) {
		// It clicks and returns what Robolectric recorded as started, taking it off the queue; the
		// result is null if the tap started nothing.
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void homeShowsEverySectionAndEachTileOrImageOpensItsScreen() throws Exception {
		final MainActivity main = home();
		ViewFlow banner = (ViewFlow) main.findViewById(R.id.viewflow);
		assertEquals("blue.png", ((BannerData) banner.getAdapter().getItem(4)).mobileImageUrl);
		assertTrue(banner.getSelectedView() instanceof ImageView);
		assertEquals("流行歌手", text(main, R.id.right_btn_one_tv));
		assertEquals("曲艺", text(main, R.id.right_btn_eight_tv));
		assertEquals("黄奇", text(main, R.id.today_hot_name_five));
		final TextSwitcher notice = (TextSwitcher) main.findViewById(R.id.platform_announcement_tv);
		// The switcher's current view is polled until it shows an announcement with the expected
		// start.
		idleUntil(() -> text(notice.getCurrentView()).startsWith("平台新增"));

		// Tile three opens search with category 2, subcategory -1 and the tile's name as keyword,
		// while tile one carries subcategory 11.
		Intent tile = open(main, R.id.home_right_btn_three);
		assertEquals(2, tile.getIntExtra("category_type", 0));
		assertEquals(-1, tile.getIntExtra("subcategory_type", 0));
		assertEquals("乐器演奏", tile.getStringExtra("key_word"));
		assertEquals(11, open(main, R.id.home_right_btn_one).getIntExtra("subcategory_type", 0));
		assertEquals(1, open(main, R.id.today_hot_img_one).getIntExtra("talent_id", 0));
		assertEquals(3, open(main, R.id.jump_most_img_one).getIntExtra("talent_id", 0));
		assertEquals(3, open(main, R.id.right_hot_show_img_three).getIntExtra("shop_id", 0));
		tap(main, R.id.activity_right);
		next(main, EmptyActivity.class);
		assertEquals("cn.nordeza.activity.TodayHotActivity", open(main, R.id.today_hot_btn).getComponent().getClassName());
	}

	@Test
	public void leavingTheHomePageStopsItsAnnouncementTickerAndDropsItsLateReplies() throws Exception {
		// Reflection reads ThreadPoolUtils' private executorService; running is the active count
		// before this page exists, the baseline both waits compare against.
		Field pool = ThreadPoolUtils.class.getDeclaredField("executorService");
		pool.setAccessible(true);
		final ThreadPoolExecutor tickers = (ThreadPoolExecutor) pool.get(ThreadPoolUtils.getInstance());
		final int running = tickers.getActiveCount();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> text(main.get(), R.id.today_hot_name_one).length() > 0);
		main.pause().stop().destroy();
		// After destroy the active count has to fall back to the baseline, so the page leaves no
		// task running in the pool.
		idleUntil(() -> tickers.getActiveCount() == running);
		synchronized (Backend.server()) {
			// the server answers only once the screen is gone
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		}
		// The second page's late replies must leave no task running either.
		idleUntil(() -> tickers.getActiveCount() == running);
	}

	@Test
	public void pullReloadsAndAnUnreachableServerShowsTheCachedLists() throws Exception {
		final MainActivity main = home();
		// Renaming the first tile on the server shows that the pull really fetched again.
		Backend.server().data.tiles.get(0).categoryName = "街头歌手";
		drag(main.findViewById(R.id.main_middle_scrollView), 10, 1500);
		idleUntil(() -> text(main, R.id.right_btn_one_tv).equals("街头歌手"));

		// Binding port 0 picks a free port, and closing it leaves a port that refuses connections;
		// both proxy port properties are then set to it.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		final MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> text(offline, R.id.today_hot_name_one).length() > 0);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		// The offline page shows the renamed tile, the hot names and the banner from the earlier
		// load, along with the network failure toast.
		assertEquals("街头歌手", text(offline, R.id.right_btn_one_tv));
		assertEquals("林晓雨", text(offline, R.id.today_hot_name_one));
		assertEquals(3, open(offline, R.id.jump_most_img_one).getIntExtra("talent_id", 0));
		assertEquals("purple.png", ((BannerData) ((ViewFlow) offline.findViewById(R.id.viewflow)).getAdapter().getItem(2)).mobileImageUrl);
	}
}
