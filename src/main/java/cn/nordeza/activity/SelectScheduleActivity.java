/*
 * Lets a user pick a day, a start time or a number of days, and an auto-reply period for booking
 * one performer's ability, then either adds it to a cart or checks availability before opening the
 * order confirmation screen. The calendar widget drives two server requests: a change of shown
 * month fetches per-day states that are drawn as coloured marks, and a click on a day fetches busy
 * segments that are drawn as bars on a horizontal time line. Choices are kept in fields (date,
 * orderHour, orderMinute, longReplyTime and the day-counter text), which the two action buttons
 * check and then send. onCreate runs initView before initListener because the listeners attach to
 * views found there, and onResume fires both fetches for the current choice.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.dialog.AlertDialog;
import cn.nordeza.dialog.DoubleVerticalScrollDialog;
import cn.nordeza.dialog.VerticalScrollDialog;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.model.CreateSingleOrderInfo;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.prot.id1002.GetActorCalendarProt;
import cn.nordeza.prot.id1002.data.ActorCalendarData;
import cn.nordeza.prot.id1002.data.TalentOverviewData;
import cn.nordeza.prot.id1007.GetAddAbilityToCartProt;
import cn.nordeza.prot.id1007.GetCalendarOfMonthProt;
import cn.nordeza.prot.id1007.data.datainfo.CalendarOfMonthDataInfo;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.widget.KCalendar;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Also receives picks from the two scroll dialogs through onOrderTimeSelected and
 * onReplyTimeSelected.
 */
public class SelectScheduleActivity extends BaseActivity implements DoubleVerticalScrollDialog.OnOrderTimeSelectedListener, VerticalScrollDialog.OnReplyTimeSelectedListener {

	/**
	 * The month this widget shows is the source for currentYearMonth, for the month label and for
	 * the month request made in onResume.
	 */
	private KCalendar calendar;
	
	/**
	 * Replaced by the parsed reply in getActorCalendarData on each successful day request.
	 */
	private GetActorCalendarProt actorCalendarProt;//时间线获取数据
	
	/**
	 * Replaced by the parsed reply in getCalendarOfMonthData on each successful month request.
	 */
	private GetCalendarOfMonthProt calendarOfMonthProt;//获取当前月份的状态
	
	
	private RelativeLayout popupwindow_calendar_last_month;
	private RelativeLayout popupwindow_calendar_next_month;
	private TextView popupwindow_calendar_month;
	private TextView selectDate;
	
	private FrameLayout time_line_layout;
	
	/**
	 * Set only by onOrderTimeSelected, so both stay 0 until a start time is picked; they are sent
	 * only on the hourly path.
	 */
	private int orderHour;
	private int orderMinute;
	
	/**
	 * Held as year, month and day joined by dashes; later code splits it on "-" and expects
	 * exactly three integer parts.
	 */
	private String date = null;//记录选择的日期
	/**
	 * In hours; the default of 24 matches the reply text that initView shows at start.
	 */
	private int longReplyTime = 24;//记录选择的自动回复时间
	
	private View select_time_for_day_layout;//按天选择时长
	private View select_time_for_time_btn;//选择时长的时间(时，分)
	
	private TextView plus_order_time_btn;
	private TextView reduce_order_time_btn;
	private TextView order_time_for_day_tv;
	
	private TextView order_time_for_day_limit_tv;
	private TextView order_time_for_hour_tv;
	
	private View replyTimeBtn;
	private TextView replyTimeTv;
	
	
	private TextView add_to_shopping_btn;
	private TextView make_order_btn;
	
	/**
	 * Year and month of the shown month with a trailing dash; day numbers are appended to it to
	 * form the keys for calendar marks.
	 */
	private String currentYearMonth;
	
	/**
	 * Day keys grouped by the state the server reports; cleared and refilled on each month reply.
	 */
	private List<String> fullList = new ArrayList<String>();
	private List<String> busyList = new ArrayList<String>();
	private List<String> freeList = new ArrayList<String>();
	
