/*
 * Pairs a status code with a CalendarOfMonthData created up front.
 */
package cn.nordeza.prot.id1007;

import cn.nordeza.prot.id1007.data.CalendarOfMonthData;

public class GetCalendarOfMonthProt {

    public int status;
    public CalendarOfMonthData data = new CalendarOfMonthData();
}
