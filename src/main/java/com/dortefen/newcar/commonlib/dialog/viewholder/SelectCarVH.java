/*
 * Base type for dialog sections: createView builds a section's view, then bindView fills it from
 * the shared select-car bean.
 */
package com.dortefen.newcar.commonlib.dialog.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.newcar.commonlib.bean.NewCarHomeSelectCarBean;

public abstract class SelectCarVH {
    public int position;//位置
    public int type;//对应不同viewholder的类型

    public abstract View createView(Context context, ViewGroup parent);

    public abstract void bindView(NewCarHomeSelectCarBean bean);
}
