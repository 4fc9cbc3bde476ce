package cn.nordeza.prot.id1002.data;

/**
 * Plain holder of a horizontal position and extent as floats; the shown code sets no unit or
 * range.
 */
public class ActorCalendarData {

    public float left;
    public float width;
}
