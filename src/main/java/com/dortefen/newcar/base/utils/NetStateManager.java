/*
 * Tracks connectivity for the whole app through a lazily created singleton, which registers a
 * CONNECTIVITY_ACTION receiver on the application context when first built. Each broadcast builds
 * a NetInfo from the active network, caches its availability for isNetAvaiable, and passes that
 * same NetInfo to every registered callback that is still alive. Callbacks are held by weak
 * references, so a caller must keep its own strong reference or it stops being notified once the
 * callback is collected. NetInfo is Parcelable so the result can be put into intents or bundles.
 */
package com.dortefen.newcar.base.utils;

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

/**
 * 网络状态变化管理器，获取网络状态变化广播，通知类中的所有监听类
 */
public class NetStateManager {

    /**
     * 无网络状态
     */
    public static final int NET_NO = 0x0000;

    /**
     * 2G网络
     */
    public static final int NET_2G = 0x0001;

    /**
     * 3G网络
     */
    public static final int NET_3G = 0x0002;

    /**
     * 4G网络
     */
    public static final int NET_4G = 0x0003;

    /**
     * WiFi网络
     */
    public static final int NET_WIFI = 0x0004;

    /**
     * Reported when there is no active connection, for connection types other than Wi-Fi and
     * mobile, and for mobile subtypes outside the listed 2G, 3G and LTE groups.
     */
    public static final int NET_UNKNOWN = 0x0005;

    // 类中所有监听器
    private List<WeakReference<INetworkStateChangeCB>> mNetWorkStateList = new ArrayList<WeakReference<INetworkStateChangeCB>>();

    private Context mContext;

