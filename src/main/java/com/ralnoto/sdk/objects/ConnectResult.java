package com.ralnoto.sdk.objects;

import java.net.Socket;

/** A connection made to a relay server: the socket (null when none answered) and the address tried. */
public class ConnectResult {
    public Socket socket;
    public String ip;

    public ConnectResult() {
    }

    public ConnectResult(Socket socket, String ip) {
        this.socket = socket;
        this.ip = ip;
    }
}
