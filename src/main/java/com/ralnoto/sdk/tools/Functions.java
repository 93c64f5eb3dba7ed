package com.ralnoto.sdk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.belvirex.sdk.http.HostOverride;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.ConnectResult;
import com.ralnoto.sdk.objects.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device SDK's helpers: byte order (little-endian), sockets to devices and relay (MR) servers,
 * the login password cipher, and small network and picture helpers.
 */
public class Functions {
    /** Devices whose version is below this take the old settings. */
    public static final int SETTING_VERSION = 31;
    public static final int SETTING_VERSION_UP_ONE = SETTING_VERSION + 1;
    /** How long one blocking read on a device socket waits before the deadline is looked at. */
    private static final int READ_SLICE_MS = 100;
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Pattern IPV4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The relay servers, for normal and for panoramic devices, as the dispatch names them. */
    public static final List<String> normalMRList = new CopyOnWriteArrayList<>();
    public static final List<String> panoMRList = new CopyOnWriteArrayList<>();
    /** The relay servers reached by the current status query. */
    public static final List<String> statusConnectedMRList = new CopyOnWriteArrayList<>();
    /** The last login result code of each device. */
    public static final Map<Integer, Integer> mLoginResultMap = new ConcurrentHashMap<>();
    /** Whether the last reachability check passed. */
    public static boolean isReachable = true;
    /** The port of the last panoramic relay reached. */
    public static int _nCurrentPanoMRPort = 0;

    private static final Map<Integer, List<String>> connectedIPs = new ConcurrentHashMap<>();
    private static final Map<Integer, String> savedMRServer = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> savedMRPort = new ConcurrentHashMap<>();
    private static volatile Context languageContext;
    private static volatile int zoneIndex;

    // ---------------------------------------------------------------- bytes

