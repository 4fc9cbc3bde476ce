/*
 * Login reply: a token, message and status, plus the user's LoginData.
 */
package cn.nordeza.prot.id1001;

import cn.nordeza.prot.id1001.data.LoginData;

public class GetLoginProt
{
	// token
	// msg
	// status
	// data

	public String token;
	public String msg;
	public int status;
	public LoginData data = new LoginData();
}
