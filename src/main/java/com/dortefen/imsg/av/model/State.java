package com.dortefen.imsg.av.model;

import android.text.TextUtils;

import com.dortefen.imsg.command.WRTCCallCommand;

/**
 * The state of one audio or video call, kept by WRTCManager from the start of the call to its end.
 * <p>
 * status: 0 cancelled, 1 refused, 2 not answered, 3 hung up, 4 busy, 5 failed to start,
 * 6 inviting, 7 ringing/accepted, 8 connected, 9 error, 10 incompatible version.
 * currentCallType: 1 audio, 2 video, 3 phone (IP) call.
 */
public class State {
    public WRTCCallCommand callCommand;
    public int status;
    public int statusCode;
    public int currentCallType;
    public boolean isInitiator;
    public boolean isSelfAction;
    public boolean isMicMute;
    public boolean isRearCamera;
    public boolean isIPCallRinging;
    public boolean calleeShownInvitingActivity;
    /** Which room signal arrived first (101, 102 or 104 → 1, 2 or 3); read when the call connects. */
    public int connectMsg;
    /** 1 speaker, 2 earpiece, 3 headset. */
    public int audioMode;
    /** 0 good, 1 poor. */
    public int networkStatus;
    public int durationInSeconds;
    public String errorMessage;
    public String pid;

    public State(String callType) {
        if (TextUtils.equals(WRTCCallCommand.CALL_TYPE_VIDEO, callType)) {
            currentCallType = 2;
        } else if (TextUtils.equals(WRTCCallCommand.CALL_TYPE_IP, callType)) {
            currentCallType = 3;
        } else {
            currentCallType = 1;
        }
    }

    /**
     * The call type as the IM protocol names it.
     */
    public String getCurrentCallType() {
        switch (currentCallType) {
            case 2:
                return WRTCCallCommand.CALL_TYPE_VIDEO;
            case 3:
                return WRTCCallCommand.CALL_TYPE_IP;
            default:
                return WRTCCallCommand.CALL_TYPE_AUDIO;
        }
    }

    @Override
    public String toString() {
        return "State{status=" + status + ", statusCode=" + statusCode + ", currentCallType=" + currentCallType
                + ", isInitiator=" + isInitiator + ", isSelfAction=" + isSelfAction
                + ", durationInSeconds=" + durationInSeconds + ", errorMessage='" + errorMessage + "'}";
    }
}
