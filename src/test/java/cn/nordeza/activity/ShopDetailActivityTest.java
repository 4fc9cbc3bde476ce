/*
 * Tests a shop's detail screen: its header, its paged list of talents, the favourite toggle, and
 * search within the shop. The search screen's started intent is built into a results screen, and a
 * second search is delivered to that same screen as a new intent. Favourites are read back from
 * the server data for user 1.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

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

public class ShopDetailActivityTest extends AppTest {

	private static ShopDetailActivity shop(int id) {
		return Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("shop_id", id)).setup().get();
	}

	static boolean favourite(Iterable<Data.Favourite> list, int id) {
		for (Data.Favourite f : list) {
			// Only user 1's favourites count, the account the tests log in with.
			if (f.userId == 1 && f.id == id) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void shopShowsItsHeaderAndPagedTalentsAndTogglesItsFavourite() throws Exception {
		SearchResultActivityTest.copyTalentOne();
		logIn();
		final ShopDetailActivity shop = shop(1);
		final ListView list = (ListView) shop.findViewById(R.id.shop_detail_lv);
		// copyTalentOne adds eleven talents to the seed's, so the first page holds 12 rows.
		idleUntil(() -> list.getAdapter().getCount() == 12);
		assertEquals("星光演艺", text(shop, R.id.talent_detail_name));
		assertEquals("北京专业演艺经纪，歌手舞者齐全", text(shop, R.id.expandable_text));
		// Tapping the icon opens a dialog, which is dismissed so that it does not count as the
		// latest dialog later.
		tap(shop, R.id.talent_detail_icon);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		final Data data = Backend.server().data;
		tap(shop, R.id.favorite_btn_ll);
		// The first tap removes a favourite, so shop 1 starts out as one of user 1's favourites.
		idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(favourite(data.shopFavourites, 1));
		tap(shop, R.id.favorite_btn_ll);
		idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(favourite(data.shopFavourites, 1));
		// Scrolling near the end loads the next page, giving 17 rows, and the last row is the last
		// copy, talent 111.
		list.setSelection(11);
		idleUntil(() -> list.getAdapter().getCount() == 17);
		list.getAdapter().getView(16, null, list).performClick();
		assertEquals(111, next(shop, TalentDetailActivity.class).getIntent().getIntExtra("talent_id", 0));
	}

	@Test
	public void searchInTheShopFindsOnlyItsTalentsAgainFromTheResults() throws Exception {
		ShopDetailActivity shop = shop(2);
		tap(shop, R.id.search_text);
		SearchInShopActivity inShop = next(shop, SearchInShopActivity.class);
		TextView searchEt = (TextView) inShop.findViewById(R.id.searchEt);
		// Sending with an empty field only shows the empty-keyword toast.
		searchEt.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals(inShop.getString(R.string.search_key_empty_toast), ShadowToast.getTextOfLatestToast());
		searchEt.setText("独奏");
		searchEt.onEditorAction(EditorInfo.IME_ACTION_SEND);
		ActivityController<SearchResultActivity> results =
				Robolectric.buildActivity(SearchResultActivity.class, shadowOf(inShop).getNextStartedActivity()).setup();
		final ListView list = (ListView) results.get().findViewById(R.id.lv_search_result);
		idleUntil(() -> list.getAdapter().getCount() == 4);

		tap(results.get(), R.id.search_eet);
		inShop = next(results.get(), SearchInShopActivity.class);
		assertEquals("独奏", text(inShop, R.id.searchEt));
		type(inShop, R.id.searchEt, "演");
		((TextView) inShop.findViewById(R.id.searchEt)).onEditorAction(EditorInfo.IME_ACTION_SEND);
		// The second search reaches the running results screen as a new intent, which reloads the
		// same list for the new keyword.
		results.newIntent(shadowOf(inShop).getNextStartedActivity());
		idleUntil(() -> list.getAdapter().getCount() == 6 && SearchResultActivityTest.row(list, 4, R.id.talent_name).equals("古筝雅韵"));
	}
}
