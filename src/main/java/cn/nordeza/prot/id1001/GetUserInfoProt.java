/*
 * User info reply: a status plus UserInfoData holding profile fields.
 */
package cn.nordeza.prot.id1001;

import cn.nordeza.prot.id1001.data.UserInfoData;

public class GetUserInfoProt
{
	public int status;
	public UserInfoData data = new UserInfoData();
}
