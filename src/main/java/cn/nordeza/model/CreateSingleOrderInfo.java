/*
 * Serializable holder for one cart item's order details: ability, shop, actor contact, a date and
 * time split into fields, durations and price.
 */
package cn.nordeza.model;

import java.io.Serializable;

public class CreateSingleOrderInfo implements Serializable
{
	public int cartId;
	public String abilityName;
	public int abilityId;
	public String shopName;
	public int hotValue;
	public String actorMobile;
	public String actorName;
	public int month;
	public int day;
	public int year;
	public int durType;
	public int durDay;
	public int hour;
	public int minute;
	public int replyTime;
	public float price;
}
