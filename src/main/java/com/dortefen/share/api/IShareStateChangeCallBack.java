package com.dortefen.share.api;

/**
 * Told the outcome of each share: "1" success, "2" cancel, "0" failure.
 */
public interface IShareStateChangeCallBack {
    void onShareStateChanged(String platform, String result);
}
