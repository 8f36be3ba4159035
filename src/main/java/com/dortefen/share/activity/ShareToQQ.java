/*
 * Shares one ShareInfoBean to QQ through the Tencent SDK from the given activity. The constructor
 * creates a Tencent instance when a QQ key is set, using the package name plus
 * ".sharesdkfileprovider" as the file provider authority. shareToPlatform checks the installed QQ
 * version, then builds a Bundle for an image share, a mini-program share or a default link share
 * and launches it with a single listener. Results return through onActivityResult to
 * Tencent.onActivityResultData and then to IUiListeners. The listener reports to mCallBack,
 * broadcasts a result code, logs on success and finishes the activity, which it casts to
 * ShareMainActivity on completion.
 */
package com.dortefen.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dortefen.share.api.ActionLogUtils;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.utils.FileProviderHelper;
import com.dortefen.share.utils.ShareUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * @className: ShareToQQ.java
 * @description: The implementation for share to Tencent QQ
 */
public class ShareToQQ extends ShareBase {
    private IUiListeners mListener;
    private ShareInfoBean mShareInfoBean;
    private Bitmap mBitmap;
    private Activity mActivity;
    private QQShare mQQShare;
    private Tencent mTencent;

    public ShareToQQ(Activity context, ShareInfoBean mShareInfoBean) {
        mActivity = context;
        this.mShareInfoBean = mShareInfoBean;
        // One listener per instance serves both the share launch and the result delivered in
        // onActivityResult.
        mListener = new IUiListeners(context, this);
        String qqApiId = WubaShareInitializer.instance().getShareSettings().getQQApiKey();
        // With an empty key, mTencent stays null.
        if (!TextUtils.isEmpty(qqApiId)) {
            mTencent = Tencent.createInstance(qqApiId, mActivity.getApplicationContext(),
                    mActivity.getPackageName() + ".sharesdkfileprovider");
        }
    }

    @Override
    public void setShareInfoBean(ShareInfoBean infoBean) {
        this.mShareInfoBean = infoBean;
    }


