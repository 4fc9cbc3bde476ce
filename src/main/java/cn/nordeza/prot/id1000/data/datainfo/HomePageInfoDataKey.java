/*
 * Named entry with a logo, an id and a hot value.
 */
package cn.nordeza.prot.id1000.data.datainfo;

public class HomePageInfoDataKey
{
	public String logo;
	public int hotValue;
	public int id;
	public String name;
}
