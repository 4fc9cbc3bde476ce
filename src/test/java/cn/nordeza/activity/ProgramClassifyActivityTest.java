/*
 * Robolectric tests for the category screen: the first list holds the top categories and the grid
 * holds the chosen one's subcategories, each opening a search. A test waits on the backend's
 * replies with idleUntil, then checks rows, colours and the extras of the started intents.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordeza.AppTest;
import cn.nordeza.Backend;
import cn.nordeza.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProgramClassifyActivityTest extends AppTest {

	@Test
	public void categoryRowShowsItsSubCategoriesAndEachOpensItsResults() throws Exception {
		final ProgramClassifyActivity classify = Robolectric.buildActivity(ProgramClassifyActivity.class).setup().get();
		final ListView first = (ListView) classify.findViewById(R.id.first_classify_list);
		final GridView second = (GridView) classify.findViewById(R.id.second_classify_list);
		// The grid fills only once the server's reply arrives, so the row counts are read only
		// after it shows the first category's three subcategories.
		idleUntil(() -> second.getChildCount() == 3);
		assertEquals(5, first.getChildCount());
		// Clicking row 1 selects the second category, and the grid is then refilled with its
		// subcategories.
		first.getChildAt(1).performClick();
		idleUntil(() -> text(second.getChildAt(0).findViewById(R.id.program_content_substance_name)).equals("钢琴"));
		// Only the tapped row takes the selected colour, so row 0 must now differ from it.
		int selected = classify.getResources().getColor(R.color.selected_color);
		assertEquals(selected, ((TextView) first.getChildAt(1)).getCurrentTextColor());
		assertNotEquals(selected, ((TextView) first.getChildAt(0)).getCurrentTextColor());
		// Cell 1 is the second subcategory, which the intent carries as category 2, subcategory
		// 22, with its name as the keyword.
		second.getChildAt(1).performClick();
		Intent sub = shadowOf(classify).getNextStartedActivity();
		assertEquals(2, sub.getIntExtra("category_type", 0));
		assertEquals(22, sub.getIntExtra("subcategory_type", 0));
		assertEquals("小提琴", sub.getStringExtra("key_word"));
		// This header opens the whole category: the keyword is the category's name and
		// subcategory_type -1 stands for all of them, which yields six results.
		tap(classify, R.id.second_classify_tv);
		final SearchResultActivity all = next(classify, SearchResultActivity.class);
		assertEquals("乐器演奏", all.getIntent().getStringExtra("key_word"));
		assertEquals(-1, all.getIntent().getIntExtra("subcategory_type", 0));
		final ListView results = (ListView) all.findViewById(R.id.lv_search_result);
		idleUntil(() -> results.getAdapter().getCount() == 6);
	}

	@Test
	public void anEmptyCategoryListLeavesTheScreenEmpty() throws Exception {
		// With no categories on the server, there is no row to select, so the header view stays
		// hidden.
		Backend.server().data.categories.clear();
		final ProgramClassifyActivity classify = Robolectric.buildActivity(ProgramClassifyActivity.class).setup().get();
		idleUntil(() -> true);
		assertEquals(0, ((ListView) classify.findViewById(R.id.first_classify_list)).getChildCount());
		assertFalse(classify.findViewById(R.id.second_classify_tv).isShown());
	}
}
