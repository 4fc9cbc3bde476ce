package cn.nordeza.widget.swipemenulistview;

/**
 * 给每一行建侧滑菜单，SwipeMenuListView每建一行调用一次
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
