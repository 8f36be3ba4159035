/*
 * Tracks the device's active network and filters out connectivity broadcasts that do not change
 * anything the app cares about. The caller registers a receiver for the Wi-Fi and connectivity
 * actions, reads the current NetworkInfo, and passes it to checkAndSave. checkAndSave compares it
 * with the last stored value in mPreviousInfo and reports whether the state is unchanged.
 */
package com.dortefen.live.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager

class NetworkInfoManager {

    /**
     * The last network state that counted as a change; checkAndSave and setPreviousInfo write it
     * under the instance lock.
     */
    private var mPreviousInfo: NetworkInfo? = null

    /**
     * Returns null when the connectivity service is unavailable or no network is active.
     */
    fun getCurrentNetworkInfo(context: Context): NetworkInfo? {
        val connecivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connecivityManager?.activeNetworkInfo
    }

    /**
     * The receiver can be called once for each of these three actions after a single network
     * change, so a caller can pass each result through checkAndSave.
     */
    fun registerNetworkReceiver(context: Context, mReceiver: BroadcastReceiver) {
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(mReceiver, filter)
    }

    /**
     * Stores the given network info if it differs from the previous one.
     * Returns true when the connection state is considered unchanged.
     */
    @Synchronized
    fun checkAndSave(networkInfo: NetworkInfo?): Boolean {
        if (mPreviousInfo == networkInfo) {
            return true
        }

        // Only transitions with a connected side matter: if both old and new are disconnected or
        // null, we fall through to return true without storing.
        if (((mPreviousInfo != null && mPreviousInfo!!.isConnected))
                || (networkInfo != null && networkInfo.isConnected)) {
            // Both connected on the same transport type (e.g. Wi-Fi to Wi-Fi, new object) counts
            // as unchanged and keeps the old value.
            if (mPreviousInfo != null && mPreviousInfo!!.isConnected && networkInfo != null && networkInfo.isConnected) {
                if (mPreviousInfo != null && mPreviousInfo!!.type == networkInfo!!.type) {
                    return true
                }
            }
            // Example: connected Wi-Fi then connected mobile, or connected then null, stores the
            // new value and returns false.
            mPreviousInfo = networkInfo
            return false
        }

        return true
    }

    fun getPreviousInfo(): NetworkInfo? {
        return mPreviousInfo
    }

    @Synchronized
    fun setPreviousInfo(previousInfo: NetworkInfo?) {
        mPreviousInfo = previousInfo
    }
}
