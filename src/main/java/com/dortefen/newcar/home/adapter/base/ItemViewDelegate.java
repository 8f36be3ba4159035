/*
 * Contract for one row type: its layout, which items it matches, and binding.
 */
package com.dortefen.newcar.home.adapter.base;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(RecyclerViewHolder holder, T t, int position);
}
