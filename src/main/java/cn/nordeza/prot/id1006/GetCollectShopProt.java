/*
 * Pairs a status code with a list of CollectShopData entries that starts empty.
 */
package cn.nordeza.prot.id1006;

import cn.nordeza.prot.id1006.data.CollectShopData;

import java.util.ArrayList;
import java.util.List;

public class GetCollectShopProt {

    public int status;
    public List<CollectShopData> data = new ArrayList<CollectShopData>();
}
