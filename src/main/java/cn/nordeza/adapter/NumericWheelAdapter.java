/*
 * Produces wheel labels for every integer from minValue to maxValue inclusive, e.g. 0 to 59 gives
 * 60 items. Index i shows format applied to minValue + i, so index 5 with "%02d" and minValue 0
 * shows "05".
 */
package cn.nordeza.adapter;

/**
 * 数字滚轮适配器：从最小值到最大值的整数，按给定格式（如 "%02d"）显示
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		return String.format(format, minValue + index);
	}

	@Override
	public int getMaximumLength() {
		return Math.max(String.format(format, minValue).length(), String.format(format, maxValue).length());
	}
}
