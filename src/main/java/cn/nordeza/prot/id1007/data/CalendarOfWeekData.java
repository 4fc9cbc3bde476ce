package cn.nordeza.prot.id1007.data;

import cn.nordeza.prot.id1007.data.datainfo.CalendarOfWeekDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Like the month view, but each day entry also carries its weekday.
 */
public class CalendarOfWeekData {
	/**
	 * 获取少秀周档期预约
	 */
	public List<CalendarOfWeekDataInfo> calendar = new ArrayList<CalendarOfWeekDataInfo>();

	/** calendar参数说明
	 * dayNo":			//日号
	 * "dayOfWeek":		//星期几
	 * "dayState":		//状态，status
	 */

}
