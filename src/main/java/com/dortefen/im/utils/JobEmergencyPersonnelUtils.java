/*
 * Stores a pending job message with its save time and later delivers it as a local broadcast if it
 * is at most two days old. saveMsgAndTime records the message. dealMsg reads it back, checks its
 * age, sends it through sendJobEmergencyPersonnel and removes it.
 */
package com.dortefen.im.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortefen.commons.utils.PublicPreferencesUtils;

public class JobEmergencyPersonnelUtils {
    /**
     *handle emergency personnel messages
     * @param context
     * @param msgContent
     * @param msgType
     */
    public static void sendJobEmergencyPersonnel(Context context, String msgContent, int msgType) {
        Intent intent = new Intent("com.dortefen.im.ACTION_JOB_ACTIVITY");
        intent.putExtra("JOB_ACTIVITY_INTENT", msgContent);
        intent.putExtra("msgType", msgType);
        // LocalBroadcastManager delivers only to receivers registered inside this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * save msgContent and msgTime
     * @param context
     * @param msgContent
     */
    public static void saveMsgAndTime(Context context, String msgContent) {
        PublicPreferencesUtils.saveJobOffMsg(msgContent);
        PublicPreferencesUtils.saveJobOffmsgTime(System.currentTimeMillis());
    }

    public static int dealMsg(Context applicationContext) {
        //validity of message and time interval
        final String msg = PublicPreferencesUtils.getJobOffMsg();
        if (msg != null) {
            final long time = PublicPreferencesUtils.getJobOffmsgTime();
            final long currentTime = System.currentTimeMillis();
            // 172,800,000 ms. Example: a message saved 47 hours ago gives a negative value and is
            // sent; one saved 49 hours ago gives a positive value and is dropped.
            long difference = 2 * 24 * 60 * 60 * 1000;  //current time interval 2 days
            if (currentTime - time - difference <= 0) {
                sendJobEmergencyPersonnel(applicationContext, msg, 1);
            }
            // Removed whether or not it was sent, so a stored message is handled once. The method
            // returns 0 in every case.
            removeMsgAndTime(applicationContext);
        }
        return 0;
    }

    private static void removeMsgAndTime(Context applicationContext) {
        PublicPreferencesUtils.removeJobOffMsg();
    }
}
