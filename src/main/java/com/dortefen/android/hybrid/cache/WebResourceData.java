/*
 * Input for loadResources, naming one resource to preload. It carries the URL, the MD5 hex the
 * download must match (case ignored), and an expiry compared against System.currentTimeMillis().
 */
package com.dortefen.android.hybrid.cache;

public class WebResourceData {

    private String url;

    /**
     * The default of -1, like any value of zero or less, means the resource never expires.
     */
    private long expireDate = -1;

    private String md5;

    public long getExpireDate() {
        return expireDate;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "WebResourceData{" +
                "url='" + url + '\'' +
                ", expireDate=" + expireDate +
                ", md5='" + md5 + '\'' +
                '}';
    }

}
