// Stand-in for the WebRTC acoustic echo canceller (native, not served): it keeps the far-end
// reference it is given and passes the near-end samples through unchanged.
package com.webrtc.aec;

public class EchoCanceller {
    public final int sampleRate;
    private final int tailMs;
    private final int level;
    private short[] farEnd;

    /** tailMs the echo tail to cover, level the suppression strength (0 none). */
    public EchoCanceller(int tailMs, int sampleRate, int level) {
        this.tailMs = tailMs;
        this.sampleRate = sampleRate;
        this.level = level;
    }

    public void setFarEnd(short[] samples) {
        farEnd = samples == null ? null : samples.clone();
    }

    /** Writes the cancelled frame of near into out. */
    public void process(short[] near, short[] out) {
        System.arraycopy(near, 0, out, 0, Math.min(near.length, out.length));
    }

    public void release() {
        farEnd = null;
    }

    /** Releases the canceller (the library's short name for release). */
    public void a() {
        release();
    }

    @Override
    public String toString() {
        return "EchoCanceller{tailMs=" + tailMs + ", sampleRate=" + sampleRate + ", level=" + level + ", farEnd=" + (farEnd != null) + '}';
    }
}
