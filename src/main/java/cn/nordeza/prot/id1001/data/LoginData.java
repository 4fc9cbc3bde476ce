/*
 * Serializable user profile from login, including id, level and password fields.
 */
package cn.nordeza.prot.id1001.data;

import java.io.Serializable;

public class LoginData implements Serializable
{
	public String birthday;
	public String name;
	public String nickName;
	public int sex;
	public String mobile;
	public String email;
	public String headImg;
	public int level;
	public int id;
	public String password;
}
