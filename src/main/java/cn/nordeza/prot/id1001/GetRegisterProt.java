/*
 * Registration reply with a message, a status and a RegisterData payload that has no fields.
 */
package cn.nordeza.prot.id1001;

import cn.nordeza.prot.id1001.data.RegisterData;

public class GetRegisterProt
{
	// msg
	// status
	// data

	public String msg;
	public int status;
	public RegisterData data = new RegisterData();
}
