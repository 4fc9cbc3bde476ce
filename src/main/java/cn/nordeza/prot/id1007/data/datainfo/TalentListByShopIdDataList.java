/*
 * Holds one entry of a shop's talent list: its price, duration range and type, sales, comment and
 * hot counts, and cover image.
 */
package cn.nordeza.prot.id1007.data.datainfo;

import cn.nordeza.prot.DateProt;

public class TalentListByShopIdDataList {
	/**
	 * "price":150.00,
	 * "minDur":45,
	 * "maxDur":60,
	 * "durHour":1,
	 * "durMin":0,
	 * "durType":2,
	 * "sellCount":20,
	 * "commentCount":65,
	 * "hotValue":30,
	 * "updateDate":1464339176000,
	 * "approveDate":1464265198000,
	 * "coverImageUrl":"string"
	 */
	public String name;
	public String actorName;
	public float price;
	public int minDur;
	public int maxDur;
	public int durHour;
	public int durMin;
	public int durType;
	public int sellCount;
	public int commentCount;
	public int hotValue;
	public String coverImageUrl;
	/**
	 * Both dates start as new DateProt objects, so they are never null until reassigned.
	 */
	public DateProt updateDate = new DateProt();
	public DateProt approveDate = new DateProt();
	/**
	 * 自定义字段
	 */
	public int id;
}
