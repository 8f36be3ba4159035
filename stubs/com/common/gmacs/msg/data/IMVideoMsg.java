// Stand-in for the IM client SDK (com.common.gmacs), which is not served: video content (file, thumbnail, size and length).
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.UploadListener;

import org.json.JSONObject;

public class IMVideoMsg extends IMMessage {
    public String mUrl;
    public String mLocalUrl;
    public String mThumbnailUrl;
    public String mThumbnailLocalUrl;
    public int mThumbnailWidth;
    public int mThumbnailHeight;
    public int mDuration;
    public String imExtra;
    private int mSendProgress;
    private UploadListener mUploadListener;

    public IMVideoMsg() {
        super("video");
    }

    public IMVideoMsg(String localPath, String thumbnailLocalPath) {
        this();
        mLocalUrl = localPath;
        mThumbnailLocalUrl = thumbnailLocalPath;
    }

    public void setDuration(int seconds) {
        mDuration = seconds;
    }

    public void setThumbnailWidth(int width) {
        mThumbnailWidth = width;
    }

    public void setThumbnailHeight(int height) {
        mThumbnailHeight = height;
    }

    public int getThumbnailWidth() {
        return mThumbnailWidth;
    }

    public int getThumbnailHeight() {
        return mThumbnailHeight;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public String getThumbnailLocalUrl() {
        return mThumbnailLocalUrl == null ? "" : mThumbnailLocalUrl;
    }

    public String getNetworkPath() {
        return mUrl;
    }

    /** The local file when it still exists, else "". */
    public String getLocalValidPath() {
        if (mLocalUrl != null && new java.io.File(mLocalUrl).exists()) {
            return mLocalUrl;
        }
        return "";
    }

    /** Name of the stored file: the last part of the network path. */
    public String getWosFileName() {
        if (mUrl == null) {
            return "";
        }
        int i = mUrl.lastIndexOf('/');
        return i < 0 ? mUrl : mUrl.substring(i + 1);
    }

    public int getSendProgress() {
        return mSendProgress;
    }

    public void setSendProgress(int progress) {
        mSendProgress = progress;
    }

    public void setUploadListener(UploadListener listener) {
        mUploadListener = listener;
    }

    public UploadListener getUploadListener() {
        return mUploadListener;
    }

    @Override
    public void decode(JSONObject json) {
        mUrl = json.optString("url");
        mLocalUrl = json.optString("local_url", null);
        mThumbnailUrl = json.optString("thumbnail_url");
        mThumbnailLocalUrl = json.optString("thumbnail_local_url", null);
        mThumbnailWidth = json.optInt("thumbnail_width");
        mThumbnailHeight = json.optInt("thumbnail_height");
        mDuration = json.optInt("duration");
        extra = json.optString("extra", null);
        imExtra = json.optString("im_extra", null);
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("url", mUrl);
            json.put("local_url", mLocalUrl);
            json.put("thumbnail_url", mThumbnailUrl);
            json.put("thumbnail_local_url", mThumbnailLocalUrl);
            json.put("thumbnail_width", mThumbnailWidth);
            json.put("thumbnail_height", mThumbnailHeight);
            json.put("duration", mDuration);
            json.put("extra", extra);
            json.put("im_extra", imExtra);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void encodeForSending(JSONObject json) {
        encode(json);
        json.remove("local_url");
        json.remove("thumbnail_local_url");
    }

    @Override
    public String getPlainText() {
        return "[视频]";
    }
}
