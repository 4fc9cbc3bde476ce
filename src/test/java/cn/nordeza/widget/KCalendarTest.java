/*
 * Drives a KCalendar set as the content of a bare activity, with listeners that log each date
 * change as year-month and each click as row,col,date. One test flips thirteen months forward and
 * one back and compares the log with java.util.Calendar taking the same steps; the other taps two
 * cells, checks the reported dates, and checks that marks and day backgrounds follow their date
 * across month flips and are removed on request.
 */
package cn.nordeza.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KCalendarTest {

	private KCalendar calendar;
	/**
	 * Months are logged 1-based and without padding.
	 */
	private List<String> changes = new ArrayList<String>();
	private List<String> clicks = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Built with no attributes, then attached so its views are laid out and clicks work.
		calendar = new KCalendar(activity, null);
		activity.setContentView(calendar);
		calendar.setOnCalendarDateChangedListener((year, month) -> changes.add(year + "-" + month));
		calendar.setOnCalendarClickListener((row, col, date) -> clicks.add(row + "," + col + "," + date));
	}

	/** 当前显示的月里第 row 行（0 起）第 col 列的格子 */
	private ViewGroup cell(int row, int col) {
		// The month view's first child is skipped: day row 0 is child 1, and each row holds seven
		// cells.
		ViewGroup month = (ViewGroup) calendar.getCurrentView();
		return (ViewGroup) ((ViewGroup) month.getChildAt(row + 1)).getChildAt(col);
	}

	/** 写着 15 的格子（6 行里只有本月有 15 号） */
	private ViewGroup fifteenth() {
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 7; col++) {
				if (((TextView) cell(row, col).getChildAt(0)).getText().toString().equals("15")) {
					return cell(row, col);
				}
			}
		}
		return null;
	}

	@Test
	public void flipsMonthsAcrossYearsAndTellsTheListener() {
		Calendar month = Calendar.getInstance();
		assertEquals(month.get(Calendar.YEAR), calendar.getCalendarYear());
		assertEquals(month.get(Calendar.MONTH) + 1, calendar.getCalendarMonth());
		// Day 1 makes every add a move of exactly one month with no end-of-month clipping.
		month.set(Calendar.DAY_OF_MONTH, 1);
		List<String> expected = new ArrayList<String>();
		// Thirteen flips forward always cross one new year, so the rollover is covered whatever
		// month the test starts in.
		for (int i = 0; i < 13; i++) {
			calendar.nextMonth();
			month.add(Calendar.MONTH, 1);
			expected.add(month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1));
		}
		// One flip back is logged too, leaving the calendar twelve months ahead of today.
		calendar.lastMonth();
		month.add(Calendar.MONTH, -1);
		expected.add(month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1));
		assertEquals(expected, changes);
		assertEquals(month.get(Calendar.YEAR), calendar.getCalendarYear());
		assertEquals(month.get(Calendar.MONTH) + 1, calendar.getCalendarMonth());
	}

	@Test
	public void tappedDaysReportYyyyMmDdAndMarksStayByDate() {
		calendar.nextMonth();
		Calendar day = Calendar.getInstance();
		day.clear();
		// day is the 1st of the shown month; the grid starts on the Sunday on or before it, so the
		// 15th sits at offset DAY_OF_WEEK - 1 + 14: with the 1st on a Wednesday (4) that is 17,
		// row 2, column 3.
		day.set(calendar.getCalendarYear(), calendar.getCalendarMonth() - 1, 1);
		int fifteenthIndex = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 14;
		String fifteenth = String.format("%04d-%02d-15", calendar.getCalendarYear(), calendar.getCalendarMonth());
		fifteenth().performClick();
		// 最后一格（第 42 天）总是下个月的日子
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK) + 41);
		// Moving day back to the grid's first Sunday and on 41 days reaches the last cell: with
		// the 1st on a Wednesday that is 1 - 4 + 41 = 38 days after the 1st.
		cell(5, 6).performClick();
		assertEquals(Arrays.asList(fifteenthIndex / 7 + "," + fifteenthIndex % 7 + "," + fifteenth,
				String.format("5,6,%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH))), clicks);

		// A mark draws on the cell and the day background on its text child; both are kept by
		// date, so flipping away shows a plain 15th and flipping back draws them again.
		calendar.addMarks(Arrays.asList(fifteenth), android.R.drawable.star_on);
		calendar.setCalendarDayBgColor(fifteenth, android.R.drawable.star_off);
		calendar.nextMonth();
		assertNull(fifteenth().getBackground());
		calendar.lastMonth();
		ViewGroup cell = fifteenth();
		assertEquals(android.R.drawable.star_on, shadowOf(cell.getBackground()).getCreatedFromResId());
		assertEquals(android.R.drawable.star_off, shadowOf(cell.getChildAt(0).getBackground()).getCreatedFromResId());
		// Removal takes effect on the cell already held, without a month flip.
		calendar.removeAllMarks();
		calendar.removeAllBgColor();
		assertNull(cell.getBackground());
		assertNull(cell.getChildAt(0).getBackground());
	}
}
