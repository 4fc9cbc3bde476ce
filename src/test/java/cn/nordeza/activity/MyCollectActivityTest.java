/*
 * Checks the favourites screen: favourite talents by default and favourite shops on the show tab,
 * both loaded from the backend. Rows are opened by a tap and removed through a swipe menu. Touches
 * are synthetic MotionEvents dispatched straight to the ListView through touch, touchRow and
 * swipeDelete, each followed by an idle so that posted work runs. Row content is compared as the
 * '|'-joined string built by texts, which MySpaceActivityTest also uses.
 */
package cn.nordeza.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordeza.AppTest;
import cn.nordeza.Backend;
import cn.nordeza.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class MyCollectActivityTest extends AppTest {

	@Test
	public void favouriteTalentsListOpenAndDeleteOnTheServer() throws Exception {
		MainActivity main = meTab();
		tap(main, R.id.my_collect_btn);
		final MyCollectActivity collect = next(main, MyCollectActivity.class);
		final ListView list = (ListView) collect.findViewById(R.id.collect_list);
		idleUntil(() -> list.getChildCount() == 2);
		// The row's full text is the failure message, so a mismatch shows what the row actually
		// held.
		assertTrue(texts(list.getChildAt(0)), texts(list.getChildAt(0)).startsWith("钢琴独奏|热度 750|周琴|海上乐坊|"));
		assertTrue(texts(list.getChildAt(1)).startsWith("流行金曲演唱|"));
		final ImageView picture = (ImageView) list.getChildAt(0).findViewById(R.id.talent_pic);
		// the server's 120 px picture in place of the 48 px placeholder
		idleUntil(() -> picture.getDrawable().getIntrinsicWidth() == 120);
		// x = 10 taps the left side of the row, away from the swipe menu that opens at the right
		// edge.
		touchRow(list, 0, 10);
		assertEquals(5, next(collect, TalentDetailActivity.class).getIntent().getIntExtra("talent_id", 0));
		swipeDelete(list, 0);
		idleUntil(() -> list.getChildCount() == 1);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(list.getChildAt(0)).startsWith("流行金曲演唱|"));
		// The delete reached the server: user 1 has one talent favourite left.
		assertEquals(1, Backend.server().data.abilityFavourites.stream().filter(f -> f.userId == 1).count());
	}

	@Test
	public void showTabListsShopsOpensOneAndWhenEmptyGoesHome() throws Exception {
		logIn();
		final MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		final ListView list = (ListView) collect.findViewById(R.id.collect_list);
		idleUntil(() -> list.getChildCount() == 2);
		tap(collect, R.id.show_btn);
		idleUntil(() -> texts(list.getChildAt(0)).startsWith("羊城欢乐秀场|节目 4|艺人 2|"));
		assertTrue(texts(list.getChildAt(1)).startsWith("星光演艺|"));
		touchRow(list, 1, 10);
		assertEquals(1, next(collect, ShopDetailActivity.class).getIntent().getIntExtra("shop_id", 0));
		// Each pass deletes the top row, leaving 1 and then 0 rows.
		for (int left = 1; left >= 0; left--) {
			swipeDelete(list, 0);
			final int rows = left;
			idleUntil(() -> list.getChildCount() == rows);
		}
		assertTrue(Backend.server().data.shopFavourites.stream().noneMatch(f -> f.userId == 1));
		// The empty view holds an empty TextView between its two texts, hence the "||".
		assertEquals("您还没有收藏秀场||去逛逛|", texts(list.getEmptyView()));
		assertTrue(list.getEmptyView().isShown());
		tap(collect, R.id.go_btn);
		// showType 0 sends main to the home page, and the favourites screen closes itself.
		assertEquals(0, next(collect, MainActivity.class).getIntent().getIntExtra("showType", -1));
		assertTrue(collect.isFinishing());
	}

	/** Drags a row to the left until its menu is open and taps the menu's delete item. */
	private static void swipeDelete(ListView list, int row) {
		View view = list.getChildAt(row);
		// y is the middle of the row. The swipe starts 10 px inside the list's right edge.
		float y = view.getTop() + view.getHeight() / 2f, w = list.getWidth();
		touch(list, MotionEvent.ACTION_DOWN, w - 10, y);
		// Ten moves of 30 px drag 300 px to the left, and the up event is at w - 310. With w =
		// 480, the drag runs from x 470 to 170, and the up event is at 170.
		for (int i = 1; i <= 10; i++) {
			touch(list, MotionEvent.ACTION_MOVE, w - 10 - 30 * i, y);
		}
		touch(list, MotionEvent.ACTION_UP, w - 310, y);
		// The one-second idle lets the menu finish opening before its item at the right edge is
		// tapped.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touchRow(list, row, w - 10);
	}

	/** A tap on a row at x. */
	private static void touchRow(ListView list, int row, float x) {
		View view = list.getChildAt(row);
		float y = view.getTop() + view.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static void touch(View view, int action, float x, float y) {
		// The down time is 0 and the meta state is 0. Each event is built fresh with the current
		// uptime.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to MotionEvent's pool once it has been dispatched.
		event.recycle();
	}

	/** The texts of a view and its children, each followed by '|'. */
	static String texts(View view) {
		if (view instanceof TextView) {
			return text(view) + "|";
		}
		StringBuilder texts = new StringBuilder();
		// A view that is neither a TextView nor a ViewGroup adds nothing. Children are visited
		// depth first, in child order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}
}
