/*
 * Tests the schedule screen, opened from a talent's detail screen as a user opens it. The calendar
 * marks each day with the state the server returns, and the wheel dialogs set the start time and
 * the reply time. Adding to the cart and booking check the login, the chosen time, the number of
 * days and the server's busy entries. The helpers add busy entries to the server data before the
 * screen opens, and settle waits until every loading dialog has closed, so each step reads the
 * answered state. The changes are then read back from the server's carts and orders lists.
 */
package cn.nordeza.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.nordeza.AppTest;
import cn.nordeza.Backend;
import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.server.Data;
import cn.nordeza.widget.KCalendar;
import cn.nordeza.widget.WheelView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static cn.nordeza.activity.LoginActivityTest.after;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SelectScheduleActivityTest extends AppTest {

	/** Opens a talent's schedule from its overview tab, as a user does, and waits for its replies. */
	static SelectScheduleActivity schedule(int abilityId) throws Exception {
		Constant.SCREEN_WIDTH = 480;// as the main screen sets it at start
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalentDetailActivity.class).putExtra("talent_id", abilityId);
		// The detail screen has to finish loading, as its name view shows, before its check-time
		// button opens the schedule.
		final TalentDetailActivity detail = Robolectric.buildActivity(TalentDetailActivity.class, intent).setup().get();
		idleUntil(() -> text(detail.findViewById(R.id.talent_name)).length() > 0);
		tap(detail, R.id.checkTimeBtn);
		SelectScheduleActivity schedule = next(detail, SelectScheduleActivity.class);
		settle();
		return schedule;
	}

	/** Idles until every request's loading dialog has closed. */
	static void settle() throws Exception {
		// Runs the pending main-looper tasks first, so that a dialog posted by a request exists
		// before the test checks that all dialogs are closed.
		ShadowLooper.idleMainLooper();
		idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** "yyyy-MM-dd" of a day in this month (0), a later (1) or an earlier one (-1). */
	static String date(int months, int day) {
		Calendar c = Calendar.getInstance();
		// Moving to day 1 before adding months keeps the month shift from being clamped or carried
		// by a long day-of-month; the day parameter is only formatted in.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, months);
		// Calendar.MONTH counts from zero, hence +1; in December, date(1, 10) gives January 10 of
		// the next year.
		return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, day);
	}

	static View day(SelectScheduleActivity schedule, String date) {
		return ((KCalendar) schedule.findViewById(R.id.popupwindow_calendar)).getCurrentView().findViewWithTag(date);
	}

	/** The drawable a day is marked with, 0 for none. */
	static int mark(SelectScheduleActivity schedule, String date) {
		View day = day(schedule, date);
		// A day with no background counts as 0; otherwise the resource id the drawable was built
		// from is returned.
		return day.getBackground() == null ? 0 : shadowOf(day.getBackground()).getCreatedFromResId();
	}

	/** Picks a start time in the wheels' dialog and confirms it. */
	static void pickTime(SelectScheduleActivity schedule, int hour, int minuteIndex) {
		// The wheels' dialog is the latest one shown; index 6 on the minute wheel shows as 30, as
		// "14:30" below confirms.
		tap(schedule, R.id.select_time_for_time_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.left)).setCurrentItem(hour);
		((WheelView) dialog.findViewById(R.id.right)).setCurrentItem(minuteIndex);
		dialog.findViewById(R.id.confirm_btn).performClick();
	}

	/** Time the seed's actor 1 (talents 1 and 2) is not free. */
	static void busy(String date, int start, int length) throws Exception {
		// The entry is built from lenient JSON and parsed with Gson into a server Busy record, so
		// it follows that record's field names.
		String busy = "{actorId: 1, date: '" + date + "', start: " + start + ", length: " + length + "}";
		Backend.server().data.busy.add(new Gson().fromJson(busy, Data.Busy.class));
	}

	@Test
	public void aChosenDayShowsTheServersDayStatesItsBusyHoursAndTheChosenTimes() throws Exception {
		// 0 with length 1440 covers the whole day, while 600 with 120 covers only part of the next
		// day, which gives them different marks.
		busy(date(1, 10), 0, 1440);
		busy(date(1, 11), 600, 120);
		final SelectScheduleActivity schedule = schedule(1);
		tap(schedule, R.id.popupwindow_calendar_next_month);
		String[] ymd = date(1, 11).split("-");
		String month = ymd[0] + "年" + Integer.parseInt(ymd[1]) + "月";
		assertEquals(month, text(schedule.findViewById(R.id.popupwindow_calendar_month)));
		// The marks arrive with the server's reply for the month; day 12 has no busy time, day 10
		// is fully busy and day 11 partly busy, so each gets its own drawable.
		idleUntil(() -> mark(schedule, date(1, 12)) == R.drawable.calendar_month_orange_bg);
		assertEquals(R.drawable.calendar_month_black_bg, mark(schedule, date(1, 10)));
		assertEquals(R.drawable.calendar_month_blue_bg, mark(schedule, date(1, 11)));
		day(schedule, date(1, 11)).performClick();
		assertEquals(month + "11日", text(schedule.findViewById(R.id.forum_select_time_tv)));
		settle();
		// After the day is chosen, its busy hours are loaded into the time line, one view for the
		// one busy entry.
		assertEquals(1, ((ViewGroup) schedule.findViewById(R.id.time_line_layout)).getChildCount());
		pickTime(schedule, 14, 6);
		assertEquals("14:30", text(schedule.findViewById(R.id.forum_select_order_time_tv)));
		tap(schedule, R.id.forum_select_auto_reply_time_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wheelView)).setCurrentItem(47);
		dialog.findViewById(R.id.confirmBtn).performClick();
		assertEquals("48小时", text(schedule.findViewById(R.id.forum_select_auto_reply_time_tv)));
	}

	@Test
	public void pastDaysAreIgnoredAndAPastStartTimeTodayRefused() throws Exception {
		final SelectScheduleActivity schedule = schedule(1);
		String today = text(schedule.findViewById(R.id.forum_select_time_tv));
		tap(schedule, R.id.popupwindow_calendar_last_month);
		// A day in the previous month is marked as past, and clicking it leaves the chosen day as
		// it was.
		idleUntil(() -> mark(schedule, date(-1, 15)) == R.drawable.calendar_month_black_bg);
		day(schedule, date(-1, 15)).performClick();
		assertEquals(today, text(schedule.findViewById(R.id.forum_select_time_tv)));
		// 00:00 today is already past, so the time is refused and its label stays empty.
		pickTime(schedule, 0, 0);
		assertEquals("预订时间需晚于当前时间", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(schedule.findViewById(R.id.forum_select_order_time_tv)));
	}

	@Test
	public void addToCartKeepsTheTappedDayAndTimeInTheServersCart() throws Exception {
		logIn();
		SelectScheduleActivity schedule = schedule(1);
		// the month's last cell is always a day of the next month
		ViewGroup month = (ViewGroup) ((KCalendar) schedule.findViewById(R.id.popupwindow_calendar)).getCurrentView();
		// Row 6, column 6 is the seventh cell of the seventh row, the month grid's last cell.
		View last = ((ViewGroup) month.getChildAt(6)).getChildAt(6);
		last.performClick();
		settle();
		pickTime(schedule, 14, 6);
		tap(schedule, R.id.forum_select_add_to_shopping_btn);
		idleUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		// The seed has four cart items, so the new item sits at index 4; its last reply time is
		// 24, the default reply hours.
		Data.CartItem item = Backend.server().data.carts.get(4);
		assertEquals(1, item.userId);
		assertEquals(1, item.abilityId);
		assertEquals(last.getTag() + " 14:30", item.startDate);
		assertEquals(24, item.lastReplyDate);
		// the home button goes to the cart tab of the main screen, which is running (singleTask)
		final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		schedule.getActionBar().getCustomView().findViewById(R.id.right_btn).performClick();
		assertTrue(schedule.isFinishing());
		// The right button finishes the schedule screen and starts the main screen; delivering
		// that intent as a new intent to a running main screen shows the cart tab.
		main.newIntent(shadowOf(schedule).getNextStartedActivity());
		idleUntil(() -> ((ListView) main.get().findViewById(R.id.shopping_list)).getAdapter().getCount() == 7);
		assertTrue(main.get().findViewById(R.id.shopping_list).isShown());
	}

	@Test
	public void addAndBookNeedALoginAStartTimeDaysInRangeAndAFreeTime() throws Exception {
		busy(date(1, 11), 600, 120);
		SelectScheduleActivity schedule = schedule(1);
		// When no one is logged in, adding to the cart shows a login prompt whose OK button opens
		// the login screen.
		tap(schedule, R.id.forum_select_add_to_shopping_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("点击确定登录", text(dialog.findViewById(R.id.alert_dialog_msg)));
		dialog.findViewById(R.id.alert_dialog_pos_btn).performClick();
		next(schedule, LoginActivity.class);
		logIn();
		tap(schedule, R.id.forum_select_add_to_shopping_btn);
		assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
		tap(schedule, R.id.popupwindow_calendar_next_month);
		day(schedule, date(1, 11)).performClick();
		settle();
		// 10:30 on that day falls in the busy entry from 600 for 120, so the server refuses the
		// booking and no screen is opened.
		pickTime(schedule, 10, 6);
		tap(schedule, R.id.forum_select_make_order_btn);
		idleUntil(() -> "该档期已被预约".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(schedule).getNextStartedActivity());
		schedule = schedule(2);
		// Reducing below one day leaves the count at 1, and three taps on plus then give 4, which
		// is outside the 1–3 day range.
		tap(schedule, R.id.reduce_order_time_btn);
		assertEquals("1", text(schedule.findViewById(R.id.order_time_for_day_tv)));
		for (int i = 0; i < 3; i++) {
			tap(schedule, R.id.plus_order_time_btn);
		}
		assertEquals("4", text(schedule.findViewById(R.id.order_time_for_day_tv)));
		tap(schedule, R.id.forum_select_add_to_shopping_btn);
		assertEquals("预订天数需在1-3天之间", ShadowToast.getTextOfLatestToast());
		idleUntil(() -> true);// a request sent anyway has answered by now
		// Four cart items remain, the seed's own, so none of the refused attempts added anything.
		assertEquals(4, Backend.server().data.carts.size());
	}

	@Test
	public void bookNowOpensTheOrderConfirmationWhosePayOrdersIt() throws Exception {
		logIn();
		final SelectScheduleActivity schedule = schedule(2);
		tap(schedule, R.id.popupwindow_calendar_next_month);
		day(schedule, date(1, 12)).performClick();
		// One tap on plus makes two days, which the confirmation shows as 2天.
		tap(schedule, R.id.plus_order_time_btn);
		tap(schedule, R.id.forum_select_make_order_btn);
		final SingleOrderConfirmActivity confirm = after(schedule, SingleOrderConfirmActivity.class);
		settle();
		assertEquals("建国路88号", text(confirm.findViewById(R.id.space_address)));
		assertEquals("2天", text(confirm.findViewById(R.id.order_time)));
		assertEquals("¥10000.00", text(confirm.findViewById(R.id.total_price)));
		tap(confirm, R.id.pay_btn);
		after(confirm, PayActivity.class);
		// Pay creates the order on the server at index 8, after the seed's orders, with the
		// talent, the number of days, the start date and the address shown on the confirmation.
		Data.Order order = Backend.server().data.orders.get(8);
		assertEquals(2, order.abilityId);
		assertEquals(2, order.durDay);
		assertEquals(date(1, 12), order.startDate);
		assertEquals("建国路88号", order.receiveAddress);
	}
}
