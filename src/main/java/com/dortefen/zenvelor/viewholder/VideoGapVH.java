/*
 * Renders a spacer row whose height and background colour come from the item. createView inflates
 * the view and stores its layout params and a scale factor of half the value returned by
 * DeviceInfoUtils.getDensityScale. bindView resizes and recolours that same view, so it must
 * follow createView.
 */
package com.dortefen.zenvelor.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.model.VideoBean;

public class VideoGapVH implements IVideoVH<VideoBean.DataBean.SectionGapBean> {
    private float mScale;
    private View mView;
    private ViewGroup.LayoutParams mLayoutParams;

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        mView = inflater.inflate(R.layout.video_gap_layout, parent, false);
        mLayoutParams = mView.getLayoutParams();
        float px = DeviceInfoUtils.getDensityScale(context);
        mScale = px / 2;
        return mView;
    }

    @Override
    public void bindView(VideoBean.DataBean.SectionGapBean item) {
        if (item == null) {
            return;
        }
        int height = item.getHeight();
        // Height is scaled by half the density value: a height of 20 with a value of 3.0 gives
        // round(20 × 1.5) = 30 px.
        mLayoutParams.height = Math.round(height * mScale);
        try {
            // The colour comes without a leading '#'. An unparsable value is logged and leaves the
            // previous background. A parsed value of 0 also leaves the background unchanged.
            int color = Color.parseColor("#" + item.getColor());
            if (color != 0) {
                mView.setBackgroundColor(color);
            }
        } catch (Exception e) {
            LOGGER.e("VideoGapVH", "gap color error :" + e);
        }
        // Setting the params again is what makes the new height take effect.
        mView.setLayoutParams(mLayoutParams);
    }
}