    /**
     * Cached availability: set from getNetWorkAvaiable at construction and from getNetWorkInfo on
     * each broadcast; isNetAvaiable only reads it and never refreshes it.
     */
    private boolean mIsNetWorkAviable;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // One NetInfo is built per broadcast and shared by all listeners, so a listener that
            // changes its public fields changes what later listeners see.
            NetInfo infoList = getNetWorkInfo();
            mIsNetWorkAviable = infoList.isAvaiable;
            if (null != mNetWorkStateList && mNetWorkStateList.size() > 0) { // 通知所有的接口
                Iterator<WeakReference<INetworkStateChangeCB>> iterator = new ArrayList<WeakReference<INetworkStateChangeCB>>(mNetWorkStateList).iterator();
                while (iterator.hasNext()) {
                    WeakReference<INetworkStateChangeCB> listenerRef = iterator.next();
                    INetworkStateChangeCB listener = listenerRef.get();
                    if (null != listener) {
                        listener.onNetworkStateChange(infoList);
                    } else {
                        // Listeners that were garbage-collected are pruned here; the loop runs over
                        // a copy, so callbacks may also change the list.
                        mNetWorkStateList.remove(listenerRef);
                    }
                }
            }
        }
    };

    private NetStateManager(Context context) {
        super();
        // The application context is kept so that the long-lived singleton does not hold on to an
        // Activity passed in.
        mContext = context.getApplicationContext();
        registerNetReceiver();
        mIsNetWorkAviable = getNetWorkAvaiable();
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile NetStateManager instance;

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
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

    /**
     * 获取当前网络状态
     */
    public boolean isNetAvaiable() {
        return mIsNetWorkAviable;
    }

    /**
     * 获取网络是否可用状态
     */
    private boolean getNetWorkAvaiable() {
        ConnectivityManager connectManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
        // This tests isAvailable, while getNetWorkInfo tests isConnectedOrConnecting, so the
        // initial value and later broadcast values come from different checks.
        return networkInfo != null && networkInfo.isAvailable();
    }

    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mReceiver, filter);
    }

    private void unRegisterNetReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }

    public NetInfo getNetWorkInfo() {
        ConnectivityManager connectMgr = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetInfo info = new NetInfo();
        // These defaults are returned unchanged when there is no ConnectivityManager, no active
        // network, or a network that is neither connected nor connecting.
        info.type = NET_UNKNOWN;
        info.isAvaiable = false;
        if (connectMgr == null) {
            return info;
        }
        NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isConnectedOrConnecting()) {
            return info;
        }
        switch (activeNetInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                info.type = NET_WIFI;
                info.isAvaiable = true;
                break;
            // Mobile networks are graded by subtype; e.g. an active TYPE_MOBILE network with
            // subtype NETWORK_TYPE_HSPA reports NET_3G and available, while NETWORK_TYPE_EDGE
            // reports NET_2G.
            case ConnectivityManager.TYPE_MOBILE: {
                int networkType = activeNetInfo.getSubtype();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_UMTS: // 3.5G
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP: // 3.5G
                        info.type = NET_3G;
                        info.isAvaiable = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE: // 2.5G
                    case TelephonyManager.NETWORK_TYPE_CDMA: // 2G
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        info.type = NET_2G;
                        info.isAvaiable = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE: // 4G
                        info.type = NET_4G;
                        info.isAvaiable = true;
                        break;
                    // Mobile subtypes not listed above are connected, so they report available.
                    default:
                        info.type = NET_UNKNOWN;
                        info.isAvaiable = true;
                        break;
                }
                break;
            }
            // Other connection types keep the defaults: NET_UNKNOWN and not available.
            default:
                break;
        }
        return info;
    }

    /**
     * Returns true only when a new weak reference was added, and false for null or for a listener
     * already present by identity; cleared references found during the scan are skipped, not
     * removed.
     */
    public boolean registerNetworkStateChangeCB(INetworkStateChangeCB networkStateChangeCB) {
        if (null == networkStateChangeCB) {
            return false;
        }
        Iterator<WeakReference<INetworkStateChangeCB>> iterator = mNetWorkStateList.iterator();
        boolean contain = false;
        while (iterator.hasNext()) {
            WeakReference<INetworkStateChangeCB> cb = iterator.next();
            INetworkStateChangeCB callBack = cb.get();
            if (callBack != null && callBack == networkStateChangeCB) {// 已有状态变换接口
                contain = true;
                break;
            }
        }
        if (!contain) {
            mNetWorkStateList.add(new WeakReference<INetworkStateChangeCB>(networkStateChangeCB));
            return true;
        } else
            return false;
    }

    /**
     * Removes the first entry whose referent is this exact object; wearReference is reset after
     * each miss, so it is null when no match is found and false is returned.
     */
    public boolean unRegisterNetworkStateChangeCB(INetworkStateChangeCB netWorkStateChangeCB) {
        if (null == netWorkStateChangeCB) {
            return false;
        }
        WeakReference<INetworkStateChangeCB> wearReference = null;
        Iterator<WeakReference<INetworkStateChangeCB>> iterator = mNetWorkStateList.iterator();
        while (iterator.hasNext()) {
            wearReference = iterator.next();
            INetworkStateChangeCB callBack = wearReference.get();
            if (callBack != null && callBack == netWorkStateChangeCB) {
                break;
            }
            wearReference = null;
        }
        if (wearReference != null) {
            mNetWorkStateList.remove(wearReference);
            return true;
        } else {
            return false;
        }
    }

    // 网络状态变换操作接口
    public interface INetworkStateChangeCB {
        /**
         * Called from the receiver's onReceive, which for a receiver registered this way runs on
         * the main thread, so implementations should not block.
         */
        void onNetworkStateChange(NetInfo info);
    }

    /**
     * Value passed to callbacks: type holds one of the NET_* constants and isAvaiable tells
     * whether the connection counts as usable.
     */
    public static class NetInfo implements Parcelable {

        public boolean isAvaiable;
        public int type;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in NetInfo(Parcel): a byte for the flag (1
            // or 0), then the int type; e.g. {true, NET_WIFI} writes 1 and then 4.
            dest.writeByte(this.isAvaiable ? (byte) 1 : (byte) 0);
            dest.writeInt(this.type);
        }

        public NetInfo() {
        }

        protected NetInfo(Parcel in) {
            this.isAvaiable = in.readByte() != 0;
            this.type = in.readInt();
        }

        @Override
        public int describeContents() {
            // 0 because no file descriptors are written.
            return 0;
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
}
