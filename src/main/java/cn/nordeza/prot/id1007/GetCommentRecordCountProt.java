/*
 * Pairs a status code with a CommentRecordCountData created up front.
 */
package cn.nordeza.prot.id1007;

import cn.nordeza.prot.id1007.data.CommentRecordCountData;

public class GetCommentRecordCountProt {

    public int status;
    public CommentRecordCountData data = new CommentRecordCountData();
}
