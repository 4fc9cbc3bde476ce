/*
 * Reply shape with a status and a list of SubCategoryListData, which starts empty rather than
 * null.
 */
package cn.nordeza.prot.id1000;

import cn.nordeza.prot.id1000.data.SubCategoryListData;

import java.util.ArrayList;
import java.util.List;

public class GetSubCategoryListProt
{
	// data
	// id
	// children
	// name
	// imageUrl

	public int status;
	public List<SubCategoryListData> data = new ArrayList<SubCategoryListData>();
}
