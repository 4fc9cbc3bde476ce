/*
 * Wraps a list of HotWordListData that starts empty, so it is never null until reassigned.
 */
package cn.nordeza.prot.id1004;

import cn.nordeza.prot.id1004.data.HotWordListData;

import java.util.ArrayList;
import java.util.List;

public class GetHotWordListProt {

    public List<HotWordListData> data = new ArrayList<HotWordListData>();
}
