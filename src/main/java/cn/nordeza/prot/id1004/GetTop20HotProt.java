/*
 * Pairs a status code with a list of Top20HotData entries that starts empty and is never null
 * until reassigned.
 */
package cn.nordeza.prot.id1004;

import cn.nordeza.prot.id1004.data.Top20HotData;

import java.util.ArrayList;
import java.util.List;

public class GetTop20HotProt {

    public int status;
    public List<Top20HotData> data = new ArrayList<Top20HotData>();

}
