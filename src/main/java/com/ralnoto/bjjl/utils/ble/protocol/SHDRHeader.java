package com.ralnoto.bjjl.utils.ble.protocol;

import com.ralnoto.sdk.tools.Functions;

/**
 * Header of every new-platform BLE packet, 8 bytes little-endian: action (2), sequence (2),
 * packet count (1), packet index (1) and payload size (2). A message longer than one write is
 * sent as several packets with the same action and sequence; index runs from 0 to count - 1.
 */
public class SHDRHeader {
    public static final int LENGTH = 8;

    /**
     * What a packet asks or answers. The phone sends HANDSHAKE, PINCODE_REQUEST, PINCODE_VERIFY,
     * WPS_VERIFY and STATE_QUERY; the device answers each with STATE_REPORT.
     */
    public enum SHDRAction {
        UNKNOWN(0),
        HANDSHAKE(1),
        PINCODE_REQUEST(2),
        PINCODE_VERIFY(3),
        WPS_VERIFY(4),
        STATE_QUERY(5),
        STATE_REPORT(6);

        private final int value;

        SHDRAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static SHDRAction parseFromInt(int value) {
            for (SHDRAction action : values()) {
                if (action.value == value) {
                    return action;
                }
            }
            return UNKNOWN;
        }
    }

    public SHDRAction action = SHDRAction.UNKNOWN;
    public int sequence;
    public int count;
    public int index;
    public int size;

    public SHDRHeader() {
    }

    public SHDRHeader(SHDRAction action, int sequence, int count, int index, int size) {
        this.action = action;
        this.sequence = sequence;
        this.count = count;
        this.index = index;
        this.size = size;
    }

    public void write(byte[] buffer, int offset) {
        Functions.ShortToBytes((short) action.getValue(), buffer, offset);
        Functions.ShortToBytes((short) sequence, buffer, offset + 2);
        buffer[offset + 4] = (byte) count;
        buffer[offset + 5] = (byte) index;
        Functions.ShortToBytes((short) size, buffer, offset + 6);
    }

    /**
     * Null when fewer than LENGTH bytes are given.
     */
    public static SHDRHeader parse(byte[] data) {
        if (data == null || data.length < LENGTH) {
            return null;
        }
        SHDRHeader header = new SHDRHeader();
        header.action = SHDRAction.parseFromInt(Functions.BytesToShort(data, 0) & 0xFFFF);
        header.sequence = Functions.BytesToShort(data, 2) & 0xFFFF;
        header.count = data[4] & 0xFF;
        header.index = data[5] & 0xFF;
        header.size = Functions.BytesToShort(data, 6) & 0xFFFF;
        return header;
    }

    @Override
    public String toString() {
        return "SHDRHeader{action=" + action + ", sequence=" + sequence + ", count=" + count
                + ", index=" + index + ", size=" + size + '}';
    }
}
