package cn.nordeza.prot.id1007.data;

/**
 * 店铺数据
 */
public class ShopInfoData {
	/**
	 * 是否收藏
	 */
	public boolean isCollect;
	/**
	 * 店铺名称
	 */
	public String shopName;
	/**
	 * 店铺介绍
	 */
	public String introduction;
	/**
	 * 店铺图片
	 */
	public String headImage;
}
