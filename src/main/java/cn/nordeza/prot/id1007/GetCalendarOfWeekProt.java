/*
 * Pairs a status code with a CalendarOfWeekData created up front.
 */
package cn.nordeza.prot.id1007;

import cn.nordeza.prot.id1007.data.CalendarOfWeekData;

public class GetCalendarOfWeekProt {

    public int status;
    public CalendarOfWeekData data = new CalendarOfWeekData();
}
