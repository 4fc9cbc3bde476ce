/*
 * Pairs a status code with a TalentSearchResultData built up front.
 */
package cn.nordeza.prot.id1004;

import cn.nordeza.prot.id1004.data.TalentSearchResultData;

public class GetTalentSearchResultProt {

    public int status;
    public TalentSearchResultData data = new TalentSearchResultData();
}
