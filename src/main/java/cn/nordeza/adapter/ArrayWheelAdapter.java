/*
 * Lets a wheel show any array: the item count, a label per index taken from toString, and the
 * widest label, found by scanning every element.
 */
package cn.nordeza.adapter;

/**
 * 数组滚轮适配器：按顺序显示数组中每一项的 toString()
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		return items[index].toString();
	}

	@Override
	public int getMaximumLength() {
		int length = 0;
		for (T item : items) {
			// An empty array leaves length at 0.
			length = Math.max(length, item.toString().length());
		}
		return length;
	}
}
