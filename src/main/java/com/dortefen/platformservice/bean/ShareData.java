/*
 * Holds what a share sends: a callback name, a target list, text, links, picture addresses and a
 * mini program id, path and picture, all as strings, plus a normalShare flag. Each accessor only
 * stores or returns its field, so nothing here checks formats or fills in defaults.
 */
package com.dortefen.platformservice.bean;

/**
 * What is shared: text, link, pictures and the mini program to open.
 */
public class ShareData {
    /**
     * Kept as given; nothing here calls or checks it.
     */
    private String callback;
    /**
     * Target list kept as a single string; nothing here splits it.
     */
    private String shareto;
    private String dataURL;
    private String title;
    private String url;
    private String placeholder;
    private String content;
    private String picurl;
    /**
     * Kept apart from picurl, and nothing here picks between the two.
     */
    private String localUrl;
    /**
     * These three go together for a mini program share, and nothing here checks that all of them
     * are set.
     */
    private String wxminiproid;
    private String wxminipropath;
    private String wxminipropic;
    /**
     * Being a primitive, it reads false until setNormalShare(true) is called, while the string
     * fields start out null.
     */
    private boolean normalShare;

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

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getWxminiproid() {
        return wxminiproid;
    }

    public void setWxminiproid(String wxminiproid) {
        this.wxminiproid = wxminiproid;
    }

    public String getWxminipropath() {
        return wxminipropath;
    }

    public void setWxminipropath(String wxminipropath) {
        this.wxminipropath = wxminipropath;
    }

    public String getWxminipropic() {
        return wxminipropic;
    }

    public void setWxminipropic(String wxminipropic) {
        this.wxminipropic = wxminipropic;
    }

    public boolean isNormalShare() {
        return normalShare;
    }

    public void setNormalShare(boolean normalShare) {
        this.normalShare = normalShare;
    }
}
