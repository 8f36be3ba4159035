// Stand-in for the WRTC audio/video SDK (com.dortefen.wsrtc), which is not in the tree: what the
// SDK reports about the running call.
package com.dortefen.wsrtc.api;

import com.dortefen.wsrtc.util.Constants;

public abstract class WRTCStatusCallback {

    public abstract void onCallConnected(Constants.CALL_STATE callState);

    public abstract void onVideoFirstFrameRendered();

    /** Room signals: 101-104 connection steps, 201-210 ends, 1000/1001/200x other events. */
    public abstract void onRoomStatus(int statusCode, String statusMsg);

    /** 3001 speaker, 3002 earpiece. */
    public abstract void onAudioModeStatus(int audioMode);

    /** 4001 good network, 4002 poor network. */
    public abstract void onNetworkAndFrameRateStats(int network);

    public abstract void onAudioLevelChanged(int micLevel, int soundRate);

    public abstract void onAudioBitrateChanged(long sendBitrate, long receiveBitrate);

    public abstract void onVideoBitrateChanged(long sendBitrate, long receiveBitrate);

    public abstract void onReceivedServerInfoMessage(String statusMsg);

    public abstract void onReceivedTransmitMessage(String command);
}
