package com.ralnoto.sdk.tools;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import com.belvirex.sdk.http.HostOverride;

/**
 * Tells whether the internet can be reached (a connection to the dispatch server), on a thread of
 * its own; the answer is kept until resetNetAvailable.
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

    public void checkNetAvailable(final CheckNetworkCallBack callBack) {
        Boolean known = available;
        if (known != null) {
            callBack.onNetworkAvailable(known);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean reached;
                String host = HostOverride.socketHost(DispatchUtils.DEFAULT_DISPATCH_HOST);
                int port = HostOverride.server() != null ? HostOverride.server().port() : 443;
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(host, port), 3000);
                    reached = true;
                } catch (IOException e) {
                    reached = false;
                }
                available = reached;
                callBack.onNetworkAvailable(reached);
            }
        }, "PingNetworkAvailable").start();
    }

    /** The same check on the caller's own (worker) thread, answered at once. */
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
