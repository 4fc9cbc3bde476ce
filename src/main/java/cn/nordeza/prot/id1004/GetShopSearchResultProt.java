/*
 * Pairs a status code with a ShopSearchResultListData built up front, so data starts non-null.
 */
package cn.nordeza.prot.id1004;

import cn.nordeza.prot.id1004.data.ShopSearchResultListData;

public class GetShopSearchResultProt {

    public int status;
    public ShopSearchResultListData data = new ShopSearchResultListData();
}
