/*
 * Plain holder of a user's profile fields together with the password and token.
 */
package cn.nordeza.model;

public class SaveUserInfo
{
	public int id;
	public String name;
	public String nickName;
	public int sex;
	public String birthday;
	public String mobile;
	public String email;
	public String password;
	public String headImg;
	public int level;
	public String token;
}
