/*
 * Pairs a status code with a TalentListByShopIdData created up front.
 */
package cn.nordeza.prot.id1007;

import cn.nordeza.prot.id1007.data.TalentListByShopIdData;

public class GetTalentListByShopIdProt {

    public int status;
    public TalentListByShopIdData data = new TalentListByShopIdData();
}
