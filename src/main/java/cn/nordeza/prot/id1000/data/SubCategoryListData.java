/*
 * Category entry with an id, name and image URL; its children are FirstClassifyData, not this
 * type.
 */
package cn.nordeza.prot.id1000.data;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryListData
{
	// id
	// children
	// name
	// imageUrl

	public int id;
	public List<FirstClassifyData> children = new ArrayList<FirstClassifyData>();
	public String name;
	public String imageUrl;
}
