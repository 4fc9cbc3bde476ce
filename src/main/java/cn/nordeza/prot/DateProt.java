/*
 * Empty serializable type; HomePageInfoDataAnnouncement uses it for updateDate.
 */
package cn.nordeza.prot;

import java.io.Serializable;

public class DateProt implements Serializable
{
}
