/*
 * Wraps a Dialog built from newcar_dialog_normal into a centered confirm box with a title, a
 * message and up to two text buttons. Construction inflates the layout and sizes the window;
 * chained setters then fill in text, buttons and flags and return this, and show displays the
 * dialog. A click on either button runs that button's listener, if one is set, and then dismisses
 * the dialog.
 */
package com.dortefen.newcar.commonlib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.newcar.commonlib.R;

/**
 * Acts as its own click listener, so both buttons share onClick and are told apart by view id.
 */
public class NormalDialog implements View.OnClickListener {

    private Dialog mDialog;

    private TextView tv_title;
    private TextView tv_msg;
    private TextView         btn_left;
    private TextView         btn_right;
    private LinearLayout     mView;
    private Activity         mAct;
    /**
     * Stay null until a setter receives a non-null listener; passing null never clears a listener
     * set earlier.
     */
    private DialogInterface.OnClickListener mLeftButtonClickListener;
    private DialogInterface.OnClickListener mRightButtonClickListener;

    public NormalDialog(Activity act) {
        mAct = act;
        init();
    }

    private void init() {
        mDialog = new Dialog(mAct, R.style.mask_dialog);
        // Touching outside does not close the dialog unless setCanceledOnTouchOutside changes
        // this.
        mDialog.setCanceledOnTouchOutside(false);
        mView = (LinearLayout) View
                .inflate(mAct, R.layout.newcar_dialog_normal, null);
        tv_msg = (TextView) mView.findViewById(R.id.tv_msg);
        tv_title = (TextView) mView.findViewById(R.id.tv_dialog_title);
        btn_left = (TextView) mView.findViewById(R.id.btn_left);
        btn_right = (TextView) mView.findViewById(R.id.btn_right);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        mDialog.setContentView(mView);
        mDialog.setFeatureDrawableAlpha(0, 0);
        final Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = mAct.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Width is 75% of the display width, truncated: a 1080-pixel display gives 810.
        p.width = (int) (d.getWidth() * 0.75);
        dialogWindow.setAttributes(p);
    }

    public NormalDialog setLeftButtonState(int resId,
                                           DialogInterface.OnClickListener l) {
        // The resource overloads resolve the string through the Activity and delegate to the
        // String versions.
        return setLeftButtonState(mAct.getString(resId), l);
    }

    public NormalDialog setRightButtonState(int resId,
                                            DialogInterface.OnClickListener l) {
        return setRightButtonState(mAct.getString(resId), l);
    }

    public NormalDialog setLeftButtonState(String leftButtonState,
                                           DialogInterface.OnClickListener l) {
        // Null or empty text hides the button; the listener is handled separately, so a hidden
        // button can still keep one.
        if (!TextUtils.isEmpty(leftButtonState)) {
            btn_left.setVisibility(View.VISIBLE);
            btn_left.setText(leftButtonState);
        } else {
            btn_left.setVisibility(View.GONE);
        }

        if (l != null)
            mLeftButtonClickListener = l;
        return this;
    }

    public NormalDialog setRightButtonState(String rightButtonState,
                                            DialogInterface.OnClickListener l) {
        if (!TextUtils.isEmpty(rightButtonState)) {
            btn_right.setText(rightButtonState);
            btn_right.setVisibility(View.VISIBLE);
        } else {
            btn_right.setVisibility(View.GONE);
        }

        if (l != null)
            mRightButtonClickListener = l;
        return this;
    }

    public NormalDialog setMessage(String msg) {
        tv_msg.setText(msg);
        return this;
    }

    public NormalDialog setTitle(String msg) {
        tv_title.setText(msg);
        return this;
    }

    public NormalDialog setMessage(int resId) {
        tv_msg.setText(resId);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        // Skipped when the dialog is not showing, so calling dismiss twice, or before show, does
        // nothing.
        if(mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
    public NormalDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public NormalDialog setShowTitle(boolean isShow){
        // Hides the title with GONE, which frees its space instead of leaving a blank line.
        tv_title.setVisibility(isShow?View.VISIBLE:View.GONE);
        return this;
    }

    @Override
    public void onClick(View v) {
        // The left button reports BUTTON_NEGATIVE and the right BUTTON_POSITIVE, each passing the
        // wrapped Dialog as the interface.
        if (v.getId() == btn_left.getId() && mLeftButtonClickListener != null) {
            mLeftButtonClickListener.onClick(mDialog,
                    DialogInterface.BUTTON_NEGATIVE);
        } else if (v.getId() == btn_right.getId() && mRightButtonClickListener != null) {
            mRightButtonClickListener.onClick(mDialog,
                    DialogInterface.BUTTON_POSITIVE);
        }
        // Runs after every button click, even when no listener is set.
        dismiss();
    }

    public NormalDialog setCancelable(boolean isCancelable) {
        mDialog.setCancelable(isCancelable);
        return this;
    }

    public NormalDialog setTextGravity(int gravity) {
        // Aligns only the message text, not the title.
        tv_msg.setGravity(gravity);
        return this;
    }
}
