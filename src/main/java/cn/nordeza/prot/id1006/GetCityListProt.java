/*
 * Pairs a status code and a msg string with a list of CityListData that starts empty.
 */
package cn.nordeza.prot.id1006;

import cn.nordeza.prot.id1006.data.CityListData;

import java.util.ArrayList;
import java.util.List;

public class GetCityListProt {

    public int status;
    public String msg;
    public List<CityListData> data = new ArrayList<CityListData>();
}
