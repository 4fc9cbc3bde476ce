/*
 * Home page category tile: name, type, image and mobile URLs, sort number and category id.
 */
package cn.nordeza.prot.id1000.data.datainfo;

public class HomePageInfoDataEightClassify
{
	public String categoryName;
	public int categoryType;
	public String imageUrl;
	public String mobileUrl;
	public int id;
	public int sortNo;
	public int categoryId;
}
