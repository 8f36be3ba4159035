package com.dortefen.newcar.base.rv.bean;

import android.view.View;

/**
 * What an empty or error row shows: an image, a tip and a button label (resource ids) and the
 * button's click listener.
 */
public class NewCarFeedEmptyBean {

    public int imgResId;
    public int tipResId;
    public int btnResId;
    public View.OnClickListener clickListener;

    public NewCarFeedEmptyBean() {
    }

    public NewCarFeedEmptyBean(int imgResId, int tipResId, int btnResId, View.OnClickListener clickListener) {
        this.imgResId = imgResId;
        this.tipResId = tipResId;
        this.btnResId = btnResId;
        this.clickListener = clickListener;
    }
}
