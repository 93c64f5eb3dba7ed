/*
 * Holds a relay server's JSON login reply in public mutable fields with no accessors: an id, a
 * result with code, error id and electricity, and a v380 block with the handle, session, camera
 * and panorama values, the device's rights in pri, and its server and LAN addresses in network.
 */
package com.ralnoto.sdk.json;

/** A relay server's JSON login reply (V3.0 login): the result and what the device reported. */
public class LoginHandleJsonParse {
    public int id;
    public Result result;
    public V380 v380;

    public static class Result {
        public int code;
        public int errorId;
        public int electricity;

        @Override
        public String toString() {
            return "Result{code=" + code + ", errorId=" + errorId + ", electricity=" + electricity + '}';
        }
    }

    public static class V380 {
        public int handle;
        public int session;
        public int type;
        public int cam;
        public int panoX;
        public int panoY;
        public int panoRad;
        public int version;
        public int channel;
        public int videoSplicing;
        public Pri pri;
        public Network network;
    }

    public static class Pri {
        public int audio;
        public int speak;
        public int reverse;
        public int ptz;
        public int ptzX;
        public int light;
        public int color;
        public int voice;
        public int lightSens;
        public int track;
        public int zoom;
        public int nsm;
        public int thermal;
        public int alarmVoice;
        public int trackTimer;
        public int battery;
        /**
         * The only text field in pri; every other right is an int.
         */
        public String settings;
    }

    public static class Network {
        public String serverIP;
        public String lanIP;
    }

    @Override
    public String toString() {
        // Prints only id and result and leaves out the v380 block with its handle, session and
        // addresses.
        return "LoginHandleJsonParse{id=" + id + ", result=" + result + '}';
    }
}
