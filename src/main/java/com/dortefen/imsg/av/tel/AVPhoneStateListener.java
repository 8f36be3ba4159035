/*
 * Watches telephony call-state changes and, once the device goes off-hook, tells the WRTCManager
 * singleton to finish its call; ringing and idle states change nothing.
 */
package com.dortefen.imsg.av.tel;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dortefen.imsg.av.controller.WRTCManager;

public class AVPhoneStateListener extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        //电话处于摘机状态时，结束当前通话
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            WRTCManager.getInstance().finishCall();
        }
    }
}
