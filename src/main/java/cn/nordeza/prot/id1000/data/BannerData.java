/*
 * One banner entry with mobile and web image and link URLs, a sort number and text.
 */
package cn.nordeza.prot.id1000.data;

public class BannerData
{
	public String mobileImageUrl;
	public String mobileLinkUrl;
	public String content;
	public String updateDate;
	public int id;
	public int sortNo;
	public String title;
	public String webImageUrl;
	public String webLinkUrl;
}
