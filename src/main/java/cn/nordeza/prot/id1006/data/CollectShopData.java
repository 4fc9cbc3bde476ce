/*
 * One shop entry: id, head image, name, actor and ability totals, and introduction.
 */
package cn.nordeza.prot.id1006.data;

public class CollectShopData {

    public int shopId;
    public String headImage;
    public String shopName;
    public int actorTotal;
    public int abilityTotal;
    public String shopIntroduction;

}
