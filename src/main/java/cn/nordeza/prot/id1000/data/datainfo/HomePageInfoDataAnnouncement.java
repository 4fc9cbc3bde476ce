/*
 * Announcement text paired with an updateDate held as a DateProt.
 */
package cn.nordeza.prot.id1000.data.datainfo;

import cn.nordeza.prot.DateProt;

public class HomePageInfoDataAnnouncement
{
	public DateProt updateDate = new DateProt();

	public String content;
}
