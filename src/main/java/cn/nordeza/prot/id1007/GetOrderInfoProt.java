/*
 * Pairs a status code with an OrderInfoData created up front.
 */
package cn.nordeza.prot.id1007;

import cn.nordeza.prot.id1007.data.OrderInfoData;

public class GetOrderInfoProt {

    public int status;
    public OrderInfoData data = new OrderInfoData();
}
