package cn.nordeza.prot.id1007.data.datainfo;

/**
 * dayNo is held as text here, while the week entry holds it as an int.
 */
public class CalendarOfMonthDataInfo {
	/**
	 * "dayNo":			//日号
	 * "dayState":		//状态，status
	 */
	public String dayNo;
	public String dayState;
}
