/*
 * Stores and reads the app's devices, alarm messages and pictures through one SQLite helper that
 * InitDataBase opens; every other method reaches the database through db(), which throws until
 * then. Device rows go out through values(), which encrypts the password with an AES-GCM key kept
 * in the app's private preferences. They come back through device(), which decrypts according to
 * the row's pass_ver. The LAN table takes only some of those columns, and it takes the password as
 * given. Update helpers write a device's columns to both the account table and the hand-added
 * table by dev_id, so a device changes in whichever of the two holds it.
 */
package com.ralnoto.bjjl.sdk.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's database, in the tables DatabaseHelper creates: the account's devices (device_info2),
 * the devices added without an account (device_info), LAN devices (lan_device_info), alarm
 * messages (alarm_picture) and the preset and motion-track pictures (ptzx_face,
 * motion_track_face). Device passwords are stored encrypted (pass_ver 1). Every statement takes
 * its values as parameters.
 */
public class DatabaseManager {
    private static final String TAG = "DatabaseManager";
    public static final int DB_VERSION = 7;
    public static final String DB_NAME = "bjjl.db";
    /**
     * Device tables: DeviceManager picks TABLE_SERVER or TABLE_LOCAL by app mode and reads
     * TABLE_LAN itself.
     */
    static final String TABLE_SERVER = "device_info2";
    static final String TABLE_LOCAL = "device_info";
    static final String TABLE_LAN = "lan_device_info";

    /**
     * Set by InitDataBase and null until then, which isReady reports and db() refuses.
     */
    private static DatabaseHelper sHelper;
    /**
     * Application context, used both to detect a new application in InitDataBase and to reach the
     * key preferences in key().
     */
    private static Context sContext;

    private DatabaseManager() {
    }

    /**
     * Synchronized with db(), so no caller gets a database from a helper that is being swapped
     * out.
     */
    public static synchronized void InitDataBase(Context context) {
        // Opened once per application: a new application (a test's) gets its own database.
        if (sHelper == null || sContext != context.getApplicationContext()) {
            // The old helper is closed before it is replaced, so its database connection is not
            // left open.
            if (sHelper != null) {
                sHelper.close();
            }
            sContext = context.getApplicationContext();
            sHelper = new DatabaseHelper(sContext, DB_NAME);
        }
    }

