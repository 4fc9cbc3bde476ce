/*
 * Opens the message screen from the home page's message button, checks its title, and checks that
 * its swipe-menu list is shown and empty. The left title button then closes the screen.
 */
package cn.nordeza.activity;


import cn.nordeza.AppTest;
import cn.nordeza.R;
import cn.nordeza.widget.swipemenulistview.SwipeMenuListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class MessageActivityTest extends AppTest {

	@Test
	public void homeMessageButtonOpensTheEmptySwipeListAndBackCloses() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.message_btn);
		MessageActivity message = next(main, MessageActivity.class);
		assertEquals("消息", text(message, R.id.title_tv));
		SwipeMenuListView list = (SwipeMenuListView) message.findViewById(R.id.message_list);
		assertTrue(list.isShown());
		assertEquals(0, list.getAdapter().getCount());
		tap(message, R.id.left_btn);
		assertTrue(message.isFinishing());
	}
}
