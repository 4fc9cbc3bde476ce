/*
 * Pairs a status code with a CommentListData created up front.
 */
package cn.nordeza.prot.id1007;

import cn.nordeza.prot.id1007.data.CommentListData;

public class GetCommentListProt {

    public int status;
    public CommentListData data = new CommentListData();
}
