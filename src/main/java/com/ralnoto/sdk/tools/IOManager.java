package com.ralnoto.sdk.tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/** Stream and socket helpers for the legacy device settings. */
public class IOManager {

    /** Waits until size bytes can be read or timeoutMs has passed; returns the bytes readable. */
    public static int checkReadForDataSize(InputStream in, int size, int timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        try {
            int available = in.available();
            while (available < size && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
                available = in.available();
            }
            return available;
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    public static void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
