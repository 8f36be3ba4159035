/*
 * Holder for a feed row that shows the fixed newcar_home_page_default layout. Its three hooks do
 * nothing, so the row looks the same whatever the bound NewCarFeedEmptyBean holds and needs no
 * cleanup on recycle.
 */
package com.dortefen.newcar.base.rv.vh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.newcar.base.R;
import com.dortefen.newcar.base.rv.NewCarBaseVH;
import com.dortefen.newcar.base.rv.bean.NewCarFeedEmptyBean;

public class DefaultViewHolder extends NewCarBaseVH<NewCarFeedEmptyBean> {

    public DefaultViewHolder(Context context, ViewGroup parent) {
        // Inflating with attachToRoot false lets the RecyclerView attach the item itself, while
        // the parent still supplies the layout params.
        super(LayoutInflater.from(context).inflate(R.layout.newcar_home_page_default, parent, false));
    }

    @Override
    public void onViewCreated(View view) {}

    @Override
    public void onBindView(NewCarFeedEmptyBean data, int position) {}

    @Override
    public void onViewRecycled() {}

}
