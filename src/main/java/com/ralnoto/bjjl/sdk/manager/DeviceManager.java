/*
 * Keeps the devices shown to the user in memory and in step with the database. Adds, changes and
 * deletes write through DatabaseManager, and many of them then rebuild the whole list with
 * loadAllDevicesFromDB. The table used depends on the app mode (account or hand-added devices),
 * and LAN devices from their own table are appended before sorting. Reloads, sorting and
 * one-column changes lock the single DeviceManager instance, while readers walk whichever list
 * object is current. Device abilities, wrong-password counts and error times live only in memory,
 * keyed by device ID, so they outlast reloads.
 */
package com.ralnoto.bjjl.sdk.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.PresetAdapterInfo;
import com.ralnoto.bjjl.entities.network.ShareNewsResponse;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.objects.PTZXPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The devices the app shows: the account's devices (or, without an account, the ones added by
 * hand) and the LAN devices, kept in memory in display order and saved through DatabaseManager.
 * Results follow the callers' codes: 0 done, anything else not done; the LAN calls answer 1 for
 * done.
 */
public class DeviceManager {
    private static final String TAG = "DeviceManager";
    /**
     * Created lazily by getInstance; every static helper here works on it.
     */
    private static DeviceManager sInstance;

    /**
     * Replaced whole when it is loaded or sorted, never emptied on the way, so that a reader on
     * another thread (readers do not lock) finds the old devices or the new ones.
     */
    private volatile List<DeviceInfoWithAlarmMessage> mDeviceList = new CopyOnWriteArrayList<>();
    /**
     * Devices of a group, set and read by callers and never reloaded from the database.
     */
    private final List<DeviceInfoWithAlarmMessage> mGroupDeviceList = new CopyOnWriteArrayList<>();
    /**
     * Wrong-password count per device ID, kept only in memory and dropped when the device is
     * deleted by hand.
     */
    private final Map<Integer, Integer> mDevicePwdFailAmountMap = new ConcurrentHashMap<>();
    /**
     * Time of the last wrong password per device ID.
     */
    private final Map<Integer, Long> mLastPwdErrTimeMap = new ConcurrentHashMap<>();
    /**
     * Abilities by device ID, kept here because each reload builds new device objects from the
     * database.
     */
    private final Map<Integer, IoTDevAbility> mDevAbilityCache = new ConcurrentHashMap<>();

    private DeviceManager() {
    }

