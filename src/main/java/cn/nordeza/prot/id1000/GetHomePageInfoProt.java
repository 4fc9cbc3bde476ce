package cn.nordeza.prot.id1000;

import cn.nordeza.prot.id1000.data.HomePageInfoData;

/**
 * The home page sections arrive under the generic keys key1 to key5.
 */
public class GetHomePageInfoProt
{
	// data
	// key5
	// key4
	// key3
	// key2
	// key1
	// status

	public int status;
	public HomePageInfoData data = new HomePageInfoData();
}
