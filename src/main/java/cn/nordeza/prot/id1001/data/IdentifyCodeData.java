/*
 * Payload holding a single field, the verifyCode string.
 */
package cn.nordeza.prot.id1001.data;

public class IdentifyCodeData
{
	public String verifyCode;
}
