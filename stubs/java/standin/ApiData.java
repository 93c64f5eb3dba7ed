// Stand-in for the vendor's account, device and service databases behind its HTTP APIs: the
// in-memory data (accounts, devices, groups, shares, app releases, SIM cards, alarm messages) that
// the stand-in endpoints read and change. Tests and other parts add to it through the same calls.
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ApiData {

    public static final class Account {
        public final int id;
        public final String account;
        public String password;
        public String token;
        public String area = "";
        public final long registerTime;
        public int cloudServiceType = -1;
        /** The account's time album type (the cloud service answer's life_type), 0 when it never had one. */
        public int timeAlbumType;
        /** The cloud storage the account is on: 2 and up the new cloud storage (the home page's cloud tab), 1 the older cloud disk. */
        public int cloudVersion = 2;
        public String wechatOpenId = "";
        /** The server asks the app to have the user set up the account's logins (set_username). */
        public boolean setUsername;
        /** Whether the account sees the SDK's interstitial: 20 yes, 10 an ad-free account. */
        public int siAd = 20;

        Account(int id, String account, String password) {
            this.id = id;
            this.account = account;
            this.password = password;
            this.registerTime = System.currentTimeMillis() / 1000;
        }
    }

    public static final class Device {
        public final int id;
        public int ownerId;
        public String nickname = "";
        public String username = "admin";
        public String password = "";
        /** Model number: the device type the app classifies (4G, low power, doorbell ...). */
        public int deviceModel;
        /** The camera's model name, as the device reports it when it binds. */
        public String model = "HsModel";
        public int platformType;
        public int groupId;
        /** The device's place in its owner's list (the list shows smaller values first). */
        public int sort;
        public int subProductId;
        public int configNetWayList;
        public String mqsl = "";
        public int pver;
        public String randKey = "";
        public int masterId;
        public boolean online = true;
        public long onlineChangeTime = System.currentTimeMillis() / 1000;
        /** The cloud plan the device is bound to, 0 for none (the cloud stand-in binds only a plan or code a test added). */
        public int cloudBind;

        Device(int id) {
            this.id = id;
        }
    }

    public static final class Group {
        public final int id;
        public final int userId;
        public String name;
        public int icon;

        Group(int id, int userId, String name, int icon) {
            this.id = id;
            this.userId = userId;
            this.name = name;
            this.icon = icon;
        }
    }

    public static final class Share {
        public final int id;
        public final int deviceId;
        public final int fromUserId;
        public final int toUserId;
        /** 0 waiting for an answer, 1 accepted, 2 refused. */
        public int status;
        public long permission;

        Share(int id, int deviceId, int fromUserId, int toUserId) {
            this.id = id;
            this.deviceId = deviceId;
            this.fromUserId = fromUserId;
            this.toUserId = toUserId;
        }
    }

    public static final class Release {
        public final String version;
        public final byte[] apk;
        public String name;
        public String date = "";
        public String descriptionCn = "";
        public String descriptionEn = "";
        /** 20 forces the update. */
        public int updateType;
        /** 0 no prompt, 10 dialog only, 20 red dot only, anything else both. */
        public int tipsType = 30;
        /** 10: the app downloads the package itself; other values are a page it opens. */
        public int urlType = 10;
        public String packHash;

        Release(String version, byte[] apk) {
            this.version = version;
            this.apk = apk;
            this.name = version;
        }
    }

    public static final class SimCard {
        public final int deviceId;
        public final String iccid;
        public String provider = "";
        public boolean overseas;
        /** Data in MB: total and used; the plan ends at expireTime (seconds). */
        public float totalFlow;
        public float usedFlow;
        /** Length of the current plan in days. */
        public int planDays;
        public long expireTime;
        public int packageType;
        public boolean lockCard;
        /** 1 once the card's owner passed the real-name check; until then the app links to the check page. */
        public int realname;

        SimCard(int deviceId, String iccid) {
            this.deviceId = deviceId;
            this.iccid = iccid;
        }
    }

    public static final class AlarmMessage {
        public final long id;
        public final int deviceId;
        public final int alarmType;
        public final long time;
        public String text = "";

        AlarmMessage(long id, int deviceId, int alarmType, long time) {
            this.id = id;
            this.deviceId = deviceId;
            this.alarmType = alarmType;
            this.time = time;
        }
    }

    private static final SecureRandom random = new SecureRandom();
    private static int nextId = 1000;

    public static final Map<Integer, Account> accounts = new LinkedHashMap<>();
    public static final Map<Integer, Device> devices = new LinkedHashMap<>();
    public static final Map<Integer, Group> groups = new LinkedHashMap<>();
    public static final Map<Integer, Share> shares = new LinkedHashMap<>();
    public static final List<Release> releases = new ArrayList<>();
    public static final Map<Integer, SimCard> simCards = new LinkedHashMap<>();
    public static final List<AlarmMessage> alarmMessages = new ArrayList<>();
    /** Unread customer-service messages per account: device ID (or "" for none) to count. */
    public static final Map<Integer, Map<String, Integer>> imUnread = new LinkedHashMap<>();
    /** The devices each account's phone asked alarm pushes for, by push registration. */
    public static final Map<String, List<Integer>> pushRegistrations = new LinkedHashMap<>();
    /** 4G recharge domains the SIM service lists: target name to domain. */
    public static final Map<String, String> rechargeDomains = new LinkedHashMap<>();

    private ApiData() {
    }

    public static synchronized void clear() {
        accounts.clear();
        devices.clear();
        groups.clear();
        shares.clear();
        releases.clear();
        simCards.clear();
        alarmMessages.clear();
        rechargeDomains.clear();
        imUnread.clear();
        pushRegistrations.clear();
    }

    static synchronized int newId() {
        return ++nextId;
    }

    public static synchronized String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static synchronized Account addAccount(String account, String password) {
        Account a = new Account(newId(), account, password);
        accounts.put(a.id, a);
        return a;
    }

    public static synchronized Account accountByName(String account) {
        for (Account a : accounts.values()) {
            if (a.account.equals(account)) {
                return a;
            }
        }
        return null;
    }

    /** The account whose current token this is, or null when none is (the token expired). */
    public static synchronized Account accountByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    public static synchronized Device addDevice(int deviceId, int ownerId) {
        Device d = new Device(deviceId);
        d.ownerId = ownerId;
        devices.put(deviceId, d);
        return d;
    }

    public static synchronized List<Device> devicesOf(int ownerId) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.ownerId == ownerId) {
                list.add(d);
            }
        }
        return list;
    }

    public static synchronized Group addGroup(int userId, String name, int icon) {
        Group g = new Group(newId(), userId, name, icon);
        groups.put(g.id, g);
        return g;
    }

    public static synchronized List<Group> groupsOf(int userId) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.userId == userId) {
                list.add(g);
            }
        }
        return list;
    }

    public static synchronized Share addShare(int deviceId, int fromUserId, int toUserId) {
        Share s = new Share(newId(), deviceId, fromUserId, toUserId);
        shares.put(s.id, s);
        return s;
    }

    public static synchronized List<Share> sharesTo(int userId) {
        List<Share> list = new ArrayList<>();
        for (Share s : shares.values()) {
            if (s.toUserId == userId) {
                list.add(s);
            }
        }
        return list;
    }

    public static synchronized Release addRelease(String version, byte[] apk) {
        Release r = new Release(version, apk);
        r.packHash = newToken();
        releases.add(r);
        return r;
    }

    public static synchronized Release releaseByHash(String hash) {
        for (Release r : releases) {
            if (r.packHash.equals(hash)) {
                return r;
            }
        }
        return null;
    }

    /** The newest release whose version is above the given one, or null. */
    public static synchronized Release newerRelease(String version) {
        Release best = null;
        for (Release r : releases) {
            if (compareVersions(r.version, version) > 0 && (best == null || compareVersions(r.version, best.version) > 0)) {
                best = r;
            }
        }
        return best;
    }

    public static synchronized SimCard addSimCard(int deviceId, String iccid) {
        SimCard card = new SimCard(deviceId, iccid);
        simCards.put(deviceId, card);
        return card;
    }

    public static synchronized SimCard simCardByIccid(String iccid) {
        for (SimCard card : simCards.values()) {
            if (card.iccid.equals(iccid)) {
                return card;
            }
        }
        return null;
    }

    public static synchronized AlarmMessage addAlarmMessage(int deviceId, int alarmType, long time) {
        AlarmMessage m = new AlarmMessage(newId(), deviceId, alarmType, time);
        alarmMessages.add(m);
        return m;
    }

    /** Dotted versions compared number by number: 1.2.10 is above 1.2.9. */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
