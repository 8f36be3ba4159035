/*
 * Turns the JSON payload of the "share" web action into a CommonShareBean. The top-level callback
 * names are copied to the bean, and each entry of the config array becomes one ShareInfoBean whose
 * fields are read with the key constants below. Because optString is used throughout, a missing
 * key comes through as an empty string rather than null. Image data that is not an http or https
 * URL is saved to a local file through ShareImage, and the file path takes its place.
 */
package com.dortefen.newcar.share;

import android.text.TextUtils;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.share.api.ShareInfoBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：新车的分享统一处理webAction  {"callback":"callback001","config":[]}
 */
public class CommonShareParser extends WebActionParser<CommonShareBean> {

    /**
     * Action name that CommonShareBean passes to its superclass, tying the bean to this parser.
     */
    public static final String ACTION = "share";

    public static final String KEY_SHARE_CONFIG = "config";
    public static final String KEY_CALLBACK = "callback";
    public static final String KEY_JUMP_PROTOCOL = "jumpprotocol";
    public static final String KEY_PRECALLBACK = "preCallback";

    public static final String KEY_SHARE_TO = "shareto";
    public static final String KEY_IMAGE_URL = "img_url";
    public static final String KEY_DATA_URL = "data_url";
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_FULL_PATH = "fullPath";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CAPTURE_TYPE = "capture_type";
    public static final String KEY_CAPTURE_NATIVE_PANELS = "capture_native_panels";
    public static final String KEY_THUMB_URL = "thumburl";
    public static final String KEY_PLACE_HOLDER = "placeholder";
    public static final String KEY_WXMINIPRO_ID = "wxminiproid";
    public static final String KEY_WXMINIPRO_PATH = "wxminipropath";
    public static final String KEY_WXMINIPRO_PIC = "wxminipropic";
    public static final String KEY_WXMINIPRO_VERSIONTYPE = "versiontype";

    @Override
    public CommonShareBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) return null;
        CommonShareBean webJsonBean = new CommonShareBean();
        String callback = json.optString(KEY_CALLBACK);
        webJsonBean.callback = callback;
        webJsonBean.preCallback = json.optString(KEY_PRECALLBACK);
        JSONArray configArray = json.optJSONArray(KEY_SHARE_CONFIG);
        // A payload with callbacks but no config array yields null, not an empty bean.
        if (configArray == null) return null;
        int length = configArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject object = configArray.optJSONObject(i);
            ShareInfoBean shareInfoBean = new ShareInfoBean();
            shareInfoBean.setShareto(object.optString(KEY_SHARE_TO));
            shareInfoBean.setPicUrl(object.optString(KEY_IMAGE_URL));
            shareInfoBean.setUrl(object.optString(KEY_URL));
            shareInfoBean.setTitle(object.optString(KEY_TITLE));
            shareInfoBean.setContent(object.optString(KEY_CONTENT));
            shareInfoBean.setCapture_type(object.optString(KEY_CAPTURE_TYPE));
            // optBoolean gives false when the key is missing or not a boolean.
            shareInfoBean.setCapture_native_panels(object.optBoolean(KEY_CAPTURE_NATIVE_PANELS));
            shareInfoBean.setFullPath(object.optString(KEY_FULL_PATH));
            shareInfoBean.setJumpProtocol(object.optString(KEY_JUMP_PROTOCOL));
            String optType = object.optString(KEY_TYPE);
            // The web side may send "imgshare", which is rewritten to "imageshare"; any other
            // value, including an empty one, passes through unchanged.
            if ("imgshare".equals(optType)) {
                shareInfoBean.setType("imageshare");
            } else {
                shareInfoBean.setType(optType);
            }

            String dataURL = object.optString(KEY_DATA_URL);
            if (!TextUtils.isEmpty(dataURL)) {
                if (!dataURL.startsWith("http://") && !dataURL.startsWith("https://")) {
                    // 非http url
                    dataURL = ShareImage.getInstance().saveImageByBase64(dataURL);
                }
                // The data URL and the local URL get the same value, either the original web URL
                // or the saved file path; on the main thread that path is returned before the file
                // has been written.
                shareInfoBean.setDataURL(dataURL);
                shareInfoBean.setLocalUrl(dataURL);
            }

            shareInfoBean.setThumburl(object.optString(KEY_THUMB_URL));
            shareInfoBean.setPlaceholder(object.optString(KEY_PLACE_HOLDER));
            // Every entry carries the same top-level callback name, while preCallback is kept only
            // on the bean.
            shareInfoBean.setCallback(callback);
            shareInfoBean.setWxMiniProId(object.optString(KEY_WXMINIPRO_ID));
            shareInfoBean.setWxMiniProPath(object.optString(KEY_WXMINIPRO_PATH));
            shareInfoBean.setWxMiniProPic(object.optString(KEY_WXMINIPRO_PIC));
            shareInfoBean.setWxMiniProVersionType(object.optString(KEY_WXMINIPRO_VERSIONTYPE));

            webJsonBean.list.add(shareInfoBean);
        }
        return webJsonBean;
    }
}
