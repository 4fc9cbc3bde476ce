/*
 * Holds a paging flag, hasNextPage, stored as an int.
 */
package cn.nordeza.prot;

public class CommonPageInfo
{
	public int hasNextPage;
}
