// Stand-in for the vendor's native media library, playback and download side (JNI, not served):
// live and card playback need the stand-in camera of the player's device to be there and online;
// each play window then gets a stream of generated pictures (the device's id sets the colours, the
// stream type the size) that it hands to the player's jniCall* methods as the native library does
// (a card record file plays the pictures the camera stores under its id, in the format below),
// a live stream of a new-platform camera led by the abilities and status the camera reports,
// and it records and snapshots them. A record file download copies the camera's stored file; a
// segment download writes the segment's pictures. A cloud recording plays (from the time asked to
// its end) when the cloud stand-in holds it for a device of the account whose token is given. The
// control calls are accepted while the window plays; PTZ moves, preset calls, the light, zoom,
// tracking, image settings, flip, touch alarm, talk audio and the video call reach the stand-in
// camera itself, which keeps them; no relay is reached.
package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.HSAlarmCloudRecFileInfo;
import com.ralnoto.sdk.objects.HSCloudRecFileInfo;
import com.ralnoto.sdk.objects.HSRecFileInfo;
import com.ralnoto.sdk.objects.HSTFCardRecInfo;
import com.ralnoto.sdk.objects.HSTFCardRecSegmentInfo;
import com.ralnoto.sdk.tools.LogUtils;

import standin.CloudEndpoints;
import standin.camera.CameraEndpoints;
import standin.camera.StandInCamera;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HSMediaLibrary {
    private static final String TAG = "HSMediaLibrary";
    /** Files written by startRecord and startDownload: this magic, then per picture w, h, time, length, YUV 4:2:0. */
    public static final byte[] FILE_MAGIC = "HSR1".getBytes(StandardCharsets.US_ASCII);
    /** Download states passed to jniCallOnStateChange. */
    public static final int DOWNLOAD_RUNNING = 0;
    public static final int DOWNLOAD_DONE = 1;
    public static final int DOWNLOAD_FAILED = -1;
    /** Message type 101 of jniCallOnMessageCallback: a recording played to its end. */
    private static final int MSG_PLAYBACK_END = 101;
    private static final int FRAME_MS = 100;

    private static final Map<Integer, Stream> streams = new ConcurrentHashMap<>();
    private static final Map<HSFileDownloader, Thread> downloads = new ConcurrentHashMap<>();
    private static final AtomicInteger downloadHandles = new AtomicInteger();

    /** One window's stream: the generator thread and what it writes to. */
    private static final class Stream implements Runnable {
        final HSMediaPlayer player;
        final int window;
        final long endTime;
        final List<DataOutputStream> recorders = new ArrayList<>();
        final List<File> recordFiles = new ArrayList<>();
        volatile boolean running = true;
        volatile boolean speaking;
        volatile int width;
        volatile int height;
        volatile float speed = 1f;
        volatile long time;
        volatile int lastWidth;
        volatile int lastHeight;
        Thread thread;
        /** The pictures of a stored record file, played instead of generated ones. */
        java.io.DataInputStream frames;

        final boolean live;

        Stream(HSMediaPlayer player, long startTime, long endTime, boolean live) {
            this.player = player;
            this.live = live;
            this.window = player.playWindow;
            this.time = startTime;
            this.endTime = endTime;
            setStreamType(player.nStreamType);
        }

        void setStreamType(int streamType) {
            width = streamType == HSMediaPlayer.STREAM_TYPE_HD ? 640 : 320;
            height = streamType == HSMediaPlayer.STREAM_TYPE_HD ? 480 : 240;
        }

        @Override
        public void run() {
            int frame = 0;
            if (live) {
                reportDevice(player);
            }
            while (running) {
                int w = width;
                int h = height;
                byte[] yuv;
                if (frames != null) {
                    try {
                        w = frames.readInt();
                        h = frames.readInt();
                        time = frames.readLong();
                        yuv = new byte[frames.readInt()];
                        frames.readFully(yuv);
                    } catch (IOException e) {
                        player.jniCallOnMessageCallback(MSG_PLAYBACK_END, window);
                        return;
                    }
                } else {
                    yuv = picture(player.nDeviceId, frame, w, h);
                }
                player.jniCallUpdateRenderData(w, h, yuv, yuv.length, 0, time, false);
                lastWidth = w;
                lastHeight = h;
                if (frame == 0) {
                    player.jniCallPassMessage(window, 0, 0);
                }
                synchronized (recorders) {
                    for (DataOutputStream out : recorders) {
                        try {
                            writePicture(out, w, h, time, yuv);
                        } catch (IOException e) {
                            LogUtils.e(TAG, e);
                        }
                    }
                }
                frame++;
                time += FRAME_MS;
                if (endTime > 0 && time >= endTime) {
                    player.jniCallOnMessageCallback(MSG_PLAYBACK_END, window);
                    return;
                }
                try {
                    Thread.sleep((long) (FRAME_MS / Math.max(speed, 0.25f)));
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        void stop() {
            running = false;
            if (thread != null && thread != Thread.currentThread()) {
                thread.interrupt();
                try {
                    thread.join(1000);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
            }
            closeRecorders(true);
        }

        boolean closeRecorders(boolean save) {
            synchronized (recorders) {
                boolean had = !recorders.isEmpty();
                for (DataOutputStream out : recorders) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        LogUtils.e(TAG, e);
                    }
                }
                if (!save) {
                    for (File file : recordFiles) {
                        file.delete();
                    }
                }
                recorders.clear();
                recordFiles.clear();
                return had;
            }
        }
    }

    /** A new-platform camera reports its abilities and status on a live stream, before the first picture. */
    private static void reportDevice(HSMediaPlayer player) {
        LoginHandle handle = player.loginHandle;
        if (handle == null || handle.getPlatformType() < com.ralnoto.sdk.defines.Defines.DEVICE_PLATFORM_TYPE_NEW) {
            return;
        }
        com.ralnoto.sdk.objects.IoTDevAbilityAndStatus report = com.ralnoto.sdk.setting.DeviceConfigSetting.getDevAbilityAndStatus(handle);
        if (report.getAbility().getResult() != 256) {
            return;
        }
        jniCall(player, "jniCallDeviceAbility", player.playWindow, player.nDeviceId, report.getAbility());
        com.ralnoto.sdk.setting.DeviceConfigInfo status = report.getConfigInfo();
        if (status != null && status.getnResult() == 256) {
            com.ralnoto.sdk.setting.DeviceConfigInfo.XParam x = status.getDeviceXParam();
            com.ralnoto.sdk.setting.DeviceConfigInfo.PlatformInfo platform = status.getPlatformInfo();
            List<com.ralnoto.sdk.setting.PtzPresetInfo> presets = platform != null ? platform.getPtzPresetInfoList() : null;
            jniCall(player, "jniCallDeviceStatus", player.playWindow, player.nDeviceId, x != null ? x.getnLightValue() : 0,
                    x != null ? x.getnLightSensitivity() : 0, platform != null ? platform.getMotionTracking() : 0,
                    platform != null ? platform.getIspStatus() : 0, status.getmRecordInfo() != null ? status.getmRecordInfo().getnRecordStat() : 0,
                    presets != null ? presets.toArray(new com.ralnoto.sdk.setting.PtzPresetInfo[0]) : null, 0, 0, 0);
        }
    }

    /** A YUV 4:2:0 planar picture: a luma ramp that moves with the frame, chroma from the device id. */
    static byte[] picture(int deviceId, int frame, int width, int height) {
        int ySize = width * height;
        byte[] yuv = new byte[ySize * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                yuv[y * width + x] = (byte) (16 + ((x + y + frame * 4) % 220));
            }
        }
        byte u = (byte) (64 + Math.floorMod(deviceId * 37, 128));
        byte v = (byte) (64 + Math.floorMod(deviceId * 91, 128));
        java.util.Arrays.fill(yuv, ySize, ySize + ySize / 4, u);
        java.util.Arrays.fill(yuv, ySize + ySize / 4, yuv.length, v);
        return yuv;
    }

    static void writePicture(DataOutputStream out, int width, int height, long time, byte[] yuv) throws IOException {
        out.writeInt(width);
        out.writeInt(height);
        out.writeLong(time);
        out.writeInt(yuv.length);
        out.write(yuv);
    }

    static DataOutputStream openFile(File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.write(FILE_MAGIC);
        return out;
    }

    private static boolean cameraOnline(int deviceId) {
        StandInCamera camera = CameraEndpoints.find(deviceId);
        return camera != null && camera.isOnline();
    }

    private static int openFromCamera(HSMediaPlayer player, long startTime, long endTime, boolean live) {
        if (!cameraOnline(player.nDeviceId)) {
            LogUtils.e(TAG, "open: device " + player.nDeviceId + " is not reachable");
            return -1;
        }
        return open(player, startTime, endTime, live);
    }

    private static int open(HSMediaPlayer player, long startTime, long endTime, boolean live) {
        return open(player, startTime, endTime, live, null);
    }

    private static int open(HSMediaPlayer player, long startTime, long endTime, boolean live, java.io.DataInputStream frames) {
        if (player.playWindow < 0 || player.playWindow > 3 || player.nDeviceId <= 0) {
            LogUtils.e(TAG, "open: window " + player.playWindow + ", device " + player.nDeviceId);
            return -1;
        }
        Stream old = streams.remove(player.playWindow);
        if (old != null) {
            old.stop();
        }
        Stream stream = new Stream(player, startTime, endTime, live);
        stream.frames = frames;
        stream.thread = new Thread(stream, "HSMediaLibrary-" + player.playWindow);
        streams.put(player.playWindow, stream);
        stream.thread.start();
        return 1;
    }

    private static int close(HSMediaPlayer player) {
        Stream stream = streams.get(player.playWindow);
        if (stream == null || stream.player != player) {
            return 0;
        }
        streams.remove(player.playWindow);
        stream.stop();
        return 1;
    }

    private static Stream stream(HSMediaPlayer player) {
        Stream stream = streams.get(player.playWindow);
        return stream != null && stream.player == player ? stream : null;
    }

    private static boolean playing(int window) {
        return streams.containsKey(window);
    }

    // ----- live play and playback -----

    public static int startPlay(HSMediaPlayer player) {
        return openFromCamera(player, System.currentTimeMillis(), 0, true);
    }

    public static int stopPlay(HSMediaPlayer player) {
        return close(player);
    }

    public static int startPlayback(HSMediaPlayer player, HSRecFileInfo file) {
        if (file == null) {
            return -1;
        }
        long start = file.lPlayTime > 0 ? file.lPlayTime : file.lStartTime;
        long end = file.lEndTime > start ? file.lEndTime : 0;
        if (file.nFileSource == 7 && file.nPlayType == 1) {
            return openCloudRecording(player, file.strAccessToken, file.nFileID, file.lPlayTime);
        }
        // 1, 2 and 6 are the device's card (1 a record file it stores); the others come from the cloud
        boolean card = file.nFileSource == 1 || file.nFileSource == 2 || file.nFileSource == 6;
        int res;
        if (file.nFileSource == 1) {
            StandInCamera camera = CameraEndpoints.find(player.nDeviceId);
            StandInCamera.StoredFile stored = camera != null && camera.isOnline() ? camera.getFile(file.nFileID) : null;
            java.io.DataInputStream in = stored == null ? null : new java.io.DataInputStream(new java.io.ByteArrayInputStream(stored.data));
            byte[] magic = new byte[FILE_MAGIC.length];
            try {
                res = in != null && in.read(magic) == magic.length && java.util.Arrays.equals(magic, FILE_MAGIC)
                        ? open(player, start, end, false, in) : -1;
            } catch (IOException e) {
                res = -1;
            }
        } else {
            res = card ? openFromCamera(player, start, end, false) : open(player, start, end, false);
        }
        Stream stream = stream(player);
        if (stream != null) {
            stream.speed = file.speed;
        }
        return res;
    }

    public static int startPlayback(HSMediaPlayer player, HSCloudRecFileInfo file) {
        return file == null ? -1 : openCloudRecording(player, file.strPrivateToken, file.nFileID, 0);
    }

    private static int openCloudRecording(HSMediaPlayer player, String token, int fileId, long from) {
        CloudEndpoints.Recording recording = CloudEndpoints.recording(token, player.nDeviceId, fileId);
        if (recording == null) {
            LogUtils.e(TAG, "open: no cloud recording " + fileId + " of device " + player.nDeviceId);
            return -1;
        }
        long start = recording.recTime * 1000;
        long end = start + recording.length * 1000L;
        return open(player, Math.max(start, Math.min(from, end - FRAME_MS)), end, false);
    }

    public static int startPlayback(HSMediaPlayer player, HSAlarmCloudRecFileInfo file) {
        return file == null ? -1 : open(player, file.lImageAlarmTime, 0, false);
    }

    public static int stopPlayback(HSMediaPlayer player) {
        return close(player);
    }

    public static boolean seek2TimeSegment(int window, HSRecFileInfo file) {
        Stream stream = streams.get(window);
        if (stream == null || file == null) {
            return false;
        }
        stream.time = file.lPlayTime;
        return true;
    }

    public static boolean continueNextSegmentIndex(HSMediaPlayer player, HSRecFileInfo file) {
        return continueWith(player, file);
    }

    public static boolean continueReadNextFile(HSMediaPlayer player, HSRecFileInfo file) {
        return continueWith(player, file);
    }

    private static boolean continueWith(HSMediaPlayer player, HSRecFileInfo file) {
        Stream stream = stream(player);
        if (stream == null || file == null) {
            return false;
        }
        stream.time = file.lPlayTime > 0 ? file.lPlayTime : file.lStartTime;
        stream.speed = file.speed;
        return true;
    }

    public static boolean continuePlayNextUCloudRecFile(int window, int channel, long startTime, byte[] uuid) {
        return seekTo(window, startTime);
    }

    public static boolean continueReadNextUCloudRecFile(int window, int fileId, long timestamp, String ip, int port, int playType, float speed, byte[] sKey) {
        Stream stream = streams.get(window);
        if (stream == null) {
            return false;
        }
        stream.time = timestamp;
        stream.speed = speed;
        return true;
    }

    public static boolean setSeekPlayUCloudRecFile(int window, int index, long position, long end) {
        return seekTo(window, position);
    }

    private static boolean seekTo(int window, long time) {
        Stream stream = streams.get(window);
        if (stream == null) {
            return false;
        }
        stream.time = time;
        return true;
    }

    public static boolean setPlaybackIndex(HSMediaPlayer player, int progress) {
        Stream stream = stream(player);
        if (stream == null || stream.endTime <= 0) {
            return false;
        }
        long start = stream.time;
        stream.time = start + (stream.endTime - start) * progress / 100;
        return true;
    }

    public static boolean setPlayBackSpeed(int window, float speed) {
        Stream stream = streams.get(window);
        if (stream == null || speed <= 0) {
            return false;
        }
        stream.speed = speed;
        return true;
    }

    public static boolean changePlaybackVsSpec(int window, int channel, long speed) {
        return playing(window);
    }

    public static boolean pausePlayImageRelateCloudVideo(int window) {
        Stream stream = streams.remove(window);
        if (stream == null) {
            return false;
        }
        stream.stop();
        return true;
    }

    public static boolean changeStream(int window, int streamType, int vsChannel) {
        Stream stream = streams.get(window);
        if (stream == null) {
            return false;
        }
        stream.setStreamType(streamType);
        return true;
    }

    public static boolean changeVsChn(int window, int vsChannel) {
        return playing(window);
    }

    /** The generated stream carries no sound, so this only tells whether the window plays. */
    public static boolean setAudioParam(HSMediaPlayer player, boolean open, boolean fromUser) {
        return stream(player) != null;
    }

    public static boolean updateMultiMode(HSMediaPlayer player, boolean multiMode, boolean dataOnly) {
        return stream(player) != null;
    }

    public static void updateLoginHandle(int window, long loginHandle, long tokenSession) {
        LogUtils.d(TAG, "updateLoginHandle: window " + window + " handle " + loginHandle);
    }

    public static void setDisplayType(int window, int displayType) {
        LogUtils.d(TAG, "setDisplayType: window " + window + " type " + displayType);
    }

    public static void sendDensityToNative(float screenDensity) {
        LogUtils.d(TAG, "sendDensityToNative: " + screenDensity);
    }

    // ----- session and relay updates -----

    public static boolean refreshSession(int window, int playType, int sid, byte[] sKey) {
        return playing(window);
    }

    public static boolean refreshIpPortHandleToken(int window, int playType, String domain, String ip, int port, int handle, String token) {
        return playing(window);
    }

    public static boolean refreshIpPortHandleTokenSession(int window, int playType, String domain, String ip, int port, int handle, String token, int sid, byte[] sKey) {
        return playing(window);
    }

    public static boolean refreshIpPortHandleTokenUuid(int window, int playType, String domain, String ip, int port, int handle, String token, String uuid, byte[] pKey, byte[] sKey) {
        return playing(window);
    }

    public static boolean refreshMqKeyExchangeInfo(int window, int playType, String uuid, byte[] pKey, byte[] sKey) {
        return playing(window);
    }

    // ----- camera control: accepted while the window plays -----

    public static boolean setPTZParam(HSMediaPlayer player, int action, boolean preset, int presetNo, boolean cruise, int cruiseNo,
                                      boolean left, boolean right, boolean up, boolean down, int speed) {
        StandInCamera camera = stream(player) != null ? CameraEndpoints.find(player.nDeviceId) : null;
        if (camera != null) {
            camera.ptz(left, right, up, down);
        }
        return camera != null;
    }

    /** Command 103 turns the head to preset extra; the others are accepted while the window plays. */
    public static boolean setPTZXParam(HSMediaPlayer player, int value, int command, int extra) {
        StandInCamera camera = stream(player) != null ? CameraEndpoints.find(player.nDeviceId) : null;
        return camera != null && (command != 103 || camera.callPreset(extra));
    }

    /** The stand-in camera of a playing window, or null. */
    private static StandInCamera camera(HSMediaPlayer player) {
        return stream(player) != null ? CameraEndpoints.find(player.nDeviceId) : null;
    }

    /** Type 1101 sets the zoom to zoomValue; 1000 and 1002 zoom in, 1001 and 1003 out, by zoomValue steps. */
    public static boolean setZoomParam(HSMediaPlayer player, int zoomType, int zoomValue, boolean zoomIn, boolean zoomOut) {
        StandInCamera camera = camera(player);
        if (camera != null) {
            int step = zoomType == 1000 || zoomType == 1002 ? zoomValue : zoomType == 1001 || zoomType == 1003 ? -zoomValue : 0;
            camera.control("zoom", zoomType == 1101 ? zoomValue : Math.max(0, camera.getControl("zoom") + step));
        }
        return camera != null;
    }

    public static boolean setTouchAlarmParam(HSMediaPlayer player, boolean active, int touchType, boolean wallSketch) {
        StandInCamera camera = camera(player);
        if (camera != null) {
            camera.control("touchAlarm", active ? 1 : 0);
        }
        return camera != null;
    }

    public static boolean setLightParam(HSMediaPlayer player, int mode, int value, boolean enable) {
        StandInCamera camera = stream(player) != null ? CameraEndpoints.find(player.nDeviceId) : null;
        if (camera != null) {
            camera.setLight(mode);
        }
        return camera != null;
    }

    /** Night vision mode + 1000, and the picture style + 1000 (0 leaves it). */
    public static boolean setStarLightParam(HSMediaPlayer player, int mode, int value, boolean enable) {
        StandInCamera camera = camera(player);
        if (camera != null) {
            camera.control("nightVision", mode % 1000);
            if (value != 0) {
                camera.control("imageStyle", value % 1000);
            }
        }
        return camera != null;
    }

    public static boolean setSensitivityParam(HSMediaPlayer player, int sensitivity) {
        return stream(player) != null;
    }

    /** Value 1002 switches tracking on (flags 1100) or off (1101); the others are accepted. */
    public static boolean setMotionTrackParam(HSMediaPlayer player, int mode, int value, int flags) {
        StandInCamera camera = camera(player);
        if (camera != null && value == 1002) {
            camera.control("tracking", flags == 1100 ? 1 : 2);
        }
        return camera != null;
    }

    public static boolean setMotionTrackParamMulti(HSMediaPlayer player, int[] params, int count, int mode, int flags) {
        return stream(player) != null;
    }

    public static boolean setThumbWinEnable(HSMediaPlayer player, boolean enable) {
        return stream(player) != null;
    }

    public static boolean setThermalEnable(HSMediaPlayer player, boolean enable) {
        return stream(player) != null;
    }

    /** 1000 turns the picture upside down, or back. */
    public static boolean setCamImageOrientation(HSMediaPlayer player, int orientation) {
        StandInCamera camera = camera(player);
        if (camera != null && orientation == 1000) {
            camera.control("flip", 1 - camera.getControl("flip"));
        }
        return camera != null;
    }

    public static boolean setLinkage(HSMediaPlayer player, int x, int y) {
        return stream(player) != null;
    }

    // ----- talk and video call -----

    public static boolean startSpeak(HSMediaPlayer player) {
        Stream stream = stream(player);
        if (stream == null) {
            return false;
        }
        stream.speaking = true;
        return true;
    }

    public static boolean stopSpeak(HSMediaPlayer player) {
        Stream stream = stream(player);
        if (stream == null) {
            return false;
        }
        stream.speaking = false;
        return true;
    }

    /** Sends a talk frame; returns the bytes taken, or -1 when no talk is open. */
    public static int sendSpeakAudioData(HSMediaPlayer player, byte[] data, int length, int index, int codec) {
        Stream stream = stream(player);
        StandInCamera camera = stream != null && stream.speaking ? CameraEndpoints.find(player.nDeviceId) : null;
        if (camera != null) {
            camera.hear(length);
        }
        return camera != null ? length : -1;
    }

    public static int sendSpeakVideoData(HSMediaPlayer player, byte[] data, int size, int id, int type, int width, int height,
                                         int videoRate, int dataRate, long timestamp) {
        Stream stream = stream(player);
        return stream != null && stream.speaking ? size : -1;
    }

    /** The device takes the call and answers on the player's response callback: 0 accepted, -1 no stream. */
    public static void requestVideoCall(HSMediaPlayer player, long deviceId, int type, int quality, int protocol) {
        StandInCamera camera = camera(player);
        if (camera != null) {
            camera.control("call", 1);
        }
        jniCall(player, "jniCallDownResponse", camera != null ? 0 : -1);
    }

    public static void hangupVideoCall(HSMediaPlayer player) {
        callState(player, 0);
    }

    public static void pauseVideoCall(HSMediaPlayer player) {
        callState(player, 2);
    }

    private static void callState(HSMediaPlayer player, int state) {
        StandInCamera camera = camera(player);
        if (camera != null && camera.getControl("call") != 0) {
            camera.control("call", state);
        }
    }

    /** The native library calls the player's private callbacks by name, as JNI may. */
    private static void jniCall(Object target, String name, Object... values) {
        try {
            for (Method method : target.getClass().getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == values.length) {
                    method.setAccessible(true);
                    method.invoke(target, values);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * IMA ADPCM: encodes the 16-bit little-endian samples of pcm, two per output byte, into out
     * (length bytes at most).
     */
    public static int AdpcmEncode(byte[] out, byte[] pcm, int length) {
        int predicted = 0;
        int index = 0;
        int count = Math.min(length * 2, pcm.length / 2);
        for (int i = 0; i < count; i++) {
            int sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            int step = STEPS[index];
            int diff = sample - predicted;
            int code = 0;
            if (diff < 0) {
                code = 8;
                diff = -diff;
            }
            int delta = step >> 3;
            if (diff >= step) {
                code |= 4;
                diff -= step;
                delta += step;
            }
            if (diff >= step >> 1) {
                code |= 2;
                diff -= step >> 1;
                delta += step >> 1;
            }
            if (diff >= step >> 2) {
                code |= 1;
                delta += step >> 2;
            }
            predicted = Math.max(-32768, Math.min(32767, (code & 8) != 0 ? predicted - delta : predicted + delta));
            index = Math.max(0, Math.min(88, index + INDEX_STEP[code & 7]));
            if ((i & 1) == 0) {
                out[i / 2] = (byte) code;
            } else {
                out[i / 2] |= (byte) (code << 4);
            }
        }
        return (count + 1) / 2;
    }

    private static final int[] INDEX_STEP = {-1, -1, -1, -1, 2, 4, 6, 8};
    private static final int[] STEPS = {7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60,
            66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658,
            724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428,
            4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623,
            27086, 29794, 32767};

    // ----- recording and snapshots -----

    public static boolean startRecord(HSMediaPlayer player, String path, boolean withAudio) {
        return startRecord2(player, new int[] {0}, new String[] {path}, withAudio);
    }

    public static boolean startRecord2(HSMediaPlayer player, int[] channels, String[] paths, boolean withAudio) {
        Stream stream = stream(player);
        if (stream == null) {
            return false;
        }
        synchronized (stream.recorders) {
            stream.closeRecorders(true);
            try {
                for (String path : paths) {
                    File file = new File(path);
                    stream.recorders.add(openFile(file));
                    stream.recordFiles.add(file);
                }
            } catch (IOException e) {
                LogUtils.e(TAG, e);
                stream.closeRecorders(false);
                return false;
            }
        }
        return true;
    }

    /** Ends the recording; its files stay for the app to keep (save is not needed by this stand-in). */
    public static boolean stopRecord(HSMediaPlayer player, boolean save) {
        Stream stream = stream(player);
        return stream != null && stream.closeRecorders(true);
    }

    /**
     * Converts the window's last picture, whose planes the player copied into y, u and v, to
     * RGB 565 in pixels; size gets its width and height. Returns 1, or 0 without a picture.
     */
    public static int screenShot(HSMediaPlayer player, byte[] y, byte[] u, byte[] v, byte[] pixels, int[] size) {
        Stream stream = stream(player);
        if (stream == null || stream.lastWidth == 0 || pixels == null) {
            return 0;
        }
        int width = stream.lastWidth;
        int height = stream.lastHeight;
        if (pixels.length < width * height * 2 || y.length < width * height) {
            return 0;
        }
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = (row / 2) * (width / 2) + col / 2;
                int luma = (y[row * width + col] & 0xff) - 16;
                int cb = (u[c] & 0xff) - 128;
                int cr = (v[c] & 0xff) - 128;
                int r = clamp((298 * luma + 409 * cr + 128) >> 8);
                int g = clamp((298 * luma - 100 * cb - 208 * cr + 128) >> 8);
                int b = clamp((298 * luma + 516 * cb + 128) >> 8);
                int rgb565 = (r >> 3) << 11 | (g >> 2) << 5 | (b >> 3);
                int at = (row * width + col) * 2;
                pixels[at] = (byte) rgb565;
                pixels[at + 1] = (byte) (rgb565 >> 8);
            }
        }
        size[0] = width;
        size[1] = height;
        return 1;
    }

    public static int screenShotDoubleChannel(HSMediaPlayer player, int channel, byte[] y, byte[] u, byte[] v, byte[] pixels, int[] size) {
        return screenShot(player, y, u, v, pixels, size);
    }

    /** Thermal pictures come from thermal devices only; this stream has none. */
    public static int screenShotThermal(HSMediaPlayer player, byte[] pixels, int[] size) {
        return 0;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }

    // ----- downloads -----

    public static int startDownload(HSFileDownloader downloader, HSTFCardRecSegmentInfo file) {
        if (!cameraOnline(downloader.deviceID)) {
            return -1;
        }
        return download(downloader, null, file.lStartTime, file.lEndTime);
    }

    /** Copies the record file the camera stores under the file's id; -1 when there is none. */
    public static int startDownload(HSFileDownloader downloader, HSTFCardRecInfo file) {
        StandInCamera camera = CameraEndpoints.find(downloader.deviceID);
        StandInCamera.StoredFile stored = camera != null && camera.isOnline() ? camera.getFile(file.fileID) : null;
        if (stored == null) {
            return -1;
        }
        return download(downloader, stored.data, 0, 0);
    }

    public static int startDownload(HSFileDownloader downloader, HSCloudRecFileInfo file) {
        long start = System.currentTimeMillis();
        return download(downloader, null, start, start + Math.max(file.nFileTime, 1) * 1000L);
    }

    /**
     * Writes data (when given) or else the pictures from start to end (one each FRAME_MS) to the
     * downloader's file or files, telling jniCallOnStateChange the progress: DOWNLOAD_RUNNING with
     * the percent, then DOWNLOAD_DONE with 100, or DOWNLOAD_FAILED.
     */
    private static int download(final HSFileDownloader downloader, final byte[] data, final long start, final long end) {
        final String[] paths = downloader.filePathArray != null ? downloader.filePathArray : new String[] {downloader.strFileSavePath};
        if ((data == null && end <= start) || paths.length == 0 || paths[0] == null) {
            return -1;
        }
        stopDownload(downloader);
        final int deviceId = downloader.deviceID;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<DataOutputStream> outs = new ArrayList<>();
                try {
                    if (data != null) {
                        copy(downloader, data, paths);
                        return;
                    }
                    for (String path : paths) {
                        outs.add(openFile(new File(path)));
                    }
                    int frames = (int) ((end - start) / FRAME_MS);
                    int lastPercent = -1;
                    for (int i = 0; i < frames; i++) {
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        byte[] yuv = picture(deviceId, i, 320, 240);
                        for (DataOutputStream out : outs) {
                            writePicture(out, 320, 240, start + (long) i * FRAME_MS, yuv);
                        }
                        int percent = (i + 1) * 100 / frames;
                        if (percent != lastPercent && percent < 100) {
                            downloader.jniCallOnStateChange(DOWNLOAD_RUNNING, percent);
                            lastPercent = percent;
                        }
                    }
                    for (DataOutputStream out : outs) {
                        out.close();
                    }
                    outs.clear();
                    downloader.jniCallOnStateChange(DOWNLOAD_DONE, 100);
                } catch (IOException e) {
                    LogUtils.e(TAG, e);
                    downloader.jniCallOnStateChange(DOWNLOAD_FAILED, 0);
                } finally {
                    for (DataOutputStream out : outs) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                            LogUtils.d(TAG, "download: close after failure");
                        }
                    }
                    downloads.remove(downloader, Thread.currentThread());
                }
            }
        }, "HSMediaLibrary-download");
        downloads.put(downloader, thread);
        thread.start();
        return downloadHandles.getAndIncrement();
    }

    private static void copy(HSFileDownloader downloader, byte[] data, String[] paths) throws IOException {
        int chunk = Math.max(1, data.length / 10);
        List<FileOutputStream> outs = new ArrayList<>();
        try {
            for (String path : paths) {
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                outs.add(new FileOutputStream(file));
            }
            for (int at = 0; at < data.length; at += chunk) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                int n = Math.min(chunk, data.length - at);
                for (FileOutputStream out : outs) {
                    out.write(data, at, n);
                }
                int percent = (at + n) * 100 / data.length;
                if (percent < 100) {
                    downloader.jniCallOnStateChange(DOWNLOAD_RUNNING, percent);
                }
            }
        } finally {
            for (FileOutputStream out : outs) {
                out.close();
            }
        }
        downloader.jniCallOnStateChange(DOWNLOAD_DONE, 100);
    }

    public static void stopDownload(HSFileDownloader downloader) {
        Thread thread = downloads.remove(downloader);
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** Size of the cipher header in front of each file chunk (see CipherHeader). */
    private static final int CIPHER_HEADER_SIZE = 32;

    /**
     * Ciphers a file chunk for the device protocol. Mode 1 puts a cipher header (file id, frame
     * type, sequence, length, time) in front of the len bytes of data and, for secure type 2,
     * encrypts it with AES-128-CBC (key, iv); it returns the bytes written to out. Mode 0 deciphers
     * such a chunk into out (header at 0, data from 32) and returns the data length. -1 on error.
     */
    public static int cipherFileData(int mode, int secureType, byte[] in, int len, byte[] out, byte[] key, byte[] iv,
                                     int fileId, int frameType, int seq) {
        try {
            byte[] result;
            if (mode == 1) {
                byte[] plain = new byte[CIPHER_HEADER_SIZE + len];
                plain[0] = (byte) fileId;
                plain[1] = (byte) frameType;
                com.ralnoto.sdk.tools.Functions.IntToBytes(seq, plain, 2);
                com.ralnoto.sdk.tools.Functions.IntToBytes(len, plain, 6);
                com.ralnoto.sdk.tools.Functions.LongToBytes(System.currentTimeMillis(), plain, 10);
                com.ralnoto.sdk.tools.Functions.IntToBytes(CIPHER_HEADER_SIZE, plain, 18);
                com.ralnoto.sdk.tools.Functions.IntToBytes(16, plain, 22);
                System.arraycopy(in, 0, plain, CIPHER_HEADER_SIZE, len);
                result = secureType == 2 ? aes(javax.crypto.Cipher.ENCRYPT_MODE, plain, plain.length, key, iv) : plain;
            } else {
                result = secureType == 2 ? aes(javax.crypto.Cipher.DECRYPT_MODE, in, len, key, iv) : java.util.Arrays.copyOf(in, len);
                if (result.length < CIPHER_HEADER_SIZE) {
                    return -1;
                }
            }
            if (result.length > out.length) {
                return -1;
            }
            System.arraycopy(result, 0, out, 0, result.length);
            return mode == 1 ? result.length : result.length - CIPHER_HEADER_SIZE;
        } catch (java.security.GeneralSecurityException | RuntimeException e) {
            LogUtils.e(TAG, "cipherFileData: " + e);
            return -1;
        }
    }

    private static byte[] aes(int mode, byte[] data, int len, byte[] key, byte[] iv) throws java.security.GeneralSecurityException {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new javax.crypto.spec.SecretKeySpec(key, 0, 16, "AES"), new javax.crypto.spec.IvParameterSpec(iv, 0, 16));
        return cipher.doFinal(data, 0, len);
    }
}
