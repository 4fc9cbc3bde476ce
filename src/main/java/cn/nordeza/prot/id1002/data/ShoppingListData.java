/*
 * Serializable record of one shopping-list entry: actor and ability names, image, price, shop,
 * start date, duration parts, total price, ids, state, hot value, cart id, last reply date and
 * mobile. Every field is public and has no default value.
 */
package cn.nordeza.prot.id1002.data;

import java.io.Serializable;

public class ShoppingListData implements Serializable {

    public String actorName;
    public String abilityName;
    public String imageUrl;
    public float price;
    public String shopName;
    public String startDate;
    public int durType;
    public int durDay;
    public int durHour;
    public int durMin;
    public float totalPrice;
    public int abilityId;
    public int shopId;
    public int state;
    public int hotValue;
    public int cartId;
    /**
     * Held as an int, unlike startDate, which is a String.
     */
    public int lastReplyDate;
    public String mobile;
}
