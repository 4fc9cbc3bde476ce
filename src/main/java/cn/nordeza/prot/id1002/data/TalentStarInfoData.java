/*
 * Plain holder of a name, hobbies, English name, integer height and face image.
 */
package cn.nordeza.prot.id1002.data;

public class TalentStarInfoData {

    public String name;
    public String hobbies;
    public String englishName;
    public int height;
    public String faceImg;
}
