/*
 * Holder for a list footer that either runs a loading animation or shows a message, depending on
 * the bound string. Each bind picks the mode, sets which view is visible and sets the root height.
 * Recycling stops the animation and restores the loading state.
 */
package com.dortefen.newcar.base.rv.vh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.newcar.base.R;
import com.dortefen.newcar.base.rv.NewCarBaseVH;
import com.dortefen.newcar.base.utils.ScreenUtils;
import com.dortefen.newcar.base.widget.loading.LoadingView;

public class FooterViewHolder extends NewCarBaseVH<String> {

    private LoadingView mLoadingView;
    private RelativeLayout mRoot;
    private TextView mTextView;

    /**
     * True means the footer is in loading mode; each bind sets it again from the string.
     */
    private boolean isShowAnim = true;

    /**
     * The loading view's circles take their colours from this array.
     */
    private final static String[] COLORS = new String[]{"#FF4B2B", "#3E80F8", "#53E7AE", "#FFCE5A"};

    public FooterViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.newcar_guess_like_new_more, parent, false));
    }

    @Override
    public void onViewCreated(View view) {
        mLoadingView = (LoadingView) view.findViewById(R.id.lv_loading);
        mTextView = (TextView) view.findViewById(R.id.tv_desc);
        mRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        mLoadingView.setCircleColors(COLORS);
    }

    @Override
    public void onBindView(String data, int position) {
        // Null or empty means the footer is still loading; any other text is shown as a message.
        if (!TextUtils.isEmpty(data)) {
            isShowAnim = false;
        } else {
            isShowAnim = true;
        }
        if (isShowAnim) {
            mLoadingView.startAnimation();
        } else {
            mTextView.setText(data);
        }

        ViewGroup.LayoutParams params = mRoot.getLayoutParams();
        mLoadingView.setVisibility(isShowAnim ? View.VISIBLE : View.GONE);
        mTextView.setVisibility(isShowAnim ? View.GONE : View.VISIBLE);
        // "-1" collapses the footer entirely
        if ("-1".equals(data)) {
            mLoadingView.setVisibility(View.GONE);
            mTextView.setVisibility(View.GONE);
            params.height = 0;
        } else {
            // The 80dp height is set again on every other bind, because a reused holder may have
            // been collapsed to zero.
            params.height = ScreenUtils.dip2px(mRoot.getContext(), 80f);
        }
        mRoot.setLayoutParams(params);
    }

    @Override
    public void onViewRecycled() {
        // The holder goes back to its loading defaults, so the next bind starts from the same
        // state.
        mLoadingView.stopAnimation();
        mTextView.setText("");
        mLoadingView.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);
        isShowAnim = true;
    }


}
