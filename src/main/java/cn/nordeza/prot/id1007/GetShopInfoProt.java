/*
 * Pairs a status code with a ShopInfoData created up front.
 */
package cn.nordeza.prot.id1007;

import cn.nordeza.prot.id1007.data.ShopInfoData;

public class GetShopInfoProt {

    public int status;
    public ShopInfoData data = new ShopInfoData();
}
