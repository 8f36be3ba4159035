package com.dortefen.share.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dortefen.share.api.ActionLogUtils;
import com.dortefen.share.api.ShareInfoBean;

/**
 * One share platform. shareToPlatform starts the share; the outcome goes to mCallBack.
 */
public abstract class ShareBase {

    protected ShareMainActivity.ShareCallBack mCallBack;

    public void setCallBack(ShareMainActivity.ShareCallBack callBack) {
        this.mCallBack = callBack;
    }

    public abstract void setShareInfoBean(ShareInfoBean infoBean);

    /**
     * Hands the content to the platform's app.
     */
    public abstract void shareToPlatform();

    public abstract void setBitmap(Bitmap bitmap);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSinaResponse(SinaErrorCode code, ShareInfoBean shareInfoBean) {
    }

    /**
     * Logs a successful share: platform, content type and page url.
     */
    protected void writeLog(Context context, String platform, ShareInfoBean bean) {
        ActionLogUtils.writeActionLog(context, "share", "shareok", platform,
                bean == null ? "" : String.valueOf(bean.getType()), bean == null ? "" : String.valueOf(bean.getUrl()));
    }
}
