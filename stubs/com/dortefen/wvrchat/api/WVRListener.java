// Stand-in for the VR house-viewing chat SDK (com.dortefen.wvrchat), which is not in the tree: what the
// SDK asks of the IM: signalling the call, reporting its state and storing its record.
package com.dortefen.wvrchat.api;

import com.dortefen.wvrchat.command.WVRCallCommand;

public interface WVRListener {
    void sendCallCommand(WVRCallCommand command, WVRCallback callBack);

    void updateCallState(WVRCallCommand command);

    void onVRChatFinishedWithState(WVRCallCommand command);
}
