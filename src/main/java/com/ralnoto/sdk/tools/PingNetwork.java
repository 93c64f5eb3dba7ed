package com.ralnoto.sdk.tools;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * A network check for the logs: startPing looks, on its own thread, for network interfaces that
 * are up and logs each with its addresses, so that a dropped MQTT session can be told apart from
 * a phone without network.
 */
public class PingNetwork {
    private static volatile PingNetwork instance;

    public static PingNetwork initiated() {
        if (instance == null) {
            synchronized (PingNetwork.class) {
                if (instance == null) {
                    instance = new PingNetwork();
                }
            }
        }
        return instance;
    }

    private java.util.Timer pingTimer;

    /** Runs startPing every 10 s until stopPingTimer. */
    public synchronized void startPingTimer() {
        stopPingTimer();
        pingTimer = new java.util.Timer("PingNetworkTimer", true);
        pingTimer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                startPing();
            }
        }, 0, 10000);
    }

    public synchronized void stopPingTimer() {
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
    }

    public void startPing() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int up = 0;
                try {
                    for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        if (!nif.isUp() || nif.isLoopback()) {
                            continue;
                        }
                        up++;
                        StringBuilder sb = new StringBuilder(nif.getName()).append(':');
                        for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                            sb.append(' ').append(address.getHostAddress());
                        }
                        LogUtils.i("PingNetwork", sb.toString());
                    }
                } catch (Exception e) {
                    LogUtils.e("PingNetwork", e);
                }
                LogUtils.i("PingNetwork", "startPing: interfaces up=" + up);
            }
        }, "PingNetwork").start();
    }
}
