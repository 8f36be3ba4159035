package com.dortefen.newcar.commonlib.share;

import java.io.Serializable;

/**
 * Share targets as the new-car APIs deliver them.
 */
public class ShareBean implements Serializable {

    /**
     * One share target (shareTo, e.g. WEIXIN, FRIENDS, QQ, SINA, FLIPCHAT) and what it shares.
     */
    public static class ShareEntity implements Serializable {
        public String shareTo;
        public String title;
        public String content;
        public String url;
        public String img_url;
        public String type;
        public String dataURL;
        public String localUrl;
        public String wxMiniProId;
        public String wxMiniProPath;
        public String wxMiniProPic;
        public String wxMiniProVersionType;
    }
}
