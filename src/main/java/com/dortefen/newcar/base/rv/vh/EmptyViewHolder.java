/*
 * Holder for a feed row that shows a picture, a tip and an action button. onViewCreated looks up
 * the three views once, and each bind fills them from resource IDs and the click listener carried
 * by a NewCarFeedEmptyBean.
 */
package com.dortefen.newcar.base.rv.vh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.newcar.base.R;
import com.dortefen.newcar.base.rv.NewCarBaseVH;
import com.dortefen.newcar.base.rv.bean.NewCarFeedEmptyBean;
import com.dortefen.newcar.base.utils.picture.fresco.UriUtil;
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView;

public class EmptyViewHolder extends NewCarBaseVH<NewCarFeedEmptyBean> {

    private WubaDraweeView mErrorIv;
    private TextView mTipTv;
    private TextView mOperBtn;

    public final static int STATE_NO_INTERNET = 1;
    public final static int STATE_NO_DATA = 2;
    public final static int STATE_REQUEST_ERROR = 3;

    public EmptyViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.newcar_empty, parent, false));
    }

    @Override
    public void onViewCreated(View view) {
        mErrorIv = (WubaDraweeView) view.findViewById(R.id.iv_error);
        mTipTv = (TextView) view.findViewById(R.id.tv_tip);
        mOperBtn = (TextView) view.findViewById(R.id.btn_oper);
    }

    @Override
    public void onBindView(NewCarFeedEmptyBean data, int position) {
        // A null bean leaves the views as the previous bind set them, because onViewRecycled
        // resets nothing.
        if (data == null){
            return;
        }
        // The drawee view loads by URI, so the drawable resource ID is first turned into a
        // resource URI.
        mErrorIv.setImageURI(UriUtil.parseUriFromResId(data.imgResId));
        mTipTv.setText(data.tipResId);
        mOperBtn.setText(data.btnResId);
        // Each bind replaces any listener set by an earlier bean.
        mOperBtn.setOnClickListener(data.clickListener);
    }

    @Override
    public void onViewRecycled() {

    }
}
