/*
 * A DialogFragment in which the user picks a birthday with a DatePicker. When its view is created,
 * it loads the current user's stored birthday: the id comes from SPStorage and the record from
 * DatabaseUtils. If there is none, it falls back to today. The birthday field holds the picked
 * date as year-month-day text, kept up to date on each picker change and passed to
 * OnConfirmBtnClickListener on confirm.
 */
package cn.nordeza.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.model.SaveUserInfo;
import cn.nordeza.storage.SPStorage;
import cn.nordeza.utils.DatabaseUtils;

import java.util.Calendar;

/**
 * 修改出生日期，带日期的DatePicker
 * 
 */
public class ChangeBirthdayDialog extends DialogFragment {
	private TextView cancelBtn;
	private TextView confirmBtn;
	private DatePicker datePicker;
	private String birthday;

	private OnConfirmBtnClickListener onConfirmBtnClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Hides the dialog title bar so that only the inflated layout shows.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.dialog_select_birthday, container,
				false);

		cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// birthday holds the date the picker shows. The listener must be set before the
				// button is clicked.
				onConfirmBtnClickListener.onConfirmBtnClick(birthday);
				dismiss();
			}
		});

		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		
		/*
		 * 初始化时间
		 * 如果用户已经设置了生日就用设置的年月日，如果没有设置就用现在的年月日
		 */
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1. For example, March gives "3", so this
		// default matches the stored year-month-day form.
		String[] dates = new String[] { c.get(Calendar.YEAR) + "", (c.get(Calendar.MONTH) + 1) + "", c.get(Calendar.DAY_OF_MONTH) + "" };
		SaveUserInfo saveUserInfo = DatabaseUtils.getInstance(getActivity()).getSaveUserInfoByUserId(SPStorage.getInstance(getActivity()).getUserId() + "");
		if(saveUserInfo != null && saveUserInfo.birthday != null) {
			// The stored text must split into three numeric parts, such as "1990-5-7" into 1990,
			// 5, 7. Otherwise the indexing or parseInt below throws.
			dates = saveUserInfo.birthday.split("-");
		}
		// DatePicker months count from 0, so a stored "5" becomes 4.
		datePicker.init(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]), new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar c = Calendar.getInstance();
				c.set(year, monthOfYear, dayOfMonth);
				// Written without zero padding, such as 1990, 4, 7 giving "1990-5-7", the same
				// form the split above reads back.
				birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			}
		});
		// onDateChanged fires only on changes, so this sets the starting value that confirm
		// returns if the user touches nothing.
		birthday = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
		return view;
	}
	
	public void setOnConfirmBtnClickListener(OnConfirmBtnClickListener onConfirmBtnClickListener) {
		this.onConfirmBtnClickListener = onConfirmBtnClickListener;
	}

	public interface OnConfirmBtnClickListener {
		public void onConfirmBtnClick(String birthday);
	}
	
}
