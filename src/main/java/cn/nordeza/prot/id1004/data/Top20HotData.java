/*
 * One entry with an id, logo, name and integer hotValue.
 */
package cn.nordeza.prot.id1004.data;

public class Top20HotData {

    public int id;
    public String logo;
    public String name;
    public int hotValue;

}
