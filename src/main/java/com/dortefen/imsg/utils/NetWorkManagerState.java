/*
 * Tracks device connectivity through one process-wide instance, built lazily by getInstance.
 * Building it registers a receiver for connectivity broadcasts on the application context and
 * seeds the cached availability flag. Each broadcast builds one NetInfo (availability plus a type
 * code), refreshes the cached flag and passes that same object to each still-reachable listener.
 * Listeners are added and removed by identity and held only weakly, so a caller must keep its own
 * strong reference for as long as it wants callbacks.
 */
package com.dortefen.imsg.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import com.dortefen.commons.log.LOGGER;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetWorkManagerState {
    private Context mContext;
    /**
     * Seeded in the constructor from getNetWorkAvaiable, which tests isAvailable, but refreshed on
     * each broadcast from getNetWorkInfo, which tests isConnectedOrConnecting, so the two sources
     * can disagree.
     */
    private boolean mIsNetWorkAviable;//网络是否可用
    private static final String TAG = "NetWorkManagerState";
    private static volatile NetWorkManagerState instance = null;
    /**
     * Type codes carried in NetInfo.type; NET_5G is 6, after NET_UNKNOWN, so a larger number does
     * not mean a newer generation.
     */
    public static final int NET_NO = 0;
    public static final int NET_2G = 1;
    public static final int NET_3G = 2;
    public static final int NET_4G = 3;
    public static final int NET_WIFI = 4;
    public static final int NET_UNKNOWN = 5;
    public static final int NET_5G = 6;
    /**
     * Held weakly so registering does not keep a listener alive. Entries whose referent was
     * collected are pruned during the next broadcast. Not synchronized; dispatch runs over a copy,
     * so a listener may register or unregister from inside onNetworkStateChange.
     */
    private List<WeakReference<INetworkStateChangeCB>> mNetWorkStateList = new ArrayList<WeakReference<INetworkStateChangeCB>>();
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, because registerNetReceiver passes a null scheduler.
            LOGGER.d(TAG, "newwork state chanaged");
            NetInfo info = getNetWorkInfo();
            mIsNetWorkAviable = info.isAvaiable;
            // Iterating over a copy lets collected references be removed, and callbacks change the
            // list, without a ConcurrentModificationException.
            for (Iterator<WeakReference<INetworkStateChangeCB>> iterator = new ArrayList<WeakReference<INetworkStateChangeCB>>(mNetWorkStateList)
                    .iterator(); iterator.hasNext(); ) {
                WeakReference<INetworkStateChangeCB> ref = iterator.next();
                INetworkStateChangeCB cb = ref.get();
                if (cb == null) {
                    // Removes from the live list, not the copy being iterated; ArrayList.remove
                    // matches this exact WeakReference by equals, which WeakReference does not
                    // override.
                    mNetWorkStateList.remove(ref);
                } else {
                    // Every listener in one broadcast gets the same NetInfo instance, so a
                    // listener that changes its fields changes what later listeners see.
                    cb.onNetworkStateChange(info);
                }
            }
        }
    };

    private NetWorkManagerState(Context context) {
        // The application context is kept so this process-lifetime singleton does not hold on to
        // the caller's activity or service.
        this.mContext = context.getApplicationContext();
        registerNetReceiver();
        // Gives isNetAvaiable a value before the first broadcast arrives.
        mIsNetWorkAviable = getNetWorkAvaiable();
    }

    /**
     * Double-checked locking on the volatile field; the context is used only by the call that
     * builds the instance, and later calls ignore it.
     */
    public static NetWorkManagerState getInstance(Context context) {
        if (instance == null) {
            synchronized (NetWorkManagerState.class) {
                if (instance == null) {
                    instance = new NetWorkManagerState(context);
                }
            }
        }
        return instance;
    }

    /**
     * 当前网络状态是否可用
     *
     * @see #getNetWorkAvaiable()
     */
    @Deprecated
    public boolean isNetAvaiable() {
        // Returns the cached flag without querying the system.
        return mIsNetWorkAviable;
    }

    /**
     * 检查当前是否有网络
     */
    public boolean getNetWorkAvaiable() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        // True only when there is an active network and it reports isAvailable; no active network
        // gives false.
        return !(netinfo == null || !netinfo.isAvailable());
    }

    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only senders holding ACCESS_NETWORK_STATE can deliver to this receiver; the null handler
        // puts onReceive on the main thread.
        mContext.registerReceiver(mReceiver, filter,
                android.Manifest.permission.ACCESS_NETWORK_STATE, null);
    }

    private void unRegisterNetReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Defaults to NET_NO and unavailable when there is no manager or no connected-or-connecting
     * network. A mobile network with an unlisted subtype becomes NET_UNKNOWN and is still
     * available. Types other than mobile and Wi-Fi keep NET_NO.
     */
    private NetInfo getNetWorkInfo() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetInfo info = new NetInfo();
        info.type = NET_NO;
        info.isAvaiable = false;

        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            // Example: connected Wi-Fi gives NET_WIFI and true; a connecting LTE link gives NET_4G
            // and true; a connected Ethernet link stays NET_NO and false.
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                int type = netInfo.getType();
                switch (type) {
                    case ConnectivityManager.TYPE_MOBILE:
                        switch (netInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                info.type = NET_2G;
                                info.isAvaiable = true;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                info.type = NET_3G;
                                info.isAvaiable = true;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                info.type = NET_4G;
                                info.isAvaiable = true;
                                break;
                            case TelephonyManager.NETWORK_TYPE_NR:
                                info.type = NET_5G;
                                info.isAvaiable = true;
                                break;
                            default:
                                info.type = NET_UNKNOWN;
                                info.isAvaiable = true;
                                break;
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        info.type = NET_WIFI;
                        info.isAvaiable = true;
                        break;
                }
            }
        }
        return info;
    }

    /**
     * Parcelable snapshot of one connectivity check; writeToParcel and the Parcel constructor must
     * stay in the same order, byte then int.
     */
    public static class NetInfo implements Parcelable {
        public boolean isAvaiable;
        public int type;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean travels as 1 or 0 and is read back as "not zero".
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

    //接受网络状态变化
    public interface INetworkStateChangeCB {
        void onNetworkStateChange(NetInfo netInfo);
    }

    /*注册网络状态监听回调
     *如果已经添加了相同的回调则注册失败
     */
    public boolean registerNetworkStateChangeCB(INetworkStateChangeCB cb) {
        if (cb == null) {
            return false;
        }

        // Matching is by identity (==), not equals; entries whose referent was collected are
        // skipped here, not pruned.
        boolean exist = false;
        for (WeakReference<INetworkStateChangeCB> weakcb : mNetWorkStateList) {
            INetworkStateChangeCB tmp = weakcb.get();
            if (tmp != null) {
                if (tmp == cb) {
                    exist = true;
                    break;
                }
            }
        }
        if (!exist) {
            // Only a weak reference is stored, so a listener with no other strong reference can be
            // collected and silently stop receiving callbacks.
            mNetWorkStateList.add(new WeakReference<INetworkStateChangeCB>(cb));
            return true;
        } else {
            return false;
        }
    }

    /*取消网络状态监听回调
     *如果不存在相同的回吊则取消失败
     */
    public boolean unRegisterNetworkStateChangeCB(INetworkStateChangeCB cb) {
        if (cb == null) {
            return false;
        }
        WeakReference<INetworkStateChangeCB> ref = null;
        // Same identity lookup as registration; because registration rejects duplicates, there is
        // at most one live match to remove.
        for (WeakReference<INetworkStateChangeCB> weakCb : mNetWorkStateList) {
            INetworkStateChangeCB inner = weakCb.get();
            if (inner != null) {
                if (inner == cb) {
                    ref = weakCb;
                    break;
                }
            }
        }
        if (ref != null) {
            mNetWorkStateList.remove(ref);
            return true;
        } else {
            return false;
        }
    }
}
