// Stand-in for the WRTC audio/video SDK (com.dortefen.wsrtc), which is not in the tree: the answer
// to WRTCContext.joinRoom.
package com.dortefen.wsrtc.api;

public interface OnJoinRoomCallback {
    void onJoinRoomSuccess(String roomId);

    void onJoinRoomFail(int statusCode, String statusMsg);
}
