/*
 * Stand-in for the live pusher's network receiver (com.zenvelor.pusher, not served): registered
 * for CONNECTIVITY_CHANGE, it calls the listener on every network change.
 */
package com.zenvelor.pusher.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetContentListener {
        void onNetChanged();
    }

    private NetContentListener mListener;

    public void setNetContentListener(NetContentListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.onNetChanged();
        }
    }
}
