/*
 * Empty-state row that NewCarBaseRVAdapter creates for its empty view type, and also as the
 * fallback when creating any holder fails. Binding fills an image, a tip text, a button label and
 * the button's click handler from a NewCarFeedEmptyBean.
 */
package com.dortefen.newcar.home.adapter.feed.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView;
import com.dortefen.newcar.base.utils.picture.fresco.FrescoUtils;
import com.dortefen.newcar.home.adapter.feed.NewCarBaseVH;
import com.dortefen.newcar.home.d;
import com.dortefen.newcar.home.data.bean.NewCarFeedEmptyBean;

public class EmptyViewHolder extends NewCarBaseVH<NewCarFeedEmptyBean> {

    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;
    /**
     * These view fields have no initializers, so the values assigned by initViews, which runs
     * inside the super constructor, are kept.
     */
    private WubaDraweeView imageView;
    private TextView tipView;
    private TextView buttonView;

    public EmptyViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(d.k.newcar_feed_empty, parent, false));
    }

    @Override
    public void bindData(@Nullable NewCarFeedEmptyBean bean, int position) {
        bindEmptyData(bean, position);
    }

    @Override
    public void initViews(View itemView) {
        imageView = itemView.findViewById(d.h.iv_error);
        tipView = itemView.findViewById(d.h.tv_tip);
        buttonView = itemView.findViewById(d.h.btn_oper);
    }

    public void bindEmptyData(NewCarFeedEmptyBean bean, int position) {
        // A null bean, for example when no empty object was set on the adapter, leaves whatever
        // was bound before.
        if (bean == null)
            return;
        // The image resource id is turned into a URI through FrescoUtils before being set on the
        // drawee view.
        imageView.setImageURI(FrescoUtils.resIdToUri(bean.imgResId));
        tipView.setText(bean.tipResId);
        buttonView.setText(bean.btnResId);
        // Whatever listener the bean holds replaces the previous one, including null.
        buttonView.setOnClickListener(bean.clickListener);
    }

    @Override
    public void recycle() {

    }
}
