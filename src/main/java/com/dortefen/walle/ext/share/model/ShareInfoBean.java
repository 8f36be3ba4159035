package com.dortefen.walle.ext.share.model;

import java.io.Serializable;

/**
 * What the share component shares: the channel it goes to and the file or url shared.
 */
public class ShareInfoBean implements Serializable {
    private String shareto;
    private String dataURL;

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
}
