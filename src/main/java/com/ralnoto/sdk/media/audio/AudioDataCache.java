package com.ralnoto.sdk.media.audio;

import java.util.ArrayDeque;

/**
 * The latest audio frames the library handed over with their thermal readings, at most
 * MAX_FRAMES; the oldest go first.
 */
public class AudioDataCache {
    public static final int MAX_FRAMES = 50;

    /** One frame: its bytes and the values sent with it. */
    private static class Frame {
        public final byte[] data;
        public final int temperature;
        public final int flags;
        public final int thermalMode;

        Frame(byte[] data, int temperature, int flags, int thermalMode) {
            this.data = data;
            this.temperature = temperature;
            this.flags = flags;
            this.thermalMode = thermalMode;
        }
    }

    private final ArrayDeque<Frame> frames = new ArrayDeque<>();

    public synchronized void PutDataEx(byte[] data, int temperature, int flags, int thermalMode) {
        if (data == null) {
            return;
        }
        if (frames.size() == MAX_FRAMES) {
            frames.pollFirst();
        }
        frames.addLast(new Frame(data.clone(), temperature, flags, thermalMode));
    }

    public synchronized void clearCache() {
        frames.clear();
    }
}
