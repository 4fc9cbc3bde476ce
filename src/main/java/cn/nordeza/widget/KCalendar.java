/*
 * Two month grids are built once and kept as the flipper's children. Each month change flips to
 * the other grid with a slide and then refills it through showMonth, so the grid on screen is the
 * one just filled. calendarYear and calendarMonth are the only navigation state. Each date cell's
 * tag holds its yyyy-MM-dd key, which the click callback and both background maps use. Touch
 * events go through the GestureDetector first, so a horizontal fling changes the month instead of
 * clicking a day.
 */
package cn.nordeza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.nordeza.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 月历：一行星期（周日开头）加 6 行日期，含上月末和下月初的日子。左右滑动或 lastMonth()/nextMonth() 翻月，
 * 翻月后通知 OnCalendarDateChangedListener；点击某天通知 OnCalendarClickListener，日期格式 yyyy-MM-dd。
 * 标记（addMarks）是日期格子的背景，选中背景（setCalendarDayBgColor）是日期文字的背景，都按日期保存，翻月后仍在。
 */
public class KCalendar extends ViewFlipper implements View.OnClickListener {

	/**
	 * Six rows of seven cover any month: at most 6 leading days plus 31 days is 37, below 42.
	 */
	private static final int ROW_COUNT = 6;
	private static final int MONTH_DAY_COLOR = 0xFF333333;
	private static final int OTHER_MONTH_DAY_COLOR = 0xFFBBBBBB;
	private static final int WEEK_NAME_COLOR = 0xFF999999;

	private int calendarYear;
	/** 1..12 */
	private int calendarMonth;
	/**
	 * This is captured once at construction. The starting year and month come from it.
	 */
	private Date thisday = new Date();

	/**
	 * Both maps go from yyyy-MM-dd to a drawable resource id. Entries for days outside the shown
	 * grid are kept and apply whenever a later grid shows that day.
	 */
	private Map<String, Integer> marksMap = new HashMap<String, Integer>();
	private Map<String, Integer> dayBgColorMap = new HashMap<String, Integer>();

	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	private GestureDetector gestureDetector;
	private Animation pushLeftIn, pushLeftOut, pushRightIn, pushRightOut;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar today = Calendar.getInstance();
		today.setTime(thisday);
		calendarYear = today.get(Calendar.YEAR);
		calendarMonth = today.get(Calendar.MONTH) + 1;

		String weekNames = context.getString(R.string.kcalendar_week_names);
		// Two grids let the flipper slide the old month out while the new one comes in.
		for (int i = 0; i < 2; i++) {
			addView(createMonthView(weekNames));
		}
		showMonth();

