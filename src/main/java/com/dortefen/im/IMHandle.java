package com.dortefen.im;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortefen.commons.AppEnv;

/**
 * Tells the rest of the app, inside this process, about events of the IM calls.
 */
public class IMHandle {

    /** Sent when the user ends an audio or video call. */
    public static final String ACTION_HANGUP = "com.dortefen.im.action.AV_HANGUP";

    public static void sendHangupBroadCast() {
        if (AppEnv.mAppContext == null) {
            return;
        }
        LocalBroadcastManager.getInstance(AppEnv.mAppContext).sendBroadcast(new Intent(ACTION_HANGUP));
    }
}
