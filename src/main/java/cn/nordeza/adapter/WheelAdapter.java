/*
 * Exposes an item count, the text at an index and a maximum length.
 */
package cn.nordeza.adapter;

public interface WheelAdapter 
{
    int getItemsCount();
    String getItem(int index);
    int getMaximumLength();
}
