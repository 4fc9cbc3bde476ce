/*
 * Category node with an id and name whose children list nests further FirstClassifyData, forming a
 * tree.
 */
package cn.nordeza.prot.id1000.data;

import java.util.ArrayList;
import java.util.List;

public class FirstClassifyData
{
	// id
	// children
	// name

	public int id;
	public String name;
	public List<FirstClassifyData> children = new ArrayList<FirstClassifyData>();
}
