/*
 * One shop row in search results, with logo, name, introduction, actor and ability counts and an
 * ability list.
 */
package cn.nordeza.prot.id1004.data.datainfo;

import java.util.ArrayList;
import java.util.List;

public class ShopSearchResultDataList {

    public int id;
    public String logo;
    public String shopName;
    public String introduction;
    public int actorCount;
    public int abilityCount;
    /**
     * Raw List: elements are read back as Object and need a cast. It starts empty.
     */
    public List abilityList = new ArrayList();
}
