/*
 * Serializable row for one order: order number, shop, ability and actor names, price, buyer state,
 * cover image and two DateProt dates.
 */
package cn.nordeza.prot.id1004.data.datainfo;

import cn.nordeza.prot.DateProt;

import java.io.Serializable;

public class OrderListDataList implements Serializable {

    public String orderNo;
    public int shopId;
    public String shopName;
    public String abilityName;
    public String actorName;
    public float price;
    /**
     * Both dates start as fresh DateProt objects rather than null.
     */
    public DateProt startDate = new DateProt();
    public DateProt createDate = new DateProt();
    public int buyerState;
    public String coverImageUrl;
}
