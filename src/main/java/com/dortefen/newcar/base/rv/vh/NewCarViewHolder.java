/*
 * ListView-style helper that creates or reuses a row view and caches the children looked up by ID.
 * get either inflates a fresh row and stores the holder in the view's tag, or reads the holder
 * back from that tag. The setters fetch a child through getView and return this, so calls can be
 * chained.
 */
package com.dortefen.newcar.base.rv.vh;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.newcar.base.R;
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView;

public class NewCarViewHolder {

    /**
     * Child views keyed by view ID, filled on first lookup.
     */
    private final SparseArray<View> mViews;
    private View mConvertView;

    private NewCarViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mViews = new SparseArray<>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(R.id.newcar_view_holder, this);
    }

    /**
     * A non-null convertView must come from this class, or its tag will not hold a holder.
     */
    public static NewCarViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new NewCarViewHolder(context, parent, layoutId, position);
        } else {
            return (NewCarViewHolder) convertView.getTag(R.id.newcar_view_holder);
        }
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails at the caller's assignment
     * with a ClassCastException.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public NewCarViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public NewCarViewHolder setTextColor(int viewId, String color) {
        TextView tv = getView(viewId);
        // Color.parseColor takes strings such as "#FF4B2B" and throws IllegalArgumentException on
        // unparseable input.
        tv.setTextColor(Color.parseColor(color));
        return this;
    }

    public NewCarViewHolder setImageURI(int viewId, String imgUrl) {
        WubaDraweeView draweeView = getView(viewId);
        draweeView.setImageURL(imgUrl);
        return this;
    }

    public NewCarViewHolder setVisible(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }


}
