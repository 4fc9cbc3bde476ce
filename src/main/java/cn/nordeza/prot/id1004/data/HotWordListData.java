/*
 * One keyword with its integer sortNo, both unset by default.
 */
package cn.nordeza.prot.id1004.data;

public class HotWordListData {

    public String keyWord;
    public int sortNo;
}
