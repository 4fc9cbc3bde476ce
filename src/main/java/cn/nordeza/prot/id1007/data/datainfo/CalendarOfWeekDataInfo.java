package cn.nordeza.prot.id1007.data.datainfo;

/**
 * Unlike the month entry, dayNo is an int here and dayOfWeek is kept as text.
 */
public class CalendarOfWeekDataInfo {
	/**
	 * "dayNo":			//日号
	 * "dayOfWeek":		//星期几
	 * "dayState":		//状态，status
	 */
	public int dayNo;
	public String dayOfWeek;
	public String dayState;
}
