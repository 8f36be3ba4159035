/*
 * Stand-in for the Megvii MegLive face-liveness SDK, which is not served: result of preparing a
 * detection for a biz token.
 */
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
