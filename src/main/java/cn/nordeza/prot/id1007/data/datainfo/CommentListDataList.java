package cn.nordeza.prot.id1007.data.datainfo;

public class CommentListDataList {
	/**
	 * "createDate":"2016-07-04 12:11:11",
	 * "content":"无',
	 * "headImg":'res/img/id1001/index01',	//不知用途
	 * "star":3	//3好评， 2中评， 0差评
	 */
	public String userName;
	public String createDate;
	public String content;
	public String headImg;
	/**
	 * star maps 3 to good, 2 to middle and 0 to bad; no meaning is listed for 1.
	 */
	public int star;
}
