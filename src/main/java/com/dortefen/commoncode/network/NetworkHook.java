package com.dortefen.commoncode.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device is online, from the context the network library was prepared with.
 */
public class NetworkHook {
    private static final NetworkHook INSTANCE = new NetworkHook();

    private Context mContext;

    public static NetworkHook getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Before init there is nothing to ask, so the device counts as online.
     */
    public boolean isConnected() {
        if (mContext == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
