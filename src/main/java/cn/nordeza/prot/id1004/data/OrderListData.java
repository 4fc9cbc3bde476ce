/*
 * One page of order entries, made of CommonPageInfo page details and a list of OrderListDataList
 * rows, both created when the object is built.
 */
package cn.nordeza.prot.id1004.data;

import cn.nordeza.prot.CommonPageInfo;
import cn.nordeza.prot.id1004.data.datainfo.OrderListDataList;

import java.util.ArrayList;

public class OrderListData {

    public CommonPageInfo page = new CommonPageInfo();
    public ArrayList<OrderListDataList> list = new ArrayList<OrderListDataList>();
}