	private TalentOverviewData talentOverViewData;
	/**
	 * 1 hides the make-order button and 2 hides the add-to-cart button; any other value shows
	 * both.
	 */
	private int enterType = 0;
	/**
	 * 1 takes the start-time path in the buttons and requests, and any other value takes the
	 * day-count path; onCreate switches the layout only for 0.
	 */
	private int durType = 1;
	
	
	private View left_status_instruction_layout;
	private View center_status_instruction_layout;
	private View right_status_instruction_layout;
	
	/**
	 * Left visible only when durType is not 0.
	 */
	private View check_time_line_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_schedule);
		setTitle(R.string.book_schedule_title);
		setRightBtnPic(R.drawable.top_home);
		
		// When extras exist, talent_overview_data is read and durType is copied from it.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			enterType = bundle.getInt("enter_type");
			talentOverViewData = (TalentOverviewData) bundle.get("talent_overview_data");
			durType = talentOverViewData.durType;
		}
		
		initView();
		initListener();
		
		if (enterType == 1) {
			make_order_btn.setVisibility(View.GONE);
		} else if (enterType == 2) {
			add_to_shopping_btn.setVisibility(View.GONE);
		}
		
		// Day-based layout: hides the time picker and the time line, and shows the plus/minus day
		// counter with its limit label.
		if (durType == 0) {//按天包时长
			right_status_instruction_layout.setVisibility(View.GONE);
			select_time_for_day_layout.setVisibility(View.VISIBLE);
			select_time_for_time_btn.setVisibility(View.GONE);
			check_time_line_layout.setVisibility(View.GONE);
			center_status_instruction_layout.setVisibility(View.INVISIBLE);
			right_status_instruction_layout.setVisibility(View.INVISIBLE);
			
			String duration;
			// For example, minDur 2 and maxDur 2 use the single-value text, while minDur 1 and
			// maxDur 3 use the range text; the counter starts at minDur.
			if (talentOverViewData.minDur == talentOverViewData.maxDur) {
				duration = String.format(getResources().getString(R.string.one_time_limit), talentOverViewData.minDur);
			} else {
				duration = String.format(getResources().getString(R.string.more_time_limit), talentOverViewData.minDur, talentOverViewData.maxDur);
			}
			order_time_for_day_limit_tv.setText(duration);
			order_time_for_day_tv.setText("" + talentOverViewData.minDur);
		}
		
		
	}

	private void initView() {
		left_status_instruction_layout = findViewById(R.id.left_status_instruction_layout);
		center_status_instruction_layout = findViewById(R.id.center_status_instruction_layout);
		right_status_instruction_layout = findViewById(R.id.right_status_instruction_layout);
		select_time_for_day_layout = findViewById(R.id.select_time_for_day_layout);
		select_time_for_time_btn = findViewById(R.id.select_time_for_time_btn);
		check_time_line_layout = findViewById(R.id.check_time_line_layout);
		
		time_line_layout = (FrameLayout) findViewById(R.id.time_line_layout);
		
		plus_order_time_btn = (TextView) findViewById(R.id.plus_order_time_btn);
		reduce_order_time_btn = (TextView) findViewById(R.id.reduce_order_time_btn);
		order_time_for_day_tv = (TextView) findViewById(R.id.order_time_for_day_tv);
		order_time_for_day_limit_tv = (TextView) findViewById(R.id.order_time_for_day_limit_tv);
		selectDate = (TextView) findViewById(R.id.forum_select_time_tv);
		
		replyTimeBtn = findViewById(R.id.forum_select_auto_reply_time_btn);
		order_time_for_hour_tv = (TextView) findViewById(R.id.forum_select_order_time_tv);
		replyTimeTv = (TextView) findViewById(R.id.forum_select_auto_reply_time_tv);
		
		add_to_shopping_btn = (TextView) findViewById(R.id.forum_select_add_to_shopping_btn);
		make_order_btn = (TextView) findViewById(R.id.forum_select_make_order_btn);
		
		popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		popupwindow_calendar_last_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_next_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
		calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
		View calendar_layout = findViewById(R.id.popupwindow_calendar_layout);
		// Sets the calendar container's height to Constant.SCREEN_WIDTH.
		ViewGroup.LayoutParams calendarParams = calendar_layout.getLayoutParams();
		calendarParams.height = Constant.SCREEN_WIDTH;
		calendar_layout.setLayoutParams(calendarParams);
		
		
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
		
		String replyTime = String.format(getResources().getString(R.string.auto_reply_time), 24);
		replyTimeTv.setText(replyTime);
		
		// The default choice is today's day number within the shown month; currentYearMonth is the
		// same prefix without the day.
		date = calendar.getCalendarYear() + "-" + CommonUtils.formatDate(calendar.getCalendarMonth()) + "-" + CommonUtils.formatDate(calendar.getThisday().getDate());
		currentYearMonth = calendar.getCalendarYear() + "-" + CommonUtils.formatDate(calendar.getCalendarMonth()) + "-";
		String orderTime = String.format(getResources().getString(R.string.forum_order_time), calendar.getCalendarYear(), calendar.getCalendarMonth(), calendar.getThisday().getDate());
		selectDate.setText(orderTime);
		
		
		// Reads year and month back out of date: the text before the first dash, then the text
		// between the first and last dash, so a month part of 03 becomes 3.
		if (date != null) {
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
			popupwindow_calendar_month.setText(years + "年" + month + "月");
			
			// Clears earlier highlights so that only the chosen day is marked.
			calendar.removeAllBgColor();
			calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		}
		
		actorCalendarProt = new GetActorCalendarProt();//时间线获取数据
		calendarOfMonthProt = new GetCalendarOfMonthProt();//获取当前月份的状态
		
	}

	private void initListener() {
		plus_order_time_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper bound is applied here; maxDur is checked only when an action button is
				// pressed.
				int orderTime = Integer.parseInt(order_time_for_day_tv.getText().toString().trim());
				orderTime++;
				order_time_for_day_tv.setText("" + orderTime);
			}
		});
		
		reduce_order_time_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Will not go below minDur; for example, with minDur 2 and the counter at 2, the
				// new value 1 is dropped and the text stays 2.
				int orderTime = Integer.parseInt(order_time_for_day_tv.getText().toString().trim());
				orderTime--;
				if (orderTime >= talentOverViewData.minDur) {
					order_time_for_day_tv.setText("" + orderTime);
				}
			}
		});
		
		
		select_time_for_time_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the isToday value that the last day reply set; the chosen time returns
				// through onOrderTimeSelected.
				new DoubleVerticalScrollDialog(SelectScheduleActivity.this, SelectScheduleActivity.this, isToday).builder().show();
			}
		});
		
		replyTimeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen period returns through onReplyTimeSelected.
				new VerticalScrollDialog(SelectScheduleActivity.this, SelectScheduleActivity.this).builder().show();
			}
		});
		
		
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// Date.getYear counts years from 1900 and getMonth starts at 0, hence the +1900
				// and +1.
				Date thisday = new Date();
				int todayYear = thisday.getYear() + 1900;
				int todayMonth = thisday.getMonth() + 1;
				int todayDay = thisday.getDate();

				String[] str = dateFormat.split("-");

				int selectYear = Integer.valueOf(str[0]);
				int selectMonth = Integer.valueOf(str[1]);
				int selectDay = Integer.valueOf(str[2]);

				// Ignores past days by comparing year, then month within the same year, then day
				// within the same month; with today as month 5 day 10, a click on month 5 day 9
				// returns here.
				if (todayYear > selectYear || (todayYear == selectYear && todayMonth > selectMonth) || (todayMonth == selectMonth && todayYear == selectYear && todayDay > selectDay)) {
					return;
				}
				
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
				
				// The grid can show days of the next or previous month, and a click on one flips
				// the widget. A difference of 1 or -11 covers the turn of the year: shown month 1
				// and clicked month 12 give 1 - 12 = -11, so lastMonth is called.
				if ((calendar.getCalendarMonth() - month == 1) || (calendar.getCalendarMonth() - month == -11)) {
					calendar.lastMonth();
				} else if ((month - calendar.getCalendarMonth() == 1) || (month - calendar.getCalendarMonth() == -11)) {
					calendar.nextMonth();
				}
				// The highlight is applied after any month switch so that it lands on the month
				// now shown.
				calendar.removeAllBgColor();
				calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
				date = dateFormat;
				
				String orderTime = String.format(getResources().getString(R.string.forum_order_time), Integer.parseInt(str[0]), Integer.parseInt(str[1]), Integer.parseInt(str[2]));
				selectDate.setText(orderTime);
				
				Log.e("TAG", dateFormat);
				
				// getActorCalendarData redraws the time line when the reply arrives.
				getActorCalendar(talentOverViewData.actorId, dateFormat);
				
			}
		});
		
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			
			@Override
			public void onCalendarDateChanged(int year, int month) {
				popupwindow_calendar_month.setText(year + "年" + month + "月");
				// The prefix is updated before the request because getCalendarOfMonthData builds
				// its keys from currentYearMonth when the reply arrives.
				currentYearMonth = year + "-" + CommonUtils.formatDate(month) + "-";
				
				getActorCalenderOfMonth(talentOverViewData.actorId, durType, year, month);
				
			}
		});
		
		
		popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				calendar.lastMonth();
			}
		});
		
		popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				calendar.nextMonth();
			}
		});
		
		add_to_shopping_btn.setOnClickListener(new View.OnClickListener() {//加入购物车
			@Override
			public void onClick(View v) {
				// USER_ID -1 is treated as signed out: a dialog offers the login screen, and
				// nothing is added.
				if (Constant.USER_ID == -1) {
					new AlertDialog(SelectScheduleActivity.this).builder().setMsg("点击确定登录").setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(SelectScheduleActivity.this, LoginActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
					return;
				}
				
				
				
				if (TextUtils.isEmpty(date)) {
					CommonUtils.showToast(SelectScheduleActivity.this, R.string.select_date_toast);
					return;
				}
				
				// On the hourly path the time text stays empty until a start time is picked. On
				// the day path the counter must lie within minDur to maxDur; with limits 1 to 3, a
				// value of 4 shows the limit toast.
				if (durType == 1) {
					if (TextUtils.isEmpty(order_time_for_hour_tv.getText().toString().trim())) {
						CommonUtils.showToast(SelectScheduleActivity.this, R.string.select_time_toast);
						return;
					}
				} else {
					int orderTime = Integer.valueOf(order_time_for_day_tv.getText().toString().trim());
					if (orderTime < talentOverViewData.minDur || orderTime > talentOverViewData.maxDur) {
						String toast = String.format(getResources().getString(R.string.select_time_limit_toast), talentOverViewData.minDur ,talentOverViewData.maxDur);
						CommonUtils.showToast(SelectScheduleActivity.this, toast);
						return;
					}
				}
				
				
				
				// initView fills this text, so this check fails only if the text is later cleared.
				if (TextUtils.isEmpty(replyTimeTv.getText().toString().trim())) {
					CommonUtils.showToast(SelectScheduleActivity.this, R.string.select_reply_time_toast);
					return;
				}
				// The day counter is parsed and passed on both paths; addAbilityToCart decides
				// from durType which values it sends.
				addAbilityToCart(talentOverViewData.actorId, talentOverViewData.abilityId, date, talentOverViewData.durType, Integer.valueOf(order_time_for_day_tv.getText().toString().trim()), orderHour, orderMinute, longReplyTime);
			}
		});
		
		make_order_btn.setOnClickListener(new View.OnClickListener() {//立即预订
			@Override
			public void onClick(View v) {
				// Runs the same sign-in and input checks as the add-to-cart button before asking
				// the server.
				if (Constant.USER_ID == -1) {
					new AlertDialog(SelectScheduleActivity.this).builder().setMsg("点击确定登录").setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(SelectScheduleActivity.this, LoginActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
					return;
				}
				if (TextUtils.isEmpty(date)) {
					CommonUtils.showToast(SelectScheduleActivity.this, R.string.select_date_toast);
					return;
				}
				
				if (durType == 1) {
					if (TextUtils.isEmpty(order_time_for_hour_tv.getText().toString().trim())) {
						CommonUtils.showToast(SelectScheduleActivity.this, R.string.select_time_toast);
						return;
					}
				} else {
					int orderTime = Integer.valueOf(order_time_for_day_tv.getText().toString().trim());
					if (orderTime < talentOverViewData.minDur || orderTime > talentOverViewData.maxDur) {
						String toast = String.format(getResources().getString(R.string.select_time_limit_toast), talentOverViewData.minDur ,talentOverViewData.maxDur);
						CommonUtils.showToast(SelectScheduleActivity.this, toast);
						return;
					}
				}
				
				if (TextUtils.isEmpty(replyTimeTv.getText().toString().trim())) {
					CommonUtils.showToast(SelectScheduleActivity.this, R.string.select_reply_time_toast);
					return;
				}
				// The hourly path passes -1 as the day count, and checkActorCalender does not use
				// that value on that path.
				if (durType == 1) {
					checkActorCalender(talentOverViewData.abilityId, date, talentOverViewData.durType, -1, orderHour, orderMinute);
				} else {
					checkActorCalender(talentOverViewData.abilityId, date, talentOverViewData.durType, Integer.valueOf(order_time_for_day_tv.getText().toString().trim()), orderHour, orderMinute);
				}
				
			}
		});
		
	}
	
	
	public void getActorCalenderOfMonth(int actorId, int durType, int year, int month) {
		// Does nothing while no overview data was passed in.
		if (null == talentOverViewData) {
			return;
		}
		RequestParams params = GetParamsUtils.getInstance().getActorCalenderOfMonthParams(actorId, durType, year, month);
		// The reply is processed only when the callback reports isCanExtend as true; failures go
		// to the base callback.
		HttpSendUtils.getInstance().sendHttpRequest("https://www.talentbook.example/mobilecalendar.do?ac=getActorCalendarOfMonth", params, new MyRequestCallBack<String>(this) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if (isCanExtend) {
					getCalendarOfMonthData(responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		});
		
		
	}
	
	public void getActorCalendar(int actorId, String date) {
		// Same guard and callback pattern as the month request, but for one day; the reply goes to
		// getActorCalendarData.
		if (null == talentOverViewData) {
			return;
		}
		RequestParams params = GetParamsUtils.getInstance().getActorCalendarParams(actorId, date);
		HttpSendUtils.getInstance().sendHttpRequest("https://www.talentbook.example/mobilecalendar.do?ac=getActorCalendar", params, new MyRequestCallBack<String>(this) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if (isCanExtend) {
					getActorCalendarData(responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		});
	}
	
	/**
	 * 接口：购物车/加入购物车
	 */
	public void addAbilityToCart(int actorId, int abilityId, String startDate, int durType, int durDay, int durHour, int durMin, int lastReplyDate) {
		// Sends hour and minute when durType is 1 and the day count otherwise. On success the
		// server's msg is shown as a toast, whatever status it carries.
		if (null == talentOverViewData) {
			return;
		}
		RequestParams params;
		if (durType == 1) {
			params = GetParamsUtils.getInstance().addAbilityToCartParams(actorId, abilityId, startDate, durType, durHour, durMin, lastReplyDate);
		} else {
			params = GetParamsUtils.getInstance().addAbilityToCartParams(actorId, abilityId, startDate, durType, durDay, lastReplyDate);
		}
		HttpSendUtils.getInstance().sendHttpRequest("https://www.talentbook.example/mobilecart.do?ac=addAbilityToCart", params, new MyRequestCallBack<String>(this) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if (isCanExtend) {
					GetAddAbilityToCartProt addToCartProt = JsonUtils.getInstance().getJsonData(responseInfo.result, GetAddAbilityToCartProt.class);
					CommonUtils.showToast(SelectScheduleActivity.this, addToCartProt.msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		});
	}
	
	
	/**
	 * 接口：订单/创建单节目的订单前的检测
	 */
	public void checkActorCalender(int abilityId, String startDate, int durType, int durDay, int durHour, int durMin) {
		// Uses the same durType split as addAbilityToCart; this method has no guard for missing
		// overview data.
		RequestParams params;
		if (durType == 1) {
			params = GetParamsUtils.getInstance().checkActorCalenderParams(abilityId, startDate, durType, durHour, durMin);
		} else {
			params = GetParamsUtils.getInstance().checkActorCalenderParams(abilityId, startDate, durType, durDay);
		}
		HttpSendUtils.getInstance().sendHttpRequest("https://www.talentbook.example/mobilecalendar.do?ac=checkActorCalendar", params, new MyRequestCallBack<String>(this) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
				if (isCanExtend) {
					CommonProt checkProt = JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class);
					// Status 1 means the slot can be booked. The order is built from the overview
					// data plus the fields as they are when the reply arrives, not from the
					// arguments that were sent.
					if (checkProt.status == 1) {//跳转页面
						CreateSingleOrderInfo orderInfo = new CreateSingleOrderInfo();
						orderInfo.abilityName = talentOverViewData.abilityName;
						orderInfo.hotValue = talentOverViewData.hotValue;
						orderInfo.actorName = talentOverViewData.actorName;
						orderInfo.price = talentOverViewData.price;
						orderInfo.shopName = talentOverViewData.shopName;
						orderInfo.actorMobile = talentOverViewData.actorMobile;
						orderInfo.durType = talentOverViewData.durType;
						orderInfo.abilityId = talentOverViewData.abilityId;
						// Splits date into year, month and day in that order, so the three parts
						// must be numeric.
						String[] str = date.split("-");
						orderInfo.year = Integer.parseInt(str[0]);
						orderInfo.month = Integer.parseInt(str[1]);
						orderInfo.day = Integer.parseInt(str[2]);
						orderInfo.hour = orderHour;
						orderInfo.minute = orderMinute;
						orderInfo.replyTime = longReplyTime;
						// Copied from the counter on both paths; on the hourly path it holds
						// whatever text the counter has.
						orderInfo.durDay = Integer.valueOf(order_time_for_day_tv.getText().toString().trim());
						Intent intent = new Intent(SelectScheduleActivity.this, SingleOrderConfirmActivity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("is_from_shopping", false);
						bundle.putSerializable("order_info", orderInfo);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						CommonUtils.showToast(SelectScheduleActivity.this, checkProt.msg);
					}
					
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
			}
		});
	}
	
	/**
	 * On status 1, sorts each day into one of three lists by its state string; any other state is
	 * not marked. Marks are cleared first so that those of the month shown before do not remain.
	 */
	public void getCalendarOfMonthData(String result) {
		calendarOfMonthProt = JsonUtils.getInstance().getJsonData(result, GetCalendarOfMonthProt.class);
		if (calendarOfMonthProt.status == 1) {//成功
			List<CalendarOfMonthDataInfo> calendarData = calendarOfMonthProt.data.calendar;
			
			fullList.clear();
			busyList.clear();
			freeList.clear();
			calendar.removeAllMarks();
			
			for (int i = 0 ; i < calendarData.size(); i++) {
				if (calendarData.get(i).dayState.equals("full")) {
					// The key is the shown-month prefix plus the formatted day number, the same
					// form that date uses.
					fullList.add(currentYearMonth + CommonUtils.formatDate(calendarData.get(i).dayNo));
				} else if (calendarData.get(i).dayState.equals("busy")) {
					busyList.add(currentYearMonth + CommonUtils.formatDate(calendarData.get(i).dayNo));
				} else if (calendarData.get(i).dayState.equals("free")) {
					freeList.add(currentYearMonth + CommonUtils.formatDate(calendarData.get(i).dayNo));
				}
			}
			
			
			// addMarks is called only for lists that are not empty.
			if (fullList.size() > 0) {
				calendar.addMarks(fullList, R.drawable.calendar_month_black_bg);
			}
			
			if (busyList.size() > 0) {
				calendar.addMarks(busyList, R.drawable.calendar_month_blue_bg);
			}
			
			if (freeList.size() > 0) {
				calendar.addMarks(freeList, R.drawable.calendar_month_orange_bg);
			}
			
		}
	}
	
	/**
	 * Set on each successful day reply and read by the start-time dialog.
	 */
	private boolean isToday = false;
	/**
	 * On status 1, rebuilds the time line: one bar per busy segment, then a dark overlay for the
	 * hours already passed when the chosen day is today.
	 */
	public void getActorCalendarData(String result) {
		actorCalendarProt = JsonUtils.getInstance().getJsonData(result, GetActorCalendarProt.class);
		if (actorCalendarProt.status == 1) {//成功
			LayoutInflater mInflater= LayoutInflater.from(this);
			
			// Earlier bars are removed so that a new day does not stack on the old one.
			time_line_layout.removeAllViews();
			
			Date thisday = new Date();
			int todayYear = thisday.getYear() + 1900;
			int todayMonth = thisday.getMonth() + 1;
			int todayDay = thisday.getDate();

			String[] strDate = date.split("-");

			int selectYear = Integer.valueOf(strDate[0]);
			int selectMonth = Integer.valueOf(strDate[1]);
			int selectDay = Integer.valueOf(strDate[2]);

			// isToday is true only when all three parts match today.
			if (todayYear == selectYear && todayMonth == selectMonth && todayDay == selectDay) {
				isToday = true;
			} else {
				isToday = false;
			}
			
			for (int i = 0; i < actorCalendarProt.data.size(); i++) {
				ImageView iv = (ImageView) mInflater.inflate(R.layout.iv, time_line_layout, false);
				ActorCalendarData data = actorCalendarProt.data.get(i);
				// width and left are fractions of the track, which is the screen width minus 60dp.
				// With a track of 1000px, width 0.25 and left 0.5 give a 250px bar that starts
				// 500px in.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)((Constant.SCREEN_WIDTH - CommonUtils.dip2px(this, 60)) * data.width),FrameLayout.LayoutParams.FILL_PARENT);
				params.setMargins((int)((Constant.SCREEN_WIDTH - CommonUtils.dip2px(this, 60)) * data.left), 0, 0, 0);
				iv.setLayoutParams(params);
				iv.setBackgroundResource(R.drawable.time_line_bg);
				time_line_layout.addView(iv);
			}
			
			
			if (isToday) {
				// 当天已过去的时间比例，用深色覆盖
				Calendar c = Calendar.getInstance();
				Log.e("TAG",""+ c.get(Calendar.HOUR_OF_DAY));
				Log.e("TAG",""+ c.get(Calendar.MINUTE));
				// Minutes passed today divided by 1440. At 18:00 this is 1080 / 1440 = 0.75, so
				// the overlay covers three quarters of the track from the left.
				float darkPercent = (float)(c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) / 1440.0F;
				ImageView ivDark = (ImageView) mInflater.inflate(R.layout.iv, time_line_layout, false);
				// Has no margin, so the overlay starts at the left edge; it is added last, so it
				// is drawn above the bars.
				ViewGroup.LayoutParams darkParams = new  ViewGroup.LayoutParams((int)((Constant.SCREEN_WIDTH - CommonUtils.dip2px(this, 60)) * darkPercent),ViewGroup.LayoutParams.FILL_PARENT);
				ivDark.setLayoutParams(darkParams);
				ivDark.setBackgroundResource(R.color.dark_blue);
				time_line_layout.addView(ivDark);
			}
			
			
			
		}
	}

	@Override
	public void onOrderTimeSelected(int hour, int minute) {
		// Pads both parts to two digits, so hour 9 and minute 5 give "09:05"; the text also marks
		// that a start time was picked.
		String time = "";
		if (hour < 10) {
			time += "0" + hour;
		} else {
			time += hour;
		}
		
		time += ":";
		if (minute < 10) {
			time += "0" + minute;
		} else {
			time += minute;
		}
		
		orderHour = hour;
		orderMinute = minute;
		
		order_time_for_hour_tv.setText(time);
	}

	@Override
	public void onReplyTimeSelected(String time) {
		// The dialog's string is parsed as hours, so "48" sets longReplyTime to 48 and fills the
		// reply text.
		String replyTime = String.format(getResources().getString(R.string.auto_reply_time), Integer.valueOf(time));
		longReplyTime = Integer.parseInt(time);
		replyTimeTv.setText(replyTime);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes both the time line and the month marks on each resume, which includes the
		// first showing after onCreate.
		getActorCalendar(talentOverViewData.actorId, date);
		// 取正在显示的月份的状态，回复按 currentYearMonth（显示的月份）标记
		getActorCalenderOfMonth(talentOverViewData.actorId, durType, calendar.getCalendarYear(), calendar.getCalendarMonth());
	}

	@Override
	public void onLeftClick() {
		// The left title button closes this screen.
		finish();
	}

	@Override
	public void onRightClick() {
		// The right title button opens the main screen with showType 2 and then closes this one.
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("showType", 2);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * Changes in network state are ignored here.
	 */
	@Override
	public void changeNetState(boolean isConnectNetWork) {
		
	}

	
}
