/*
 * Groups the five keyed lists of the home page data: key5 holds announcements, key4 holds category
 * tiles, and key1 to key3 share the HomePageInfoDataKey type. Each list is created empty when the
 * object is constructed.
 */
package cn.nordeza.prot.id1000.data;

import cn.nordeza.prot.id1000.data.datainfo.HomePageInfoDataAnnouncement;
import cn.nordeza.prot.id1000.data.datainfo.HomePageInfoDataEightClassify;
import cn.nordeza.prot.id1000.data.datainfo.HomePageInfoDataKey;

import java.util.ArrayList;
import java.util.List;

public class HomePageInfoData
{
	public List<HomePageInfoDataAnnouncement> key5 = new ArrayList<HomePageInfoDataAnnouncement>();
	public List<HomePageInfoDataEightClassify> key4 = new ArrayList<HomePageInfoDataEightClassify>();
	public List<HomePageInfoDataKey> key3 = new ArrayList<HomePageInfoDataKey>();
	public List<HomePageInfoDataKey> key2 = new ArrayList<HomePageInfoDataKey>();
	public List<HomePageInfoDataKey> key1 = new ArrayList<HomePageInfoDataKey>();
}
