/*
 * Subclasses report a child count and, for each position, the item, id and view. getView receives
 * no recycled view or parent.
 */
package com.dortefen.im.adapter;

import android.view.View;

/**
 * Supplies the children of an AverageWidthView.
 */
public abstract class AverageWidthAdapter {

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int position);
}
