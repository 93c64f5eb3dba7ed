package com.ralnoto.sdk.obf;

import com.ralnoto.sdk.tools.Functions;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * For a connection that failed while sending: closes the socket and its streams, and starts the
 * log line that tells of it.
 */
public class ConnectionDescriber {

    public static StringBuilder describe(Socket socket, InputStream in, OutputStream out, String text) {
        Functions.closeSocket(socket, in, out);
        return new StringBuilder(text);
    }

    public static StringBuilder closeAndBuild(Socket socket, InputStream in, OutputStream out, String text) {
        return describe(socket, in, out, text);
    }
}
