/*
 * Reply with a status, a code and a TalentOverviewData payload.
 */
package cn.nordeza.prot.id1002;

import cn.nordeza.prot.id1002.data.TalentOverviewData;

public class GetTalentOverviewProt
{
	public int status;
	public int code;
	public TalentOverviewData data = new TalentOverviewData();
}
