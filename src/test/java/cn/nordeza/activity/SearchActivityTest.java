/*
 * Drives the search screen through the custom action bar and a type popup that switches between
 * talents and shows. The popup choice changes the hot-word chips and the recent list shown. The
 * test checks blank input, the search_class extra, and that a keyword entered for a show search is
 * stored, offered again in the recent list, and cleared.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordeza.AppTest;
import cn.nordeza.R;
import cn.nordeza.utils.DatabaseUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTest {

	/**
	 * The search field, type button and type label live in the action bar's custom view, not in
	 * the content view, so they are looked up there.
	 */
	private static View bar(SearchActivity search, int id) {
		return search.getActionBar().getCustomView().findViewById(id);
	}

	/** Picks "talent" or "show" in the type popup. */
	private static void pickType(SearchActivity search, int id) {
		// The type button opens a popup window, and the choice is clicked inside the latest
		// popup's content.
		bar(search, R.id.select_serach_type_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	private static String hotWords(SearchActivity search) {
		ViewGroup words = (ViewGroup) search.findViewById(R.id.hot_serarch_linerlayout);
		StringBuilder shown = new StringBuilder();
		// Joins the chip texts with single spaces; trim drops the trailing one, so a layout with
		// no chips gives an empty string.
		for (int i = 0; i < words.getChildCount(); i++) {
			shown.append(text(words.getChildAt(i))).append(' ');
		}
		return shown.toString().trim();
	}

	private static void submit(SearchActivity search, String keyword) {
		TextView searchEt = (TextView) bar(search, R.id.searchEt);
		searchEt.setText(keyword);
		// Sending IME_ACTION_SEND is what starts the search, as pressing the keyboard's send key
		// would.
		searchEt.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	@Test
	public void showSearchListsItsResultAndIsRememberedUntilCleared() throws Exception {
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		idleUntil(() -> hotWords(search).equals("歌手 魔术 钢琴 主持"));
		// The recent block stays GONE while there is no stored keyword to list.
		assertEquals(View.GONE, search.findViewById(R.id.recent_search_layout).getVisibility());
		pickType(search, R.id.popwindow_show_btn);
		assertEquals("找秀场", text(bar(search, R.id.select_search_type_tv)));
		idleUntil(() -> hotWords(search).equals("演艺 剧场 乐坊"));
		// A keyword of a single space counts as empty, so only a toast is shown and the screen
		// stays open.
		submit(search, " ");
		assertEquals(search.getString(R.string.search_key_empty_toast), ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
		submit(search, "乐坊");
		assertTrue(search.isFinishing());
		final SearchResultActivity result = next(search, SearchResultActivity.class);
		// 5001 is the search_class that the show type sends, the same value the hot-word chip
		// carries at the end.
		assertEquals(5001, result.getIntent().getIntExtra("search_class", 0));
		final ListView list = (ListView) result.findViewById(R.id.lv_search_result);
		idleUntil(() -> list.getAdapter().getCount() == 3);

		// The results screen's search bar reopens the search screen with the last keyword filled
		// in.
		tap(result, R.id.search_layout);
		final SearchActivity again = next(result, SearchActivity.class);
		assertEquals("乐坊", text(bar(again, R.id.searchEt)));
		pickType(again, R.id.popwindow_show_btn);
		ListView recent = (ListView) again.findViewById(R.id.recent_search_listview);
		assertEquals(View.VISIBLE, again.findViewById(R.id.recent_search_layout).getVisibility());
		// The keyword entered for a show search comes back as the first entry in the recent list.
		assertEquals("乐坊", recent.getAdapter().getItem(0));
		recent.performItemClick(recent.getChildAt(0), 0, 0);
		assertEquals("乐坊", next(again, SearchResultActivity.class).getIntent().getStringExtra("key_word"));
		// that results screen stores the keyword again when its reply arrives: clear after it
		idleUntil(() -> true);
		// Clearing both hides the block and empties the stored list of recent show searches.
		tap(again, R.id.clear_all_recent_search);
		assertEquals(View.GONE, again.findViewById(R.id.recent_search_layout).getVisibility());
		assertTrue(DatabaseUtils.getInstance(again).getRecentShopSearchList().isEmpty());
		idleUntil(() -> hotWords(again).equals("演艺 剧场 乐坊"));
		((ViewGroup) again.findViewById(R.id.hot_serarch_linerlayout)).getChildAt(1).performClick();
		Intent chip = shadowOf(again).getNextStartedActivity();
		assertEquals("剧场", chip.getStringExtra("key_word"));
		assertEquals(5001, chip.getIntExtra("search_class", 0));
	}
}
