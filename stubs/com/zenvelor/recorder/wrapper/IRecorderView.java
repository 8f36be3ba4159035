/*
 * Stand-in for the SDK's recorder view contract (com.zenvelor.recorder, not served): what
 * RecorderPresenter asks of its view and the events it reports to it.
 */
package com.zenvelor.recorder.wrapper;

import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.recorder.RecorderParameters;

import org.json.JSONObject;

public interface IRecorderView {

    CustomGLSurfaceView getPreview();

    RecorderParameters getRecorderParameters();

    void onJsonLoaded(JSONObject json);

    void onFlashChanged(boolean isOpening);

    void onCameraOpened(boolean isFront);

    void onCameraPreviewed(boolean isFront);

    void onCameraClosed(boolean isFront);

    void onCameraSwitched(boolean isFront);

    void onFocused(boolean success);

    void onRecordStart(int index);

    void onRecordingFrame(BaseFrame frame);

    void onRecording(int index, long time);

    void onRecordStop(int index);

    void onClipAdded(int index);

    void onClipDeleted(int index);

    void onClipStateChanged(int index, int state);

    void onComposeBegin();

    void onComposing(int progress);

    void onComposeFinish(String result);

    void onError(int errorCode, String errorMessage);
}
