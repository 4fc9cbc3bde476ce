package cn.nordeza.prot.id1002.data;

/**
 * One booked span on the day's time line: left is where it starts and width how long it is, both
 * as fractions of the line's width.
 */
public class ActorCalendarData {

    public float left;
    public float width;
}
