/*
 * Builds a WeChat message from the ShareInfoBean and optional Bitmap set beforehand and hands it
 * to the WeChat SDK, sending to a single chat or to the timeline depending on the constructor
 * flag. setShareInfoBean must run before shareToPlatform, because that method reads the bean
 * without a null check. setBitmap is optional and only supplies the thumbnail. Every path through
 * shareToPlatform finishes the activity. A missing app id, a missing WeChat app or a refused
 * request reports "0" through ShareUtils, while an accepted request only marks ShareMainActivity
 * as finished.
 */
package com.dortefen.share.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.share.R;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.utils.ShareUtils;

import java.io.ByteArrayOutputStream;

/**
 * Shares to a WeChat chat (WEIXIN) or the moments timeline (FRIENDS). The outcome comes back
 * through the app's WXEntryActivity.
 */
public class ShareToWeChat extends ShareBase {

    /**
     * Side of the square thumbnail in pixels. Both sides are forced to this value, so a 600x300
     * bitmap comes out 120x120 and is stretched.
     */
    private static final int THUMB_SIZE = 120;

    private final Activity mActivity;
    /**
     * True sends to the timeline scene, false to a single chat.
     */
    private final boolean mTimeline;
    private ShareInfoBean mShareInfoBean;
    /**
     * Source of the thumbnail. It is recycled and cleared after each send, so a later send falls
     * back to the app icon.
     */
    private Bitmap mBitmap;

    public ShareToWeChat(Activity activity, boolean timeline) {
        this.mActivity = activity;
        this.mTimeline = timeline;
    }

    @Override
    public void setShareInfoBean(ShareInfoBean infoBean) {
        this.mShareInfoBean = infoBean;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    @Override
    public void shareToPlatform() {
        String appId = WubaShareInitializer.instance().getShareSettings().getWxAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appId, true);
        // An empty app id and an absent WeChat app are handled the same way: a toast, a "0" result
        // and a closed activity, with no error callback.
        if (TextUtils.isEmpty(appId) || !api.isWXAppInstalled()) {
            Toast.makeText(mActivity, "未安装微信", Toast.LENGTH_SHORT).show();
            ShareUtils.sendShareResultBroadCast(mActivity, "0");
            mActivity.finish();
            return;
        }
        // The app id is registered with the SDK before any request is sent.
        api.registerApp(appId);

        WXMediaMessage message;
        // An image is sent only when the type is "imageshare" and a local file path is set. Any
        // other type, or an image share without a path, falls back to a web page link with a title
        // and description.
        if ("imageshare".equals(mShareInfoBean.getType()) && !TextUtils.isEmpty(mShareInfoBean.getLocalUrl())) {
            WXImageObject imageObject = new WXImageObject();
            imageObject.imagePath = mShareInfoBean.getLocalUrl();
            message = new WXMediaMessage(imageObject);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mShareInfoBean.getUrl();
            message = new WXMediaMessage(webpage);
            message.title = mShareInfoBean.getTitle();
            message.description = mShareInfoBean.getContent();
        }
        // Both message kinds carry the thumbnail. It is null when no bitmap is set and the icon
        // cannot be decoded.
        message.thumbData = thumbData();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond suffix gives each request a transaction tag distinct from earlier ones.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = mTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // True only means the SDK accepted the request; the user's outcome arrives later.
        boolean sent = api.sendReq(req);
        ShareLogger.debug("ShareToWeChat", "sendReq " + sent);
        // The bitmap is released whether or not the request was accepted, after thumbData has
        // already turned it into bytes.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (sent) {
            // No result is broadcast here. The flag only tells the share screen that a request
            // went out.
            ShareMainActivity.ISFINISHSHARE = true;
            mActivity.finish();
        } else {
            // On refusal the host callback, if any, hears of the error before the "0" broadcast.
            if (mCallBack != null) {
                mCallBack.onShareError(mActivity, "分享失败");
            }
            ShareUtils.sendShareResultBroadCast(mActivity, "0");
            mActivity.finish();
        }
    }

    private byte[] thumbData() {
        // Prefers the bitmap from setBitmap, and otherwise decodes the bundled app icon.
        Bitmap source = mBitmap != null ? mBitmap
                : BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_wb_app_icon);
        if (source == null) {
            return null;
        }
        Bitmap thumb = Bitmap.createScaledBitmap(source, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 85 to give the byte array handed to the SDK.
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
