package cn.nordeza.prot.id1000;

import cn.nordeza.prot.id1000.data.BannerData;

import java.util.ArrayList;
import java.util.List;

/**
 * The list is initialised to empty, so a response without data still yields a non-null list.
 */
public class GetBannerProt
{
	// status
	// data
	// id
	// mobileImageUrl
	// mobileLinkUrl
	// content
	// updateDate
	// sortNo
	// title
	// webImageUrl
	// webLinkUrl

	public int status;
	public List<BannerData> data = new ArrayList<BannerData>();
}
