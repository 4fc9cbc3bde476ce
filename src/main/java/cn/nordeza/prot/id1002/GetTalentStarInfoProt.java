/*
 * Reply with a status and a TalentStarInfoData payload.
 */
package cn.nordeza.prot.id1002;

import cn.nordeza.prot.id1002.data.TalentStarInfoData;

public class GetTalentStarInfoProt
{
	public int status;
	public TalentStarInfoData data = new TalentStarInfoData();
}
