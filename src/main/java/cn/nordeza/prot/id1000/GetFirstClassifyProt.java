/*
 * Reply shape for first-level categories: a status plus a list of FirstClassifyData, which starts
 * empty rather than null.
 */
package cn.nordeza.prot.id1000;

import cn.nordeza.prot.id1000.data.FirstClassifyData;

import java.util.ArrayList;
import java.util.List;

public class GetFirstClassifyProt
{
	// status
	// data
	// id
	// name
	// children

	public int status;
	public List<FirstClassifyData> data = new ArrayList<FirstClassifyData>();
}
