/*
 * Stand-in for the live pusher (com.zenvelor.pusherwrapper, not served). There is no camera or
 * encoder: the preview is the CustomGLSurfaceView's painted frame. startLivePush opens a TCP
 * connection to the push url's host and port (1935 when the url names none), retrying as the
 * PusherParameters say, and reports connecting, connected, started, paused, resumed,
 * disconnected and stopped to the IPusherView on the main thread. No media is sent.
 */
package com.zenvelor.pusherwrapper;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.pusher.PusherParameters;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PusherPresenter<View extends IPusherView> {

    public static final int ERROR_CONNECT = -1;
    private static final int DEFAULT_PORT = 1935;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    protected View mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PusherParameters mParameters;
    private CustomGLSurfaceView mPreview;
    private Bitmap mPauseImage;
    private String[] mQualityParams;
    private boolean mFront = true;
    private volatile Socket mSocket;
    private volatile String mUrl;
    private volatile boolean mStopped;
    private boolean mPaused;

    public PusherPresenter(boolean dataCollectEnable) {
    }

    public void attachView(View view) {
        mView = view;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mView == null) {
            return;
        }
        mParameters = mView.getPusherParameters();
        mPreview = mView.getPreView();
        if (mPreview != null) {
            mPreview.setPreviewLabel(mFront ? "front camera" : "back camera");
        }
        mView.onCameraOpened(mFront);
        mView.onCameraPreviewed(mFront);
    }

    public void onResume() {
        if (mPaused && mSocket != null) {
            mPaused = false;
            post(() -> mView.onPushResumed());
        }
    }

    public void onPause() {
        if (!mPaused && mSocket != null) {
            mPaused = true;
            post(() -> mView.onPushPaused());
        }
    }

    public void onDestroy() {
        mStopped = true;
        Socket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            closeQuietly(socket);
            final String url = mUrl;
            post(() -> {
                mView.onRtmpStopped(url);
                mView.onPushStopped();
            });
        }
        if (mView != null) {
            mView.onCameraClosed(mFront);
        }
    }

    public void switchCamera() {
        mFront = !mFront;
        if (mPreview != null) {
            mPreview.setPreviewLabel(mFront ? "front camera" : "back camera");
        }
        if (mView != null) {
            mView.onCameraSwitched(mFront);
        }
    }

    /** The image shown to the viewers while the push is paused. */
    public void setPauseImage(Bitmap pauseImage) {
        mPauseImage = pauseImage;
    }

    /** Values added to the quality reports of this push. */
    public void setQualityParam(String... params) {
        mQualityParams = params;
    }

    public void loadEffectConfig(JSONObject config, String effectName) {
        if (mView != null) {
            mView.onEffectLoaded(config);
        }
    }

    public void startLivePush(final String url) {
        mUrl = url;
        mStopped = false;
        new Thread(() -> connect(url), "live-pusher").start();
    }

    private void connect(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        int port = uri.getPort() > 0 ? uri.getPort() : DEFAULT_PORT;
        int attempts = 1 + (mParameters != null ? Math.max(mParameters.retryCount, 0) : 0);
        long interval = mParameters != null ? mParameters.retryInterval * 1000L : 0;
        for (int i = 0; i < attempts && !mStopped; i++) {
            if (i > 0) {
                post(() -> mView.onReconnect(url));
                sleep(interval);
            }
            post(() -> mView.onRtmpConnecting(url));
            Socket socket = new Socket();
            try {
                if (host == null) {
                    throw new IOException("no host in " + url);
                }
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                mSocket = socket;
                post(() -> {
                    mView.onRtmpConnected(url);
                    mView.onPushStarted();
                });
                watch(socket, url);
                return;
            } catch (IOException e) {
                closeQuietly(socket);
            }
        }
        if (!mStopped) {
            post(() -> {
                mView.onRtmpError(ERROR_CONNECT);
                mView.onError(ERROR_CONNECT, "cannot connect to " + url);
            });
        }
    }

    /** Blocks until the server closes the connection, then reports the disconnect. */
    private void watch(Socket socket, String url) {
        try {
            while (socket.getInputStream().read() != -1) {
                // nothing is expected from the server
            }
        } catch (IOException ignored) {
        }
        if (!mStopped && mSocket == socket) {
            mSocket = null;
            post(() -> {
                mView.onRtmpDisconnect(url);
                mView.onDisconnect();
            });
        }
    }

    private void post(Runnable event) {
        mHandler.post(() -> {
            if (mView != null) {
                event.run();
            }
        });
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
