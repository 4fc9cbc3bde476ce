/*
 * One page of shop search results, made of a CommonPageInfo and a list of ShopSearchResultDataList
 * rows, both created when the object is built.
 */
package cn.nordeza.prot.id1004.data;

import cn.nordeza.prot.CommonPageInfo;
import cn.nordeza.prot.id1004.data.datainfo.ShopSearchResultDataList;

import java.util.ArrayList;
import java.util.List;

public class ShopSearchResultListData {

    public CommonPageInfo page = new CommonPageInfo();
    /**
     * Declared as List, so any List implementation can replace the initial empty ArrayList.
     */
    public List<ShopSearchResultDataList> list = new ArrayList<ShopSearchResultDataList>();
}
