/*
 * Serves a wheel's item count and each item's text from the array it was given, without copying
 * it. A null array acts as empty, and getItemText answers null instead of throwing for a bad index
 * or a null element.
 */
package com.drabetro.cloud.utils.wheelview.adapters;

import android.content.Context;

/**
 * The items of a wheel taken from an array; each is shown as its text.
 */
public class ArrayWheelAdapter<T> {

    private final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /** The text of the item at index, or null outside the array. */
    public CharSequence getItemText(int index) {
        if (items == null || index < 0 || index >= items.length || items[index] == null) {
            return null;
        }
        // Each element's own toString gives its text, so an Integer 5 shows as "5".
        return items[index].toString();
    }
}
