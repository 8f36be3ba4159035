/*
 * Holder for a feed row that shows the newcar_null layout unchanged. All three hooks are empty, so
 * the bean is ignored and nothing needs resetting on recycle.
 */
package com.dortefen.newcar.base.rv.vh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.newcar.base.R;
import com.dortefen.newcar.base.rv.NewCarBaseVH;
import com.dortefen.newcar.base.rv.bean.NewCarFeedEmptyBean;

public class NullViewHolder extends NewCarBaseVH<NewCarFeedEmptyBean> {

    public NullViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.newcar_null, parent, false));
    }

    @Override
    public void onViewCreated(View view) {}

    @Override
    public void onBindView(NewCarFeedEmptyBean data, int position) {}

    @Override
    public void onViewRecycled() {}
}
