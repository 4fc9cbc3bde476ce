/*
 * Holds one integer, isExist, which stays zero until it is set.
 */
package cn.nordeza.prot.id1002.data;

public class IsExistUserData {

    public int isExist;
}
