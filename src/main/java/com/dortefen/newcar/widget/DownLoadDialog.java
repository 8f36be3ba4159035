package com.dortefen.newcar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.newcar.R;

/**
 * Shows the progress of the app update download; after a failure its button closes it.
 */
public class DownLoadDialog extends Dialog {

    private final Activity activity;
    private TextView mMessageView;
    private ProgressBar mProgressBar;
    private TextView mButton;
    private CharSequence mMessage;

    public DownLoadDialog(Activity activity) {
        super(activity, R.style.mask_dialog);
        this.activity = activity;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newcar_dialog_download);
        mMessageView = findViewById(R.id.tv_download_message);
        mProgressBar = findViewById(R.id.pb_download);
        mButton = findViewById(R.id.tv_download_btn);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (mMessage != null) {
            mMessageView.setText(mMessage);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public DownLoadDialog setMessage(String message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
        }
        return this;
    }

    /**
     * @param loaded bytes loaded so far
     * @param total  all bytes, or 0 or less when unknown
     */
    public void setProgress(long loaded, long total) {
        if (mProgressBar != null && total > 0) {
            mProgressBar.setProgress((int) (loaded * 100 / total));
        }
    }

    /**
     * Shows the close button, so a failed download can be left.
     */
    public void showBtn() {
        if (mButton != null) {
            mButton.setVisibility(View.VISIBLE);
        }
        setCancelable(true);
    }
}
