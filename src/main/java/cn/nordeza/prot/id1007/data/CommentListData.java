/*
 * Holds one page of a comment list, made of the paging info and the comments on that page.
 */
package cn.nordeza.prot.id1007.data;

import cn.nordeza.prot.id1007.data.datainfo.CommentListDataList;
import cn.nordeza.prot.id1007.data.datainfo.CommentListDataPageInfo;

import java.util.ArrayList;
import java.util.List;

public class CommentListData {
	/**
	 * 点评列表
	 */
	public CommentListDataPageInfo page = new CommentListDataPageInfo();

	/**
	 * Starts as an empty list.
	 */
	public List<CommentListDataList> list = new ArrayList<CommentListDataList>();

}
