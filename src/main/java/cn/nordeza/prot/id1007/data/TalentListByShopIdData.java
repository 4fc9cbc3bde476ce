/*
 * Holds one page of a shop's talent list, made of shared paging info and the entries on that page.
 */
package cn.nordeza.prot.id1007.data;

import cn.nordeza.prot.CommonPageInfo;
import cn.nordeza.prot.id1007.data.datainfo.TalentListByShopIdDataList;

import java.util.ArrayList;
import java.util.List;

/**
 * 技艺列表
 */
public class TalentListByShopIdData {

	public CommonPageInfo page = new CommonPageInfo();

	public List<TalentListByShopIdDataList> list = new ArrayList<TalentListByShopIdDataList>();
}
