package com.ralnoto.sdk.obf;

/**
 * A byte queue over one array: data between readPos and writePos is unread, and freeSize is the
 * room left. Writers append at writePos, moving the unread bytes to the front when the tail is
 * full; readers take from readPos. Callers that read both positions hold the pool's lock.
 */
public class ByteBufferPool {
    public final int capacity;
    public final byte[] data;
    public int readPos;
    public int writePos;
    public int freeSize;

    public ByteBufferPool(int capacity) {
        this.capacity = capacity;
        this.data = new byte[capacity];
        this.freeSize = capacity;
    }

    public synchronized int available() {
        return writePos - readPos;
    }

    /** Appends what fits of len bytes; returns how many were taken. */
    public synchronized int write(byte[] src, int len) {
        int n = Math.min(len, freeSize);
        append(src, n);
        return n;
    }

    /**
     * Appends all of len bytes (the last capacity bytes if longer), dropping the oldest unread
     * bytes when they do not fit, so that a live stream stays current.
     */
    public synchronized void putData(byte[] src, int len) {
        if (len > capacity) {
            byte[] tail = new byte[capacity];
            System.arraycopy(src, len - capacity, tail, 0, capacity);
            src = tail;
            len = capacity;
        }
        if (len > freeSize) {
            readPos += len - freeSize;
            freeSize = len;
        }
        append(src, len);
    }

    /** Takes up to len unread bytes into dst; returns how many. */
    public synchronized int read(byte[] dst, int len) {
        int n = Math.min(len, writePos - readPos);
        System.arraycopy(data, readPos, dst, 0, n);
        readPos += n;
        freeSize += n;
        if (readPos == writePos) {
            readPos = 0;
            writePos = 0;
        }
        return n;
    }

    public synchronized void reset() {
        readPos = 0;
        writePos = 0;
        freeSize = capacity;
    }

    private void append(byte[] src, int n) {
        if (writePos + n > capacity) {
            int unread = writePos - readPos;
            System.arraycopy(data, readPos, data, 0, unread);
            readPos = 0;
            writePos = unread;
        }
        System.arraycopy(src, 0, data, writePos, n);
        writePos += n;
        freeSize -= n;
    }
}
