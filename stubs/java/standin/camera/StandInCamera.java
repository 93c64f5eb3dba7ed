// Stand-in for a new-platform camera (the device itself): it listens on its own loopback address
// at the LAN port 8089 and on a loopback relay port, and answers the device protocol the SDK
// speaks (com.ralnoto.sdk.defines.Protocol) from the data it holds: its id, LAN password, owner's
// token, abilities, settings and stored files. It does the LAN key exchange (Curve25519, password
// proof), the LAN password reset, ability/status/config requests (the alarm settings, detection
// areas and what each detected object sets off are kept and read back) and file list, download and
// upload with AES-ciphered file chunks; the relay port joins channels the signalling stand-in opened.
// It keeps its pan-tilt head's position, the presets saved there ("ptzx"), its light, the talk
// audio it heard and what the other live controls set (zoom, tracking, image, flip, touch alarm,
// video call), which the media library hands on from the app's live controls while it streams.
// A doorbell's press goes to the alarm server as a doorbell message.
// It takes a firmware update (the newest the OTA server has for its model) and then runs it.
// It keeps a log of the requests it served and uploads it to the URL its log upload settings name
// when they ask for an upload at once.
// A camera given a RepeaterStation plays a repeater station: its configuration holds the station's
// parts, and the station's settings go to it.
// One made of an older platform type listens at the LAN port 8800 instead: it takes the older and
// the newer LAN login (520-byte frames) for the account it holds (admin with an empty password at
// first), reporting to the newer one its private mode and whether it is a panoramic light bulb,
// takes a new account in a set-config request, and the alarm prompt's player type it keeps (a
// custom voice or the default one) and its light's sensitivity.
// A camera whose own hotspot the phone has joined answers there too, at the hotspot's address
// (192.168.1.1, which the host setting points at 127.0.0.1).
package standin.camera;

import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;

