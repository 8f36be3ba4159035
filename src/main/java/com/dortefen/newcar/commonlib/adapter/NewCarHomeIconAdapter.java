/*
 * Binds home-page icon entries into a recycled row: the icon URI goes to im_item_icon, and the
 * title and its color string go to tv_item_name.
 */
package com.dortefen.newcar.commonlib.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.newcar.base.rv.NewCarBaseAdapter;
import com.dortefen.newcar.base.rv.vh.NewCarViewHolder;
import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.commonlib.bean.NewCarHomeIconItemBean;

import java.util.List;

public class NewCarHomeIconAdapter extends NewCarBaseAdapter<NewCarHomeIconItemBean> {
    public NewCarHomeIconAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public NewCarHomeIconAdapter(Context context, List<NewCarHomeIconItemBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void convert(NewCarViewHolder holder, NewCarHomeIconItemBean bean, int position) {
        // A null bean leaves the row showing its previous content.
        if(bean ==null){
            return;
        }
        // Each field is applied only when it is non-empty, so a missing title color keeps whatever
        // color the reused view already had.
        if (!TextUtils.isEmpty(bean.getIcon())) {
            holder.setImageURI(R.id.im_item_icon, bean.getIcon());
        }

        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.setText(R.id.tv_item_name, bean.getTitle());
        }
        if (!TextUtils.isEmpty(bean.getTitlecolor())) {
            holder.setTextColor(R.id.tv_item_name, bean.getTitlecolor());
        }
    }
}
