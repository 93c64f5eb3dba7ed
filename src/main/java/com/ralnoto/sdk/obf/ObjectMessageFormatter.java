package com.ralnoto.sdk.obf;

import java.net.Socket;

/** A log line: the text followed by the socket. */
public class ObjectMessageFormatter {

    public static String format(String text, Socket socket) {
        return text + socket;
    }
}
