/*
 * Callbacks fired when a wheel's scrolling begins and when it ends.
 */
package cn.nordeza.interfaces;

import cn.nordeza.widget.WheelView;

public interface OnWheelScrollListener
{
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
