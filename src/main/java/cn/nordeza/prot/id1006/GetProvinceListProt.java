/*
 * Pairs a status code with a list of ProvinceListData. Unlike the city and district responses, it
 * has no msg field.
 */
package cn.nordeza.prot.id1006;

import cn.nordeza.prot.id1006.data.ProvinceListData;

import java.util.ArrayList;
import java.util.List;

public class GetProvinceListProt {

    public int status;
    public List<ProvinceListData> data = new ArrayList<ProvinceListData>();
}
