// Stand-in for the IM client SDK (com.common.gmacs), which is not served: picture content. Before the upload it holds local paths; the stand-in server publishes the
// file under its file:// url.
package com.common.gmacs.msg.data;

import android.graphics.BitmapFactory;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.UploadListener;

import org.json.JSONObject;

public class IMImageMsg extends IMMessage {
    public String mUrl;
    public String mLocalUrl;
    public String mThumbnailLocalUrl;
    public boolean mIsOriginal;
    public int mWidth;
    public int mHeight;
    private int mSendProgress;
    private UploadListener mUploadListener;

    public IMImageMsg() {
        super("image");
    }

    public IMImageMsg(String localPath, String thumbPath, boolean isOriginal) {
        this();
        mLocalUrl = localPath;
        mThumbnailLocalUrl = thumbPath;
        mIsOriginal = isOriginal;
        if (localPath != null) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, o);
            mWidth = Math.max(o.outWidth, 0);
            mHeight = Math.max(o.outHeight, 0);
        }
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
        mWidth = json.optInt("width");
        mHeight = json.optInt("height");
    }

    @Override
    public void encode(JSONObject json) {
        try {
            json.put("url", mUrl);
            json.put("local_url", mLocalUrl);
            json.put("width", mWidth);
            json.put("height", mHeight);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void encodeForSending(JSONObject json) {
        encode(json);
        json.remove("local_url");
    }

    @Override
    public String getPlainText() {
        return "[图片]";
    }
}
