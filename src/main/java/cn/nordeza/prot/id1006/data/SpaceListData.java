/*
 * Serializable address entry: contact, mobile, an isDefault flag held as an int, address text, and
 * province, city and district names with their matching codes.
 */
package cn.nordeza.prot.id1006.data;

import java.io.Serializable;

public class SpaceListData implements Serializable {

    public int id;
    public String contacts;
    public String mobile;
    public int isDefault;
    public String address;
    public String province;
    public String city;
    public String district;
    public String provinceCode;
    public String cityCode;
    public String districtCode;

}
