/*
 * Serializable overview of one ability: price, shop, duration bounds and parts, hot value, images,
 * the actor's name and mobile, sell count and a collect flag. abilityImageList starts as an empty
 * list, so it can be iterated before it is filled.
 */
package cn.nordeza.prot.id1002.data;

import cn.nordeza.prot.id1002.data.datainfo.TalentOverviewCirclePlayList;

import java.io.Serializable;
import java.util.ArrayList;

public class TalentOverviewData implements Serializable {

    public int abilityId;
    public String abilityName;
    public int actorId;
    public float price;
    public String shopName;
    public int shopId;
    public int minDur;
    public int maxDur;
    public int durType;
    public int durHour;
    public int durMin;
    public int hotValue;
    public ArrayList<TalentOverviewCirclePlayList> abilityImageList = new ArrayList<TalentOverviewCirclePlayList>();
    public String actorMobile;
    public String actorName;
    public int sellCount;
    /**
     * Stays false until it is set.
     */
    public boolean isCollect;
}
