package com.ralnoto.sdk.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.belvirex.sdk.http.HostOverride;

/**
 * Tells whether the internet can be reached (a connection to the dispatch server); the answer is
 * kept until resetNetAvailable.
 */
public class PingNetworkAvailable {
    private static final PingNetworkAvailable INSTANCE = new PingNetworkAvailable();
    private volatile Boolean available;

    /** Told whether the network is available. */
    public interface CheckNetworkCallBack {
        void onNetworkAvailable(boolean isAvail);
    }

    public static PingNetworkAvailable getInstance() {
        return INSTANCE;
    }

    /** Checks on a thread of its own and answers on the main thread, after the caller has gone on. */
    public void checkNetAvailable(final CheckNetworkCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean reached = checkNetAvailable();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onNetworkAvailable(reached);
                    }
                });
            }
        }, "PingNetworkAvailable").start();
    }

    /** The check on the caller's own (worker) thread. */
    public boolean checkNetAvailable() {
        Boolean known = available;
        if (known != null) {
            return known;
        }
        String host = HostOverride.socketHost(DispatchUtils.DEFAULT_DISPATCH_HOST);
        int port = HostOverride.server() != null ? HostOverride.server().port() : 443;
        boolean reached;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 3000);
            reached = true;
        } catch (IOException e) {
            reached = false;
        }
        available = reached;
        return reached;
    }

    /** Forgets the last answer, so that the next check looks again. */
    public void resetNetAvailable() {
        available = null;
    }
}
