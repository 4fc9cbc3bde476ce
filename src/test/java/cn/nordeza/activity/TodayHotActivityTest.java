/*
 * Opens the today-hot list and waits for its 17 rows. It then raises one ability's hot value on
 * the server and pulls to refresh, so the top row changes. Finally it checks that clicks on
 * several row items start TalentDetailActivity with the matching talent_id.
 */
package cn.nordeza.activity;

import android.widget.ListView;

import cn.nordeza.AppTest;
import cn.nordeza.Backend;
import cn.nordeza.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TodayHotActivityTest extends AppTest {

	@Test
	public void topListRefreshesOnPullAndItsRowsOpenTheTalent() throws Exception {
		final TodayHotActivity hot = Robolectric.buildActivity(TodayHotActivity.class).setup().get();
		final ListView list = (ListView) hot.findViewById(R.id.today_hot_list);
		idleUntil(() -> list.getAdapter().getCount() == 17);
		assertEquals("林晓雨", text(list.findViewById(R.id.today_hot_item0_star_name)));
		// Setting index 14 to 5000 puts that ability at the top after the pull, and its row then
		// opens talent_id 15.
		Backend.server().data.abilities.get(14).hotValue = 5000;
		// The drag on the list is the pull that reloads it from the server.
		drag(list, 10, 1500);
		idleUntil(() -> text(list.findViewById(R.id.today_hot_item0_star_name)).equals("马乐"));
		list.findViewById(R.id.today_hot_item0_rl).performClick();
		assertEquals(15, next(hot, TalentDetailActivity.class).getIntent().getIntExtra("talent_id", 0));
		// Each row holds more than one talent, so the left and right items of later rows open
		// their own ids, here 1 and 3.
		list.findViewById(R.id.today_hot_item1_left).performClick();
		assertEquals(1, shadowOf(hot).getNextStartedActivity().getIntExtra("talent_id", 0));
		list.findViewById(R.id.today_hot_item2_right).performClick();
		assertEquals(3, shadowOf(hot).getNextStartedActivity().getIntExtra("talent_id", 0));
	}
}