    /**
     * Every statement in both managers goes through here; the helper hands back the same open
     * database, so the inserts in AddServerInfoList share one connection and its transaction.
     */
    static synchronized SQLiteDatabase db() {
        if (sHelper == null) {
            throw new IllegalStateException("DatabaseManager.InitDataBase was not called");
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * A plain read without the lock, used by DeviceManager to skip work before InitDataBase rather
     * than let db() throw.
     */
    static boolean isReady() {
        return sHelper != null;
    }

    // ----- password encryption at rest

    private static byte[] key() {
        // Creates a 16-byte (AES-128) key on first use and keeps it as Base64 in the private
        // "database_key" preferences; every later call decodes the same key. Needs InitDataBase
        // first, since it reads sContext. If those preferences are cleared, a new key is made,
        // passwords stored earlier no longer decrypt, and decryptText answers an empty string for
        // them.
        SharedPreferences sp = sContext.getSharedPreferences("database_key", Context.MODE_PRIVATE);
        String stored = sp.getString("key", null);
        if (stored == null) {
            byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            stored = Base64.encodeToString(key, Base64.NO_WRAP);
            // commit writes synchronously, so the key is on disk before any text encrypted with it
            // can be stored.
            sp.edit().putString("key", stored).commit();
        }
        return Base64.decode(stored, Base64.NO_WRAP);
    }

    /**
     * AES-GCM with the install's own key; the result is Base64 of the nonce and the cipher text.
     */
    public static String encryptText(String text) {
        if (text == null) {
            return null;
        }
        try {
            // A fresh 12-byte nonce for each call, so the same password gives a different stored
            // text every time; GCM requires that a nonce never repeat under one key.
            byte[] nonce = new byte[12];
            new SecureRandom().nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // With a 128-bit tag, doFinal appends 16 tag bytes to the cipher text.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Layout is nonce, then cipher text, then tag. Example: "abc" is 3 bytes and seals to
            // 3+16=19; adding 12 nonce bytes gives 31, which Base64 turns into 44 characters.
            byte[] out = new byte[nonce.length + sealed.length];
            System.arraycopy(nonce, 0, out, 0, nonce.length);
            System.arraycopy(sealed, 0, out, nonce.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // On any failure the error is logged and the text is returned unencrypted.
            LogUtil.e(TAG, "encryptText: " + e);
            return text;
        }
    }

    /**
     * Reverses encryptText: the first 12 decoded bytes are the nonce and the rest are cipher text
     * and tag. Null or empty input comes back unchanged.
     */
    static String decryptText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, in, 0, 12));
            // GCM checks the tag in doFinal, so a wrong key, altered text or input shorter than
            // the nonce throws here.
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "decryptText: " + e);
            // Any failure answers an empty string, never the stored text, so device() then hands
            // callers an empty password.
            return "";
        }
    }

    // ----- devices

    static ContentValues values(DeviceInfo d) {
        // Maps every device column of the account and hand-added tables; callers remove the
        // columns they must not overwrite. dev_id is included, so an update rewrites it with the
        // same value.
        ContentValues v = new ContentValues();
        v.put("dev_id", d.getnDevID());
        v.put("name", d.getStrName());
        v.put("ip", d.getStrIP());
        v.put("port", d.getnPort());
        v.put("username", d.getStrUsername());
        // A null password is stored as the encryption of an empty string, and pass_ver 1 tells
        // device() to decrypt it.
        v.put("password", encryptText(d.getStrPassword() == null ? "" : d.getStrPassword()));
        v.put("pass_ver", 1);
        v.put("domain", d.getStrDomain());
        v.put("save_type", d.getnSaveType());
        v.put("new_msg_count", d.getnNewMsgCount());
        v.put("last_fresh_time", d.getlLastMsgFreshTime());
        v.put("last_get_time", d.getlLastMsgGetTime());
        v.put("online_stat", d.getnOnLineStat());
        v.put("online_stat_time", d.getlOnLineStatChaneTime());
        v.put("one_key_alarm_state", d.getIsAlarmOn());
        v.put("product_id", d.getProductID());
        v.put("synchronization_sign", d.getisSynchronized());
        // Booleans are stored as 1 or 0 and read back in device() by comparing with 1.
        v.put("can_update", d.isCanUpdateDevice() ? 1 : 0);
        v.put("group_id", d.getnGroupId());
        v.put("device_model", d.getDeviceModel());
        v.put("tlv_type", d.getTlvType());
        v.put("platform_type", d.getPlatformType());
        v.put("model", d.getModel());
        v.put("p_key", d.getpKey());
        v.put("permission", d.getPermission());
        v.put("share_id", d.getShareId());
        v.put("form_user", d.getFromUsername());
        v.put("new_alarm_msg", d.isHaveAlarmMessage() ? 1 : 0);
        v.put("sub_dispatch", d.getSubDispatch());
        v.put("sub_product_id", d.getSubProductId());
        v.put("all_sort", d.getAllSort());
        v.put("config_net_way_list", d.getConfigNetWayList());
        v.put("p2p_id", d.getP2pIdx());
        v.put("is_mandatory_update", d.isMandatoryUpdate() ? 1 : 0);
        v.put("ignore_ota_version", d.getIgnoreOtaVersion());
        v.put("cloud_replay_entrance", d.getCloudReplayEntrance());
        v.put("is_pano_bulb", d.isPanoBulb() ? 1 : 0);
        v.put("mqsl", d.getMqsl());
        v.put("pver", d.getPver());
        v.put("from_user_id", d.getFrom_user_id());
        v.put("rk", d.getRK());
        v.put("factory_id", d.getFactoryId());
        v.put("im_switch", d.getImSwitch());
        // The picture as JPEG bytes, or null when the device has none.
        v.put("face", bytes(d.getFaceImage()));
        return v;
    }

    /**
     * Builds a device from the cursor's current row. Every column named here must exist, since
     * getColumnIndexOrThrow throws otherwise. Text columns read as null come back as empty
     * strings, and the wrapper's alarm message is left null.
     */
    static DeviceInfoWithAlarmMessage device(Cursor c) {
        // pass_ver picks the password path: 1 means encrypted and goes through decryptText, while
        // any other value is used as stored.
        DeviceInfo d = new DeviceInfo(c.getInt(c.getColumnIndexOrThrow("id")), c.getInt(c.getColumnIndexOrThrow("group_id")),
                c.getInt(c.getColumnIndexOrThrow("dev_id")), string(c, "name"), string(c, "ip"),
                c.getInt(c.getColumnIndexOrThrow("port")), string(c, "username"),
                c.getInt(c.getColumnIndexOrThrow("pass_ver")) == 1 ? decryptText(string(c, "password")) : string(c, "password"),
                "", string(c, "domain"), c.getInt(c.getColumnIndexOrThrow("save_type")));
        d.setnOnLineStat(integer(c, "online_stat"));
        d.setlOnLineStatChaneTime(c.getLong(c.getColumnIndexOrThrow("online_stat_time")));
        d.setIsAlarmOn(integer(c, "one_key_alarm_state"));
        d.setProductID(integer(c, "product_id"));
        d.setisSynchronized(integer(c, "synchronization_sign"));
        d.setCanUpdateDevice(integer(c, "can_update") == 1);
        d.setDeviceModel(integer(c, "device_model"));
        d.setTlvType(integer(c, "tlv_type"));
        d.setPlatformType(integer(c, "platform_type"));
        d.setModel(string(c, "model"));
        d.setpKey(string(c, "p_key"));
        d.setPermission(c.getLong(c.getColumnIndexOrThrow("permission")));
        d.setShareId(integer(c, "share_id"));
        d.setFromUsername(string(c, "form_user"));
        d.setHaveAlarmMessage(integer(c, "new_alarm_msg") == 1);
        d.setSubDispatch(string(c, "sub_dispatch"));
        d.setSubProductId(integer(c, "sub_product_id"));
        d.setAllSort(integer(c, "all_sort"));
        d.setConfigNetWayList(integer(c, "config_net_way_list"));
        d.setP2pIdx(integer(c, "p2p_id"));
        d.setMandatoryUpdate(integer(c, "is_mandatory_update") == 1);
        d.setIgnoreOtaVersion(string(c, "ignore_ota_version"));
        d.setCloudReplayEntrance(integer(c, "cloud_replay_entrance"));
        d.setPanoBulb(integer(c, "is_pano_bulb") == 1);
        d.setMqsl(string(c, "mqsl"));
        d.setPver(integer(c, "pver"));
        d.setFrom_user_id(integer(c, "from_user_id"));
        d.setRK(string(c, "rk"));
        d.setFactoryId(string(c, "factory_id"));
        d.setImSwitch(integer(c, "im_switch"));
        d.setFaceImage(bitmap(c.getBlob(c.getColumnIndexOrThrow("face"))));
        return new DeviceInfoWithAlarmMessage(d, null);
    }

    /**
     * Null text becomes an empty string, so callers of device() need not check for null.
     */
    private static String string(Cursor c, String column) {
        String s = c.getString(c.getColumnIndexOrThrow(column));
        return s == null ? "" : s;
    }

    private static int integer(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    /**
     * JPEG at quality 90; JPEG has no transparency, so an alpha channel is not kept.
     */
    static byte[] bytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Null or empty bytes give null without decoding; BitmapFactory also answers null for bytes it
     * cannot decode.
     */
    static Bitmap bitmap(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Rows come in display order, all_sort then id, the same order DeviceManager.updateDeviceSort
     * keeps; a null where reads the whole table. Any error, such as a missing column, is logged
     * and the devices read so far are returned, so an error on the first row gives an empty list.
     */
    static List<DeviceInfoWithAlarmMessage> query(String table, String where, String... args) {
        List<DeviceInfoWithAlarmMessage> list = new ArrayList<>();
        try (Cursor c = db().query(table, null, where, args, null, null, "all_sort asc, id asc")) {
            while (c.moveToNext()) {
                list.add(device(c));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "query " + table + ": " + e);
        }
        return list;
    }

    static long insert(String table, DeviceInfo device) {
        ContentValues v = values(device);
        // LAN rows take only the listed columns, and every value is copied as text with
        // getAsString.
        if (TABLE_LAN.equals(table)) {
            ContentValues lan = new ContentValues();
            for (String key : new String[]{"dev_id", "name", "ip", "port", "password", "online_stat", "online_stat_time",
                    "platform_type", "permission", "save_type", "face"}) {
                if (v.containsKey(key)) {
                    lan.put(key, v.getAsString(key));
                }
            }
            // face is put again as bytes, because the text copy of a byte array does not keep the
            // picture.
            lan.put("face", v.getAsByteArray("face"));
            // Replaces the encrypted copy: LAN rows keep the password as given, and
            // DeviceManager.queryLan reads it back without decryption.
            lan.put("password", device.getStrPassword());
            // insert answers the new row id, or -1 when SQLite rejects the row.
            return db().insert(table, null, lan);
        }
        return db().insert(table, null, v);
    }

    /**
     * Answers the number of rows changed, which is 0 when no row has this dev_id.
     */
    static int update(String table, int deviceId, ContentValues values) {
        return db().update(table, values, "dev_id=?", new String[]{String.valueOf(deviceId)});
    }

    /**
     * The sum is above 0 when either table holds the device; a device in both tables is changed in
     * both.
     */
    static int updateBoth(int deviceId, ContentValues values) {
        return update(TABLE_SERVER, deviceId, values) + update(TABLE_LOCAL, deviceId, values);
    }

    /**
     * One-column values whose SQLite type is chosen by the value's class; other objects go in as
     * text and null goes in as SQL NULL. Example: one("p_key", null) clears p_key.
     */
    private static ContentValues one(String column, Object value) {
        ContentValues v = new ContentValues();
        if (value instanceof Integer) v.put(column, (Integer) value);
        else if (value instanceof Long) v.put(column, (Long) value);
        else if (value instanceof byte[]) v.put(column, (byte[]) value);
        else v.put(column, value == null ? null : String.valueOf(value));
        return v;
    }

    /**
     * The account's devices as stored, or null when none are.
     */
    public static DeviceInfo[] GetAllServerInfo() {
        // Callers must check for null, since an empty table answers null rather than an empty
        // array.
        List<DeviceInfoWithAlarmMessage> list = query(TABLE_SERVER, null);
        return list.isEmpty() ? null : list.toArray(new DeviceInfo[0]);
    }

    /**
     * Stores the account's devices; answers how many were stored.
     */
    public static int AddServerInfoList(List<DeviceInfo> devices) {
        // All statements run in one transaction. If any of them throws, endTransaction runs
        // without setTransactionSuccessful, every delete and insert is rolled back, and the
        // exception reaches the caller.
        int count = 0;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (DeviceInfo device : devices) {
                // Deleting first keeps one row per dev_id. A dev_id listed twice is stored once,
                // as its last entry, yet counted twice: two entries with one ID give 2.
                db.delete(TABLE_SERVER, "dev_id=?", new String[]{String.valueOf(device.getnDevID())});
                if (insert(TABLE_SERVER, device) > 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public static boolean ClearServerInfo() {
        // Removes every account device; the answer is always true.
        db().delete(TABLE_SERVER, null, null);
        return true;
    }

    /**
     * Every device of the account with what its MQTT session needs (broker, protocol version,
     * key, master).
     */
    public static List<DeviceInfo> getAllDeviceMqInfo() {
        // Builds a new list on each call, so a caller may change it without affecting other
        // callers; the rows carry every column device() reads.
        return new ArrayList<>(query(TABLE_SERVER, null));
    }

    /**
     * The stored online state of every account device, for the list to redraw.
     */
    public static List<DeviceInfo> getMqDeviceOnlineStatus() {
        // The same rows as getAllDeviceMqInfo, read again from the account table.
        return getAllDeviceMqInfo();
    }

    /**
     * Saves a device's state (name, credentials, online and alarm state, model and the like) in
     * whichever device table holds it.
     */
    public static boolean UpdateServerInfoState(DeviceInfo device) {
        // The four UpdateServerInfoState variants differ only in which stored columns they leave
        // alone; this one leaves the face, the OTA flags (can_update, is_mandatory_update) and the
        // one-key alarm state.
        ContentValues v = values(device);
        v.remove("face");
        v.remove("can_update");
        v.remove("is_mandatory_update");
        v.remove("one_key_alarm_state");
        return updateBoth(device.getnDevID(), v) > 0;
    }

    public static boolean UpdateServerInfoStateAndCanUpdateInfo(DeviceInfo device) {
        // Writes the OTA flags too, but leaves the face and the one-key alarm state.
        ContentValues v = values(device);
        v.remove("face");
        v.remove("one_key_alarm_state");
        return updateBoth(device.getnDevID(), v) > 0;
    }

    public static boolean UpdateServerInfoStateWithAlarmState(DeviceInfo device) {
        // Writes the one-key alarm state too, but leaves the face and the OTA flags.
        ContentValues v = values(device);
        v.remove("face");
        v.remove("can_update");
        v.remove("is_mandatory_update");
        return updateBoth(device.getnDevID(), v) > 0;
    }

    public static boolean UpdateServerInfoStateWithAlarmStateAndCanUpdateInfo(DeviceInfo device) {
        // Writes every column except the face.
        ContentValues v = values(device);
        v.remove("face");
        return updateBoth(device.getnDevID(), v) > 0;
    }

    public static boolean updateDeviceOnlineStatus(int deviceId, int status) {
        ContentValues v = one("online_stat", status);
        // The time of the change, in wall-clock milliseconds, is stored with the state.
        v.put("online_stat_time", System.currentTimeMillis());
        return updateBoth(deviceId, v) > 0;
    }

    /**
     * The one-key alarm state stored for the device: 1 disarmed, 2 armed, 0 unknown.
     */
    public static int getDeviceAlarmStatus(int deviceId) {
        String[] args = {String.valueOf(deviceId)};
        // The account table is read first, so a device found there wins over a hand-added row with
        // the same ID; the first matching row is used.
        for (String table : new String[]{TABLE_SERVER, TABLE_LOCAL}) {
            try (Cursor c = db().query(table, new String[]{"one_key_alarm_state"}, "dev_id=?", args, null, null, null)) {
                if (c.moveToFirst()) {
                    return c.getInt(0);
                }
            }
        }
        // Answers 0 when neither table has the device.
        return 0;
    }

    public static boolean updateDeviceAlarmState(int deviceId, int alarmState) {
        // Written to both tables; see getDeviceAlarmStatus for the codes.
        return updateBoth(deviceId, one("one_key_alarm_state", alarmState)) > 0;
    }

    /**
     * Arming the device also sets its alarm state: on 2, off 1.
     */
    public static boolean updateServerInfoOneKeyAlarmSetting(int deviceId, boolean on) {
        return updateDeviceAlarmState(deviceId, on ? 2 : 1);
    }

    public static boolean updateServerInfoOneKeyDeviceAlarmAndPromptSetting(int deviceId, boolean on) {
        // Stores the alarm state the same way as updateServerInfoOneKeyAlarmSetting; nothing else
        // of the setting is kept here.
        return updateDeviceAlarmState(deviceId, on ? 2 : 1);
    }

    public static boolean updateDevicePKey(int deviceId, String pKey) {
        return updateBoth(deviceId, one("p_key", pKey)) > 0;
    }

    public static boolean updateDeviceType(int deviceId, int deviceModel) {
        return updateBoth(deviceId, one("device_model", deviceModel)) > 0;
    }

    public static boolean updateConfigNetWayList(int deviceId, int configNetWayList) {
        return updateBoth(deviceId, one("config_net_way_list", configNetWayList)) > 0;
    }

    public static boolean updateSubProductIdAndConfigNetWayList(int deviceId, int subProductId, int configNetWayList) {
        // Both columns go into one update, so they change together.
        ContentValues v = one("sub_product_id", subProductId);
        v.put("config_net_way_list", configNetWayList);
        return updateBoth(deviceId, v) > 0;
    }

    public static boolean updateLanDeviceOnlineStatus(int deviceId, int status) {
        ContentValues v = one("online_stat", status);
        v.put("online_stat_time", System.currentTimeMillis());
        // Changes the LAN table only.
        return update(TABLE_LAN, deviceId, v) > 0;
    }

    public static boolean updateLanDeviceOnlineAndAlarmStatus(int deviceId, int status, boolean alarmOn) {
        ContentValues v = one("online_stat", status);
        v.put("online_stat_time", System.currentTimeMillis());
        // In the LAN table's alarm_state, 1 means on and 0 off, unlike the 2 and 1 codes of
        // one_key_alarm_state.
        v.put("alarm_state", alarmOn ? 1 : 0);
        v.put("alarm_state_time", System.currentTimeMillis());
        return update(TABLE_LAN, deviceId, v) > 0;
    }

    // ----- alarm messages

    public static boolean AddAlarmMessage(ObjectAlarmMessage message) {
        // Each call adds a row and duplicates are not checked here;
        // isAlarmMessageExistQueryBySaveId answers whether a save_id is already stored for the
        // device.
        ContentValues v = new ContentValues();
        v.put("save_id", message.getnSaveID());
        v.put("dev_id", message.getnDevID());
        v.put("alarm_type", message.getnAlarmType());
        v.put("alarm_time", message.getStrAlarmTime());
        v.put("save_time", message.getLSaveTime());
        v.put("str_alarm_image", message.getStrAlarmImage());
        v.put("video_id", message.getlVideoID());
        v.put("image_video_time", message.getlVideoTimestamp());
        v.put("bucket_index", message.getnBucketIndex());
        v.put("channel_index", message.getnChannel());
        v.put("ctype", message.getnCamType());
        v.put("cx", message.getnCx());
        v.put("cy", message.getnCy());
        v.put("cr", message.getnCr());
        v.put("video_splice", message.getVideoSplice());
        v.put("vs_id", message.getVsId());
        v.put("vs_pos", message.getVsPos());
        v.put("audio_rate", message.getAudioRate());
        v.put("has_audio", message.isHasAudio() ? 1 : 0);
        return db().insert("alarm_picture", null, v) > 0;
    }

    public static boolean isAlarmMessageExistQueryBySaveId(long saveId, int deviceId) {
        // A match needs both save_id and dev_id, so the same save_id under another device does not
        // count.
        try (Cursor c = db().query("alarm_picture", new String[]{"id"}, "save_id=? and dev_id=?",
                new String[]{String.valueOf(saveId), String.valueOf(deviceId)}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    public static boolean clearAlarmMessageCache(int deviceId) {
        // Removes every alarm message of the device; the answer is always true.
        db().delete("alarm_picture", "dev_id=?", new String[]{String.valueOf(deviceId)});
        return true;
    }

    // ----- pictures of presets and motion tracking

    public static boolean ClearPTZXInfo(int deviceId, int channel) {
        // delete answers the number of rows removed, never below 0, so this answers true whether
        // or not the device had pictures.
        return db().delete("ptzx_face", "dev_id=? and channel=?", new String[]{String.valueOf(deviceId), String.valueOf(channel)}) >= 0;
    }
}
