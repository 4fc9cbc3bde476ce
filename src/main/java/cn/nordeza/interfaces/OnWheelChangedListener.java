/*
 * Callback reporting a wheel's value moving from oldValue to newValue.
 */
package cn.nordeza.interfaces;

import cn.nordeza.widget.WheelView;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
