/*
 * Pairs a status code with a list of SpaceListData entries that starts empty.
 */
package cn.nordeza.prot.id1006;

import cn.nordeza.prot.id1006.data.SpaceListData;

import java.util.ArrayList;
import java.util.List;

public class GetSpaceListProt {

    public int status;
    public List<SpaceListData> data = new ArrayList<SpaceListData>();
}
