/*
 * Robolectric tests of the cart tab, run against the data that Backend.server().data holds: tests
 * edit its lists before opening a screen and read them afterwards to see what the app saved.
 * cart() logs in, opens the tab and waits for the rows; row() and item() find a row by the text it
 * shows, and check() clicks a row's checkbox. confirm() accepts the latest dialog after checking
 * its question, and answer() hands a finished screen's result back to the screen that started it,
 * so a test can walk from the cart through order confirmation, address choice and payment. The
 * asserted totals and counts rest on the cart each test begins with: four items, two of them
 * invalid.
 */
package cn.nordeza.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.nordeza.AppTest;
import cn.nordeza.Backend;
import cn.nordeza.R;
import cn.nordeza.activity.ConfirmOrderActivity;
import cn.nordeza.activity.MainActivity;
import cn.nordeza.activity.MultiOrderConfirmActivity;
import cn.nordeza.activity.PayActivity;
import cn.nordeza.activity.SelectSpaceActivity;
import cn.nordeza.activity.SingleOrderConfirmActivity;
import cn.nordeza.server.Data;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static cn.nordeza.activity.LoginActivityTest.after;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so the cart shows every row. */
@Config(qualifiers = "h2000dp")
public class ShoppingFragmentTest extends AppTest {

	/** Logs in and opens the cart tab, waiting for its rows. */
	static MainActivity cart() throws Exception {
		// Logging in comes before the activity is built, so the tab opens with a signed-in user.
		logIn();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.shopping_btn);
		// The rows arrive asynchronously, so this waits for one known row rather than idling once;
		// 街舞秀 is one of the valid items every test starts with.
		idleUntil(() -> item(main, "街舞秀") != null);
		return main;
	}

	/** The row of a list whose view with this id shows the text, or null. */
	public static View row(Activity activity, int listId, int id, String text) {
		// Only the list's current child views are searched, not its adapter, so a row that is not
		// laid out yields null.
		ViewGroup list = (ViewGroup) activity.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Children without a view of this id are skipped rather than failing.
			View view = list.getChildAt(i).findViewById(id);
			if (view != null && text.equals(text(view))) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The cart row of this talent, or null. */
	static View item(MainActivity main, String name) {
		return row(main, R.id.shopping_list, R.id.shopping_item_name, name);
	}

	static void check(MainActivity main, String name) {
		// Clicks the row's own checkbox, which toggles it; a missing row makes this throw a
		// NullPointerException.
		item(main, name).findViewById(R.id.check_shopping_item_btn).performClick();
	}

	static boolean checked(View view) {
		return ((CheckBox) view).isChecked();
	}

	/** Confirms the question the screen asked. */
	public static void confirm(String question) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog must carry exactly this message, so the assertion also fails if the
		// screen opened no new dialog.
		assertEquals(question, text(dialog.findViewById(R.id.alert_dialog_msg)));
		dialog.findViewById(R.id.alert_dialog_pos_btn).performClick();
	}

	/** Gives the screen's result to the one that asked for it. */
	public static void answer(Activity to, Activity from) {
		// Robolectric does not pass a finished activity's result back by itself; the source must
		// have called finish, and its start intent is what receiveResult matches against the
		// target's pending request.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), Activity.RESULT_OK, shadowOf(from).getResultIntent());
	}

	@Test
	public void cartShowsItsItemsWithTotalsInvalidOnesAndChecks() throws Exception {
		MainActivity main = cart();
		// Both valid items start checked: 4100 is 1600 for 钢琴伴奏 plus 2500 for 街舞秀, and the count
		// of 2 leaves out the two invalid rows.
		assertEquals("合计：¥4100.00", text(main.findViewById(R.id.totalPriceTv)));
		assertEquals("结算(2)", text(main.findViewById(R.id.payBtn)));
		assertTrue(checked(main.findViewById(R.id.checkImg)));
		assertTrue(item(main, "个人演唱会").findViewById(R.id.invalid_layout).isShown());
		assertTrue(item(main, "爵士舞表演").findViewById(R.id.invalid_layout).isShown());
		assertFalse(item(main, "街舞秀").findViewById(R.id.invalid_layout).isShown());
		assertTrue(main.findViewById(R.id.clear_invalid_btn).isShown());
		// Unchecking 街舞秀 drops the total by 2500 to 1600 and clears the select-all box.
		check(main, "街舞秀");
		assertEquals("合计：¥1600.00", text(main.findViewById(R.id.totalPriceTv)));
		assertFalse(checked(main.findViewById(R.id.checkImg)));
		// The select-all box toggles every valid row: first back to 4100, then to none, so the pay
		// button counts 0.
		tap(main, R.id.checkImg);
		assertEquals("合计：¥4100.00", text(main.findViewById(R.id.totalPriceTv)));
		tap(main, R.id.checkImg);
		assertEquals("结算(0)", text(main.findViewById(R.id.payBtn)));
		// Paying with nothing selected only shows a toast and starts no activity.
		tap(main, R.id.payBtn);
		assertEquals("请选择要结算的节目", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void editModeAsksBeforeDeletingMovingToFavouritesAndClearingInvalidItems() throws Exception {
		// This is the server's live list, so entries added here show up when the cart loads.
		List<Data.CartItem> carts = Backend.server().data.carts;
		// A Gson round trip copies the first entry, so changing the copy's ids leaves the original
		// alone; the new cart and talent ids make it a separate row.
		Data.CartItem violin = new Gson().fromJson(new Gson().toJson(carts.get(0)), Data.CartItem.class);
		violin.cartId = 5;
		violin.abilityId = 7;
		carts.add(violin);
		final MainActivity main = cart();
		// The edit toggle sits in the action bar's custom view, not in the activity layout, so it
		// is clicked directly instead of through tap().
		main.getActionBar().getCustomView().findViewById(R.id.title_right_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.findViewById(R.id.edit_bottom_layout).isShown());
		assertFalse(checked(item(main, "街舞秀").findViewById(R.id.check_shopping_item_btn)));
		// Deleting with nothing checked must not open a dialog, so the latest dialog stays the
		// same object.
		Dialog shown = ShadowDialog.getLatestDialog();
		tap(main, R.id.delete_btn);
		assertSame(shown, ShadowDialog.getLatestDialog());
		check(main, "街舞秀");
		tap(main, R.id.delete_btn);
		confirm("确定删除选中的1个节目？");
		idleUntil(() -> item(main, "街舞秀") == null);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Select-all in edit mode picks only the two valid rows left, 钢琴伴奏 and 小提琴独奏, as the
		// dialog's count of 2 shows.
		tap(main, R.id.check_all_edit_btn);
		tap(main, R.id.add_to_collect_btn);
		confirm("确定将选中的2个节目移入收藏夹？");
		idleUntil(() -> item(main, "钢琴伴奏") == null && item(main, "小提琴独奏") == null);
		assertEquals("已移入收藏夹", ShadowToast.getTextOfLatestToast());
		// The move is checked on the server side, counting user 1's favourites.
		assertEquals(4, Backend.server().data.abilityFavourites.stream().filter(f -> f.userId == 1).count());
		tap(main, R.id.clear_invalid_btn);
		confirm("确定清空所有失效节目？");
		// The empty-cart link appears once the last rows, the invalid ones, are cleared.
		idleUntil(() -> main.findViewById(R.id.link_tv).isShown());
		assertTrue(carts.isEmpty());
		tap(main, R.id.link_tv);
		assertFalse(main.findViewById(R.id.shopping_list).isShown());
	}

	@Test
	public void checkOutOfSeveralItemsOrdersThemAtAnotherAddress() throws Exception {
		MainActivity main = cart();
		// Both valid items start checked, so paying opens the multi-order screen.
		tap(main, R.id.payBtn);
		final MultiOrderConfirmActivity confirm = next(main, MultiOrderConfirmActivity.class);
		// The default address loads after the screen opens, so this waits for non-empty text.
		idleUntil(() -> text(confirm.findViewById(R.id.space_address)).length() > 0);
		assertEquals("建国路88号", text(confirm.findViewById(R.id.space_address)));
		assertEquals("¥4100.00", text(confirm.findViewById(R.id.total_price)));
		tap(confirm, R.id.order_list_btn);
		ConfirmOrderActivity items = next(confirm, ConfirmOrderActivity.class);
		View piano = row(items, R.id.listview, R.id.confirm_order_name, "钢琴伴奏");
		assertEquals("2天", text(piano.findViewById(R.id.confirm_order_duration)));
		assertEquals("¥1600.00", text(piano.findViewById(R.id.confirm_order_price)));
		assertEquals("1小时", text(row(items, R.id.listview, R.id.confirm_order_name, "街舞秀").findViewById(R.id.confirm_order_duration)));
		// Picking another address goes through SelectSpaceActivity, whose result answer()
		// delivers.
		tap(confirm, R.id.address_layout);
		final SelectSpaceActivity select = next(confirm, SelectSpaceActivity.class);
		idleUntil(() -> row(select, R.id.spaceList, R.id.space_address, "世纪大道100号") != null);
		row(select, R.id.spaceList, R.id.space_address, "世纪大道100号").performClick();
		answer(confirm, select);
		assertEquals("世纪大道100号", text(confirm.findViewById(R.id.space_address)));
		tap(confirm, R.id.pay_btn);
		after(confirm, PayActivity.class);
		List<Data.Order> orders = Backend.server().data.orders;
		// Paying adds one order per checked item, from 8 to 10 with the last at index 9, and
		// removes the two ordered items from the cart's four.
		assertEquals(10, orders.size());
		assertEquals("世纪大道100号", orders.get(9).receiveAddress);
		assertEquals(2, Backend.server().data.carts.size());
	}

	@Test
	public void checkOutOfOneItemWithoutAnAddressAsksForOne() throws Exception {
		List<Data.Address> addresses = Backend.server().data.addresses;
		// With no address for user 1 the confirm screen has none to fill in.
		addresses.removeIf(a -> a.userId == 1);
		MainActivity main = cart();
		// Unchecking 街舞秀 leaves only 钢琴伴奏, so paying opens the single-order screen with its 2-day
		// duration.
		check(main, "街舞秀");
		tap(main, R.id.payBtn);
		final SingleOrderConfirmActivity confirm = next(main, SingleOrderConfirmActivity.class);
		assertEquals("2天", text(confirm.findViewById(R.id.order_time)));
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		tap(confirm, R.id.pay_btn);
		assertEquals("请选择场地地址", ShadowToast.getTextOfLatestToast());
		// The address reaches the server only now, and the selection screen lists it when it
		// loads; Gson accepts the single quotes and unquoted keys because its fromJson parses
		// leniently.
		addresses.add(new Gson().fromJson("{id: 9, userId: 1, address: '人民路1号'}", Data.Address.class));
		tap(confirm, R.id.select_space_btn);
		final SelectSpaceActivity select = next(confirm, SelectSpaceActivity.class);
		idleUntil(() -> row(select, R.id.spaceList, R.id.space_address, "人民路1号") != null);
		row(select, R.id.spaceList, R.id.space_address, "人民路1号").performClick();
		answer(confirm, select);
		tap(confirm, R.id.pay_btn);
		after(confirm, PayActivity.class);
		// Eight orders exist before, so the new one is at index 8, and one of the four cart items
		// is gone.
		Data.Order order = Backend.server().data.orders.get(8);
		assertEquals("人民路1号", order.receiveAddress);
		assertEquals(2, order.durDay);
		assertEquals(3, Backend.server().data.carts.size());
	}
}