    public static void IntToBytes(int value, byte[] buffer, int offset) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >> 8);
        buffer[offset + 2] = (byte) (value >> 16);
        buffer[offset + 3] = (byte) (value >> 24);
    }

    /** Writes the low 32 bits of the value. */
    public static void IntToBytes(long value, byte[] buffer, int offset) {
        IntToBytes((int) value, buffer, offset);
    }

    public static void ShortToBytes(short value, byte[] buffer, int offset) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >> 8);
    }

    public static void LongToBytes(long value, byte[] buffer, int offset) {
        for (int i = 0; i < 8; i++) {
            buffer[offset + i] = (byte) (value >> (8 * i));
        }
    }

    public static int BytesToInt(byte[] buffer, int offset) {
        return (buffer[offset] & 0xff) | (buffer[offset + 1] & 0xff) << 8
                | (buffer[offset + 2] & 0xff) << 16 | (buffer[offset + 3] & 0xff) << 24;
    }

    public static short BytesToShort(byte[] buffer, int offset) {
        return (short) ((buffer[offset] & 0xff) | (buffer[offset + 1] & 0xff) << 8);
    }

    public static long BytesToLong(byte[] buffer, int offset) {
        long value = 0;
        for (int i = 7; i >= 0; i--) {
            value = (value << 8) | (buffer[offset + i] & 0xff);
        }
        return value;
    }

    public static int BytesToUnsignedChar(byte[] buffer, int offset) {
        return buffer[offset] & 0xff;
    }

    /** The IPv4 address in the four bytes at offset, dotted. */
    public static String BytesToIp(byte[] buffer, int offset) {
        return (buffer[offset] & 0xff) + "." + (buffer[offset + 1] & 0xff) + "." + (buffer[offset + 2] & 0xff)
                + "." + (buffer[offset + 3] & 0xff);
    }

    public static String byte2hex(byte[] data) {
        return data == null ? null : getHexString(data, data.length);
    }

    /** The first length bytes in upper-case hex. */
    public static String getHexString(byte[] data, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length && i < data.length; i++) {
            sb.append(Character.toUpperCase(Character.forDigit((data[i] >> 4) & 0xf, 16)))
                    .append(Character.toUpperCase(Character.forDigit(data[i] & 0xf, 16)));
        }
        return sb.toString();
    }

    public static boolean isIpAddress(String text) {
        return text != null && IPV4.matcher(text).matches();
    }

    // ---------------------------------------------------------------- text and ciphers

    /** A random text of letters and digits. */
    public static String getCharAndNumr(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** A user name for a device account the app makes itself. */
    public static String generateAutoUserName() {
        return "u" + getCharAndNumr(7).toLowerCase();
    }

    /** A password for a device account the app makes itself; shorter for low-power devices. */
    public static String generateAutoPwd(boolean lowPower) {
        return getCharAndNumr(lowPower ? 8 : 12);
    }

    /** The login password cipher: AES-128 (ECB, PKCS5 padding) under the MD5 of the key. */
    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES"));
        return cipher.doFinal(data);
    }

    // ---------------------------------------------------------------- sockets

    /**
     * Opens a TCP connection, or returns null. An address other than this machine's loopback goes
     * where the host setting points (HostOverride.socketHost). Reads on the socket wait in short
     * slices, so that readBuffer can keep its own deadline.
     */
    public static Socket connectToServer(String host, int port, int timeoutMs) {
        if (host == null || host.length() == 0 || port <= 0 || port > 65535) {
            return null;
        }
        String target = isLoopback(host) ? host : HostOverride.socketHost(host);
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(target, port), Math.max(timeoutMs, 1));
            socket.setSoTimeout(READ_SLICE_MS);
            socket.setTcpNoDelay(true);
            return socket;
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.d("Functions", "connectToServer: " + host + ":" + port + " failed: " + e);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return null;
        }
    }

    private static boolean isLoopback(String host) {
        return host.startsWith("127.") || "localhost".equals(host) || "::1".equals(host);
    }

    /**
     * Reads until length bytes are in, the peer closes, or timeoutMs has passed. Returns the count
     * read.
     */
    public static int readBuffer(InputStream in, byte[] buffer, int offset, int length, int timeoutMs) {
        if (in == null || buffer == null || length <= 0) {
            return 0;
        }
        long deadline = System.currentTimeMillis() + Math.max(timeoutMs, 0);
        int total = 0;
        while (total < length) {
            try {
                int n = in.read(buffer, offset + total, length - total);
                if (n < 0) {
                    break;
                }
                total += n;
            } catch (SocketTimeoutException e) {
                if (System.currentTimeMillis() >= deadline) {
                    break;
                }
            } catch (IOException e) {
                break;
            }
        }
        return total;
    }

    public static void closeSocket(Socket socket, InputStream in, OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Closes a socket unless it is the device config socket that LoginHelper keeps open. */
    public static void newCloseSocket(Socket socket, InputStream in, OutputStream out, LoginHandle loginHandle) {
        if (socket != null && socket == LoginHelper.getDeviceConfigSocket()) {
            return;
        }
        closeSocket(socket, in, out);
    }

    // ---------------------------------------------------------------- relay (MR) servers

    public static List<String> getConnectedIPListByDeviceID(int deviceId) {
        List<String> list = connectedIPs.get(deviceId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            List<String> existing = connectedIPs.putIfAbsent(deviceId, list);
            if (existing != null) {
                list = existing;
            }
        }
        return list;
    }

    public static void removeConnectedIPListByDeviceID(int deviceId) {
        connectedIPs.remove(deviceId);
    }

    /** True for a panoramic device: one the dispatch sends to the panoramic relays. */
    public static boolean isPanoDevice(int deviceId) {
        return DispatchUtils.isPanoDevice(deviceId);
    }

    public static String getSaveMRServerForID(int deviceId) {
        return savedMRServer.get(deviceId);
    }

    public static int getSaveMRPortForID(int deviceId) {
        Integer port = savedMRPort.get(deviceId);
        return port != null ? port : 0;
    }

    private static List<String> mrList(int deviceId) {
        return isPanoDevice(deviceId) ? panoMRList : normalMRList;
    }

    /**
     * Connects to the given relay, or (host null) to the first relay of the device's list that
     * answers. The relay reached is added to statusConnectedMRList.
     */
    public static Socket connectToMRServer(String host, int port, int timeoutMs, int deviceId, int... purpose) {
        List<String> candidates = host != null ? Collections.singletonList(host) : mrList(deviceId);
        for (String server : candidates) {
            Socket socket = connectToServer(server, port, timeoutMs);
            if (socket != null) {
                statusConnectedMRList.add(server);
                return socket;
            }
        }
        return null;
    }

    /** Connects to the next relay not yet reached by this status query. */
    public static Socket reconnectForwardServer(boolean pano, int port, int timeoutMs, int purpose) {
        for (String server : pano ? panoMRList : normalMRList) {
            if (statusConnectedMRList.contains(server)) {
                continue;
            }
            statusConnectedMRList.add(server);
            Socket socket = connectToServer(server, port, timeoutMs);
            if (socket != null) {
                return socket;
            }
        }
        return null;
    }

    /**
     * Connects a login to the given relay, or (host null) to the first relay of the device's list
     * not yet tried for it. The relay tried is recorded for the device.
     */
    public static ConnectResult connectToMRServer2(String host, int port, int timeoutMs, int deviceId, int eventId,
                                                   boolean userDefine, boolean isMR, int p2pIdx, int... more) {
        List<String> tried = getConnectedIPListByDeviceID(deviceId);
        List<String> candidates = host != null ? Collections.singletonList(host) : new ArrayList<>(mrList(deviceId));
        String last = host;
        for (String server : candidates) {
            if (host == null && tried.contains(server)) {
                continue;
            }
            last = server;
            tried.add(server);
            Socket socket = connectToServer(server, port, timeoutMs);
            if (socket != null) {
                savedMRServer.put(deviceId, server);
                savedMRPort.put(deviceId, port);
                if (isPanoDevice(deviceId)) {
                    _nCurrentPanoMRPort = port;
                }
                return new ConnectResult(socket, server);
            }
        }
        return new ConnectResult(null, last);
    }

    /** Reconnects a login to the next relay of the device's list (or of the given ports' list). */
    public static ConnectResult ReconnectToDispatchResultServer2_2(int deviceId, boolean pano, int port, int timeoutMs,
                                                                  int eventId, boolean openP2P, boolean isMR,
                                                                  int resolutionLevel, int... panoPorts) {
        return connectToMRServer2(null, port, timeoutMs, deviceId, eventId, openP2P, isMR, resolutionLevel, panoPorts);
    }

    // ---------------------------------------------------------------- logins for settings

    /** Logs in to a device to read or change its settings (declared with IOException, as its callers catch it). */
    public static LoginHandle SettingLogin(DeviceInfo deviceInfo, Activity activity) throws IOException {
        return LoginHelper.login(activity, deviceInfo, 1);
    }

    public static LoginHandle settingLogin(Context context, DeviceInfo deviceInfo) {
        return LoginHelper.login(context, deviceInfo, 1);
    }

    /** Logs in to a device through MQ and reads its config at once. */
    public static LoginHelper.DeviceConfigInfoAndLoginHandle settingLoginFromMq(Context context, DeviceInfo deviceInfo) {
        return LoginHelper.getDeviceConfigFromMQ(context, deviceInfo);
    }

    // ---------------------------------------------------------------- phone state

    public static void initLanguageContext(Context context) {
        if (context != null) {
            languageContext = context.getApplicationContext();
        }
    }

    /** The area the user chose (index into the area list); kept for the requests that name it. */
    public static void setZoneIndex(int index) {
        zoneIndex = index;
    }

    public static int getZoneIndex() {
        return zoneIndex;
    }

    /** True when a host can be reached; used before trying relay servers. */
    public static boolean pingNetwork() {
        List<String> servers = new ArrayList<>(normalMRList);
        if (servers.isEmpty()) {
            servers.add(HostOverride.socketHost(DispatchUtils.DEFAULT_DISPATCH_HOST));
        }
        for (String server : servers) {
            try {
                if (InetAddress.getByName(isLoopback(server) ? server : HostOverride.socketHost(server)).isReachable(1000)) {
                    return true;
                }
            } catch (IOException e) {
                LogUtils.d("Functions", "pingNetwork: " + server + " " + e);
            }
        }
        return false;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static ConnectNetworkInfo getConnectNetworkInfo(Context context) {
        return new ConnectNetworkInfo(context);
    }

    public static boolean isAppPackageInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The root of the phone's shared storage. */
    public static String GetSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
