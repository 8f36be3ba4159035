/*
 * Holds one list row and caches its child views by id, so each id is looked up with findViewById
 * only once. The setters return the holder, so several can be chained.
 */
package com.dortefen.newcar.home.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.base.utils.picture.fresco.UriUtil;
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView;

/**
 * Holder of one row of a MultiItemTypeAdapter: finds the row's views by id once and sets them.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public RecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A hit in the cache skips findViewById.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A null result is stored too, but because the next get also returns null, that id is
            // searched again on every call.
            mViews.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) view;
    }

    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public RecyclerViewHolder setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public RecyclerViewHolder setVisible(int viewId, boolean visible) {
        // false gives GONE, so the view frees its space; use the int overload for INVISIBLE.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public RecyclerViewHolder setImageURL(int viewId, String url) {
        WubaDraweeView draweeView = getView(viewId);
        draweeView.setImageURL(url);
        return this;
    }

    public RecyclerViewHolder setImageURI(int viewId, int drawableId) {
        WubaDraweeView draweeView = getView(viewId);
        // The drawable resource id is turned into a URI so the drawee view can load it like a
        // remote image.
        draweeView.setImageURI(UriUtil.parseUriFromResId(drawableId));
        return this;
    }
}