		// Values are fractions of the parent's width. pushLeftIn enters from one width to the
		// right and pushLeftOut leaves to one width left; the right-hand pair mirrors them.
		pushLeftIn = createAnimation(1, 0);
		pushLeftOut = createAnimation(0, -1);
		pushRightIn = createAnimation(-1, 0);
		pushRightOut = createAnimation(0, 1);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only mostly horizontal flings count. A leftward fling (negative x velocity)
				// moves forward a month.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					if (velocityX < 0) {
						nextMonth();
					} else {
						lastMonth();
					}
					return true;
				}
				return false;
			}
		});
	}

	private Animation createAnimation(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		animation.setDuration(300);
		return animation;
	}

	/**
	 * 一个月的格子：第一行星期名，其余每格是一个 FrameLayout（标记背景）里放一个 TextView（日期和选中背景）
	 */
	private LinearLayout createMonthView(String weekNames) {
		Context context = getContext();
		LinearLayout month = new LinearLayout(context);
		month.setOrientation(LinearLayout.VERTICAL);
		// Row 0 is the week-name header, so ROW_COUNT + 1 rows are built; weight 1 gives each row
		// an equal share of the height.
		for (int row = 0; row <= ROW_COUNT; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				if (row == 0) {
					// weekNames must have at least seven characters, one per column starting with
					// Sunday.
					textView.setText(weekNames.substring(col, col + 1));
					textView.setTextColor(WEEK_NAME_COLOR);
					rowLayout.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
				} else {
					FrameLayout cell = new FrameLayout(context);
					cell.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					// Only date cells get the click listener; the header row's text views are not
					// clickable.
					cell.setOnClickListener(this);
					rowLayout.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
				}
			}
			month.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		return month;
	}

	/**
	 * 把当前年月填进正在显示的格子
	 */
	private void showMonth() {
		LinearLayout month = (LinearLayout) getCurrentView();
		Calendar day = Calendar.getInstance();
		// clear() removes the current time fields, so set() gives midnight on the 1st.
		day.clear();
		day.set(calendarYear, calendarMonth - 1, 1);
		// This steps back to the Sunday on or before the 1st. If the 1st is a Wednesday
		// (DAY_OF_WEEK 4), it adds 1 - 4 = -3 days. If the 1st is a Sunday it adds 0, so row one
		// starts with the 1st.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (int row = 1; row <= ROW_COUNT; row++) {
			LinearLayout rowLayout = (LinearLayout) month.getChildAt(row);
			for (int col = 0; col < 7; col++) {
				FrameLayout cell = (FrameLayout) rowLayout.getChildAt(col);
				TextView textView = (TextView) cell.getChildAt(0);
				textView.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				// Days from the neighbouring months are drawn in grey.
				textView.setTextColor(day.get(Calendar.MONTH) == calendarMonth - 1 ? MONTH_DAY_COLOR : OTHER_MONTH_DAY_COLOR);
				// Locale.US keeps ASCII digits in this key whatever the device locale. The key is
				// what the maps and the click callback use.
				cell.setTag(String.format(Locale.US, "%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		showBackgrounds();
	}

	/**
	 * 按日期给当前月的格子设标记背景和选中背景
	 */
	private void showBackgrounds() {
		LinearLayout month = (LinearLayout) getCurrentView();
		for (int row = 1; row <= ROW_COUNT; row++) {
			LinearLayout rowLayout = (LinearLayout) month.getChildAt(row);
			for (int col = 0; col < 7; col++) {
				FrameLayout cell = (FrameLayout) rowLayout.getChildAt(col);
				Integer mark = marksMap.get(cell.getTag());
				Integer bgColor = dayBgColorMap.get(cell.getTag());
				// Resource id 0 removes the background. Days without an entry therefore lose any
				// background left from the month this reused grid showed before.
				cell.setBackgroundResource(mark != null ? mark : 0);
				cell.getChildAt(0).setBackgroundResource(bgColor != null ? bgColor : 0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (onCalendarClickListener != null) {
			LinearLayout rowLayout = (LinearLayout) v.getParent();
			// One is subtracted for the week-name row, so the first date row is 0.
			int row = ((LinearLayout) rowLayout.getParent()).indexOfChild(rowLayout) - 1;
			onCalendarClickListener.onCalendarClick(row, rowLayout.indexOfChild(v), (String) v.getTag());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 横向快速滑动翻了月，就不再算作点击了某天
		if (gestureDetector.onTouchEvent(ev)) {
			// Turning the event into a cancel lets the pressed cell drop its press state without
			// firing onClick.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 翻到上个月
	 */
	public void lastMonth() {
		// January wraps to December of the previous year; nextMonth mirrors this for December.
		if (calendarMonth == 1) {
			calendarMonth = 12;
			calendarYear--;
		} else {
			calendarMonth--;
		}
		// The animations are set before the flip so they apply to this change.
		setInAnimation(pushRightIn);
		setOutAnimation(pushRightOut);
		showPrevious();
		changeMonth();
	}

	/**
	 * 翻到下个月
	 */
	public void nextMonth() {
		if (calendarMonth == 12) {
			calendarMonth = 1;
			calendarYear++;
		} else {
			calendarMonth++;
		}
		setInAnimation(pushLeftIn);
		setOutAnimation(pushLeftOut);
		showNext();
		changeMonth();
	}

	/**
	 * showMonth runs after the flip, so it fills the grid that has just become current.
	 */
	private void changeMonth() {
		showMonth();
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/**
	 * 今天
	 */
	public Date getThisday() {
		return thisday;
	}

	/**
	 * 给某天（yyyy-MM-dd）的日期文字设背景，如选中的那天
	 */
	public void setCalendarDayBgColor(String date, int resId) {
		// Each date holds one resource, so a second call for the same date replaces it. Only the
		// current grid is redrawn; the other grid is refilled when it is shown.
		dayBgColorMap.put(date, resId);
		showBackgrounds();
	}

	public void removeAllBgColor() {
		dayBgColorMap.clear();
		showBackgrounds();
	}

	/**
	 * 给这些天（yyyy-MM-dd）的格子设标记背景
	 */
	public void addMarks(List<String> dates, int resId) {
		for (String date : dates) {
			// Dates that already have a mark get the new resource.
			marksMap.put(date, resId);
		}
		showBackgrounds();
	}

	public void removeAllMarks() {
		marksMap.clear();
		showBackgrounds();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
		this.onCalendarClickListener = onCalendarClickListener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
		this.onCalendarDateChangedListener = onCalendarDateChangedListener;
	}

	/**
	 * 点击某天：行（0 起）、列（0 = 周日）和日期 yyyy-MM-dd
	 */
	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	/**
	 * 翻月后的年和月（1..12）
	 */
	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}
}
