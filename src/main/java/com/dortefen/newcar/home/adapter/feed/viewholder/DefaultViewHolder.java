/*
 * Row that NewCarBaseRVAdapter creates for the reserved default view type 0 and binds with null.
 * It inflates a fixed layout, and binding, initViews and recycle leave that view unchanged.
 */
package com.dortefen.newcar.home.adapter.feed.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dortefen.newcar.home.adapter.feed.NewCarBaseVH;
import com.dortefen.newcar.home.d;
import com.dortefen.newcar.home.data.bean.NewCarFeedEmptyBean;

public class DefaultViewHolder extends NewCarBaseVH<NewCarFeedEmptyBean> {


    public DefaultViewHolder(Context context, ViewGroup parent) {
        // Inflating against the parent without attaching keeps the layout's own layout_* sizes
        // while leaving the adding of the view to RecyclerView.
        super(LayoutInflater.from(context).inflate(d.k.newcar_home_page_default, parent,
                false));
    }

    @Override
    public void initViews(View itemView) {

    }

    @Override
    public void recycle() {

    }

    @Override
    public void bindData(@Nullable NewCarFeedEmptyBean newCarFeedEmptyBean, int position) {
        bindEmpty(newCarFeedEmptyBean, position);
    }

    public void bindEmpty(NewCarFeedEmptyBean bean, int position) {
        if (bean == null)
            return;
    }
}
