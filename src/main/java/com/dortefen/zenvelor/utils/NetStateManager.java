/*
 * Keeps one process-wide view of network connectivity: the constructor registers a receiver for
 * connectivity broadcasts, and each broadcast builds a NetInfo with getNetWorkInfo, caches its
 * availability flag and passes that NetInfo to every live listener. Listeners are held by weak
 * reference, so registering does not keep them alive. The cached flag starts from the active
 * network's isAvailable and is later replaced by the classification result, so the two can differ,
 * for example for an unlisted mobile subtype.
 */
package com.dortefen.zenvelor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetStateManager {
    /**
     * volatile so the double-checked lock in getInstance cannot publish a partly constructed
     * instance.
     */
    private static volatile NetStateManager instance;
    private Context mContext;
    /**
     * Last known availability, read without locking by isNetAvaiable instead of querying the
     * system.
     */
    private boolean mIsNetWorkAviable; // 记录网络是否可用

    /**
     * Values of NetInfo.type; getNetWorkInfo reports no connection as NET_UNKNOWN with isAvaiable
     * false.
     */
    public static final int NET_2G = 1;
    public static final int NET_3G = 2;
    public static final int NET_4G = 3;
    public static final int NET_WIFI = 4;
    public static final int NET_NO = 0;
    public static final int NET_UNKNOWN = 5;

    /**
     * Shared by the register methods and the receiver without synchronization; the receiver,
     * registered without a Handler, runs on the main thread.
     */
    private  List<WeakReference<INetworkStateChangeCB>> mNetWorkStateList = new ArrayList<WeakReference<INetworkStateChangeCB>>();
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VideoLogs.d("newwork state chanaged");
            NetInfo info = getNetWorkInfo();
            // The flag is set before listeners run, so a listener calling isNetAvaiable sees the
            // new value.
            mIsNetWorkAviable = info.isAvaiable;
            Iterator<WeakReference<INetworkStateChangeCB>> iter = new ArrayList<WeakReference<INetworkStateChangeCB>>(mNetWorkStateList).iterator();
            while (iter.hasNext()) {
                WeakReference<INetworkStateChangeCB> ref = iter.next();
                INetworkStateChangeCB obj = ref.get();
                if (obj == null) {
                    // Iterating over a copy lets collected listeners be dropped, and callbacks
                    // change the list, without a ConcurrentModificationException.
                    mNetWorkStateList.remove(ref);
                } else {
                    obj.onNetworkStateChange(info);
                }
            }
        }
    };

    private NetStateManager(Context context) {
        // Only the application context is kept, so the singleton holds no Activity passed in.
        mContext = context.getApplicationContext();
        registerNetReceiver();
        mIsNetWorkAviable = getNetWorkAvaiable();
    }

    /**
     * Only the first caller's context is used; later calls ignore the argument.
     */
    public static NetStateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetStateManager.class) {
                if (instance == null) {
                    instance = new NetStateManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isNetAvaiable() {
        return mIsNetWorkAviable;
    }

    /**
     * Used only for the initial cached value; broadcasts use getNetWorkInfo, which also needs a
     * connected or connecting network of a recognised type.
     */
    private boolean getNetWorkAvaiable() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network != null && network.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mReceiver, filter);
    }

    private void unRegisterNetReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Starts as NET_UNKNOWN and unavailable, and is upgraded only for Wi-Fi or a listed mobile
     * subtype. Example: an active LTE mobile network gives NET_4G and true, while no active
     * network, a disconnected one, or another transport such as Ethernet keeps NET_UNKNOWN and
     * false.
     */
    public NetInfo getNetWorkInfo() {
        ConnectivityManager conManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetInfo result = new NetInfo();
        result.type = NET_UNKNOWN;
        result.isAvaiable = false;
        if (conManager != null) {
            NetworkInfo network = conManager.getActiveNetworkInfo();
            if (network != null && network.isConnectedOrConnecting()) {
                switch (network.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    switch (network.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        // 2g网络
                        result.type = NET_2G;
                        result.isAvaiable = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        result.type = NET_3G;
                        result.isAvaiable = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        result.type = NET_4G;
                        result.isAvaiable = true;
                        break;
                    // A connected mobile network whose subtype is not listed above, such as
                    // NETWORK_TYPE_NR, counts as unknown and unavailable.
                    default:
                        result.type = NET_UNKNOWN;
                        result.isAvaiable = false;
                        break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    result.type = NET_WIFI;
                    result.isAvaiable = true;
                    break;
                default:
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns true only when newly added; null or an instance already present (compared by
     * identity) returns false. Only a weak reference is stored, so the caller must keep its own
     * strong reference or the callback may be collected and stop receiving updates.
     */
    public boolean registerNetworkStateChangeCB(INetworkStateChangeCB callback) {
        if (callback == null) {
            return false;
        }
        boolean alreadyRegistered = false;
        Iterator<WeakReference<INetworkStateChangeCB>> iter = mNetWorkStateList.iterator();
        while (iter.hasNext()) {
            INetworkStateChangeCB obj = iter.next().get();
            if (obj != null && obj == callback) {
                alreadyRegistered = true;
                break;
            }
        }
        if (!alreadyRegistered) {
            mNetWorkStateList.add(new WeakReference<INetworkStateChangeCB>(callback));
        }
        return !alreadyRegistered;
    }

    /**
     * True when the callback was found by identity and removed; entries whose target was collected
     * are purged by the receiver, not here.
     */
    public boolean unRegisterNetworkStateChangeCB(INetworkStateChangeCB callback) {
        if (callback == null) {
            return false;
        }
        WeakReference<INetworkStateChangeCB> existCb = null;
        Iterator<WeakReference<INetworkStateChangeCB>> iter = mNetWorkStateList.iterator();
        while (iter.hasNext()) {
            WeakReference<INetworkStateChangeCB> wcb = iter.next();
            INetworkStateChangeCB obj = wcb.get();
            if (obj != null && obj == callback) {
                existCb = wcb;
                break;
            }
        }
        if (existCb != null) {
            mNetWorkStateList.remove(existCb);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Result of one classification: a NET_ constant and whether getNetWorkInfo treated the network
     * as usable.
     */
    public static class NetInfo implements Parcelable {
        public int type;
        public boolean isAvaiable;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The byte-then-int order must match the reads in NetInfo(Parcel), or fields come back
            // shifted.
            dest.writeByte(this.isAvaiable ? (byte) 1 : (byte) 0);
            dest.writeInt(this.type);
        }

        public NetInfo() {
        }

        protected NetInfo(Parcel in) {
            this.isAvaiable = in.readByte() != 0;
            this.type = in.readInt();
        }

        public static final Creator<NetInfo> CREATOR = new Creator<NetInfo>() {
            @Override
            public NetInfo createFromParcel(Parcel source) {
                return new NetInfo(source);
            }

            @Override
            public NetInfo[] newArray(int size) {
                return new NetInfo[size];
            }
        };
    }

    public interface INetworkStateChangeCB {
        /**
         * Invoked from onReceive with the NetInfo just computed, so implementations run on the
         * main thread.
         */
        void onNetworkStateChange(NetInfo info);
    }
}
