/*
 * Serializable wrapper around one image URL, used as the element type of
 * TalentOverviewData.abilityImageList.
 */
package cn.nordeza.prot.id1002.data.datainfo;

import java.io.Serializable;

public class TalentOverviewCirclePlayList implements Serializable {

    public String imageUrl;
}
