/*
 * Tracks the current network type as one of the strings WIFI, MOBILE, ETHERNET, NONE or UNKNOWN,
 * held in one volatile field. registerNetWorkChange sets the field from the active network and
 * then from the default-network callback; getNetworkType only reads it, so it stays UNKNOWN until
 * registration. isNetworkAvailable does not read the field and asks the connectivity service on
 * each call. The carrier name and the local IPv4 address are read on demand and give an empty
 * string on any failure.
 */
package com.belvirex.myads.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import com.belvirex.androidmysdk.BaseApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network type, carrier and local address for the ad reports; registerNetWorkChange keeps the
 * network type current.
 */
public final class NetWorkUtil {
    /**
     * It is volatile because the connectivity callbacks write it on a system thread while callers
     * read it on theirs.
     */
    private static volatile String networkType = "UNKNOWN";

    private NetWorkUtil() {
    }

    public static void registerNetWorkChange(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return;
        // The type is taken once before registering. A missing connectivity service returns above
        // and leaves UNKNOWN.
        networkType = typeOf(cm, cm.getActiveNetwork());
        // If registration throws, the failure is ignored and the type stays as read just above.
        try {
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    networkType = typeOf(cm, network);
                }

                @Override
                public void onLost(Network network) {
                    // Losing the default network means NONE until onAvailable reports the next
                    // one.
                    networkType = "NONE";
                }
            });
        } catch (Exception ignored) {
        }
    }

    private static String typeOf(ConnectivityManager cm, Network network) {
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        // No network or no capabilities counts as NONE. When a network has several transports,
        // Wi-Fi wins over cellular and cellular wins over Ethernet.
        if (caps == null) return "NONE";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "WIFI";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "MOBILE";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ETHERNET";
        return "UNKNOWN";
    }

    public static String getNetworkType() {
        return networkType;
    }

    /** Whether the app's active network is up. */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Anything but NONE counts as up, including the UNKNOWN transports.
        return cm != null && !"NONE".equals(typeOf(cm, cm.getActiveNetwork()));
    }

    /** The carrier's name, or "" when there is none. */
    public static String carrierType(Context context) {
        if (context == null) return "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The first non-loopback IPv4 address of this machine, or "". */
    public static String getLocalMachineIP() {
        try {
            // Interfaces and addresses are walked in the order the system lists them. Any
            // exception, including one from a null enumeration, ends in the empty answer.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
