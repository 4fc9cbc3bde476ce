/*
 * Drives the talent detail screen against Backend.server(), launching it with a talent_id extra
 * and checking each of its four tabs: overview, star, comments and the detail web page. Data
 * reaches the screen asynchronously, so each check first waits on screen text with idleUntil and
 * then reads it. Some checks also read or change Backend.server().data, covering both what the
 * screen shows and what it sent. Separate tests cover recreating the activity, changing a talent's
 * pictures between two visits to the overview, dropping a reply that comes after the screen is
 * gone, and favouriting and sharing as a logged-in user.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import cn.nordeza.AppTest;
import cn.nordeza.Backend;
import cn.nordeza.R;
import cn.nordeza.server.Data;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TalentDetailActivityTest extends AppTest {

	/**
	 * setup() takes the activity through create, start and resume with the given talent_id, so
	 * callers can tap and read views at once.
	 */
	private static TalentDetailActivity talent(int id) {
		return Robolectric.buildActivity(TalentDetailActivity.class, new Intent().putExtra("talent_id", id)).setup().get();
	}

	@Test
	public void overviewStarCommentsByTypeAndDetailPageShowTheTalent() throws Exception {
		final TalentDetailActivity talent = talent(1);
		// The assertions below need both the name and the seven-day field filled, so the wait
		// covers both.
		idleUntil(() -> text(talent, R.id.talent_name).equals("流行金曲演唱") && text(talent, R.id.day_seven_day).length() > 0);
		assertEquals("¥3000.00", text(talent, R.id.talent_price));
		assertEquals("人气 980", text(talent, R.id.talent_temperature));
		assertEquals("56", text(talent, R.id.talent_order_num));
		// The page total and the pager's adapter count both read 2 here; the third test removes
		// one picture on the server and the total drops to 1.
		assertEquals("2", text(talent, R.id.total_page));
		assertEquals(2, ((ViewPager) talent.findViewById(R.id.talent_overview_view_pager)).getAdapter().getCount());
		tap(talent, R.id.checkTimeBtn);
		// The check-time button hands the overview data on to the next screen as a serializable
		// extra.
		assertNotNull(shadowOf(talent).getNextStartedActivity().getSerializableExtra("talent_overview_data"));

		tap(talent, R.id.talent_star_tab);
		idleUntil(() -> text(talent, R.id.star_height).equals("168cm"));
		assertEquals("Rain Lin", text(talent, R.id.star_english_name));

		tap(talent, R.id.talent_comment_tab);
		final ListView comments = (ListView) talent.findViewById(R.id.talent_comment_list);
		// The first comment page fills 12 rows, matching the total of 12, which splits into 8
		// good, 2 medium and 2 bad.
		idleUntil(() -> text(talent, R.id.all_comment_num_tv).equals("12") && comments.getAdapter().getCount() == 12);
		assertEquals("8 2 2", text(talent, R.id.good_comment_num_tv) + " " + text(talent, R.id.medium_comment_num_tv) + " "
				+ text(talent, R.id.bad_comment_num_tv));
		// Loading more appends 2 rows, taking the list from 12 to 14; the bad-comment filter then
		// replaces them with 4 rows.
		SearchResultActivityTest.loadMore(comments);
		idleUntil(() -> comments.getAdapter().getCount() == 14);
		tap(talent, R.id.bad_comment_btn);
		idleUntil(() -> comments.getAdapter().getCount() == 4);
		assertEquals("音响效果差", SearchResultActivityTest.row(comments, 1, R.id.comment_content));

		tap(talent, R.id.talent_detail_tab);
		// The detail tab loads a URL whose query ends in the getGoodsInfo action for ability 1.
		assertTrue(shadowOf((WebView) talent.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("ac=getGoodsInfo&abilityId=1"));
	}

	@Test
	public void aRecreatedTalentScreenShowsTheSameTalentOnEveryTab() throws Exception {
		ActivityController<TalentDetailActivity> controller =
				Robolectric.buildActivity(TalentDetailActivity.class, new Intent().putExtra("talent_id", 1)).setup();
		idleUntil(() -> text(controller.get(), R.id.talent_name).equals("流行金曲演唱"));
		// recreate() builds a new instance, so the views below belong to it; the content container
		// must still hold exactly 4 children.
		controller.recreate();
		final TalentDetailActivity talent = controller.get();
		assertEquals(4, ((ViewGroup) talent.findViewById(R.id.talent_detail_content)).getChildCount());
		idleUntil(() -> text(talent, R.id.talent_name).equals("流行金曲演唱") && text(talent, R.id.day_seven_day).length() > 0);
		tap(talent, R.id.talent_star_tab);
		idleUntil(() -> text(talent, R.id.star_height).equals("168cm"));
		tap(talent, R.id.talent_comment_tab);
		idleUntil(() -> text(talent, R.id.all_comment_num_tv).equals("12"));
		tap(talent, R.id.talent_detail_tab);
		assertTrue(shadowOf((WebView) talent.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("abilityId=1"));
	}

	@Test
	public void overviewShownAgainWithFewerPicturesPagesBackAndAReplyAfterLeavingIsDropped() throws Exception {
		final TalentDetailActivity talent = talent(1);
		idleUntil(() -> text(talent, R.id.total_page).equals("2"));
		ViewPager pager = (ViewPager) talent.findViewById(R.id.talent_overview_view_pager);
		// Moving to the second picture before the server drops it means the revisited overview has
		// to page back from an index that no longer exists.
		pager.setCurrentItem(1);
		Backend.server().data.abilities.get(0).images.remove(1);
		tap(talent, R.id.talent_star_tab);
		tap(talent, R.id.talent_overview_tab);
		idleUntil(() -> text(talent, R.id.total_page).equals("1"));
		pager.setCurrentItem(0);
		// After paging back to 0 the pager holds a single child, one for each remaining picture.
		assertEquals(1, pager.getChildCount());

		// The talent 2 screen is built and destroyed inside the block; the idle after the block
		// lets its late reply arrive at a destroyed activity, and the test passes only if that
		// reply is dropped without an exception.
		synchronized (Backend.server()) {
			// the server answers only once the screen is gone
			Robolectric.buildActivity(TalentDetailActivity.class, new Intent().putExtra("talent_id", 2)).setup().pause().stop().destroy();
		}
		idleUntil(() -> true);
	}

	@Test
	public void favouriteTogglesOnTheServerAndSharingAddsHeat() throws Exception {
		// Favouriting needs a session, so the user logs in before the screen opens; talent 5
		// starts out favourited on the server.
		logIn();
		final TalentDetailActivity talent = talent(5);
		idleUntil(() -> text(talent, R.id.talent_collect_btn).equals("已收藏"));
		final Data data = Backend.server().data;
		tap(talent, R.id.talent_collect_btn);
		idleUntil(() -> text(talent, R.id.talent_collect_btn).equals("收藏"));
		// ShopDetailActivityTest.favourite looks up id 5 in the server's ability favourites, so
		// these checks read the server, not the button.
		assertFalse(ShopDetailActivityTest.favourite(data.abilityFavourites, 5));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		tap(talent, R.id.talent_collect_btn);
		idleUntil(() -> text(talent, R.id.talent_collect_btn).equals("已收藏"));
		assertTrue(ShopDetailActivityTest.favourite(data.abilityFavourites, 5));

		tap(talent, R.id.talent_share_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.weixin_btn).performClick();
		idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// Once the share success toast shows, the ability at index 4 holds a hot value of 751.
		assertEquals(751, data.abilities.get(4).hotValue);
	}
}
