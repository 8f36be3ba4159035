/*
 * Base view holder whose constructors call onViewCreated(itemView) right after super, so
 * subclasses look up their views there. This runs before the subclass's own field initializers and
 * constructor body. In the listener constructor, mOnDataChangedListener is still null during
 * onViewCreated, while mProductId is already set in the productId constructor. The adapter calls
 * onBindView and forwards recycle, attach and detach to the hooks here.
 */
package com.dortefen.newcar.base.rv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class  NewCarBaseVH<T> extends RecyclerView.ViewHolder {

    protected OnDataChangedListener mOnDataChangedListener;

    public String mProductId;

    public NewCarBaseVH(View itemView) {
        super(itemView);
        onViewCreated(itemView);
    }

    public NewCarBaseVH(View itemView, String productId) {
        super(itemView);
        mProductId = productId;
        onViewCreated(itemView);
    }

    public NewCarBaseVH(View itemView, OnDataChangedListener onDataChangedListener) {
        this(itemView);
        mOnDataChangedListener = onDataChangedListener;
    }

    public abstract void onViewCreated(View itemView);

    public abstract void onViewRecycled();

    public abstract void onBindView(T t, int position);

    public void onAttachedToWindow() {

    }

    public void onDetachedFromWindow() {

    }

    public interface OnDataChangedListener {
        void remove(int index);
    }
}
