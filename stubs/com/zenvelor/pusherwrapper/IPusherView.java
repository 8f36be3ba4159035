/*
 * Stand-in for the live pusher's view contract (com.zenvelor.pusherwrapper, not served): what
 * PusherPresenter asks of its view and the push, connection and camera states it reports.
 */
package com.zenvelor.pusherwrapper;

import android.app.Activity;

import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.pusher.PusherParameters;

import org.json.JSONObject;

public interface IPusherView {

    Activity getActivity();

    CustomGLSurfaceView getPreView();

    PusherParameters getPusherParameters();

    void onEffectLoaded(JSONObject effectConfig);

    void onPushStarted();

    void onPushPaused();

    void onPushResumed();

    void onPushStopped();

    void onError(int code, String message);

    void onDisconnect();

    void onReconnect(String url);

    void onCameraOpened(boolean isFront);

    void onCameraClosed(boolean isFront);

    void onCameraPreviewed(boolean isFront);

    void onCameraSwitched(boolean isFront);

    void onFocused(boolean success);

    void onFlashChanged(boolean isOn);

    void onBitrateChanged(int bitrate);

    void onCollectUpBitrateListener(long bitrate);

    void onCollectFPSListener(int fps);

    void onRecordError(int code, String message);

    void onRtmpConnecting(String url);

    void onRtmpConnected(String url);

    void onRtmpDisconnect(String url);

    void onRtmpError(int code);

    void onRtmpStopped(String url);

    void onScreenCapturePrepare();

    void onScreenCaptureOpened();

    void onScreenCaptureClosed();

    void onScreenCaptureRefused();
}
