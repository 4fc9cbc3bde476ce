/*
 * Reply with a status and a list of ShoppingListData, which starts empty.
 */
package cn.nordeza.prot.id1002;

import cn.nordeza.prot.id1002.data.ShoppingListData;

import java.util.ArrayList;
import java.util.List;

public class GetShoppingListProt
{
	public int status;
	public List<ShoppingListData> data = new ArrayList<ShoppingListData>();
}
