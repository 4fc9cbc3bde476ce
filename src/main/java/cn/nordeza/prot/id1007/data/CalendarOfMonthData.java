/*
 * Holds one month of the booking calendar as a list of per-day entries, each with a day number and
 * a state.
 */
package cn.nordeza.prot.id1007.data;

import cn.nordeza.prot.id1007.data.datainfo.CalendarOfMonthDataInfo;

import java.util.ArrayList;
import java.util.List;

public class CalendarOfMonthData {
	/**
	 * 获取少秀月档期预约
	 */
	public List<CalendarOfMonthDataInfo> calendar = new ArrayList<CalendarOfMonthDataInfo>();

	/** calendar参数说明
	 * dayNo":			//日号
	 * "dayState":		//状态，status
	 */

}
