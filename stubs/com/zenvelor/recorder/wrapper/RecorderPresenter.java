/*
 * Stand-in for the SDK's segment recorder (com.zenvelor.recorder, not served). There is no camera
 * or encoder: the "camera" is the CustomGLSurfaceView's painted frame. Each recorded clip is a file
 * holding that frame as a JPEG, its duration is the time between recordClick and stopClick, and
 * composeClick writes all clips into one output file and reports {"success", "out_path",
 * "duration"} as JSON. Events reach the IRecorderView on the main thread.
 */
package com.zenvelor.recorder.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.WindowManager;

import com.zenvelor.capture.ICameraPictureCallback;
import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.core.util.OpenGlUtils;
import com.zenvelor.recorder.RecorderParameters;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RecorderPresenter<V extends IRecorderView> {

    public static final int ERROR_NO_CLIP = -1;
    public static final int ERROR_IO = -2;
    private static final long FRAME_INTERVAL_MS = 100;

    protected V mView;
    private final long mMinDuration;
    private final long mMaxDuration;
    private final String mOutputDir;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Clip> mClips = new ArrayList<>();

    private boolean mCameraOpened;
    private boolean mFront;
    private boolean mFlashOn;
    private boolean mRecording;
    private int mRecordIndex;
    private long mRecordStart;

    /** A clip written by the recorder. */
    public static class Clip {
        private final String path;
        private final long duration;

        Clip(String path, long duration) {
            this.path = path;
            this.duration = duration;
        }

        public String getPath() {
            return path;
        }

        public long getDuration() {
            return duration;
        }
    }

    public RecorderPresenter(long minDuration, long maxDuration, String outputDir, boolean dataCollectEnable) {
        mMinDuration = minDuration;
        mMaxDuration = maxDuration;
        mOutputDir = outputDir;
    }

    public void attachView(V view) {
        mView = view;
    }

    public void onCreate(Bundle savedInstanceState) {
        new File(mOutputDir).mkdirs();
    }

    public void onResume() {
        if (mView == null || mCameraOpened) {
            return;
        }
        mCameraOpened = true;
        updatePreviewLabel();
        mView.onCameraOpened(mFront);
        mView.onCameraPreviewed(mFront);
    }

    public void onPause() {
        if (mRecording) {
            stopClick();
        }
        if (mCameraOpened && mView != null) {
            mCameraOpened = false;
            mView.onCameraClosed(mFront);
        }
    }

    public void onDestroy() {
        onPause();
        mHandler.removeCallbacksAndMessages(null);
        mView = null;
    }

    public void flashClick() {
        mFlashOn = !mFlashOn;
        if (mView != null) {
            mView.onFlashChanged(mFlashOn);
        }
    }

    public void switchCameraClick() {
        mFront = !mFront;
        if (mFlashOn) {
            flashClick();
        }
        updatePreviewLabel();
        if (mView != null) {
            mView.onCameraSwitched(mFront);
        }
    }

    public void recordClick() {
        recordClick(mClips.size());
    }

    public void recordClick(int index) {
        if (mRecording || mView == null || getTotalDuration() >= mMaxDuration) {
            return;
        }
        mRecording = true;
        mRecordIndex = index;
        mRecordStart = SystemClock.uptimeMillis();
        mView.onRecordStart(index);
        mHandler.postDelayed(mTick, FRAME_INTERVAL_MS);
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRecording || mView == null) {
                return;
            }
            long time = SystemClock.uptimeMillis() - mRecordStart;
            RecorderParameters parameters = mView.getRecorderParameters();
            mView.onRecordingFrame(new BaseFrame(parameters.width, parameters.height, time));
            mView.onRecording(mRecordIndex, time);
            if (getTotalDuration() + time >= mMaxDuration) {
                stopClick();
            } else {
                mHandler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public void stopClick() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        mHandler.removeCallbacks(mTick);
        long duration = SystemClock.uptimeMillis() - mRecordStart;
        int index = Math.min(mRecordIndex, mClips.size());
        File file = new File(mOutputDir, "clip_" + System.currentTimeMillis() + "_" + index + ".jpg");
        V view = mView;
        try {
            writeFrame(file);
            mClips.add(index, new Clip(file.getAbsolutePath(), duration));
            view.onClipAdded(index);
        } catch (IOException e) {
            view.onError(ERROR_IO, "write clip failed: " + e.getMessage());
        }
        view.onRecordStop(index);
    }

    public void deleteClick() {
        deleteClick(mClips.size() - 1);
    }

    public void deleteClick(int index) {
        if (index < 0 || index >= mClips.size()) {
            return;
        }
        Clip clip = mClips.remove(index);
        new File(clip.path).delete();
        if (mView != null) {
            mView.onClipDeleted(index);
        }
    }

    public void deleteAllClipsClick() {
        for (int i = mClips.size() - 1; i >= 0; i--) {
            deleteClick(i);
        }
    }

    public List<Clip> getClips() {
        return new ArrayList<>(mClips);
    }

    /** Writes the clips, in order, into one file on a worker thread. */
    public void composeClick() {
        final V view = mView;
        if (view == null) {
            return;
        }
        if (mClips.isEmpty()) {
            view.onError(ERROR_NO_CLIP, "no clip to compose");
            return;
        }
        final List<Clip> clips = getClips();
        view.onComposeBegin();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File out = new File(mOutputDir, "video_" + System.currentTimeMillis() + ".mp4");
                long duration = 0;
                byte[] buffer = new byte[8192];
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int i = 0; i < clips.size(); i++) {
                        try (InputStream is = new FileInputStream(clips.get(i).path)) {
                            int n;
                            while ((n = is.read(buffer)) != -1) {
                                os.write(buffer, 0, n);
                            }
                        }
                        duration += clips.get(i).duration;
                        final int progress = (i + 1) * 100 / clips.size();
                        mHandler.post(() -> view.onComposing(progress));
                    }
                    JSONObject result = new JSONObject();
                    result.put("success", duration >= mMinDuration);
                    result.put("out_path", out.getAbsolutePath());
                    result.put("duration", duration);
                    final String json = result.toString();
                    mHandler.post(() -> view.onComposeFinish(json));
                } catch (Exception e) {
                    mHandler.post(() -> view.onError(ERROR_IO, "compose failed: " + e.getMessage()));
                }
            }
        }, "recorder-compose").start();
    }

    /** Hands the current preview frame out as a frame buffer (see OpenGlUtils.fboToBitmap). */
    public void takenPhoto(ICameraPictureCallback callback) {
        if (mView == null || callback == null) {
            return;
        }
        RecorderParameters parameters = mView.getRecorderParameters();
        Bitmap frame = captureFrame(parameters.width, parameters.height);
        callback.onTakenPhoto(OpenGlUtils.storeFrame(frame), frame.getWidth(), frame.getHeight());
    }

    /** The device rotation in degrees (0, 90, 180 or 270). */
    public int getCurrentDeviceOrient() {
        CustomGLSurfaceView preview = mView != null ? mView.getPreview() : null;
        if (preview == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) preview.getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private long getTotalDuration() {
        long total = 0;
        for (Clip clip : mClips) {
            total += clip.duration;
        }
        return total;
    }

    private Bitmap captureFrame(int width, int height) {
        CustomGLSurfaceView preview = mView != null ? mView.getPreview() : null;
        if (preview != null) {
            return preview.captureFrame(width, height);
        }
        return Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
    }

    private void writeFrame(File file) throws IOException {
        RecorderParameters parameters = mView.getRecorderParameters();
        Bitmap frame = captureFrame(parameters.width, parameters.height);
        try (OutputStream os = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 80, os);
        }
    }

    private void updatePreviewLabel() {
        CustomGLSurfaceView preview = mView != null ? mView.getPreview() : null;
        if (preview != null) {
            preview.setPreviewLabel(mFront ? "front camera" : "back camera");
        }
    }
}
