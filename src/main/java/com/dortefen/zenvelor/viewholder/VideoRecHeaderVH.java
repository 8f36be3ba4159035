/*
 * Builds the related-videos title row in code as one bold TextView and fills it from a
 * RelativerecBean. createView must run before bindView, because bindView writes into the TextView
 * that createView stored.
 */
package com.dortefen.zenvelor.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.zenvelor.model.VideoBean;

/**
 * The title row above the related videos.
 */
public class VideoRecHeaderVH implements IVideoVH<VideoBean.DataBean.RelativerecBean> {

    private TextView mTitle;

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        mTitle = new TextView(context);
        // 15 dp converted to pixels by screen density. At density 2 this gives 30 px on three
        // sides and 15 px at the bottom.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        mTitle.setPadding(padding, padding, padding, padding / 2);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitle.setTextColor(0xFF333333);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        return mTitle;
    }

    @Override
    public void bindView(VideoBean.DataBean.RelativerecBean item) {
        // A null item leaves whatever title the view already showed.
        if (item != null) {
            mTitle.setText(item.getTitle());
        }
    }
}
