/*
 * Checks the order list and order detail screens against the backend's seeded orders: paging,
 * status tabs, cancel with a reason, delete after confirmation, the pay button, and two deletes in
 * a row. Helpers open the list from the Me tab, count its order rows, find a row by talent name
 * through ShoppingFragmentTest.row, look up the server's order by number, and drive the latest
 * cancel dialog. Tests change the server's orders directly, before or while a screen is open, to
 * steer what the server answers.
 */
package cn.nordeza.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import cn.nordeza.AppTest;
import cn.nordeza.Backend;
import cn.nordeza.R;
import cn.nordeza.fragment.ShoppingFragmentTest;
import cn.nordeza.server.Data;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static cn.nordeza.fragment.ShoppingFragmentTest.confirm;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrderManageActivityTest extends AppTest {

	/** The seed's order awaiting payment for 婚礼主持. */
	static final String WEDDING = "20160602100000002";

	/** The seed's order awaiting payment for 流行金曲演唱, first in the list. */
	static final String SONGS = "20160601093000001";

	/** Logs in and opens my orders from the Me tab, waiting for the first page. */
	static OrderManageActivity orders() throws Exception {
		MainActivity main = meTab();
		tap(main, R.id.order_manage_btn);
		final OrderManageActivity orders = next(main, OrderManageActivity.class);
		idleUntil(() -> count(orders) > 0);
		return orders;
	}

	/** The number of order rows in the list. */
	static int count(OrderManageActivity orders) {
		ListView list = (ListView) orders.findViewById(R.id.orderList);
		// The adapter counts two entries besides the orders, so those two are subtracted.
		return list.getAdapter().getCount() - 2;
	}

	/** The order row showing this talent, or null. */
	static View row(OrderManageActivity orders, String name) {
		return ShoppingFragmentTest.row(orders, R.id.orderList, R.id.order_ability_name, name);
	}

	static Data.Order order(String orderNo) throws Exception {
		// get throws when no order has this number, which fails the test.
		return Backend.server().data.orders.stream().filter(o -> o.orderNo.equals(orderNo)).findFirst().get();
	}

	/** Picks a reason in the cancel dialog (none: -1) and confirms. */
	static void cancel(int reason) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (reason != -1) {
			// reason is the view id of a choice inside the dialog. -1 confirms with nothing
			// chosen.
			dialog.findViewById(reason).performClick();
		}
		dialog.findViewById(R.id.confirm_btn).performClick();
	}

	@Test
	public void tabsListTheServersOrdersPageByPageAndTheEmptyOneLeadsHome() throws Exception {
		List<Data.Order> all = Backend.server().data.orders;
		for (int i = 0; i < 6; i++) {
			// A Gson round trip gives each copy of the fourth order its own object. Numbers "0" to
			// "5" and an old date make the copies unique and last in order.
			Data.Order old = new Gson().fromJson(new Gson().toJson(all.get(3)), Data.Order.class);
			old.orderNo = "" + i;
			old.createDate = "2000-01-01 00:00:00";
			all.add(old);
		}
		final OrderManageActivity orders = orders();
		// The first page holds 10 of the 13 orders: the seed's 7 plus the 6 copies.
		assertEquals(10, count(orders));
		ListView list = (ListView) orders.findViewById(R.id.orderList);
		list.setSelection(11);
		ShadowLooper.idleMainLooper();
		// Dragging up from near the bottom of a list scrolled to its end loads the next page,
		// which brings the count to 13.
		drag(list, list.getHeight() - 10, 10);
		idleUntil(() -> count(orders) == 13);
		tap(orders, R.id.unreplyOrderBtn);
		idleUntil(() -> count(orders) == 2);
		assertEquals("待付款", text(row(orders, "婚礼主持").findViewById(R.id.order_status_tv)));
		tap(orders, R.id.unconfirmOrderBtn);
		idleUntil(() -> count(orders) == 1 && row(orders, "小提琴独奏") != null);
		tap(orders, R.id.unestimateOrderBtn);
		idleUntil(() -> count(orders) == 1 && row(orders, "街舞秀") != null);
		tap(orders, R.id.drawbackOrderBtn);
		idleUntil(() -> count(orders) == 1 && row(orders, "古筝雅韵") != null);
		// The only refund order gets state 303, and a pull-down from the top (10 to 400 px)
		// reloads the tab, which is now empty.
		order("20160607150000007").buyerState = 303;
		list.setSelection(0);
		drag(list, 10, 400);
		idleUntil(() -> count(orders) == 0);
		tap(orders, R.id.go_btn);
		assertTrue(orders.isFinishing());
		// The empty tab's button sends main to the home page (showType 0) and closes the list.
		assertEquals(0, shadowOf(orders).getNextStartedActivity().getIntExtra("showType", -1));
	}

	@Test
	public void cancelNeedsAReasonShowsTheOrderClosedAndDeleteAsksFirst() throws Exception {
		final OrderManageActivity orders = orders();
		row(orders, "婚礼主持").findViewById(R.id.cancel_order_btn).performClick();
		cancel(-1);
		assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
		// reason_3 is stored as the text "艺人档期有变", and the order moves to the closed state 302.
		cancel(R.id.reason_3);
		idleUntil(() -> row(orders, "婚礼主持").findViewById(R.id.delete_order_btn).isShown());
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals("已关闭", text(row(orders, "婚礼主持").findViewById(R.id.order_status_tv)));
		assertFalse(row(orders, "婚礼主持").findViewById(R.id.cancel_order_btn).isShown());
		assertEquals(302, order(WEDDING).buyerState);
		assertEquals("艺人档期有变", order(WEDDING).cancelReason);
		row(orders, "婚礼主持").findViewById(R.id.delete_order_btn).performClick();
		confirm("确定删除该订单？");
		idleUntil(() -> row(orders, "婚礼主持") == null);
		assertTrue(order(WEDDING).deleted);
	}

	@Test
	public void anOrderAwaitingPaymentShowsItsPayButtonWhichOpensThePayScreen() throws Exception {
		OrderManageActivity orders = orders();
		View pay = row(orders, "婚礼主持").findViewById(R.id.pay_btn);
		assertTrue(pay.isShown());
		pay.performClick();
		next(orders, PayActivity.class);
	}

	@Test
	public void twoOrdersDeletedOneAfterTheOtherLeaveTheListEachTakingOffItsOwn() throws Exception {
		// Both orders are put in the closed state 302 so that their rows offer delete.
		order(SONGS).buyerState = 302;
		order(WEDDING).buyerState = 302;
		final OrderManageActivity orders = orders();
		row(orders, "流行金曲演唱").findViewById(R.id.delete_order_btn).performClick();
		confirm("确定删除该订单？");
		// One 10-second deadline covers both loops. The first loop waits only for the server to
		// mark the first order deleted, without idling the main looper, so its reply has not yet
		// reached the list.
		long end = System.currentTimeMillis() + 10000;
		while (!order(SONGS).deleted) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		// the server holds the second delete until the first one's reply has taken its row off
		synchronized (Backend.server()) {
			row(orders, "婚礼主持").findViewById(R.id.delete_order_btn).performClick();
			confirm("确定删除该订单？");
			// This thread holds the server's monitor while the main looper takes the first reply.
			// The first reply must therefore remove its own row before the second delete is
			// answered.
			while (row(orders, "流行金曲演唱") != null) {
				assertTrue("timed out waiting", System.currentTimeMillis() < end);
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
		}
		// Once the monitor is released, the second delete is answered and its reply handled.
		idleUntil(() -> true);
		assertNull(row(orders, "婚礼主持"));
		assertNotNull(row(orders, "小提琴独奏"));
		// The seed's 7 orders less the 2 deleted leave 5.
		assertEquals(5, count(orders));
	}

	@Test
	public void detailShowsTheOrderLinksItsShopAndCancelsAndDeletesIt() throws Exception {
		OrderManageActivity orders = orders();
		row(orders, "婚礼主持").findViewById(R.id.talent_layout).performClick();
		final OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
		// The detail screen fills in asynchronously, so the wait continues until the order number
		// shows.
		idleUntil(() -> text(detail.findViewById(R.id.order_number)).equals(WEDDING));
		assertEquals("1天", text(detail.findViewById(R.id.order_duration)));
		assertEquals("北京市北京市朝阳区", text(detail.findViewById(R.id.order_district)));
		assertEquals("¥6000.00", text(detail.findViewById(R.id.order_price)));
		assertEquals("待付款", text(detail.findViewById(R.id.order_status)));
		tap(detail, R.id.order_shop_layout);
		// The order's shop row opens the shop with id 3.
		assertEquals(3, shadowOf(detail).getNextStartedActivity().getIntExtra("shop_id", 0));
		tap(detail, R.id.cancel_order_btn);
		cancel(R.id.reason_1);
		idleUntil(() -> detail.findViewById(R.id.delete_order_btn).isShown());
		assertEquals("已关闭", text(detail.findViewById(R.id.order_status)));
		assertEquals(302, order(WEDDING).buyerState);
		tap(detail, R.id.delete_order_btn);
		confirm("确定删除该订单？");
		idleUntil(() -> detail.isFinishing());
		assertTrue(order(WEDDING).deleted);
	}
}
