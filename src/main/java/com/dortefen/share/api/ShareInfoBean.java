/*
 * A plain holder for one share entry: its type, target, texts, links, images, mini program data
 * and capture options. ShareUtils serializes a list of these with Gson and ShareMainActivity reads
 * them back, so renaming a field changes its key and breaks entries already stored. Fields missing
 * from the JSON stay null, and the primitive booleans default to false. Some fields have only a
 * setter and others only a getter. A getter-only field can be filled only by deserialization.
 */
package com.dortefen.share.api;

import java.io.Serializable;

/**
 * One share target and its content. The list of these is passed to ShareMainActivity as JSON
 * (Gson), so the field names are the JSON keys.
 */
public class ShareInfoBean implements Serializable {

    /**
     * A fixed id keeps Java serialization compatible when fields are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Compared against "imageshare" by ShareToWeChat to choose between an image and a web page
     * message.
     */
    private String type;
    /**
     * Has a setter but no getter, so it is only written out, never read through this class.
     */
    private String attrs;
    private String pagetype;
    private String extshareto;
    private String callback;
    private String shareto;
    private String dataURL;
    private String title;
    /**
     * Link of the web page message, used when the entry is not an image share.
     */
    private String url;
    private String placeholder;
    /**
     * Used as the description of a web page share.
     */
    private String content;
    private String picUrl;
    /**
     * Primitive, so an entry without this key reads as false.
     */
    private boolean normalShare;
    /**
     * Path of a local image file. For an image share in ShareToWeChat it must be non-empty, or the
     * share falls back to a web page.
     */
    private String localUrl;
    private String wxMiniProId;
    private String wxMiniProPath;
    private String wxMiniProPic;
    private String wxMiniProVersionType;
    private String capture_type;
    /**
     * Primitive boolean, false when absent from the JSON.
     */
    private boolean capture_native_panels;
    private String fullPath;
    private String jumpProtocol;
    private String thumburl;
    /**
     * No setter, so this is true only when deserialized from data that sets it.
     */
    private boolean activityMode;
    private String businessLine;
    /**
     * A JSON string. ShareUtils.getTaskID reads its "taskid" key, so malformed text yields "".
     */
    private String params;
    /**
     * Like the other QQ mini program fields, it has only a getter and is filled by
     * deserialization.
     */
    private String QQMiniProId;
    private String QQMiniProPath;
    private String QQMiniProType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getExtshareto() {
        return extshareto;
    }

    public void setExtshareto(String extshareto) {
        this.extshareto = extshareto;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getShareto() {
        return shareto;
    }

    public void setShareto(String shareto) {
        this.shareto = shareto;
    }

    public String getDataURL() {
        return dataURL;
    }

    public void setDataURL(String dataURL) {
        this.dataURL = dataURL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public boolean isNormalShare() {
        return normalShare;
    }

    public void setNormalShare(boolean normalShare) {
        this.normalShare = normalShare;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getWxMiniProId() {
        return wxMiniProId;
    }

    public void setWxMiniProId(String wxMiniProId) {
        this.wxMiniProId = wxMiniProId;
    }

    public String getWxMiniProPath() {
        return wxMiniProPath;
    }

    public void setWxMiniProPath(String wxMiniProPath) {
        this.wxMiniProPath = wxMiniProPath;
    }

    public String getWxMiniProPic() {
        return wxMiniProPic;
    }

    public void setWxMiniProPic(String wxMiniProPic) {
        this.wxMiniProPic = wxMiniProPic;
    }

    public String getWxMiniProVersionType() {
        return wxMiniProVersionType;
    }

    public void setWxMiniProVersionType(String wxMiniProVersionType) {
        this.wxMiniProVersionType = wxMiniProVersionType;
    }

    public String getCapture_type() {
        return capture_type;
    }

    public void setCapture_type(String capture_type) {
        this.capture_type = capture_type;
    }

    public boolean isCapture_native_panels() {
        return capture_native_panels;
    }

    public void setCapture_native_panels(boolean capture_native_panels) {
        this.capture_native_panels = capture_native_panels;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getJumpProtocol() {
        return jumpProtocol;
    }

    public void setJumpProtocol(String jumpProtocol) {
        this.jumpProtocol = jumpProtocol;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public boolean getActivityMode() {
        return activityMode;
    }

    public String getBusinessLine() {
        return businessLine;
    }

    public String getParams() {
        return params;
    }

    public String getQQMiniProId() {
        return QQMiniProId;
    }

    public String getQQMiniProPath() {
        return QQMiniProPath;
    }

    public String getQQMiniProType() {
        return QQMiniProType;
    }

    /**
     * Prints six identifying fields only, leaving out content and the mini program, capture and
     * task data.
     */
    @Override
    public String toString() {
        return "ShareInfoBean{type=" + type + ", shareto=" + shareto + ", title=" + title + ", url=" + url
                + ", picUrl=" + picUrl + ", localUrl=" + localUrl + "}";
    }
}
