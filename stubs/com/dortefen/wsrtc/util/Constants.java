// Stand-in for the WRTC audio/video SDK (com.dortefen.wsrtc), which is not in the tree: the call
// states reported through WRTCStatusCallback.onCallConnected.
package com.dortefen.wsrtc.util;

public class Constants {
    public enum CALL_STATE {
        /** The media of the call flows between both parties. */
        WRTC_CALL_STATE_COMMUNICATION,
        /** A phone (IP) call rings at the callee. */
        WRTC_CALL_STATE_RINGTONE
    }
}
