/*
 * Pairs a status code with an OrderListData that is created up front.
 */
package cn.nordeza.prot.id1004;

import cn.nordeza.prot.id1004.data.OrderListData;

public class GetOrderListProt {

    public int status;
    public OrderListData data = new OrderListData();
}
