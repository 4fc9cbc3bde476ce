package cn.nordeza.prot.id1007.data;

/**
 * 获取商店各评论条目总数
 */
public class CommentRecordCountData {
	/**
	 * 总评论
	 */
	public int allCount;
	/**
	 * 好评论
	 */
	public int goodCount;
	/**
	 * 中评论
	 */
	public int middleCount;
	/**
	 * 差评论
	 */
	public int badCount;

}
