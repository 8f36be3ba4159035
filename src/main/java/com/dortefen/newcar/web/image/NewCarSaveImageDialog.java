/*
 * Bottom dialog that saves a web page's image URLs to storage one by one and reports the outcome
 * to a JavaScript callback: 0 for all saved, 1 for failure or missing permission, 2 for cancel.
 * save2Photo runs the save on an IO thread, observes it on the main thread and posts SAVE_SUCEESS
 * or SAVE_FAIL to the handler. The handler advances index and either saves the next image or ends.
 * setData must be called before show, because the click and handler code read bean and webView.
 * clickWin records whether a dismissal came from outside the buttons.
 */
package com.dortefen.newcar.web.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.newcar.R;
import com.dortefen.rx.utils.RxWubaSubsriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.regex.Pattern;

public class NewCarSaveImageDialog extends Dialog implements View.OnClickListener {

    private TextView mSaveTv;
    private TextView mCancelTv;
    private NewCarSaveImageBean bean;

    private Subscription mSubscription;

    private static final int SAVE_SUCEESS = 1;
    private static final int SAVE_FAIL = 2;
    /**
     * The callback must be a dotted identifier path, such as "page.onSaved". Values like "f()" or
     * "a;b", and the empty string, fail the match, so no script is run.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");
    /**
     * Position in bean.images of the image being saved. It is reset to 0 on each save click.
     */
    private int index;
    /**
     * True from show until a button is clicked. While it is true, dismiss reports cancel (2)
     * itself.
     */
    private boolean clickWin = true;
    private WubaWebView webView;
    /**
     * Runs on the main looper, so results from the save stream are handled on the UI thread in
     * order.
     */
    private WubaHandler handler = new WubaHandler(getContext().getMainLooper()) {
        @Override
        public boolean isFinished() {
            return getContext() instanceof Activity && ((Activity)getContext()).isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SAVE_SUCEESS) {
                // With 3 images: success at index 0 makes index 1 and saves images[1], and so on.
                // After the success at index 2, index becomes 3, which is not < 3, so the chain
                // ends with callback 0.
                index++;
                if (index < bean.images.length) {
                    save2Photo(bean.images[index]);
                } else {
                    LOGGER.d("save_images", "save success");
                    NewCarSaveImageDialog.this.dismiss();
                    invokeCallback(0);
                }
            } else if (msg.what == SAVE_FAIL) {
                LOGGER.d("save_images", "save fail");
                NewCarSaveImageDialog.this.dismiss();
                invokeCallback(1);
            }
        }
    };


    public NewCarSaveImageDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hybrid_dialog_save_img);
        // The dialog is anchored to the bottom of the screen and stretched to the full display
        // width.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(layoutParams);
        mSaveTv = (TextView) findViewById(R.id.tv_save_to_photo);
        mCancelTv = (TextView) findViewById(R.id.tv_cancel);
        mSaveTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
    }

    private void invokeCallback(int code) {
        if (bean != null && bean.callback != null && CALLBACK_NAME.matcher(bean.callback).matches()) {
            // The code is appended as the single argument, e.g. "javascript:page.onSaved(0)".
            webView.directLoadUrl("javascript:" + bean.callback + "(" + code + ")");
        }
    }

    public void setData(NewCarSaveImageBean bean, WubaWebView webView) {
        this.bean = bean;
        this.webView = webView;
    }

    @Override
    public void onClick(View v) {
        // Any button click sets this false, so the later dismiss() calls do not also send code 2.
        clickWin = false;
        if (v.getId() == R.id.tv_save_to_photo) {
                if (PermissionsManager.getInstance().hasPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    // When permission is granted but there are no images, nothing happens and the
                    // dialog stays open with no callback.
                    if (bean.images != null && bean.images.length > 0) {
                        dismiss();
                        // Drops messages left from an earlier run so they cannot advance the new
                        // index before saving restarts at 0.
                        handler.removeCallbacksAndMessages(null);
                        index = 0;
                        save2Photo(bean.images[index]);
                    }
                } else {
                    Toast.makeText(getContext(), "需要开启访问相册权限，才能帮您保存图片呦~", Toast.LENGTH_SHORT).show();
                    dismiss();
                    invokeCallback(1);
                }
        } else if (v.getId() == R.id.tv_cancel) {
            // Cancel is reported here explicitly, because clickWin is already false and dismiss
            // will not send it.
            invokeCallback(2);
            dismiss();
        }
    }

    private void save2Photo(String url) {
        // Cancels the previous save, if any, so only one subscription is ever active.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = ImageSaveUtil.rxSaveImage(getContext(), UriUtil.parseUri(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<String>() {
                    @Override
                    public void onNext(String result) {
                        // A null or empty result counts as a failure, and any other string counts
                        // as success. Both are routed through the handler.
                        if (TextUtils.isEmpty(result)) {
                            handler.sendEmptyMessage(SAVE_FAIL);
                            LOGGER.d("save_images", "SAVE_FAIL");
                        } else {
                            handler.sendEmptyMessage(SAVE_SUCEESS);
                            LOGGER.d("save_images", "SAVE_SUCEESS");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        handler.sendEmptyMessage(SAVE_FAIL);
                        LOGGER.d("save_images", "SAVE_FAIL");
                    }
                });
    }

    /**
     * Stops work without dismissing or invoking the callback. The owner calls it on destroy.
     */
    public void clear() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (clickWin) {
            invokeCallback(2);
        }
    }

    @Override
    public void show() {
        super.show();
        // Reset after showing, so each showing starts out treating a dismissal as an outside
        // cancel.
        clickWin = true;
    }
}
