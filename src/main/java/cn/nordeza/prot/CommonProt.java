package cn.nordeza.prot;

/**
 * Common response envelope; MyRequestCallBack treats status -1 as failure and reads code.
 */
public class CommonProt
{
	// status
	// code
	// msg

	public int status;
	public int code;
	public String msg;
}
