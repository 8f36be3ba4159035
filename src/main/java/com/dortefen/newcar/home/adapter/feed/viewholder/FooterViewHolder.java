/*
 * Footer row that shows a loading animation until it is bound with a non-empty string, then shows
 * that string instead. The showLoading flag persists between binds and is reset only in recycle.
 */
package com.dortefen.newcar.home.adapter.feed.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.newcar.base.widget.loading.LoadingView;
import com.dortefen.newcar.home.adapter.feed.NewCarBaseVH;
import com.dortefen.newcar.home.d;

/**
 * description:负责显示查看更多..
 */

public class FooterViewHolder extends NewCarBaseVH<String> {

    private LoadingView loadingView;
    private TextView mTextView;
    /**
     * Once cleared by a non-empty string, this stays false until recycle, so a later bind with
     * null or "" keeps showing the text view with its last text.
     */
    private boolean showLoading = true;
    /**
     * Passed to the loading view once, when the views are set up.
     */
    private static final String[] circleColors = {"#FF4B2B", "#3E80F8", "#53E7AE", "#FFCE5A"};



    @Override
    public void bindData(@Nullable String string, int position) {
        bindFooter(string, position);

    }

    public FooterViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(d.k.newcar_guess_like_new_more, parent,
                false));
    }

    @Override
    public void initViews(View itemView) {
        loadingView = itemView.findViewById(d.h.lv_loading);
        mTextView = itemView.findViewById(d.h.tv_desc);
        loadingView.setCircleColors(circleColors);

    }

    public void bindFooter(String string, int position) {
        // For example, binding "" on a fresh holder starts the loading animation and hides the
        // text. Binding a non-empty string hides the loader and shows that string.
        if (!TextUtils.isEmpty(string))
            showLoading = false;
        if (showLoading) loadingView.startLoading();
        else mTextView.setText(string);
        loadingView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        mTextView.setVisibility(showLoading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void recycle() {

        // Restores the fresh state: the animation stopped but the loader visible, the text cleared
        // and hidden, and loading enabled for the next bind.
        loadingView.stopLoading();
        mTextView.setText("");
        loadingView.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);
        showLoading = true;
    }

}
