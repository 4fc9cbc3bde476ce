/*
 * A code and a name, both strings and unset by default.
 */
package cn.nordeza.prot.id1006.data;

public class DistrictListData {

    public String code;
    public String name;
}
