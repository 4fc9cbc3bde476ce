/*
 * Pairs a status code with a list of CollectTalentData entries that starts empty, so it is never
 * null.
 */
package cn.nordeza.prot.id1006;

import cn.nordeza.prot.id1006.data.CollectTalentData;

import java.util.ArrayList;
import java.util.List;

public class GetCollectTalentProt {

    public int status;
    public List<CollectTalentData> data = new ArrayList<CollectTalentData>();
}
