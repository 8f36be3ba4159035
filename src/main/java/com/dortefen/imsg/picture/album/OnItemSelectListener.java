package com.dortefen.imsg.picture.album;

/**
 * Told about the picked images of an album grid.
 */
public interface OnItemSelectListener {
    /** The number of images now picked. */
    void onSelect(int count);

    void onItemClick(int position);
}
