/*
 * Takes a snapshot of the phone's active connection in the constructor, keeping the platform's
 * type and subtype, and maps them to the NETWORK_* codes on request. The codes reflect the moment
 * the object was built, not later changes.
 */
package com.ralnoto.sdk.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** The phone's active network when it was looked at: none, Wi-Fi, Ethernet or a mobile generation. */
public class ConnectNetworkInfo {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    public static final int NETWORK_ETHERNET = 6;

    private final int type;
    private final int subtype;

    public ConnectNetworkInfo(Context context) {
        // A null context or a missing service leaves no active network, which counts as not
        // connected.
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        if (active != null && active.isConnected()) {
            type = active.getType();
            subtype = active.getSubtype();
        } else {
            // -1 matches no ConnectivityManager type, so getNetworkDetail gives NETWORK_NONE when
            // there is no connection.
            type = -1;
            subtype = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }

    /** The network's code (NETWORK_*) as the media library takes it. */
    public int getNetworkDetail(ConnectNetworkInfo info) {
        // Reads the passed object's type and subtype, not this one's, so callers pass the instance
        // to be mapped.
        switch (info.type) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                return mobileGeneration(info.subtype);
            default:
                return NETWORK_NONE;
        }
    }

    private static int mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            // Any mobile subtype not listed, including an unknown one, counts as 3G; for example
            // LTE gives NETWORK_4G and NR gives NETWORK_5G, while HSPA falls through to
            // NETWORK_3G.
            default:
                return NETWORK_3G;
        }
    }
}