import org.bouncycastle.crypto.agreement.X25519Agreement;
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.X25519PublicKeyParameters;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StandInCamera implements AutoCloseable {
    /** The port the SDK logs in to on the LAN. */
    public static final int LAN_PORT = 8089;
    /** An older-platform camera's LAN port, its login frames and what it answers to a login. */
    public static final int OLD_LAN_PORT = 8800;
    private static final int LOGIN_FRAME = 520;
    private static final int OLD_LOGIN = 167;
    private static final int USE_OLD_LOGIN = -100;
    /** The older protocol's answers: accepted (a login, a prompt set), no such user, wrong password. */
    private static final int ACCEPTED = 1001;
    private static final int NEWER_NO_USER = 1011;
    private static final int NEWER_WRONG_PASSWORD = 1012;
    /** The alarm prompt's setting (older platform) and its answer. */
    private static final int SET_ALARM_PROMPT = 350;
    private static final int ALARM_PROMPT_SET = 450;
    private static final int NO_USER = 0;
    private static final int WRONG_PASSWORD = 1;
    private static final int LOGGED_IN = 2;
    /** Result codes of the device protocol. */
    public static final int OK = 1000;
    public static final int BAD_PARAMS = 1002;
    public static final int NOT_FOUND = 1103;
    public static final int REFUSED = 1119;
    /** Rights granted at key exchange: live, replay, setting, intercom, alarm (bits 31 to 27). */
    public static final long ALL_RIGHTS = 0xF8000000L;
    private static final int HEADER = 16;
    private static final int CHUNK = 16 * 1024;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A file the camera stores. */
    public static final class StoredFile {
        public final long dfid;
        public final String vfp;
        public final int ftype;
        public final long time;
        public final byte[] data;

        public StoredFile(long dfid, String vfp, int ftype, long time, byte[] data) {
            this.dfid = dfid;
            this.vfp = vfp;
            this.ftype = ftype;
            this.time = time;
            this.data = data;
        }
    }

    /** A relay channel the signalling server opened for the app (kind "signal" or "mq"). */
    private static final class Channel {
        final int handle;
        final String token;
        final boolean mq;

        Channel(int handle, String token, boolean mq) {
            this.handle = handle;
            this.token = token;
            this.mq = mq;
        }
    }

    private final int deviceId;
    private final int platformType;
    private final String ownerToken;
    /** The account the camera logs users in with (older platform). */
    private volatile String accountUser = "admin";
    private volatile String accountPassword = "";
    private volatile String lanPassword;
    private volatile boolean online = true;
    private final X25519PrivateKeyParameters deviceKey = new X25519PrivateKeyParameters(RANDOM);
    private final Map<Integer, byte[]> sessions = new ConcurrentHashMap<>();
    private final Map<String, Channel> channels = new ConcurrentHashMap<>();
    private final Map<Long, StoredFile> files = new ConcurrentHashMap<>();
    private final Map<Integer, Object> dataPoints = new ConcurrentHashMap<>();
    private final JSONObject ability;
    /** The alarm settings (V3): switches, frame marks, sensitivity and the detection areas. */
    private final JSONObject alarmV3;
    /** What each detected object (1 moving object, 2 person, 3 vehicle, 4 pet) sets off. */
    private final JSONArray linkage;
    private final List<String> log = java.util.Collections.synchronizedList(new ArrayList<>());
    /** The pan-tilt head's position in steps (pan, tilt), and the presets saved (id to position). */
    private final int[] head = new int[2];
    private final Map<Integer, int[]> presets = new ConcurrentHashMap<>();
    /** The light: 0 none, 1001 on, 1002 off, 1003 automatic. */
    private volatile int light;
    /** What the other live controls last set, by name (see control). */
    private final Map<String, Integer> controls = new ConcurrentHashMap<>();
    /** Bytes of the app's talk (intercom) audio the camera heard. */
    private final java.util.concurrent.atomic.AtomicLong heard = new java.util.concurrent.atomic.AtomicLong();
    private volatile String resetChallenge;
    /** Private mode (lens covered, nothing sent): reported at the LAN login, left by a set of "private". */
    private volatile boolean privateMode;
    /** The alarm prompt's player type: 1 the default voice, any other a custom one. */
    private volatile int speechPlayerType = 1;
    /** The light's sensitivity (1 to 3), as the xparam set last gave it. */
    private volatile int lightSensitivity = 1;
    /** An older-platform panoramic light bulb (device type 3, with a light). */
    private volatile boolean panoLight;
    /** How far the firmware update the camera is taking has come, in percent; -1 while it takes none. */
    private volatile int upgradeProgress = -1;
    /** The repeater station part when this camera plays a station, else null. */
    private volatile RepeaterStation repeaterStation;
    private final ServerSocket lanServer;
    private final ServerSocket relayServer;
    private volatile ServerSocket hotspotServer;
    private final List<Socket> connections = new ArrayList<>();
    private volatile boolean closed;

    /**
     * Starts a camera with this id, LAN password and owner's access token. Its LAN address is a
     * loopback address of its own (127.x.y.z) so that cameras and test runs do not share port 8089.
     */
    public StandInCamera(int deviceId, String lanPassword, String ownerToken) throws IOException {
        this(deviceId, lanPassword, ownerToken, Defines.DEVICE_PLATFORM_TYPE_NEW);
    }

    /** A camera of that platform type (below DEVICE_PLATFORM_TYPE_NEW: an older-platform camera). */
    public StandInCamera(int deviceId, String lanPassword, String ownerToken, int platformType) throws IOException {
        this.deviceId = deviceId;
        this.platformType = platformType;
        this.lanPassword = lanPassword;
        this.ownerToken = ownerToken;
        this.ability = defaultAbility();
        this.alarmV3 = defaultAlarmV3();
        this.linkage = defaultLinkage();
        this.lanServer = bindLan(getLanPort());
        this.relayServer = new ServerSocket();
        relayServer.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        accept(lanServer, false);
        accept(relayServer, true);
    }

    private static ServerSocket bindLan(int port) throws IOException {
        IOException last = null;
        for (int attempt = 0; attempt < 20; attempt++) {
            String address = "127." + (1 + RANDOM.nextInt(250)) + "." + RANDOM.nextInt(250) + "." + (2 + RANDOM.nextInt(250));
            ServerSocket server = new ServerSocket();
            try {
                server.bind(new InetSocketAddress(InetAddress.getByName(address), port));
                return server;
            } catch (IOException e) {
                last = e;
                server.close();
            }
        }
        throw last;
    }

    private static JSONObject defaultAbility() {
        try {
            return new JSONObject()
                    .put("camCount", 1).put("camType", 0).put("vsPos", 0)
                    .put("ptz", new JSONArray().put(1)).put("track", new JSONArray().put(1)).put("zoom", new JSONArray().put(0))
                    .put("presetCount", 8).put("modelType", 1).put("decodeType", 0)
                    .put("audio", true).put("speak", true).put("twoWayCall", false).put("reverse", true)
                    .put("touchAlarm", true).put("customAlarmVoice", true).put("activeAlarm", false)
                    .put("cruiseAuto", true).put("cruiseTimer", false).put("lightTimer", false)
                    .put("ptzCalibrate", false).put("temperature", false).put("humidity", false)
                    .put("humanObject", true).put("anymousObject", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject defaultAlarmV3() {
        try {
            return new JSONObject().put("alarmEventSwitch", 0).put("alarmEventHumanObjectSwitch", 0)
                    .put("alarmEventAnymousObjectSwitch", 0).put("humanObjectMark", 0).put("anymousObjectMark", 0)
                    .put("curSensitivityLevel", 2).put("maxSensitivityLevel", 3)
                    .put("supportHumanObject", true).put("supportAnymousObject", true)
                    .put("coor", new JSONObject().put("cmax", 4).put("scale", 10000).put("areas", new JSONArray()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONArray defaultLinkage() {
        JSONArray list = new JSONArray();
        try {
            for (int id = 1; id <= 4; id++) {
                list.put(new JSONObject().put("id", id).put("sw", new JSONArray("[false,false,false,false,false]"))
                        .put("supportSwSound", true).put("supportSwAlarmLight", true).put("pushInterval", 600)
                        .put("maxPeriod", 3).put("timePeriods", new JSONArray()).put("areaProperties", new JSONArray()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public int getDeviceId() {
        return deviceId;
    }

    /** The camera's address on the (loopback) LAN; it listens there on its LAN port. */
    public String getLanIp() {
        return lanServer.getInetAddress().getHostAddress();
    }

    public int getLanPort() {
        return isOlderPlatform() ? OLD_LAN_PORT : LAN_PORT;
    }

    /** The phone joins the camera's own hotspot: the camera answers at the hotspot's address on its LAN port. */
    public void openHotspot() throws IOException {
        ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), getLanPort()));
        hotspotServer = server;
        accept(server, false);
    }

    public int getPlatformType() {
        return platformType;
    }

    private boolean isOlderPlatform() {
        return platformType < Defines.DEVICE_PLATFORM_TYPE_NEW;
    }

    public int getRelayPort() {
        return relayServer.getLocalPort();
    }

    public String getOwnerToken() {
        return ownerToken;
    }

    public String getLanPassword() {
        return lanPassword;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isPrivateMode() {
        return privateMode;
    }

    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public int getSpeechPlayerType() {
        return speechPlayerType;
    }

    public void setSpeechPlayerType(int speechPlayerType) {
        this.speechPlayerType = speechPlayerType;
    }

    public void setPanoLight(boolean panoLight) {
        this.panoLight = panoLight;
    }

    /** The account an older-platform camera logs users in with. */
    public void setAccount(String user, String password) {
        accountUser = user;
        accountPassword = password;
    }

    public String getAccountPassword() {
        return accountPassword;
    }

    public RepeaterStation getRepeaterStation() {
        return repeaterStation;
    }

    public void setRepeaterStation(RepeaterStation repeaterStation) {
        this.repeaterStation = repeaterStation;
    }

    /** The camera's public key, as the key server hands it out (Base64). */
    public String getPublicKey() {
        return Base64.getEncoder().encodeToString(deviceKey.generatePublicKey().getEncoded());
    }

    /** The firmware the camera runs: as the OTA server records it for its id. */
    public String getFirmware() {
        return standin.DeviceListEndpoints.installedFirmware.getOrDefault(deviceId, "1.0.0");
    }

    /**
     * Takes the newest firmware the OTA server has for its model, in steps, and then runs it;
     * false when none is newer or an update is already under way.
     */
    private boolean upgrade() {
        standin.ApiData.Device device = standin.ApiData.devices.get(deviceId);
        standin.DeviceListEndpoints.Firmware newest = device == null ? null : standin.DeviceListEndpoints.firmware.get(device.model);
        if (newest == null || standin.ApiData.compareVersions(newest.version, getFirmware()) <= 0 || upgradeProgress >= 0) {
            return false;
        }
        upgradeProgress = 0;
        Thread thread = new Thread(() -> {
            for (int percent = 20; percent <= 100; percent += 20) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
                upgradeProgress = percent;
            }
            standin.DeviceListEndpoints.installedFirmware.put(deviceId, newest.version);
            upgradeProgress = -1;
        }, "camera-" + deviceId + "-upgrade");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    public void putFile(StoredFile file) {
        files.put(file.dfid, file);
    }

    public StoredFile getFile(long dfid) {
        return files.get(dfid);
    }

    public Object getDataPoint(int dpid) {
        return dataPoints.get(dpid);
    }

    /** The abilities the camera reports (a test may give it others before the app asks). */
    public JSONObject getAbility() {
        return ability;
    }

    /** A move of the head: one step for each direction held. */
    public void ptz(boolean left, boolean right, boolean up, boolean down) {
        synchronized (head) {
            head[0] += (right ? 1 : 0) - (left ? 1 : 0);
            head[1] += (up ? 1 : 0) - (down ? 1 : 0);
        }
    }

    /** Turns the head to a saved preset; false when there is none. */
    public boolean callPreset(int id) {
        int[] at = presets.get(id);
        if (at == null) {
            return false;
        }
        synchronized (head) {
            head[0] = at[0];
            head[1] = at[1];
        }
        return true;
    }

    public int[] getHead() {
        synchronized (head) {
            return head.clone();
        }
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    /**
     * Keeps a control's setting: "zoom" (steps), "tracking" (1 on, 2 off), "nightVision" and
     * "imageStyle", "flip" (1 upside down), "touchAlarm" (1 sounding), "call" (1 in a video call,
     * 2 paused, 0 none).
     */
    public void control(String name, int value) {
        controls.put(name, value);
    }

    public int getControl(String name) {
        return controls.getOrDefault(name, 0);
    }

    /** A press of the doorbell's button: the camera tells the alarm server (a doorbell message, type 9). */
    public void pressDoorbell() {
        standin.ApiData.addAlarmMessage(deviceId, 9, System.currentTimeMillis());
    }

    public void hear(int bytes) {
        heard.addAndGet(bytes);
    }

    public long getHeard() {
        return heard.get();
    }

    /** Opens a relay channel for a signalling (or MQ) call and returns {handle, token}. */
    public Object[] openChannel(boolean mq) {
        int handle = 1 + RANDOM.nextInt(1 << 20);
        String token = Long.toHexString(RANDOM.nextLong());
        channels.put(token, new Channel(handle, token, mq));
        return new Object[]{handle, token};
    }

    /**
     * The key exchange through the server: checks the app's proof (dS) for its key (cKM) against
     * this camera's key and opens a session; returns {code, sid}.
     */
    public int[] httpsKeyExchange(String cKmB64, String dSB64) {
        try {
            byte[] cKm = Base64.getDecoder().decode(cKmB64);
            byte[] md5A = digest("MD5", cKm);
            byte[] md5B = digest("MD5", deviceKey.generatePublicKey().getEncoded());
            byte[] expected = new byte[md5A.length];
            for (int i = 0; i < expected.length; i++) {
                expected[i] = (byte) (md5A[i] ^ md5B[i]);
            }
            if (!Arrays.equals(expected, Base64.getDecoder().decode(dSB64))) {
                return new int[]{REFUSED, 0};
            }
            int sid = newSession(cKm);
            return new int[]{OK, sid};
        } catch (IllegalArgumentException e) {
            return new int[]{BAD_PARAMS, 0};
        }
    }

    private int newSession(byte[] clientPublicKey) {
        X25519Agreement agreement = new X25519Agreement();
        agreement.init(deviceKey);
        byte[] secret = new byte[agreement.getAgreementSize()];
        agreement.calculateAgreement(new X25519PublicKeyParameters(clientPublicKey, 0), secret, 0);
        int sid = 1 + RANDOM.nextInt(255);
        sessions.put(sid, digest("SHA-256", secret));
        return sid;
    }

    // ------------------------------------------------------------------ connections

    private void accept(ServerSocket server, boolean relay) {
        Thread thread = new Thread(() -> {
            while (!closed) {
                try {
                    Socket socket = server.accept();
                    synchronized (connections) {
                        connections.add(socket);
                    }
                    Thread worker = new Thread(() -> serve(socket, relay), "camera-" + deviceId + "-conn");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "camera-" + deviceId + (relay ? "-relay" : "-lan"));
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket socket, boolean relay) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            if (relay && !joinChannel(in, out)) {
                return;
            }
            if (!online) {
                return;
            }
            Session session = new Session(in, out);
            while (!closed && session.next()) {
                // one request after the other until the app ends the session
            }
        } catch (IOException | JSONException | GeneralSecurityException e) {
            // the app closed the connection, or sent what the camera does not take
        }
    }

    /** Reads the relay's forward request and answers it (1101, or 1111 for an MQ channel). */
    private boolean joinChannel(DataInputStream in, OutputStream out) throws IOException {
        byte[] request = new byte[Protocol.FORWARD_BUFFER_SIZE];
        in.readFully(request);
        int end = 12;
        while (end < request.length && request[end] != 0) {
            end++;
        }
        String token = new String(request, 12, end - 12, StandardCharsets.UTF_8);
        Channel channel = readInt(request, 0) == Protocol.FORWARD_REQUEST_CMD && readInt(request, 4) == deviceId
                ? channels.remove(token) : null;
        boolean ok = channel != null && channel.handle == readInt(request, 8) && online;
        byte[] reply = new byte[Protocol.FORWARD_BUFFER_SIZE];
        writeInt(reply, 0, channel != null && channel.mq ? 1111 : Protocol.FORWARD_RESPONSE_CMD);
        writeInt(reply, 4, ok ? OK : REFUSED);
        out.write(reply);
        out.flush();
        return ok;
    }

    /** One connection's requests. */
    private final class Session {
        final DataInputStream in;
        final OutputStream out;
        /** An upload in progress: its request and the data received so far. */
        JSONObject upload;
        ByteArrayOutputStream uploadData;

        Session(DataInputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        boolean next() throws IOException, JSONException, GeneralSecurityException {
            byte[] header = new byte[HEADER];
            in.readFully(header);
            int cmd = readInt(header, 0);
            byte secureType = header[6];
            int sid = header[7] & 0xff;
            byte magic = header[8];
            if (isOlderPlatform() && cmd == SET_ALARM_PROMPT) {
                setAlarmPrompt(header);
                return false;
            }
            if (isOlderPlatform() && cmd != Protocol.JSON_CMD && cmd != Protocol.SHUTDOWN_CMD) {
                login(header);
                return false;
            }
            int size = readInt(header, 12);
            byte[] payload = new byte[size];
            in.readFully(payload);
            if (cmd == Protocol.SHUTDOWN_CMD) {
                return false;
            }
            byte[] key = sessions.get(sid);
            if (cmd == Protocol.FILE_DATA_CMD) {
                receiveChunk(secureType, payload, key);
                return true;
            }
            if (secureType == 2) {
                if (key == null) {
                    return false;
                }
                payload = aes(Cipher.DECRYPT_MODE, payload, key);
            }
            JSONObject request = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            int mid = request.getInt("mid");
            log.add(System.currentTimeMillis() + " cmd=" + cmd + " mid=" + mid);
            JSONObject params = request.optJSONObject("params");
            if (params == null) {
                params = request;
            }
            Reply reply = new Reply(cmd, request, secureType, sid);
            if (cmd == Protocol.FILE_NOTIFY_CMD) {
                finishUpload(params, reply);
                return true;
            }
            switch (mid) {
                case Protocol.MID_LAN_PASS:
                    lanPass(params, magic, reply);
                    break;
                case Protocol.MID_KEEP_ALIVE:
                    return true;
                case Protocol.MID_GET_ABILITY:
                    reply.send(OK, new JSONObject().put("ability", ability));
                    break;
                case Protocol.MID_GET_STATUS:
                    reply.send(OK, new JSONObject().put("status", status()));
                    break;
                case Protocol.MID_GET_CONFIG: {
                    JSONObject config = status().put("nVersion", 40).put("devLog", devLog())
                            .put("version", new JSONObject().put("version", getFirmware()).put("progress", upgradeProgress));
                    synchronized (alarmV3) {
                        config.put("alarmV3", new JSONObject(alarmV3.toString())).put("linkage", new JSONArray(linkage.toString()));
                    }
                    if (repeaterStation != null) {
                        repeaterStation.addTo(config);
                    }
                    reply.send(OK, new JSONObject().put("config", config));
                    break;
                }
                case Protocol.MID_SET_CONFIG:
                    setConfig(params, reply);
                    break;
                case Protocol.MID_FILE_LIST_QUERY:
                    listFiles(params, reply);
                    break;
                case Protocol.MID_FILE_LIST_CTRL:
                    controlFiles(params, reply);
                    break;
                case Protocol.MID_DOWNLOAD_FILE:
                    download(params, reply, key);
                    break;
                case Protocol.MID_UPLOAD_FILE:
                    startUpload(params, reply);
                    break;
                default:
                    reply.send(BAD_PARAMS, null);
                    break;
            }
            return true;
        }

        /**
         * An older-platform LAN login: the older direct login (167: user at 8, password at 58, id at
         * 108) is answered (168) with its outcome at 8; the newer login is told to use it (-100).
         */
        private void login(byte[] header) throws IOException {
            byte[] request = Arrays.copyOf(header, LOGIN_FRAME);
            in.readFully(request, HEADER, LOGIN_FRAME - HEADER);
            if (readInt(request, 0) != OLD_LOGIN) {
                newerLogin(request);
                return;
            }
            boolean user = accountUser.equals(text(request, 8, 50)) && readInt(request, 108) == deviceId;
            byte[] reply = new byte[LOGIN_FRAME];
            writeInt(reply, 0, OLD_LOGIN + 1);
            writeInt(reply, 8, !user ? NO_USER : accountPassword.equals(text(request, 58, 50)) ? LOGGED_IN : WRONG_PASSWORD);
            out.write(reply);
            out.flush();
        }

        /**
         * The newer LAN login (its code at 0, the id at 13, the user at 49, a random key at 81 and at
         * 97 the password ciphered with the SDK's key, then with that random key), answered as that
         * login reads it: its code (or code + 1) at 0, the outcome at 4 and 8, the device type at
         * 21, and at 71 what the camera reports (light 7, touch alarm and custom voice 16, private
         * mode 22); a panoramic bulb is device type 3 with a panoramic lens (camera type 1 at 22).
         * A login it cannot read is told to use the older one.
         */
        private void newerLogin(byte[] request) throws IOException {
            int cmd = readInt(request, 0);
            byte[] reply = new byte[256];
            byte[] proof;
            try {
                proof = com.ralnoto.sdk.tools.Functions.encrypt(com.ralnoto.sdk.tools.Functions.encrypt(accountPassword.getBytes(StandardCharsets.UTF_8),
                        com.ralnoto.sdk.media.LoginHelper.sRandomKey.getBytes()), text(request, 81, 16).getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                writeInt(reply, 0, USE_OLD_LOGIN);
                out.write(reply);
                out.flush();
                return;
            }
            boolean user = accountUser.equals(text(request, 49, 32)) && readInt(request, 13) == deviceId;
            boolean password = user && Arrays.equals(proof, Arrays.copyOfRange(request, 97, 97 + proof.length));
            writeInt(reply, 0, cmd == 0 ? 0 : cmd + 1);
            writeInt(reply, 4, !user ? NEWER_NO_USER : password ? ACCEPTED : NEWER_WRONG_PASSWORD);
            writeInt(reply, 8, LOGGED_IN);
            writeInt(reply, 13, deviceId);
            reply[21] = (byte) (panoLight ? 3 : 0);
            reply[22] = (byte) (panoLight ? 1 : 0);
            reply[63] = 1;
            reply[71 + 7] = (byte) (panoLight ? 1 : 0);
            reply[71 + 16] = 3;
            reply[71 + 22] = (byte) (privateMode ? 1 : 0);
            out.write(reply);
            out.flush();
        }

        /** The alarm prompt's player type (older platform: the type at 12), answered 1001. */
        private void setAlarmPrompt(byte[] header) throws IOException {
            byte[] request = Arrays.copyOf(header, 256);
            in.readFully(request, HEADER, 256 - HEADER);
            speechPlayerType = (request[12] & 0xff) | (request[13] & 0xff) << 8;
            byte[] reply = new byte[HEADER];
            writeInt(reply, 0, ALARM_PROMPT_SET);
            writeInt(reply, 4, ACCEPTED);
            out.write(reply);
            out.flush();
        }

        /** Key exchange (act 1), password change (2), reset challenge (3) and reset (4). */
        private void lanPass(JSONObject params, byte magic, Reply reply) throws IOException, JSONException, GeneralSecurityException {
            switch (params.optInt("act")) {
                case 1: {
                    JSONObject verify = params.getJSONObject("verify");
                    byte[] cKm = Base64.getDecoder().decode(verify.getString("cKM"));
                    byte[] proof = digest("SHA-256", concat(cKm, lanPassword.getBytes(StandardCharsets.UTF_8)));
                    if (!Arrays.equals(proof, Base64.getDecoder().decode(verify.optString("cS")))) {
                        reply.send(REFUSED, null);
                        return;
                    }
                    byte[] clientKey = cKm.clone();
                    for (int i = 0; i < clientKey.length; i++) {
                        clientKey[i] ^= magic;
                    }
                    int sid = newSession(clientKey);
                    byte[] publicKey = deviceKey.generatePublicKey().getEncoded();
                    reply.send(OK, new JSONObject().put("verify", new JSONObject()
                            .put("dK", Base64.getEncoder().encodeToString(publicKey))
                            .put("dS", Base64.getEncoder().encodeToString(digest("SHA-256", publicKey)))
                            .put("sid", sid).put("perm", ALL_RIGHTS).put("origin", 1)));
                    return;
                }
                case 2: {
                    // The change names the new password under a key of its own; without it there is
                    // nothing to set.
                    JSONObject change = params.optJSONObject("change");
                    reply.send(change != null && change.length() >= 2 ? REFUSED : BAD_PARAMS, null);
                    return;
                }
                case 3: {
                    byte[] challenge = new byte[8];
                    RANDOM.nextBytes(challenge);
                    resetChallenge = hex(challenge);
                    reply.send(OK, new JSONObject().put("reset", new JSONObject()
                            .put("RDHC", resetChallenge).put("RCPKC", getPublicKey())));
                    return;
                }
                case 4: {
                    JSONObject reset = params.optJSONObject("reset");
                    String code = reset != null ? reset.optString("RDSC") : null;
                    if (resetChallenge != null && resetChallenge.equals(code)) {
                        lanPassword = "";
                        resetChallenge = null;
                        sessions.clear();
                        reply.send(OK, null);
                    } else {
                        reply.send(REFUSED, null);
                    }
                    return;
                }
                default:
                    reply.send(BAD_PARAMS, null);
            }
        }

        private JSONObject status() throws JSONException {
            return new JSONObject()
                    .put("platform", new JSONObject().put("ispStatus", getControl("nightVision") > 0
                            ? getControl("imageStyle") * 10 + getControl("nightVision") : intPoint(Protocol.DPID_LOWPOWER_MODE))
                            .put("motionTracking", getControl("tracking")).put("presets", new JSONArray()
                                    .put(new JSONObject().put("vs", 0).put("ptzPresetUsedNum", presets.size()))))
                    .put("xparam", new JSONObject().put("nLightValue", light).put("nLightSensitivity", lightSensitivity)
                            .put("nSpeechPlayerType", speechPlayerType).put("modelId", 0).put("hasQRInfo", 0))
                    .put("record", new JSONObject().put("nRecordStat", 1));
        }

        private int intPoint(int dpid) {
            Object value = dataPoints.get(dpid);
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }

        private void setConfig(JSONObject params, Reply reply) throws IOException, JSONException, GeneralSecurityException {
            JSONObject account = params.optJSONObject("account");
            if (account != null) {
                boolean set = !account.optString("usr").isEmpty();
                if (set) {
                    accountUser = account.getString("usr");
                    accountPassword = account.optString("pwd");
                }
                reply.send(set ? OK : BAD_PARAMS, null);
                return;
            }
            JSONArray list = params.optJSONArray("dplist");
            JSONObject stationReply = list == null && repeaterStation != null ? repeaterStation.set(params) : null;
            if (stationReply != null) {
                reply.send(OK, stationReply);
                return;
            }
            JSONObject ptzx = params.optJSONObject("ptzx");
            if (ptzx != null) {
                // 102 saves where the head is as preset y
                boolean save = ptzx.optInt("cmd") == 102;
                if (save) {
                    presets.put(ptzx.getInt("y"), getHead());
                }
                reply.send(save ? OK : BAD_PARAMS, null);
                return;
            }
            JSONObject xparam = params.has("xparam") ? params.getJSONObject("xparam") : params.optJSONObject("xparamSaved");
            if (xparam != null) {
                lightSensitivity = xparam.optInt("nLightSensitivity", lightSensitivity);
                reply.send(OK, null);
                return;
            }
            if (params.has("private")) {
                privateMode = params.getJSONObject("private").optInt("action") == 1;
                reply.send(OK, null);
                return;
            }
            if (params.has("versionUpdate")) {
                reply.send(upgrade() ? OK : BAD_PARAMS, null);
                return;
            }
            if (list == null) {
                boolean set;
                synchronized (alarmV3) {
                    set = setAlarm(params);
                }
                reply.send(set ? OK : BAD_PARAMS, null);
                return;
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject dp = list.getJSONObject(i);
                dataPoints.put(dp.getInt("dpid"), dp.opt("value"));
            }
            uploadLogIfAsked();
            reply.send(OK, new JSONObject().put("config", status()));
        }

        /** The log upload settings: as last set, else nothing uploaded and three modules at level 2. */
        private JSONObject devLog() throws JSONException {
            Object set = dataPoints.get(Protocol.DPID_BASIC_LOG_PARAM);
            if (set instanceof JSONObject) {
                return (JSONObject) set;
            }
            JSONArray mods = new JSONArray();
            for (String name : new String[]{"sys", "net", "media"}) {
                mods.put(new JSONObject().put("name", name).put("lv", new JSONArray().put(2).put(2)));
            }
            return new JSONObject().put("flush", 0)
                    .put("up", new JSONObject().put("url", "").put("intv", 0).put("maxpl", 0)).put("mod", mods);
        }

        /** With flush 1 and an upload URL set, posts the request log there (to the log server). */
        private void uploadLogIfAsked() throws JSONException {
            JSONObject config = devLog();
            String url = config.getJSONObject("up").optString("url");
            if (config.optInt("flush") != 1 || url.isEmpty()) {
                return;
            }
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                    .addInterceptor(com.belvirex.sdk.http.HostOverride.interceptor()).build();
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(okhttp3.HttpUrl.get(url).newBuilder().addQueryParameter("device_id", String.valueOf(deviceId)).build())
                    .post(okhttp3.RequestBody.create(String.join("\n", log), okhttp3.MediaType.get("text/plain")))
                    .build();
            try (okhttp3.Response ignored = client.newCall(request).execute()) {
                // the log server keeps it; a failed upload waits for the next flush
            } catch (IOException e) {
                // the log server is not reachable
            }
        }

        /**
         * One part of the alarm settings: the V3 properties (each changed as its modify flag says),
         * the one-key arming, the detection areas, the sensor switches, or what objects set off and
         * where.
         */
        private boolean setAlarm(JSONObject params) throws JSONException {
            JSONObject part = params.optJSONObject("alarmV3");
            if (part != null) {
                JSONArray modify = part.optJSONArray("modify");
                if (flag(modify, 3)) {
                    alarmV3.put("curSensitivityLevel", part.getInt("sensitivity"));
                }
                if (flag(modify, 4)) {
                    alarmV3.put("humanObjectMark", part.getInt("humanMark")).put("anymousObjectMark", part.getInt("anymousMark"));
                }
                if (flag(modify, 8)) {
                    alarmV3.put("alarmEventSwitch", part.getInt("alarm"));
                }
                if (flag(modify, 9)) {
                    alarmV3.put("alarmEventHumanObjectSwitch", part.getInt("human"))
                            .put("alarmEventAnymousObjectSwitch", part.getInt("anymous"));
                }
                return true;
            }
            if (params.has("oneKeyAlarm")) {
                // Arming with one key switches the main alarm on, disarming switches it off.
                alarmV3.put("alarmEventSwitch", params.getInt("oneKeyAlarm") == 1 ? 1 : 0);
                return true;
            }
            part = params.optJSONObject("alarmV3Coor");
            if (part != null) {
                alarmV3.getJSONObject("coor").put("areas", part.optJSONArray("areas") != null ? part.getJSONArray("areas") : new JSONArray());
                return true;
            }
            if (params.optJSONArray("alarmV3Matrix") != null) {
                alarmV3.put("matrix", params.getJSONArray("alarmV3Matrix"));
                return true;
            }
            part = params.optJSONObject("alarmV3Sensor");
            if (part != null) {
                alarmV3.put("alarmEventTemperatureSwitch", part.getInt("temperature")).put("alarmEventHumidSwitch", part.getInt("humidity"));
                return true;
            }
            boolean areasOnly = !params.has("linkage");
            part = areasOnly ? params.optJSONObject("linkageArea") : params.getJSONObject("linkage");
            if (part == null || part.optJSONArray("objs") == null) {
                return false;
            }
            JSONArray objs = part.getJSONArray("objs");
            JSONArray modify = part.optJSONArray("modify");
            for (int i = 0; i < objs.length(); i++) {
                JSONObject obj = objs.getJSONObject(i);
                for (int j = 0; j < linkage.length(); j++) {
                    JSONObject stored = linkage.getJSONObject(j);
                    if (stored.getInt("id") != obj.getInt("id")) {
                        continue;
                    }
                    if (flag(modify, 0)) {
                        stored.put("timePeriods", obj.getJSONArray("timePeriods"));
                    }
                    if (areasOnly || flag(modify, 1)) {
                        stored.put("areaProperties", obj.getJSONArray("areaProperties"));
                    }
                    if (flag(modify, 2)) {
                        stored.put("pushInterval", obj.getInt("pushInterval"));
                    }
                    if (flag(modify, 3) || flag(modify, 4)) {
                        stored.put("sw", obj.getJSONArray("sw"));
                    }
                }
            }
            return true;
        }

        private boolean flag(JSONArray modify, int index) {
            return modify != null && modify.optInt(index) == 1;
        }

        private void listFiles(JSONObject params, Reply reply) throws IOException, JSONException, GeneralSecurityException {
            long from = params.optLong("dfid");
            int max = params.optInt("fi");
            List<StoredFile> list = new ArrayList<>();
            for (StoredFile f : new LinkedHashMap<>(files).values()) {
                if (f.dfid >= from && (max <= 0 || list.size() < max)) {
                    list.add(f);
                }
            }
            int slices = Math.max(1, (list.size() + 9) / 10);
            for (int slice = 1; slice <= slices; slice++) {
                JSONArray items = new JSONArray();
                for (StoredFile f : list.subList((slice - 1) * 10, Math.min(list.size(), slice * 10))) {
                    items.put(new JSONObject().put("dfid", f.dfid).put("vfp", f.vfp).put("ftype", f.ftype)
                            .put("size", f.data.length).put("time", f.time).put("md5", hex(digest("MD5", f.data))));
                }
                JSONObject data = new JSONObject().put("slice", slice)
                        .put("flag", slice == slices ? Protocol.FileListFlag.END.getValue() : 0).put("list", items);
                if (slice == 1) {
                    data.put("attr", new JSONObject().put("acts", new JSONArray().put(1).put(2))
                            .put("ctrls", new JSONArray().put(Protocol.FileListCtrl.DELETE.getValue()))
                            .put("ftypes", new JSONArray().put(Protocol.FileListFt.MP3.getValue())));
                }
                reply.send(OK, data);
            }
        }

        private void controlFiles(JSONObject params, Reply reply) throws IOException, JSONException, GeneralSecurityException {
            JSONArray errs = new JSONArray();
            if (params.optInt("ctrl") != Protocol.FileListCtrl.DELETE.getValue()) {
                reply.send(BAD_PARAMS, null);
                return;
            }
            JSONArray list = params.optJSONArray("list");
            List<Long> targets = new ArrayList<>();
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    targets.add(list.getLong(i));
                }
            } else {
                targets.add(params.optLong("dfid"));
            }
            for (Long dfid : targets) {
                if (files.remove(dfid) == null) {
                    errs.put(new JSONObject().put("dfid", dfid).put("code", NOT_FOUND));
                }
            }
            reply.send(OK, new JSONObject().put("slice", 1).put("flag", Protocol.FileListFlag.END.getValue()).put("errs", errs));
        }

        private StoredFile find(JSONObject params) {
            StoredFile file = files.get(params.optLong("dfid"));
            if (file == null) {
                String vfp = params.optString("vfp");
                for (StoredFile f : files.values()) {
                    if (!vfp.isEmpty() && vfp.equals(f.vfp)) {
                        file = f;
                    }
                }
            }
            return file;
        }

        /** Sends the file: its size and MD5, the ciphered chunks, then the end notice. */
        private void download(JSONObject params, Reply reply, byte[] key) throws IOException, JSONException, GeneralSecurityException {
            StoredFile file = find(params);
            if (file == null || key == null) {
                reply.send(NOT_FOUND, null);
                return;
            }
            int vfid = params.getInt("vfid");
            reply.send(OK, new JSONObject().put("size", file.data.length).put("md5", hex(digest("MD5", file.data))));
            int seq = 0;
            for (int off = 0; off < file.data.length; off += CHUNK) {
                int len = Math.min(CHUNK, file.data.length - off);
                byte[] plain = new byte[32 + len];
                plain[0] = (byte) vfid;
                plain[1] = 1;
                writeInt(plain, 2, ++seq);
                writeInt(plain, 6, len);
                System.arraycopy(file.data, off, plain, 32, len);
                frame(Protocol.FILE_DATA_CMD, (byte) 2, reply.sid, aes(Cipher.ENCRYPT_MODE, plain, key));
            }
            reply.notify(vfid, OK);
            // the app answers with its own notice (whether the MD5 matched), read as the next request
        }

        private void startUpload(JSONObject params, Reply reply) throws IOException, JSONException, GeneralSecurityException {
            if (params.optLong("dfid") == 0 && params.optString("vfp").isEmpty()) {
                reply.send(BAD_PARAMS, null);
                return;
            }
            upload = params;
            uploadData = new ByteArrayOutputStream();
            reply.send(OK, new JSONObject().put("exti", params.optJSONObject("exti") != null
                    ? params.getJSONObject("exti") : new JSONObject()));
        }

        private void receiveChunk(byte secureType, byte[] payload, byte[] key) throws GeneralSecurityException {
            if (upload == null) {
                return;
            }
            byte[] plain = secureType == 2 ? aes(Cipher.DECRYPT_MODE, payload, key) : payload;
            int len = readInt(plain, 6);
            uploadData.write(plain, 32, Math.min(len, plain.length - 32));
        }

        /** The app's end notice: stores a complete upload (size and MD5 as announced), or answers a download. */
        private void finishUpload(JSONObject params, Reply reply) throws IOException, JSONException, GeneralSecurityException {
            if (upload == null) {
                return;
            }
            byte[] data = uploadData.toByteArray();
            boolean complete = params.optInt("result") == OK && data.length == upload.optLong("size")
                    && hex(digest("MD5", data)).equalsIgnoreCase(upload.optString("md5"));
            if (complete) {
                putFile(new StoredFile(upload.optLong("dfid"), upload.optString("vfp"), upload.optInt("ftype"),
                        System.currentTimeMillis() / 1000, data));
            }
            int vfid = params.optInt("vfid");
            upload = null;
            uploadData = null;
            reply.notify(vfid, complete ? OK : REFUSED);
        }

        /** Writes one message: header and payload. */
        void frame(int cmd, byte secureType, int sid, byte[] payload) throws IOException {
            byte[] header = new byte[HEADER];
            writeInt(header, 0, cmd);
            header[4] = 1;
            header[6] = secureType;
            header[7] = (byte) sid;
            writeInt(header, 12, payload.length);
            synchronized (out) {
                out.write(header);
                out.write(payload);
                out.flush();
            }
        }

        /** The answer to one request: same command, request id and secure type. */
        final class Reply {
            final int cmd;
            final JSONObject request;
            final byte secureType;
            final int sid;

            Reply(int cmd, JSONObject request, byte secureType, int sid) {
                this.cmd = cmd;
                this.request = request;
                this.secureType = secureType;
                this.sid = sid;
            }

            void send(int code, JSONObject data) throws IOException, JSONException, GeneralSecurityException {
                JSONObject json = new JSONObject().put("ver", request.optInt("ver", 1)).put("mid", request.getInt("mid") + 1)
                        .put("rid", request.optInt("rid")).put("chn", 0).put("result", new JSONObject().put("code", code));
                if (data != null) {
                    json.put("data", data);
                }
                write(cmd, json);
            }

            void notify(int vfid, int result) throws IOException, JSONException, GeneralSecurityException {
                write(Protocol.FILE_NOTIFY_CMD, new JSONObject().put("chn", 0).put("mid", Protocol.MID_FILE_NOTIFY)
                        .put("params", new JSONObject().put("vfid", vfid).put("result", result)));
            }

            private void write(int replyCmd, JSONObject json) throws IOException, GeneralSecurityException {
                byte[] payload = json.toString().getBytes(StandardCharsets.UTF_8);
                byte[] key = sessions.get(sid);
                if (secureType == 2 && key != null) {
                    payload = aes(Cipher.ENCRYPT_MODE, payload, key);
                }
                frame(replyCmd, secureType == 2 && key != null ? (byte) 2 : 0, sid, payload);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    private static byte[] aes(int mode, byte[] data, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(key, 16, 16));
        return cipher.doFinal(data);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** Zero-ended text in a field of that length. */
    private static String text(byte[] b, int off, int length) {
        int end = off;
        while (end < off + length && b[end] != 0) {
            end++;
        }
        return new String(b, off, end - off, StandardCharsets.UTF_8);
    }

    static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    @Override
    public void close() throws IOException {
        closed = true;
        lanServer.close();
        relayServer.close();
        if (hotspotServer != null) {
            hotspotServer.close();
        }
        synchronized (connections) {
            for (Socket s : connections) {
                s.close();
            }
        }
    }
}
