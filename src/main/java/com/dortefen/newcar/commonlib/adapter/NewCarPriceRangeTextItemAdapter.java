/*
 * Binds price-range entries into a row by writing each entry's name into the tv text view.
 */
package com.dortefen.newcar.commonlib.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.newcar.base.rv.NewCarBaseAdapter;
import com.dortefen.newcar.base.rv.vh.NewCarViewHolder;
import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.commonlib.bean.NewCarPriceRangeItemBean;

import java.util.List;

public class NewCarPriceRangeTextItemAdapter extends NewCarBaseAdapter<NewCarPriceRangeItemBean> {

    private int numColumns = 4;

    public NewCarPriceRangeTextItemAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public NewCarPriceRangeTextItemAdapter(Context context, List<NewCarPriceRangeItemBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    public NewCarPriceRangeTextItemAdapter(Context context, List<NewCarPriceRangeItemBean> dataList, int layoutId, int numColumns) {
        super(context, dataList, layoutId);
        this.numColumns = numColumns;
    }

    @Override
    public void convert(NewCarViewHolder holder, NewCarPriceRangeItemBean bean, int position) {
        // A null entry returns early without touching the row, so a recycled view keeps its last
        // text.
        if(bean==null)
            return;

        // A null or empty name is skipped for the same reason, because TextUtils.isEmpty treats
        // both as empty.
        if (!TextUtils.isEmpty(bean.getName())) {
            holder.setText(R.id.tv, bean.getName());
        }

    }
}
