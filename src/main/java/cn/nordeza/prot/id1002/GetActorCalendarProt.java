/*
 * Reply with a status and a list of ActorCalendarData, which starts empty.
 */
package cn.nordeza.prot.id1002;

import cn.nordeza.prot.id1002.data.ActorCalendarData;

import java.util.ArrayList;
import java.util.List;

public class GetActorCalendarProt
{
	public int status;
	public List<ActorCalendarData> data = new ArrayList<ActorCalendarData>();
}