    @Override
    public void shareToPlatform() {
        // Missing QQ and versions below 30 both end the activity with a toast before any share is
        // built.
        if (!isSupportApi(mActivity, "com.tencent.mobileqq")) {
            Toast.makeText(mActivity, "当前QQ版本过低！", Toast.LENGTH_LONG).show();
            mActivity.finish();
            return;
        }
        mQQShare = new QQShare(mActivity, mTencent.getQQToken());
        final Bundle params = new Bundle();
        // Two type spellings both select an image share.
        if ("imageshare".equals(mShareInfoBean.getType()) || "imgshare".equals(mShareInfoBean.getType())) {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            String imageFile = mShareInfoBean.getLocalUrl();
            // A non-empty path to a missing file aborts the share. An empty path passes this check
            // and goes on to the copy step.
            if (!TextUtils.isEmpty(imageFile) && !new File(imageFile).exists()) {
                Toast.makeText(mActivity, "分享失败，请检查SD卡", Toast.LENGTH_LONG).show();
                mActivity.finish();
                return;
            }
            //复制到分享目录，供QQ读取
            String sharedImagePath = FileProviderHelper.copyFileToShareDir(mActivity, imageFile);
            // QQ is given the copied path in the share directory, not the original file.
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, sharedImagePath);
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");
            doShareToQQ(params);
        } else {
            if (mShareInfoBean.getQQMiniProId() != null && mShareInfoBean.getQQMiniProPath() != null) {
                // A mini-program share is used only when both the id and the path are non-null;
                // the program type is optional. Otherwise a default share is sent.
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 7);

                params.putString("mini_program_appid", mShareInfoBean.getQQMiniProId());
                params.putString("mini_program_path", mShareInfoBean.getQQMiniProPath());
                if (mShareInfoBean.getQQMiniProType() != null) {
                    params.putString("mini_program_type", mShareInfoBean.getQQMiniProType());
                }
            } else {
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            }
            params.putString(QQShare.SHARE_TO_QQ_TITLE, mShareInfoBean.getTitle());
            // An empty picture URL falls back to a fixed image address.
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, !TextUtils.isEmpty(mShareInfoBean.getPicUrl()) ? mShareInfoBean.getPicUrl() : "https://img.cdn.example/static/img/ico_150.png");
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, mShareInfoBean.getUrl());
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");
            // The summary key is set only for non-empty content.
            if (!TextUtils.isEmpty(mShareInfoBean.getContent())) {
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, mShareInfoBean.getContent());
            }
            doShareToQQ(params);
        }
        // The bitmap from setBitmap is not put into the Bundle; it is only recycled after the
        // share is launched.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        // Set once the request is handed to QQ, not when a result arrives. The early returns leave
        // it unchanged.
        ShareMainActivity.ISFINISHSHARE = true;
    }

    private void doShareToQQ(final Bundle params) {
        mQQShare.shareToQQ(mActivity, params, mListener);
    }


    /**
     * Whether the given package is installed with a version code of at least 30.
     */
    private boolean isSupportApi(Context context, String packageName) {
        PackageInfo info = null;
        try {
            info = mActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            ShareLogger.error("ShareDialog", "QQpackageinfo NameNotFoundException: " + e.getMessage());
        }
        if (info != null) {
            int versionCode = info.versionCode;
            if (versionCode >= 30) {
                return true;
            }
        }
        return false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK decodes the returned intent and calls the matching IUiListeners method.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * The callback for the QQ share result
     */

    private static class IUiListeners implements IUiListener {
        /**
         * Broadcast result codes: "1" for complete, "0" for error, "2" for cancel.
         */
        private String shareResult;
        /**
         * Held weakly so that a pending QQ callback does not keep the activity alive. Every
         * callback checks the reference first.
         */
        private WeakReference<Activity> activityRef = null;
        /**
         * Strong reference, used to reach mCallBack and the current mShareInfoBean.
         */
        private ShareToQQ shareToQq;


        IUiListeners(Activity activity, ShareToQQ shareToQq) {
            activityRef = new WeakReference<>(activity);
            this.shareToQq = shareToQq;
        }

        private boolean isActivityAlive() {
            return activityRef != null && activityRef.get() != null;
        }


        @Override
        public void onCancel() {
            if (isActivityAlive()) {
                shareToQq.mCallBack.onShareCancel(activityRef.get());
                shareResult = "2";
                ShareUtils.sendShareResultBroadCast(activityRef.get(), shareResult);
                activityRef.get().finish();
            }
        }

        @Override
        public void onWarning(int retCode) {
            // Only warning code -19 is handled. The toast asking for file read permission is shown
            // only while the activity is not finishing.
            if (retCode == -19) {
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    Toast.makeText(activityRef.get(), "onWarning: 请授权手Q访问分享的文件的读取权限!", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onComplete(Object response) {
            if (isActivityAlive()) {
                shareToQq.mCallBack.onShareComplete(activityRef.get());
                shareResult = "1";
                ShareUtils.sendShareResultBroadCast(activityRef.get(), shareResult);
                if (shareToQq.mShareInfoBean != null) {
                    // Weather shares log a fixed event, and all others go through writeLog as
                    // "qq". Either way, the coin task is then checked through
                    // ShareMainActivity.checkCoinTask.
                    if ("weather".equals(shareToQq.mShareInfoBean.getType())) {
                        ActionLogUtils.writeActionLog(activityRef.get(), "weather", "shareok");
                    } else {
                        shareToQq.writeLog(activityRef.get(), "qq", shareToQq.mShareInfoBean);
                    }
                    ((ShareMainActivity) activityRef.get()).checkCoinTask(shareToQq.mShareInfoBean.getType(), ShareUtils.getTaskID(shareToQq.mShareInfoBean.getParams()));
                }
                activityRef.get().finish();
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (isActivityAlive()) {
                shareToQq.mCallBack.onShareError(activityRef.get(), uiError.errorMessage);
                shareResult = "0";
                ShareUtils.sendShareResultBroadCast(activityRef.get(), shareResult);
                activityRef.get().finish();
            }
        }
    }
}
