/*
 * One ability entry with head image, shop, ability and actor names, float price, duration bounds
 * and parts, hot value, and comment and order totals. Every field is public and unset until it is
 * filled.
 */
package cn.nordeza.prot.id1006.data;

public class CollectTalentData {

    public int abilityId;
    public String headImage;
    public String shopName;
    public String abilityName;
    public String actorName;
    public float price;
    public int minDur;
    public int maxDur;
    public int durType;
    public int durHour;
    public int durMin;
    public int hotValue;
    public int commentTotal;
    public int orderTotal;
}
