/*
 * Holds the single current overlay in a static field. show builds a video or audio window from the
 * current call state, and dismiss ends the call through that window and drops the reference.
 */
package com.dortefen.imsg.av.floatwindow;

import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.model.State;

public class FloatWindowManager {

    private FloatWindowManager() {
    }

    private static IFloatWindowShow sFloatWindow;

    public static void show() {
        State state = WRTCManager.getInstance().getCurrentState();
        // With no current state nothing is created, and any earlier reference is kept.
        if (state == null) {
            //不需要展示
            return;
        }
        if (state.currentCallType == 2) {
            sFloatWindow = new VideoFloatWindow();
        } else {
            sFloatWindow = new AudioFloatWindow();
        }
        if (sFloatWindow != null) {
            sFloatWindow.show();
        }
    }

    public static void dismiss() {
        if (sFloatWindow != null) {
            // finishChat hangs up, removes the window and broadcasts before the reference is
            // cleared.
            sFloatWindow.finishChat();
            sFloatWindow = null;
        }
    }
}