    public static synchronized DeviceManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceManager();
        }
        return sInstance;
    }

    /**
     * Starts from the stored devices of the current mode.
     */
    public static void initialize() {
        // Does nothing until DatabaseManager.InitDataBase has run, since loadAllDevicesFromDB
        // checks isReady.
        getInstance().loadAllDevicesFromDB();
    }

    /**
     * Puts the in-memory list back in display order (sort value, then add order).
     */
    public static void updateDeviceSort() {
        DeviceManager dm = getInstance();
        // Locks the same monitor as the synchronized instance methods, so a sort cannot interleave
        // with a reload or with set().
        synchronized (dm) {
            List<DeviceInfoWithAlarmMessage> sorted = new ArrayList<>(dm.mDeviceList);
            // Integer.compare avoids the overflow that subtracting sort values could give.
            // Example: (sort 0, id 5), (sort 0, id 2) and (sort 1, id 1) sort to id 2, id 5, id 1.
            Collections.sort(sorted, (a, b) -> a.getAllSort() != b.getAllSort()
                    ? Integer.compare(a.getAllSort(), b.getAllSort()) : Integer.compare(a.getnID(), b.getnID()));
            dm.mDeviceList = new CopyOnWriteArrayList<>(sorted);
        }
    }

    /**
     * sAPPMode 1 selects the account table; every other value selects the hand-added table.
     */
    private static String table() {
        return GlobalDefines.sAPPMode == 1 ? DatabaseManager.TABLE_SERVER : DatabaseManager.TABLE_LOCAL;
    }

    // ----- the list

    /**
     * Reloads the list: the account's devices when logged in, the hand-added ones otherwise, then
     * the LAN devices.
     */
    public synchronized void loadAllDevicesFromDB() {
        // Before InitDataBase the current list stays as it is.
        if (!DatabaseManager.isReady()) {
            return;
        }
        // These are fresh objects from the database, so anything set only on the previous objects
        // is gone, and abilities are put back from the cache. A caller still holding a device from
        // the old list changes an object the list no longer shows.
        List<DeviceInfoWithAlarmMessage> devices = new ArrayList<>(DatabaseManager.query(table(), null));
        for (DeviceInfoWithAlarmMessage device : devices) {
            IoTDevAbility ability = mDevAbilityCache.get(device.getnDevID());
            if (ability != null) {
                device.setDevAbility(ability);
            }
        }
        // LAN devices come after and get no cached ability; the sort below then places them among
        // the others by sort value.
        devices.addAll(queryLan(null));
        mDeviceList = new CopyOnWriteArrayList<>(devices);
        updateDeviceSort();
    }

    public List<DeviceInfoWithAlarmMessage> getDeviceList() {
        // The live list; a caller's reference keeps pointing at the old list once a reload or sort
        // assigns a new one.
        return mDeviceList;
    }

    public int getDeviceListSize() {
        return mDeviceList.size();
    }

    public boolean isDeviceListEmpty() {
        return mDeviceList.isEmpty();
    }

    public boolean isDeviceExistInList(int deviceId) {
        return queryDeviceFromListByDeviceId(deviceId) != null;
    }

    /**
     * Answers the first device with the ID in the current list, or null, by a linear walk with no
     * database access.
     */
    public DeviceInfoWithAlarmMessage queryDeviceFromListByDeviceId(int deviceId) {
        for (DeviceInfoWithAlarmMessage device : mDeviceList) {
            if (device.getnDevID() == deviceId) {
                return device;
            }
        }
        return null;
    }

    /**
     * The device as stored, account or hand-added table first, then the LAN devices.
     */
    public DeviceInfo getDeviceFromDBByDevID(int deviceId) {
        // Before InitDataBase, the in-memory list is searched instead.
        if (!DatabaseManager.isReady()) {
            return queryDeviceFromListByDeviceId(deviceId);
        }
        // Reads the current mode's table first, then the LAN table, and returns the first match.
        List<DeviceInfoWithAlarmMessage> found = DatabaseManager.query(table(), "dev_id=?", String.valueOf(deviceId));
        if (found.isEmpty()) {
            found = queryLan(String.valueOf(deviceId));
        }
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Device IDs are all digits, at least five of them.
     */
    public boolean isValidDeviceID(String deviceId) {
        // Length must be 5 to 10 and digits only. Example: "12345" passes, while "1234" and
        // "12a45" do not.
        return !TextUtils.isEmpty(deviceId) && deviceId.length() >= 5 && deviceId.length() <= 10 && TextUtils.isDigitsOnly(deviceId);
    }

    public void setGroupDeviceInfo(List<DeviceInfoWithAlarmMessage> devices) {
        // Emptied and refilled in place, so a reader between the two steps can see an empty list;
        // null leaves it empty.
        mGroupDeviceList.clear();
        if (devices != null) {
            mGroupDeviceList.addAll(devices);
        }
    }

    public List<DeviceInfoWithAlarmMessage> getGroupDeviceList() {
        return mGroupDeviceList;
    }

    public void clearServerInfo() {
        DatabaseManager.ClearServerInfo();
        // LAN devices stay: the list is rebuilt from the LAN table alone, and then the group list
        // is emptied.
        mDeviceList = new CopyOnWriteArrayList<>(queryLan(null));
        updateDeviceSort();
        mGroupDeviceList.clear();
    }

    // ----- adding, changing and removing devices

    public int addDeviceFromManually(String deviceId, String username, String password) {
        // Answers -1 for an ID that fails isValidDeviceID.
        if (!isValidDeviceID(deviceId)) {
            return -1;
        }
        int id = Integer.parseInt(deviceId);
        // The name is the ID text; IP, port and domain are fixed values built here.
        DeviceInfo device = new DeviceInfo(-1, id, deviceId, "192.168.1.1", 8800, username, password, "",
                deviceId + ".ddns.example", Defines.SERVER_SAVE_TYPE_ADD);
        return addDeviceFromManually(device);
    }

    /**
     * Adds the device (marked as not yet sent to the account: synchronized code 1), or replaces
     * the stored one with the same ID.
     */
    public synchronized int addDeviceFromManually(DeviceInfo device) {
        if (device == null) {
            return -1;
        }
        // Any stored row with this ID is removed first, so the insert replaces it.
        DatabaseManager.db().delete(table(), "dev_id=?", new String[]{String.valueOf(device.getnDevID())});
        // Sets the flag on the caller's object as well as on the stored row.
        device.setisSynchronized(1);
        if (DatabaseManager.insert(table(), device) <= 0) {
            return -2;
        }
        // Reloads so the list shows the stored row in display order.
        loadAllDevicesFromDB();
        return 0;
    }

    public int addDeviceFromApConfigSuccess(DeviceInfo device) {
        return addDeviceFromManually(device);
    }

    public int addDeviceFromIotPlatformBindStatusSearch(DeviceInfo device) {
        // Removes the LAN copy first, so the device is not listed twice, once from the LAN table
        // and once from the mode's table.
        deleteLanDevice(device.getnDevID());
        return addDeviceFromManually(device);
    }

    public int addDeviceFromLanSearch(DeviceInfo device) {
        return addDeviceFromManually(device);
    }

    public int modifyDeviceFromManually(DeviceInfo device) {
        if (device == null) {
            return -1;
        }
        // All columns are written, except that a null face is dropped from the values so the
        // stored picture stays.
        ContentValues values = DatabaseManager.values(device);
        if (device.getFaceImage() == null) {
            values.remove("face");
        }
        int rows = DatabaseManager.update(table(), device.getnDevID(), values);
        // Answers -2 when no row of the current mode's table has this ID.
        if (rows <= 0) {
            return -2;
        }
        loadAllDevicesFromDB();
        return 0;
    }

    public int deleteDeviceFromManually(DeviceInfo device) {
        if (device == null) {
            return -1;
        }
        DatabaseManager.db().delete(table(), "dev_id=?", new String[]{String.valueOf(device.getnDevID())});
        // Alarm messages and the wrong-password count go with the device; the last error time and
        // the cached ability stay.
        DatabaseManager.clearAlarmMessageCache(device.getnDevID());
        mDevicePwdFailAmountMap.remove(device.getnDevID());
        loadAllDevicesFromDB();
        return 0;
    }

    /**
     * A device someone shared with the account, as the list shows it.
     */
    public DeviceInfo parseShareDevice(ShareNewsResponse.ShareNewBean bean) {
        // Answers null for a missing bean or device ID 0; the device is built here but not stored.
        if (bean == null || bean.getDevice_id() == 0) {
            return null;
        }
        // Without a nickname, the device ID text is the name.
        String name = TextUtils.isEmpty(bean.getNickname()) ? String.valueOf(bean.getDevice_id()) : bean.getNickname();
        DeviceInfo device = new DeviceInfo(-1, bean.getDevice_id(), name, "192.168.1.1", 8800, bean.getUsername(),
                bean.getPassword(), "", bean.getDevice_id() + ".ddns.example", Defines.SERVER_SAVE_TYPE_SHARE);
        device.setShareId(bean.getShare_id());
        device.setFromUsername(bean.getFrom_username());
        device.setFrom_user_id(bean.getFrom_user_id());
        device.setPermission(bean.getPermission());
        device.setModel(bean.getModel());
        device.setPlatformType(bean.getPlatform_type());
        return device;
    }

    /**
     * Drops a share that ended from the list and the database.
     */
    public void deleteShareNewBeanFromShareList(int shareId) {
        // The loop walks a snapshot of the copy-on-write list, so removing during it does not
        // disturb the walk; every matching device is removed from the list and its row deleted.
        for (DeviceInfoWithAlarmMessage device : mDeviceList) {
            if (device.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE && device.getShareId() == shareId) {
                mDeviceList.remove(device);
                DatabaseManager.db().delete(table(), "dev_id=? and share_id=?",
                        new String[]{String.valueOf(device.getnDevID()), String.valueOf(shareId)});
            }
        }
    }

    /**
     * 0 in step with the account, 1 added here only, 2 changed here only; -1 unknown device.
     */
    public int getSynchronizedCode(int deviceId) {
        // Read from the database, or from the list before InitDataBase, rather than from the
        // in-memory list.
        DeviceInfo device = getDeviceFromDBByDevID(deviceId);
        return device == null ? -1 : device.getisSynchronized();
    }

    public int updateSynchronizedCode(int deviceId, int code) {
        // Answers 0 when a row was updated and -1 otherwise; the list object changes either way.
        return set(deviceId, "synchronization_sign", code, d -> d.setisSynchronized(code)) ? 0 : -1;
    }

    /**
     * Applies a column's new value to the in-memory device.
     */
    private interface Change {
        void apply(DeviceInfoWithAlarmMessage device);
    }

    /**
     * Stores one column of a device and changes it in the list, one at a time with a reload, so
     * that a reload reading the table meanwhile does not drop the change.
     */
    private synchronized boolean set(int deviceId, String column, Object value, Change change) {
        // Integers and byte arrays keep their types; anything else is stored as text, and null as
        // SQL NULL.
        ContentValues values = new ContentValues();
        if (value instanceof Integer) values.put(column, (Integer) value);
        else if (value instanceof byte[]) values.put(column, (byte[]) value);
        else values.put(column, value == null ? null : String.valueOf(value));
        // false before InitDataBase, or when the current mode's table has no row with the ID, as
        // for a LAN device.
        boolean stored = DatabaseManager.isReady() && DatabaseManager.update(table(), deviceId, values) > 0;
        DeviceInfoWithAlarmMessage device = queryDeviceFromListByDeviceId(deviceId);
        // The listed device changes even when nothing was stored, so the list and the database can
        // differ until the next reload.
        if (device != null) {
            change.apply(device);
        }
        return stored;
    }

    public boolean updateDeviceAllSort(int deviceId, int sort) {
        return set(deviceId, "all_sort", sort, d -> d.setAllSort(sort));
    }

    public boolean updateDeviceStrModel(int deviceId, String model) {
        return set(deviceId, "model", model, d -> d.setModel(model));
    }

    public boolean updateDeviceModel(int deviceId, int deviceModel) {
        return set(deviceId, "device_model", deviceModel, d -> d.setDeviceModel(deviceModel));
    }

    public boolean updateSubProductId(int deviceId, int subProductId) {
        return set(deviceId, "sub_product_id", subProductId, d -> d.setSubProductId(subProductId));
    }

    public boolean updateTlvType(int deviceId, int tlvType) {
        return set(deviceId, "tlv_type", tlvType, d -> d.setTlvType(tlvType));
    }

    public boolean updateDeviceCloudReplayEntrance(int deviceId, int entrance) {
        return set(deviceId, "cloud_replay_entrance", entrance, d -> d.setCloudReplayEntrance(entrance));
    }

    public boolean updateNewAlarmMsg(int deviceId, boolean hasNew) {
        return set(deviceId, "new_alarm_msg", hasNew ? 1 : 0, d -> d.setHaveAlarmMessage(hasNew));
    }

    public boolean setPanoBulb(int deviceId, boolean panoBulb) {
        return set(deviceId, "is_pano_bulb", panoBulb ? 1 : 0, d -> d.setPanoBulb(panoBulb));
    }

    public boolean updateOtaInfo(int deviceId, boolean canUpdate, boolean mandatory) {
        // Both columns are written even when the first write fails; the answer is true only when
        // both were stored.
        boolean a = set(deviceId, "can_update", canUpdate ? 1 : 0, d -> d.setCanUpdateDevice(canUpdate));
        boolean b = set(deviceId, "is_mandatory_update", mandatory ? 1 : 0, d -> d.setMandatoryUpdate(mandatory));
        return a && b;
    }

    public boolean updateDeviceFace(int deviceId, Bitmap bitmap) {
        // A null bitmap stores NULL, which reads back as no picture.
        return set(deviceId, "face", DatabaseManager.bytes(bitmap), d -> d.setFaceImage(bitmap));
    }

    public void cacheDevAbility(int deviceId, IoTDevAbility ability) {
        // A null ability is ignored, leaving any cached one in place.
        if (ability == null) {
            return;
        }
        // Kept for later reloads and applied now to the object in the current list.
        mDevAbilityCache.put(deviceId, ability);
        DeviceInfoWithAlarmMessage device = queryDeviceFromListByDeviceId(deviceId);
        if (device != null) {
            device.setDevAbility(ability);
        }
    }

    public void clearDevAbilityCache(int deviceId) {
        // The device object in the current list keeps its ability until the next reload.
        mDevAbilityCache.remove(deviceId);
    }

    // ----- wrong passwords

    public Map<Integer, Integer> getDevicePwdFailAmountMap() {
        // The live map; callers read and change counts in it directly.
        return mDevicePwdFailAmountMap;
    }

    public long getLastPwdErrTimeByDeviceId(int deviceId) {
        Long time = mLastPwdErrTimeMap.get(deviceId);
        // Answers 0 when no error time was set.
        return time == null ? 0L : time;
    }

    public void setLastPwdErrTimeByDeviceId(int deviceId, long time) {
        mLastPwdErrTimeMap.put(deviceId, time);
    }

    // ----- LAN devices

    private List<DeviceInfoWithAlarmMessage> queryLan(String deviceId) {
        List<DeviceInfoWithAlarmMessage> list = new ArrayList<>();
        if (!DatabaseManager.isReady()) {
            return list;
        }
        // A null ID reads every LAN device; otherwise only rows with that dev_id are read.
        String where = deviceId == null ? null : "dev_id=?";
        String[] args = deviceId == null ? null : new String[]{deviceId};
        try (Cursor c = DatabaseManager.db().query(DatabaseManager.TABLE_LAN, null, where, args, null, null, "id asc")) {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndexOrThrow("dev_id"));
                // LAN rows get username "admin", an empty domain and the password as stored, with
                // no decryption; only the columns read below are set.
                DeviceInfo d = new DeviceInfo(c.getInt(c.getColumnIndexOrThrow("id")), id,
                        c.getString(c.getColumnIndexOrThrow("name")), c.getString(c.getColumnIndexOrThrow("ip")),
                        c.getInt(c.getColumnIndexOrThrow("port")), "admin", c.getString(c.getColumnIndexOrThrow("password")),
                        "", "", c.getInt(c.getColumnIndexOrThrow("save_type")));
                d.setnOnLineStat(c.getInt(c.getColumnIndexOrThrow("online_stat")));
                d.setPlatformType(c.getInt(c.getColumnIndexOrThrow("platform_type")));
                d.setPermission(c.getLong(c.getColumnIndexOrThrow("permission")));
                d.setFaceImage(DatabaseManager.bitmap(c.getBlob(c.getColumnIndexOrThrow("face"))));
                list.add(new DeviceInfoWithAlarmMessage(d, null));
            }
        } catch (Exception e) {
            // The error is logged, and the devices read so far are returned.
            LogUtil.e(TAG, "queryLan: " + e);
        }
        return list;
    }

    public DeviceInfo getLanDevice(int deviceId) {
        List<DeviceInfoWithAlarmMessage> found = queryLan(String.valueOf(deviceId));
        return found.isEmpty() ? null : found.get(0);
    }

    public int addLanDevice(DeviceInfo device) {
        // Replaces any LAN row with the same ID; deleteLanDevice may reload once, and the reload
        // below runs again.
        deleteLanDevice(device.getnDevID());
        // Answers 1 when the row was stored and 0 otherwise.
        int result = DatabaseManager.insert(DatabaseManager.TABLE_LAN, device) > 0 ? 1 : 0;
        loadAllDevicesFromDB();
        return result;
    }

    /**
     * Adds the LAN devices not known yet and answers them.
     */
    public List<DeviceInfo> addDeviceListFromLanSearchAndReturnNewDevice(List<? extends DeviceInfo> devices) {
        List<DeviceInfo> added = new ArrayList<>();
        if (devices == null) {
            return added;
        }
        for (DeviceInfo device : devices) {
            // A device already in the list, from any table, is skipped, and only stored devices
            // are answered; the list is not reloaded until the loop ends.
            if (!isDeviceExistInList(device.getnDevID()) && DatabaseManager.insert(DatabaseManager.TABLE_LAN, device) > 0) {
                added.add(device);
            }
        }
        // One reload for the whole batch rather than one per device.
        loadAllDevicesFromDB();
        return added;
    }

    public int deleteLanDevice(int deviceId) {
        int rows = DatabaseManager.db().delete(DatabaseManager.TABLE_LAN, "dev_id=?", new String[]{String.valueOf(deviceId)});
        // Reloads only when a row was removed; the answer is then 1, and 0 otherwise.
        if (rows > 0) {
            loadAllDevicesFromDB();
        }
        return rows > 0 ? 1 : 0;
    }

    /**
     * Shared by the LAN setters: a changed row gives 1 and a reload, and an ID with no LAN row
     * gives 0 without a reload.
     */
    private int setLan(int deviceId, ContentValues values) {
        int rows = DatabaseManager.update(DatabaseManager.TABLE_LAN, deviceId, values);
        if (rows > 0) {
            loadAllDevicesFromDB();
        }
        return rows > 0 ? 1 : 0;
    }

    public int updateLanDevicePassword(int deviceId, String password) {
        ContentValues v = new ContentValues();
        // Stored as given, matching queryLan, which reads it back without decryption.
        v.put("password", password);
        return setLan(deviceId, v);
    }

    public int updateLanDeviceNickname(int deviceId, String nickname) {
        ContentValues v = new ContentValues();
        v.put("name", nickname);
        return setLan(deviceId, v);
    }

    public int updateLanDeviceFace(int deviceId, Bitmap bitmap) {
        ContentValues v = new ContentValues();
        v.put("face", DatabaseManager.bytes(bitmap));
        return setLan(deviceId, v);
    }

    public int updateLanDeviceSaveType(int deviceId, int saveType) {
        ContentValues v = new ContentValues();
        v.put("save_type", saveType);
        return setLan(deviceId, v);
    }

    // ----- preset (PTZX) and motion-track pictures

    /**
     * Stores the picture of the preset at the given position of the device's channel.
     */
    public boolean updateYzwInfo(int deviceId, int channel, int position, Bitmap bitmap, List<?> presets) {
        // Removing the position's row first keeps one picture per device, channel and position.
        deleteYzwInfo(deviceId, channel, position);
        ContentValues v = new ContentValues();
        v.put("dev_id", deviceId);
        v.put("channel", channel);
        v.put("ptzx_id", position);
        v.put("save_time", System.currentTimeMillis());
        v.put("image", DatabaseManager.bytes(bitmap));
        boolean saved = DatabaseManager.db().insert("ptzx_face", null, v) > 0;
        // The preview's preset slots show the saved point at once.
        for (Object slot : presets) {
            if (saved && slot instanceof PresetAdapterInfo && ((PresetAdapterInfo) slot).getId() == position) {
                ((PresetAdapterInfo) slot).setPtzxPoint(new PTZXPoint(position, channel, bitmap));
            }
        }
        return saved;
    }

    public PTZXPoint[] getYzwInfo(int deviceId, int channel) {
        List<PTZXPoint> points = new ArrayList<>();
        // Answers the positions in ascending order, or an empty array when the channel has no
        // pictures.
        try (Cursor c = DatabaseManager.db().query("ptzx_face", null, "dev_id=? and channel=?",
                new String[]{String.valueOf(deviceId), String.valueOf(channel)}, null, null, "ptzx_id asc")) {
            while (c.moveToNext()) {
                points.add(new PTZXPoint(c.getInt(c.getColumnIndexOrThrow("ptzx_id")), channel,
                        DatabaseManager.bitmap(c.getBlob(c.getColumnIndexOrThrow("image")))));
            }
        }
        return points.toArray(new PTZXPoint[0]);
    }

    public boolean deleteYzwInfo(int deviceId, int channel, int position) {
        // Answers true whether or not a row existed, since delete never answers below 0.
        return DatabaseManager.db().delete("ptzx_face", "dev_id=? and channel=? and ptzx_id=?",
                new String[]{String.valueOf(deviceId), String.valueOf(channel), String.valueOf(position)}) >= 0;
    }

    public boolean isPTZXExist(int deviceId, int channel) {
        try (Cursor c = DatabaseManager.db().query("ptzx_face", new String[]{"id"}, "dev_id=? and channel=?",
                new String[]{String.valueOf(deviceId), String.valueOf(channel)}, null, null, null)) {
            // Answers true when the channel has at least one preset picture.
            return c.moveToFirst();
        }
    }

    public boolean updateMotionTrackInfo(int deviceId, int channel, Bitmap bitmap) {
        // One picture per device and channel: the old one is removed before the new one is stored.
        DatabaseManager.db().delete("motion_track_face", "dev_id=? and channel=?",
                new String[]{String.valueOf(deviceId), String.valueOf(channel)});
        ContentValues v = new ContentValues();
        v.put("dev_id", deviceId);
        v.put("channel", channel);
        v.put("image", DatabaseManager.bytes(bitmap));
        return DatabaseManager.db().insert("motion_track_face", null, v) > 0;
    }

    public Bitmap getMotionTrackImage(int deviceId, int channel) {
        try (Cursor c = DatabaseManager.db().query("motion_track_face", new String[]{"image"}, "dev_id=? and channel=?",
                new String[]{String.valueOf(deviceId), String.valueOf(channel)}, null, null, null)) {
            // Answers null when nothing is stored or the bytes cannot be decoded.
            return c.moveToFirst() ? DatabaseManager.bitmap(c.getBlob(0)) : null;
        }
    }
}
