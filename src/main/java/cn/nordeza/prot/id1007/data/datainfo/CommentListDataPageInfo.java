/*
 * Carries, as an int, whether a comment list has another page.
 */
package cn.nordeza.prot.id1007.data.datainfo;

public class CommentListDataPageInfo {
	/**
	 * "hasNextPage": 表示是否含有下一页的结果
	 */
	public int hasNextPage;
}
