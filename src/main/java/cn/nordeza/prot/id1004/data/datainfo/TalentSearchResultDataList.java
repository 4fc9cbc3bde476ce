/*
 * One talent row in search results: names, price, duration bounds and parts, sales, hot value,
 * comment count, cover image and shop name. Each field is unset by default.
 */
package cn.nordeza.prot.id1004.data.datainfo;

public class TalentSearchResultDataList {

    public int id;
    public String actorName;
    public String name;
    public float price;
    public int minDur;
    public int maxDur;
    public int durType;
    public int durHour;
    public int durMin;
    public int sales;
    public int hotValue;
    public int commentCounts;
    public String coverImageUrl;
    public String shopName;
}
