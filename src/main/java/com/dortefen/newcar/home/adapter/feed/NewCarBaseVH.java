/*
 * Base holder for the feed adapter's rows. The constructor calls initViews with the item view, and
 * the adapter then drives bindData, recycle and the attach and detach hooks.
 */
package com.dortefen.newcar.home.adapter.feed;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * description: 多类型item默认基类view
 */

public abstract class NewCarBaseVH<T> extends RecyclerView.ViewHolder {


    /**
     * Null unless the two-argument constructor is used.
     */
    protected RemoveListener removeListener;


    public NewCarBaseVH(View itemView) {
        super(itemView);
        // initViews runs before the subclass's field initializers, so any field with an
        // initializer that initViews also assigns is overwritten afterwards.
        initViews(itemView);
    }

    @SuppressWarnings("unused")
    public NewCarBaseVH(View itemView, RemoveListener removeListener) {
        this(itemView);
        this.removeListener = removeListener;
    }

    public void onAttachedToWindow() {

    }


    public void onDetachedFromWindow() {

    }

    public abstract void bindData(@Nullable T t, int position);

    public abstract void initViews(View itemView);

    public abstract void recycle();

    public interface RemoveListener {
        void remove(int position);
    }
}
