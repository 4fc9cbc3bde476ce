/*
 * Reply with a message, a status and IdentifyCodeData carrying the verify code.
 */
package cn.nordeza.prot.id1001;

import cn.nordeza.prot.id1001.data.IdentifyCodeData;

public class GetIdentifyCodeProt
{
	public String msg;
	public int status;
	public IdentifyCodeData data = new IdentifyCodeData();
}
