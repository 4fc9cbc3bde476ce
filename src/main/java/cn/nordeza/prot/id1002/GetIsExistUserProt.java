/*
 * Reply with a status and an IsExistUserData payload.
 */
package cn.nordeza.prot.id1002;

import cn.nordeza.prot.id1002.data.IsExistUserData;

public class GetIsExistUserProt
{
	public int status;
	public IsExistUserData data = new IsExistUserData();
}
