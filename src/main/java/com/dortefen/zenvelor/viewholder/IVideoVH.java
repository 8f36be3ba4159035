package com.dortefen.zenvelor.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Creates and fills the view of one kind of row of the video detail list.
 */
public interface IVideoVH<T> {

    View createView(Context context, LayoutInflater inflater, ViewGroup parent);

    void bindView(T item);
}
