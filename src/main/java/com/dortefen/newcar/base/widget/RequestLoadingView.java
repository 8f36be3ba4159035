/*
 * Overlay that switches a screen between loading, error or empty, and hidden states. It inflates a
 * layout holding a NativeLoadingLayout and an error panel with a message, a button and a left
 * image button. Each statusTo method sets this view's visibility and the children's together, so
 * the last call decides what shows. The loading view's background is transparent while loading or
 * hidden and white for the error and empty states.
 */
package com.dortefen.newcar.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.newcar.base.R;
import com.dortefen.newcar.base.utils.StatusBarManager;

public class RequestLoadingView extends FrameLayout {
    private NativeLoadingLayout mLoadingView;
    private View mErrorView;
    private TextView mErrorBtn;
    private TextView mErrorTv;
    private ImageButton error_left_btn;
    private Context mContext;

    public RequestLoadingView(Context context) {
        super(context);
        initUI(context);
    }

    public RequestLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public RequestLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }

    /**
     * The same listener goes to both the text button and the left image button, so either one
     * triggers the same retry or exit action.
     */
    public void setErrorListener(String btnText, OnClickListener btnClickListener) {
        mErrorBtn.setText(btnText);
        mErrorBtn.setOnClickListener(btnClickListener);
        error_left_btn.setOnClickListener(btnClickListener);
    }

    public void setErrorListener(OnClickListener btnClickListener) {
        mErrorBtn.setOnClickListener(btnClickListener);
        error_left_btn.setOnClickListener(btnClickListener);
    }

    private void initUI(Context context) {
        mContext = context;
        // Passing this as root attaches the inflated content directly to the FrameLayout.
        View convertView = LayoutInflater.from(context).inflate(R.layout.newcar_filter_more_loading_layout, this);
        mLoadingView = (NativeLoadingLayout) convertView.findViewById(R.id.loading_layout);
        mErrorView = convertView.findViewById(R.id.error_layout);
        mErrorBtn = (TextView) convertView.findViewById(R.id.error_btn);
        mErrorTv = (TextView) convertView.findViewById(R.id.error_text);
        error_left_btn = (ImageButton) convertView.findViewById(R.id.error_left_btn);

        // The empty listener makes the content clickable, so taps on the overlay are consumed
        // instead of falling through to the screen below.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * A null text leaves the message unchanged; an empty string clears it.
     */
    public void setErrorMessage(String text) {
        if (mErrorTv != null && text != null) {
            mErrorTv.setText(text);
        }
    }

    /**
     * 切换到加载中
     */
    public void statusToLoading() {
        setVisibility(View.VISIBLE);
        // Making the loading view visible also starts its animation through NativeLoadingLayout's
        // setVisibility override; hiding it in the other states stops it.
        mLoadingView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        error_left_btn.setVisibility(View.GONE);
        mLoadingView.setBackgroundColor(mContext.getResources().getColor(R.color.newcar_transparent));
    }

    /**
     * 切换到常规状态
     */
    public void statusToNormal() {
        setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        error_left_btn.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mLoadingView.setBackgroundColor(mContext.getResources().getColor(R.color.newcar_transparent));
    }

    /**
     * 切换到无数据状态
     * @param text
     */
    public void statusToNoDatas(String text) {
        setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        error_left_btn.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);

        // An empty or null text keeps whatever message was shown before.
        if (!TextUtils.isEmpty(text)) {
            mErrorTv.setText(text);
        }

        mLoadingView.setBackgroundColor(mContext.getResources().getColor(R.color.newcar_white));
    }

    /**
     * 切换到错误状态
     * @param errorMessage
     */
    public void statusToError(String errorMessage) {
        setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        // The left image button's visibility is not touched here, so it keeps the state left by an
        // earlier call.
        mErrorView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(errorMessage)) {
            mErrorTv.setText(errorMessage);
        }

        mLoadingView.setBackgroundColor(mContext.getResources().getColor(R.color.newcar_white));
    }

    /**
     * Passing an empty message keeps the current error text. The cast requires the left button's
     * parent in the layout to be a RelativeLayout. The button is pushed below the status bar by
     * its height, then hidden.
     */
    public void statusToError() {
        this.statusToError("");
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) error_left_btn.getLayoutParams();
        rlp.topMargin = StatusBarManager.getStatusBarHeight(this.getContext());
        error_left_btn.setLayoutParams(rlp);
        error_left_btn.setVisibility(View.GONE);
    }

    /**
     * Passing false does nothing, so a dialog background set earlier stays until a status method
     * resets the background colour.
     */
    public void setBgVisiable(boolean mIsShowDialogBg) {
        if (mIsShowDialogBg) {
            this.mLoadingView.setBackground(mContext.getResources().getDrawable(R.drawable.newcar_request_loading_dialog_bg));
        }
    }
}
