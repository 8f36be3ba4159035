/*
 * Base for series-detail sections: a subclass builds its view in createView, fills it from a typed
 * bean in bindData, reports its type and cleans up in destroy. Touches are ignored by default.
 */
package com.dortefen.newcar.seriesdetail.ctrl.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public abstract class NewCarSeriesDetailBaseCtrl<Bean> {
    private Context mContext;

    public NewCarSeriesDetailBaseCtrl(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract void bindData(Bean bean);

    public abstract String getType();

    public void dispatchTouchEvent(MotionEvent event) {

    }

    public abstract View createView();
    public abstract void destroy();
}
