/*
 * Tests the results list for talent and show searches. It sorts the list with its tabs, loads more
 * by pulling up, refreshes by pulling down, and narrows the list with the filter and district
 * screens. Helpers seed the server with extra talents and read rows through the adapter, so rows
 * off the screen can be checked too. Each filter result goes back to the results screen through
 * answer, and the list is checked only after idleUntil has let the reply arrive.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.widget.ListView;

import cn.nordeza.AppTest;
import cn.nordeza.Backend;
import cn.nordeza.R;
import cn.nordeza.server.Data;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static cn.nordeza.fragment.ShoppingFragmentTest.answer;
import static org.junit.Assert.*;

public class SearchResultActivityTest extends AppTest {

	/**
	 * enter_type 1000 is the value used for a plain keyword search, as the search screens send it.
	 */
	private static SearchResultActivity results(int searchClass, String keyword) {
		return Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("search_class", searchClass)
				.putExtra("enter_type", 1000).putExtra("key_word", keyword)).setup().get();
	}

	/** The text of view id in row position (the first row is 1) of the list. */
	static String row(ListView list, int position, int id) {
		// Asks the adapter for a fresh view with no convertView, so a row is read from the
		// adapter's data even when it is off the screen.
		return text(list.getAdapter().getView(position, null, list).findViewById(id));
	}

	/** Eleven more talents like talent 1 (ids 101 to 111), for paging and sorting. */
	static void copyTalentOne() throws Exception {
		Data data = Backend.server().data;
		for (int i = 0; i < 11; i++) {
			// Copies talent 1 with a Gson round trip, so changing the fields of a copy leaves the
			// original unchanged.
			Data.Ability a = new Gson().fromJson(new Gson().toJson(data.abilities.get(0)), Data.Ability.class);
			a.id = 101 + i;
			// i = 0..9 gives prices ¥100 to ¥1000 (the copy with id 104 costs ¥400, the one with
			// id 106 ¥600), and i = 10 (id 111) gives ¥9000 as the highest price.
			a.price = i == 10 ? 9000 : 100 * (i + 1);
			// Only copy i = 3 (¥400) has sales and only i = 5 (¥600) has a hot value, so each sort
			// tab puts a known copy first.
			a.sellCount = i == 3 ? 500 : 0;
			a.hotValue = i == 5 ? 5000 : 0;
			data.abilities.add(a);
		}
	}

	/** Scrolls to the end of the list and pulls up there. */
	static void loadMore(final ListView list) throws Exception {
		// The pull-up only loads more once the last row is visible, so the test waits for that
		// before it drags upwards.
		list.setSelection(list.getCount() - 1);
		idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		drag(list, 400, -600);
	}

	private static void pick(final ListView list, final int position, final String name) throws Exception {
		// Each level of the district list is loaded after the previous choice, so the test waits
		// until the row at that position has the expected name.
		idleUntil(() -> list.getAdapter().getCount() > position && row(list, position, R.id.district_item_tv).equals(name));
		list.getAdapter().getView(position, null, list).findViewById(R.id.district_item_tv).performClick();
	}

	@Test
	public void talentResultsSortLoadMoreFilterFromPageOneRefreshAndOpenTheTalent() throws Exception {
		copyTalentOne();
		final SearchResultActivity result = results(5000, "金曲");
		final ListView list = (ListView) result.findViewById(R.id.lv_search_result);
		idleUntil(() -> list.getAdapter().getCount() == 12);
		// With the default sort, the first row (position 1) is talent 1 itself at ¥3000.
		assertEquals("¥3000.00", row(list, 1, R.id.talent_price));
		// The price tab is tapped twice: the first tap sorts by ascending price (¥100 first), and
		// the second reverses it (¥9000 first).
		int[] tabs = { R.id.talent_order_num_search_btn, R.id.talent_hot_search_btn, R.id.talent_price_search_btn, R.id.talent_price_search_btn };
		String[] firsts = { "¥400.00", "¥600.00", "¥100.00", "¥9000.00" };
		for (int i = 0; i < tabs.length; i++) {
			final String first = firsts[i];
			tap(result, tabs[i]);
			idleUntil(() -> row(list, 1, R.id.talent_price).equals(first));
		}
		loadMore(list);
		// Loading more appends the next page to the list that is sorted by descending price; row
		// 12 is the cheapest copy at ¥100.
		idleUntil(() -> list.getAdapter().getCount() == 14);
		assertEquals("¥100.00", row(list, 12, R.id.talent_price));

		tap(result, R.id.rightBtn);
		SearchFilterActivity filter = next(result, SearchFilterActivity.class);
		tap(filter, R.id.price_region_0);
		tap(filter, R.id.right_btn);
		answer(result, filter);
		// After price preset 0 the list starts over from page one, with 11 rows and ¥900 first.
		idleUntil(() -> list.getAdapter().getCount() == 11 && row(list, 1, R.id.talent_price).equals("¥900.00"));
		// A price changed on the server while the filter is in force can only be seen after the
		// list is reloaded from the server.
		Backend.server().data.abilities.get(24).price = 5000;
		list.setSelection(0);
		idleUntil(() -> list.getFirstVisiblePosition() == 0);
		// A downward drag from the top refreshes the list; the row count falls from 11 to 10 and
		// row 1 becomes talent 108.
		drag(list, 10, 1500);
		idleUntil(() -> list.getAdapter().getCount() == 10);
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(108, next(result, TalentDetailActivity.class).getIntent().getIntExtra("talent_id", 0));
	}

	@Test
	public void filterAppliesAPresetPriceWithARegionThenATypedPriceRange() throws Exception {
		final SearchResultActivity result = results(5000, "乐");
		final ListView list = (ListView) result.findViewById(R.id.lv_search_result);
		idleUntil(() -> list.getAdapter().getCount() == 12);
		tap(result, R.id.rightBtn);
		SearchFilterActivity filter = next(result, SearchFilterActivity.class);
		// Confirming with no price and no district chosen only shows a toast.
		tap(filter, R.id.right_btn);
		assertEquals(filter.getString(R.string.search_filter_empty_toast), ShadowToast.getTextOfLatestToast());
		tap(filter, R.id.price_region_2);
		tap(filter, R.id.district_layout);
		SelectDistrictActivity district = next(filter, SelectDistrictActivity.class);
		ListView districts = (ListView) district.findViewById(R.id.districtList);
		// The district screen goes from province to city to district, one list level after
		// another, and the chosen names are joined into a single label.
		pick(districts, 2, "广东省");
		pick(districts, 0, "广州市");
		pick(districts, 0, "天河区");
		answer(filter, district);
		assertEquals("广东省广州市天河区", text(filter, R.id.district_tv));
		tap(filter, R.id.right_btn);
		answer(result, filter);
		idleUntil(() -> list.getAdapter().getCount() == 4 && row(list, 2, R.id.talent_name).equals("近景魔术"));

		tap(result, R.id.rightBtn);
		filter = next(result, SearchFilterActivity.class);
		tap(filter, R.id.price_region_0);
		// Typed prices 700 to 1000 take the place of the preset region, which changes the second
		// row.
		type(filter, R.id.start_price_et, "700");
		type(filter, R.id.end_price_et, "1000");
		tap(filter, R.id.right_btn);
		answer(result, filter);
		idleUntil(() -> list.getAdapter().getCount() == 4 && row(list, 2, R.id.talent_name).equals("对口相声"));
	}

	@Test
	public void showResultsSortByOrdersAndOpenTheShow() throws Exception {
		// search_class 5001 lists shows, and their rows use show_name instead of the talent views.
		final SearchResultActivity result = results(5001, "演");
		final ListView list = (ListView) result.findViewById(R.id.lv_search_result);
		idleUntil(() -> list.getAdapter().getCount() == 5 && row(list, 2, R.id.show_name).equals("海上乐坊"));
		tap(result, R.id.shop_order_num_search_btn);
		idleUntil(() -> row(list, 2, R.id.show_name).equals("羊城欢乐秀场"));
		list.getAdapter().getView(2, null, list).performClick();
		// Row 2 after sorting by orders is show 3, and its shop_id goes to the detail screen.
		assertEquals(3, next(result, ShopDetailActivity.class).getIntent().getIntExtra("shop_id", 0));
	}

	@Test
	public void aNewSearchStartsFromTheDefaultSortAndReadsItsCategory() throws Exception {
		ActivityController<SearchResultActivity> results = Robolectric.buildActivity(SearchResultActivity.class, new Intent()
				.putExtra("search_class", 5001).putExtra("enter_type", 1000).putExtra("key_word", "演")).setup();
		final ListView list = (ListView) results.get().findViewById(R.id.lv_search_result);
		idleUntil(() -> list.getAdapter().getCount() == 5 && row(list, 2, R.id.show_name).equals("海上乐坊"));
		tap(results.get(), R.id.shop_order_num_search_btn);
		idleUntil(() -> row(list, 2, R.id.show_name).equals("羊城欢乐秀场"));
		// A new intent with the same keyword restarts the search with the default sort, so row 2
		// goes back to 海上乐坊.
		results.newIntent(new Intent().putExtra("search_class", 5001).putExtra("enter_type", 1000).putExtra("key_word", "演"));
		idleUntil(() -> row(list, 2, R.id.show_name).equals("海上乐坊"));

		// enter_type 1002 with category 2 and subcategory -1 is the intent the category screen
		// sends, and here it gives the same six talents as that screen does.
		results.newIntent(new Intent().putExtra("search_class", 5000).putExtra("enter_type", 1002).putExtra("category_type", 2)
				.putExtra("subcategory_type", -1).putExtra("key_word", "乐器演奏"));
		idleUntil(() -> list.getAdapter().getCount() == 6);
	}
}
