/*
 * Reads the device's network state from the connectivity service and from its network interfaces.
 * The connection checks and the type and generation lookups all go through activeNetwork, which
 * yields null for a null context or a missing service, so each of them reports offline in that
 * case. The IP lookup scans the interfaces directly. The MAC lookup builds on it and falls back to
 * the wifi service when the interface gives no hardware address.
 */
package com.dortefen.commons.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state of the device.
 */
public class NetUtils {

    /**
     * Shared entry point for the checks below; null means no context, no service or no active
     * network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Needs both a live connection and the wifi type, so a wifi network that is still
        // connecting gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "2G", "3G", "4G" or "5G" for a mobile network, "wifi" for wifi, "" when offline or unknown.
     */
    public static String getNetGeneration(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // The subtype is the radio technology of a mobile connection, e.g. NETWORK_TYPE_LTE gives
        // "4G"; any subtype without a case, including unknown, gives "".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "";
        }
    }

    /**
     * The type of the active connection (ConnectivityManager.TYPE_*); -1 when offline.
     */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    /**
     * The first IPv4 address of a network interface that is not loopback; "" when there is none.
     */
    public static String getIpAddress() {
        try {
            // IPv6 addresses are skipped, and any exception, such as a SocketException from the
            // interface list, ends the scan and gives "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The hardware address of the interface that holds the device's IP address; "" when unknown.
     */
    public static String getMacAddressFromIp(Context context) {
        try {
            String ip = getIpAddress();
            // With no IPv4 address there is no interface to look up, so "" is returned.
            if (ip.isEmpty()) {
                return "";
            }
            // Maps the IP text back to its interface; getByName on a literal address does no DNS
            // lookup.
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress.getByName(ip));
            byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (mac == null) {
                if (context != null) {
                    // Falls back to the wifi connection info when the interface has no hardware
                    // address; a null manager, info or MAC gives "".
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
                    return wifiInfo == null || wifiInfo.getMacAddress() == null ? "" : wifiInfo.getMacAddress();
                }
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : mac) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // Each byte becomes two lower-case hex digits joined by colons, e.g. bytes 0x0a
                // and 0xff give "0a:ff"; %02x prints a negative byte in unsigned form, ff rather
                // than -1.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            // Any failure along the way, including an unresolvable address, gives "".
            return "";
        }
    }
}
