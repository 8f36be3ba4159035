/*
 * Shares content to the Weibo client through the Weibo SDK. The constructor registers the app
 * using the key and redirect URL from the shared settings. shareToPlatform registers again and, if
 * the client supports multiple images, sends a WeiboMultiMessage holding text plus either images
 * (type "imageshare") or a web page card. The client's reply comes back through onActivityResult,
 * which hands the intent to the SDK with the activity as its WbShareCallback. Results are handled
 * in onSinaResponse, which deletes any cached image URI, sets a result code, notifies mCallBack
 * and broadcasts the code. setShareInfoBean must be called before sharing, because every message
 * builder reads mShareInfoBean.
 */
package com.dortefen.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.common.internal.Files;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkConfig;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.dortefen.share.R;
import com.dortefen.share.api.ActionLogUtils;
import com.dortefen.share.api.IShareSettings;
import com.dortefen.share.api.IShareStorage;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.utils.ShareUtils;
import com.dortefen.share.utils.WeiboFileProviderHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class ShareToSina extends ShareBase {

    private static final String PACKAGE_NAME = "com.sina.weibo";
    private static int SINA_VERSION = 10351;// 硬编码微博版本号
    private final IShareStorage mShareStorage;
    private static final String TAG = "ShareToSina";
    private AuthInfo mAuthInfo;
    private IWBAPI mWBAPI;
    private SdkConfig mSdkConfig;
    private Activity mActivity;
    /**
     * Only the ERR_FAIL branch of onSinaResponse increments this, and its check stops the
     * re-registration after two attempts.
     */
    private int retryCount;// 尝试重试次数
    /**
     * Used as the web page thumbnail. shareMultiMsg recycles and clears it after each send, so a
     * custom thumbnail needs setBitmap again; otherwise the app icon is decoded.
     */
    private Bitmap mBitmap;
    private ShareInfoBean mShareInfoBean;
    /**
     * Holds "1" for success, "2" for cancel and "0" for failure, and is broadcast after each
     * response.
     */
    private String mShareResult;
    private WbShareCallback mSharecallback;
    /**
     * Set only on the API 24+ multi-image path, so that onSinaResponse can delete the file behind
     * it once the client answers.
     */
    private Uri mCacheImageUri;


    /**
     * The callback is kept only when the activity implements WbShareCallback; otherwise
     * onActivityResult passes null to the SDK.
     */
    public ShareToSina(Activity context) {
        mShareStorage = WubaShareInitializer.instance().getShareStorage();
        mActivity = context;
        if (context instanceof WbShareCallback) {
            mSharecallback = (WbShareCallback) context;
        }
        initSdk(context);
    }

    private void initSdk(Activity activity) {
        IShareSettings shareSettings = WubaShareInitializer.instance().getShareSettings();

        // With no app key or redirect URL, nothing is registered and mAuthInfo, mWBAPI and
        // mSdkConfig stay null.
        if (TextUtils.isEmpty(shareSettings.getSinaAppKey()) ||
                TextUtils.isEmpty(shareSettings.getSinaRedirectUrl())) {
            return;
        }
        // 初始化 sdk 配置信息
        mAuthInfo = new AuthInfo(activity, shareSettings.getSinaAppKey(),
                shareSettings.getSinaRedirectUrl(), "");

        //注册到微博
        mWBAPI = WBAPIFactory.createWBAPI(activity);
        mSdkConfig = new SdkConfig();
        // Both consent flags are set to false before registration, and the same config is reused
        // for every later registerApp call.
        mSdkConfig.setUserAgree(false);
        mSdkConfig.setUserAgreeWifiInfo(false);
        mWBAPI.registerApp(activity, mAuthInfo, null, mSdkConfig);
    }

    @Override
    public void setShareInfoBean(ShareInfoBean shareInfoBean) {
        this.mShareInfoBean = shareInfoBean;
    }

    // 处理微博客户端回调结果
    @Override
    public void onSinaResponse(SinaErrorCode code, ShareInfoBean shareInfoBean) {
        ShareLogger.debug("zzp", "sina onResponse.errcode=" + code);
        // The cached image is removed before the switch, so it is cleaned up whatever the outcome.
        if (mCacheImageUri != null) {
            WeiboFileProviderHelper.deleteChaheFile(mActivity, mCacheImageUri);
        }
        mCacheImageUri = null;
        switch (code) {
            case ERR_OK://成功
                mShareResult = "1";
                if ("weather".equals(shareInfoBean.getType())) {
                    ActionLogUtils.writeActionLog(mActivity, "weather", "shareok");
                } else {
                    super.writeLog(mActivity, "sinaweibo", shareInfoBean);
                }
                ((ShareMainActivity) mActivity).checkCoinTask(shareInfoBean.getType(), ShareUtils.getTaskID(shareInfoBean.getParams()));
                ShareMainActivity.ISFINISHSHARE = true;

                // On success the callback is saved for any share type; the cancel branch below
                // saves it only for type "prize".
                if (shareInfoBean != null && !TextUtils.isEmpty(shareInfoBean.getCallback())) {
                    mShareStorage.saveShareCallBack(shareInfoBean.getCallback());
                }
                mCallBack.onShareComplete(mActivity);
                break;
            case ERR_CANCEL://取消
                mShareResult = "2";
                ShareMainActivity.ISFINISHSHARE = true;
                if (shareInfoBean != null && !TextUtils.isEmpty(shareInfoBean.getCallback())
                        && "prize".equals(shareInfoBean.getType())) {
                    mShareStorage.saveShareCallBack(shareInfoBean.getCallback());
                }
                mCallBack.onShareCancel(mActivity);
                break;
            case ERR_FAIL://失败
                mShareResult = "0";
                //重试
                if (retryCount < 2 && mWBAPI != null) {
                    mWBAPI.registerApp(mActivity, mAuthInfo, null, mSdkConfig);
                    retryCount += 1;
                }
                mCallBack.onShareError(mActivity, "分享失败");
                break;
        }
        //发送分享结果广播
        ShareUtils.sendShareResultBroadCast(mActivity, mShareResult);
    }

    /**
     * 跳转微博分享纯文本/单图/多图
     */
    private void shareMultiMsg() {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        // 分享文字到微博
        weiboMultiMessage.textObject = getTextObj();
        // Only type "imageshare" shares images; every other type is sent as a web page card.
        if ("imageshare".equals(mShareInfoBean.getType())) {
            // 设置多图片分享
            if (mWBAPI.isWBAppSupportMultipleImage()) {
                weiboMultiMessage.multiImageObject = getMultiImageObj();
            } else {
                weiboMultiMessage.imageObject = getSingleImageObj();
            }
        } else {
            //网页形式分享
            weiboMultiMessage.mediaObject = getWebpageObj();
        }
        // 直接分享并返回
        mWBAPI.shareMessage(mActivity, weiboMultiMessage, false);
        // The thumbnail bytes were already copied into thumbData, so the bitmap can be released
        // once the message is sent.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    private void shareSingleMsg() {
        shareMultiMsg();
    }

    /**
     * 创建网页消息对象。
     *
     * @return 网页消息对象。
     */
    private WebpageObject getWebpageObj() {
        ShareLogger.error("PersonalPublishActivity", mShareInfoBean.toString());
        WebpageObject webpageObject = new WebpageObject();
        // A fresh random identifier is created for every card built.
        webpageObject.identify = UUID.randomUUID().toString();
        webpageObject.title = mShareInfoBean.getTitle();
        if (TextUtils.isEmpty(mShareInfoBean.getContent())) {
            // Empty or missing content becomes a single space rather than an empty description.
            webpageObject.description = " ";
        } else {
            // 内容超过512个字符时截取前510个字符
            final int maxLen = 512;
            String content = mShareInfoBean.getContent();
            // Example: 600 characters are cut to substring(0, 510), giving 510 characters; exactly
            // 512 are kept whole.
            if (content.length() > maxLen) {
                content = content.substring(0, maxLen - 2);
            }
            webpageObject.description = content;
        }

        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_wb_app_icon);
        }

        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            // JPEG at quality 85. If compression throws, the error is only printed and thumbData
            // stays unset.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            webpageObject.thumbData = stream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String url = mShareInfoBean.getUrl();
        // A timestamp parameter is added with the right separator: "a?id=3" becomes
        // "a?id=3&time=<millis>", and "a" becomes "a?time=<millis>".
        if (url.contains("?")) {
            url = url + "&time=" + System.currentTimeMillis();
        } else {
            url = url + "?time=" + System.currentTimeMillis();
        }
        webpageObject.actionUrl = url;
        webpageObject.defaultText = "小伙伴们看过来，我在58同城发现了一个绝世好贴~";
        return webpageObject;
    }


    /**
     * 仅分享一条微博分享
     */
    @Override
    public void shareToPlatform() {
        // The app is registered again before every share. Multi-image support acts as the minimum
        // client-version gate; an older client gets a toast, and the activity is closed.
        mWBAPI.registerApp(mActivity, mAuthInfo, null, mSdkConfig);
        boolean isMultipleImage = mWBAPI.isWBAppSupportMultipleImage();
        if (isMultipleImage) {
            shareMultiMsg();
        } else {
            Toast.makeText(mActivity, "当前微博版本过低！", Toast.LENGTH_SHORT).show();
            mActivity.finish();
        }
    }


    @Override
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * 文本
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        ShareLogger.debug("zzp", "placeholder = " + mShareInfoBean.getPlaceholder());
        // An empty or missing placeholder is sent as an empty string.
        textObject.text = TextUtils.isEmpty(mShareInfoBean.getPlaceholder()) ? "" : mShareInfoBean.getPlaceholder();
        return textObject;
    }

    /**
     * 多图
     */
    private MultiImageObject getMultiImageObj() {
        MultiImageObject multiImageObject = new MultiImageObject();
        multiImageObject.imageList = new ArrayList<>();
        // On API 24 and above the URI comes from the file-provider helper for the Weibo package
        // and is remembered for later deletion. Older versions use a plain file URI, and no copy
        // is tracked.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Uri imageUri = WeiboFileProviderHelper.getShareFileUri(mActivity, mShareInfoBean.getLocalUrl(), PACKAGE_NAME);
            mCacheImageUri = imageUri;
            multiImageObject.imageList.add(imageUri);
        }else{
            Uri imageUri = Uri.fromFile(new File(mShareInfoBean.getLocalUrl()));
            multiImageObject.imageList.add(imageUri);
        }

        return multiImageObject;
    }

    /**
     * 单张图片
     */
    private ImageObject getSingleImageObj() {
        ImageObject imageObject = new ImageObject();
        // A value above 28 means API 29 and above, where the whole file is read into bytes. On a
        // read error the exception is logged and imageData is left unset.
        if (Build.VERSION.SDK_INT > 28) {//Android Q 及以上传图片数据，否则传图片路径
            try {
                byte[] imgByteArray = Files.toByteArray(new File(mShareInfoBean.getLocalUrl()));
                imageObject.imageData = imgByteArray;
            } catch (Exception e) {
                ShareLogger.error(TAG, "decode image error", e);
            }
        } else {
            imageObject.imagePath = mShareInfoBean.getLocalUrl();
        }
        return imageObject;
    }


    /**
     * 处理微博客户端返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The SDK parses the client's reply from the intent and reports it to mSharecallback,
        // which may be null.
        mWBAPI.doResultIntent(intent, mSharecallback);
    }

}
