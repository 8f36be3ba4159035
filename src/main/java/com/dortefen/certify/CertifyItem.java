package com.dortefen.certify;

import android.text.TextUtils;

/**
 * The kinds of certification: ZHIMA the face check, SHENSU the face appeal. The path is the
 * authcenter path of each.
 */
public enum CertifyItem {
    ZHIMA("zhima"),
    SHENSU("shensu");

    private final String path;
    private int status;

    CertifyItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 1 once the server answered for this item.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The item named by a next action (its path or name), or null.
     */
    public static CertifyItem value(String nextAction) {
        if (TextUtils.isEmpty(nextAction)) {
            return null;
        }
        for (CertifyItem item : values()) {
            if (item.path.equalsIgnoreCase(nextAction) || item.name().equalsIgnoreCase(nextAction)) {
                return item;
            }
        }
        return null;
    }
}
