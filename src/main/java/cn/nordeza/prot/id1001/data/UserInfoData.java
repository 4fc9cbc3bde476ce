/*
 * Profile subset: birthday, nickname, sex and head image.
 */
package cn.nordeza.prot.id1001.data;

public class UserInfoData
{
	public String birthday;
	public String nickName;
	public int sex;
	public String headImg;
}
