/*
 * Supplies a wheel's items by count and by index, with reverse lookup from item to index.
 */
package com.aldenia.app.utils.ios_like_picker.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();
    T getItem(int index);
    int indexOf(T o);
}
