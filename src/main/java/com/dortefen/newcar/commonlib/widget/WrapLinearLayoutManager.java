package com.dortefen.newcar.commonlib.widget;

import android.content.Context;

import com.dortefen.newcar.base.widget.WrappedLinearLayoutManager;

/**
 * A vertical linear layout manager that survives inconsistent adapter updates (see
 * WrappedLinearLayoutManager).
 */
public class WrapLinearLayoutManager extends WrappedLinearLayoutManager {

    public WrapLinearLayoutManager(Context context) {
        super(context);
    }
}
