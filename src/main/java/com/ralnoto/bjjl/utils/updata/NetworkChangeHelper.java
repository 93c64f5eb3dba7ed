/*
 * Turns the system's connectivity broadcast into calls on every registered listener, with an
 * availability flag and one of the Network_ codes. register installs one receiver on the
 * application context; each broadcast reads the active network, maps it to a code and calls
 * handleListener, which walks the shared static listener list. Listeners can come and go at any
 * time, but none hears anything until register has run.
 */
package com.ralnoto.bjjl.utils.updata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners when the phone's network changes: whether one is available and which kind
 * it is. Registered once for the whole app.
 */
public class NetworkChangeHelper {
    public static final int Network_Lost = -1;
    public static final int Network_WiFi = 1;
    public static final int Network_Mobile = 2;
    public static final int Network_Other = 3;

    /**
     * A copy-on-write list, so a listener may add or remove listeners from inside onNetworkChange
     * without breaking the loop in handleListener, which walks a snapshot.
     */
    public static List<NetworkListener> mNetworkListeners = new CopyOnWriteArrayList<>();
    private static BroadcastReceiver sReceiver;

    public interface NetworkListener {
        void onNetworkChange(boolean isAvailable, int networkType);
    }

    private NetworkChangeHelper() {
    }

    public static synchronized void register(Context context) {
        // Synchronized together with this null check, so repeated calls from several screens
        // install a single receiver.
        if (sReceiver != null) {
            return;
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                // A missing ConnectivityManager, no active network, or a network not yet connected
                // all count as lost.
                if (info == null || !info.isConnected()) {
                    handleListener(false, Network_Lost);
                } else {
                    handleListener(true, info.getType() == ConnectivityManager.TYPE_WIFI ? Network_WiFi
                            : info.getType() == ConnectivityManager.TYPE_MOBILE ? Network_Mobile : Network_Other);
                }
            }
        };
        // The application context keeps the receiver alive beyond any one activity.
        context.getApplicationContext().registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void addListener(NetworkListener listener) {
        if (listener != null && !mNetworkListeners.contains(listener)) {
            mNetworkListeners.add(listener);
        }
    }

    public static void removeListener(NetworkListener listener) {
        mNetworkListeners.remove(listener);
    }

    public static void handleListener(boolean isAvailable, int networkType) {
        for (NetworkListener listener : mNetworkListeners) {
            listener.onNetworkChange(isAvailable, networkType);
        }
    }
}
