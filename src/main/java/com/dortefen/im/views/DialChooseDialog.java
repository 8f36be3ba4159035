/*
 * A bottom-anchored, titleless dialog with an alert line and three tappable text rows; callers set
 * the two titles and a listener on each row. It installs no click handling of its own, so each tap
 * does only what the caller's listener does.
 */
package com.dortefen.im.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dortefen.im.R;

/**
 * Lets the user choose between a free call and the normal number, or cancel.
 */
public class DialChooseDialog extends Dialog {

    private final TextView mAlert;
    private final TextView mFree;
    private final TextView mNormal;
    private final TextView mCancel;

    public DialChooseDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView; once content is set, Android
        // rejects the request with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.im_dial_choose_dialog);
        // getWindow can return null, so gravity is set only when a window exists; BOTTOM puts the
        // dialog at the bottom of the screen.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        // The casts assume these ids exist in the layout as TextViews; a missing id would leave
        // the field null and break the setters below.
        mAlert = (TextView) findViewById(R.id.dial_choose_alert);
        mFree = (TextView) findViewById(R.id.dial_choose_free);
        mNormal = (TextView) findViewById(R.id.dial_choose_normal);
        mCancel = (TextView) findViewById(R.id.dial_choose_cancel);
    }

    /**
     * No method makes the alert visible again once it is hidden.
     */
    public void setAlertGone() {
        mAlert.setVisibility(View.GONE);
    }

    public void setFreeTitle(String title) {
        mFree.setText(title);
    }

    public void setNormalTitle(String title) {
        mNormal.setText(title);
    }

    /**
     * Tapping a row never dismisses the dialog by itself, so a listener that should close it calls
     * dismiss.
     */
    public void setFreeClick(View.OnClickListener listener) {
        mFree.setOnClickListener(listener);
    }

    public void setNormalClick(View.OnClickListener listener) {
        mNormal.setOnClickListener(listener);
    }

    public void setCancelClick(View.OnClickListener listener) {
        mCancel.setOnClickListener(listener);
    }
}
