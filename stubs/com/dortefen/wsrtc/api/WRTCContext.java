// Stand-in for the WRTC audio/video SDK (com.dortefen.wsrtc), which is not in the tree. The real SDK
// drives the microphone, the camera and a media server; this one keeps the call's switches and
// answers like the SDK does when both parties are reachable: a room is joined (asynchronously, on
// the main thread), an accepted call connects, the microphone mode toggles between speaker and
// earpiece. What the other party does arrives through WRTCStatusCallback from the IM signalling.
package com.dortefen.wsrtc.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.wsrtc.util.Constants;
import com.dortefen.wsrtc.util.UrlUtils;

import java.util.UUID;

public class WRTCContext {

    /** Room signal: the callee accepted and the connection is being set up. */
    private static final int STATUS_ACCEPTED = 101;
    /** Join failed because the configuration lacks the user. */
    private static final int STATUS_JOIN_PARAMS_ERROR = 2002;
    private static final int AUDIO_MODE_SPEAKER = 3001;
    private static final int AUDIO_MODE_EARPIECE = 3002;

    private static final WRTCContext INSTANCE = new WRTCContext();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private UrlUtils.ENV mEnv = UrlUtils.ENV.ONLINE;
    private WRTCStatusCallback mCallback;
    private WRTCSurfaceView mLocalRenderer;
    private WRTCSurfaceView mRemoteRenderer;
    private String mRoomId;
    private boolean mMicEnabled = true;
    private boolean mSpeakerOn;
    private boolean mVideoEnabled;
    private boolean mRearCamera;
    private boolean mPaused;
    private int mVideoWidth;
    private int mVideoHeight;

    private WRTCContext() {
    }

    public static WRTCContext getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setEnv(UrlUtils.ENV env) {
        mEnv = env;
    }

    public void setWRTCCallback(WRTCStatusCallback callback) {
        mCallback = callback;
    }

    /**
     * Joins the room of the configuration, or a new room when it names none. The answer comes on
     * the main thread, as the SDK's network answer would.
     */
    public void joinRoom(final boolean isCaller, final OnJoinRoomCallback callback, final WRTCConfiguration config) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (config == null || TextUtils.isEmpty(config.getUserId())) {
                    callback.onJoinRoomFail(STATUS_JOIN_PARAMS_ERROR, "join room: no user");
                    return;
                }
                String roomId = config.getRoomId();
                if (isCaller || TextUtils.isEmpty(roomId)) {
                    roomId = UUID.randomUUID().toString();
                }
                mRoomId = roomId;
                mMicEnabled = true;
                callback.onJoinRoomSuccess(roomId);
            }
        });
    }

    public void initVideoRenderer(WRTCSurfaceView localRenderer, WRTCSurfaceView remoteRenderer) {
        mLocalRenderer = localRenderer;
        mRemoteRenderer = remoteRenderer;
    }

    public void changeRender(WRTCSurfaceView localRenderer, WRTCSurfaceView remoteRenderer) {
        initVideoRenderer(localRenderer, remoteRenderer);
    }

    /** Swaps which view shows the local and which the remote picture. */
    public void switchRender() {
        WRTCSurfaceView local = mLocalRenderer;
        mLocalRenderer = mRemoteRenderer;
        mRemoteRenderer = local;
    }

    public void onResume() {
        mPaused = false;
    }

    public void onPause() {
        mPaused = true;
    }

    /** The callee accepts a video call: the call connects with video. */
    public void accept(String extend) {
        mVideoEnabled = true;
        connect();
    }

    /** The callee accepts as an audio call. */
    public void audioAccept(String extend) {
        mVideoEnabled = false;
        connect();
    }

    private void connect() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback == null || mRoomId == null) {
                    return;
                }
                mCallback.onRoomStatus(STATUS_ACCEPTED, "accepted");
                mCallback.onCallConnected(Constants.CALL_STATE.WRTC_CALL_STATE_COMMUNICATION);
                if (mVideoEnabled) {
                    mCallback.onVideoFirstFrameRendered();
                }
            }
        });
    }

    public void refuse(String extend) {
        leaveRoom();
    }

    public void cancel(String extend) {
        leaveRoom();
    }

    public void hangup(String extend) {
        leaveRoom();
    }

    /** Tells the caller of the given room that this side is in another call. */
    public void busy(String roomId) {
    }

    private void leaveRoom() {
        mRoomId = null;
        mVideoEnabled = false;
    }

    public void switchCamera() {
        mRearCamera = !mRearCamera;
    }

    /** @return whether the microphone is on after the toggle */
    public boolean onToggleMicMute() {
        mMicEnabled = !mMicEnabled;
        return mMicEnabled;
    }

    /** Switches between speaker and earpiece and reports the new mode. */
    public void onToggleMicMode() {
        mSpeakerOn = !mSpeakerOn;
        if (mCallback != null) {
            mCallback.onAudioModeStatus(mSpeakerOn ? AUDIO_MODE_SPEAKER : AUDIO_MODE_EARPIECE);
        }
    }

    public void initVideoEnable(boolean enabled) {
        mVideoEnabled = enabled;
    }

    public void onVideoEnabled(boolean enabled) {
        mVideoEnabled = enabled;
    }

    public void setVideoResolution(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }
}
