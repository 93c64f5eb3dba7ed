package com.ralnoto.bjjl.sdk.manager;

import android.content.Context;

import com.ralnoto.bjjl.defines.HttpUrlDefines;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.ImDeviceInfo;
import com.ralnoto.bjjl.entities.ImInfo;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The customer-service chat: which devices can be talked about from each entry (the entry index
 * names where the user is: 0 a device, 2 cloud storage, 4 the message tab), the chat page link
 * from the IM server, and the unread messages it reports.
 * <p>
 * The account's switches say for which entries chat is off: n_off for chats about no device of
 * the list, o_off for devices of the old platform; each is a bit mask of entry indexes. A device
 * of the new platform has its own switch.
 */
public class ImManager {
    private static final String TAG = "ImManager";
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_SERVER = 2;
    public static final int ERROR_CANCELED = 3;
    private static ImManager sInstance;

    private final Map<String, ImInfo> mImInfos = new LinkedHashMap<>();
    private final Map<String, Integer> mUnread = new ConcurrentHashMap<>();
    private final List<ImCallback> mListeners = new CopyOnWriteArrayList<>();
    private int mNoDeviceOff;
    private int mOldPlatformOff;
    private volatile Call mLinkCall;

    public interface ImCallback {
        /**
         * The unread messages of these devices changed.
         */
        void onImMsg(Set<String> dids);
    }

    public interface ImChatLinkCallback {
        void onSuccess(String url);

        void onError(int code, String msg);
    }

    private ImManager() {
    }

    public static synchronized ImManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImManager();
        }
        return sInstance;
    }

    public void setImSwitch(int noDeviceOff, int oldPlatformOff) {
        mNoDeviceOff = noDeviceOff;
        mOldPlatformOff = oldPlatformOff;
    }

    /**
     * Whether chat about this device (or about no device, for an unknown ID) is on at the entry.
     */
    public boolean getImSwitch(int index, String did) {
        DeviceInfo device = null;
        try {
            device = DeviceManager.getInstance().queryDeviceFromListByDeviceId(Integer.parseInt(did));
        } catch (NumberFormatException e) {
            LogUtil.w(TAG, "getImSwitch: " + did);
        }
        int bit = 1 << index;
        if (device == null) {
            return (mNoDeviceOff & bit) == 0;
        }
        if (device.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
            return false;
        }
        if (device.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
            return (mOldPlatformOff & bit) == 0;
        }
        return device.getImSwitch() == 1;
    }

    /**
     * The account's own devices become chat entries.
     */
    public void initImInfos(List<DeviceInfoWithAlarmMessage> devices) {
        Map<String, ImInfo> infos = new LinkedHashMap<>();
        for (DeviceInfoWithAlarmMessage d : devices) {
            if (d.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                continue;
            }
            String did = String.valueOf(d.getnDevID());
            infos.put(did, new ImInfo(1, new ImDeviceInfo(d.getPlatformType(), did, d.getStrName(), d.getModel(),
                    d.getSubProductId(), d.getModel(), d.getSubProductId())));
        }
        synchronized (mImInfos) {
            mImInfos.clear();
            mImInfos.putAll(infos);
        }
        notifyListeners(infos.keySet());
    }

    public void addImInfos(Map<String, ImInfo> infos, boolean replace) {
        synchronized (mImInfos) {
            for (Map.Entry<String, ImInfo> e : infos.entrySet()) {
                if (replace || !mImInfos.containsKey(e.getKey())) {
                    mImInfos.put(e.getKey(), e.getValue());
                }
            }
        }
        notifyListeners(infos.keySet());
    }

    public void removeImInfo(String did) {
        synchronized (mImInfos) {
            mImInfos.remove(did);
        }
        mUnread.remove(did);
    }

    /**
     * The entries chat is on for at this entry index.
     */
    public List<ImInfo> getImInfoList(int index) {
        List<ImInfo> list = new ArrayList<>();
        synchronized (mImInfos) {
            for (ImInfo info : mImInfos.values()) {
                if (getImSwitch(index, info.getImDeviceInfo().getDid())) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Unread messages of the chats open at this entry.
     */
    public int getUnread(int index) {
        int count = 0;
        for (ImInfo info : getImInfoList(index)) {
            Integer n = mUnread.get(info.getImDeviceInfo().getDid());
            count += n == null ? 0 : n;
        }
        return count;
    }

    public void addListener(ImCallback callback) {
        if (!mListeners.contains(callback)) {
            mListeners.add(callback);
        }
    }

    public void removeListener(ImCallback callback) {
        mListeners.remove(callback);
    }

    private void notifyListeners(Set<String> dids) {
        for (ImCallback callback : mListeners) {
            callback.onImMsg(dids);
        }
    }

    /**
     * Asks the IM server for the unread messages of the logged-in account.
     */
    public void checkIm(boolean force) {
        if (GlobalDefines.sAPPMode != 1 || (!force && !mUnread.isEmpty())) {
            return;
        }
        Request request = new Request.Builder().url(HttpUrlDefines.IM_URL + "/api/v1/im/unread")
                .post(new FormBody.Builder().add("access_token", GlobalDefines.sAccessToken).build()).build();
        OkHttpUtil.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(TAG, "checkIm: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    JSONObject json = new JSONObject(r.body() == null ? "{}" : r.body().string());
                    JSONObject data = json.optJSONObject("data");
                    if (json.optInt("code", -1) != 0 || data == null) {
                        return;
                    }
                    Set<String> changed = new HashSet<>();
                    for (java.util.Iterator<String> it = data.keys(); it.hasNext(); ) {
                        String did = it.next();
                        Integer old = mUnread.put(did, data.optInt(did));
                        if (old == null || old != data.optInt(did)) {
                            changed.add(did);
                        }
                    }
                    if (!changed.isEmpty()) {
                        notifyListeners(changed);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "checkIm: " + e);
                }
            }
        });
    }

    /**
     * The chat page about the device for the logged-in account.
     */
    public void getImChatLink(Context context, int index, String did, ImChatLinkCallback callback) {
        Request request = new Request.Builder().url(HttpUrlDefines.IM_URL + "/api/v1/im/chat-link")
                .post(new FormBody.Builder().add("access_token", GlobalDefines.sAccessToken).add("did", did)
                        .add("scene", String.valueOf(index)).add("language", OkHttpUtil.getLanguage(context)).build()).build();
        Call call = OkHttpUtil.client().newCall(request);
        mLinkCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.onError(c.isCanceled() ? ERROR_CANCELED : ERROR_NETWORK, e.toString());
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                try (Response r = response) {
                    if (c.isCanceled()) {
                        callback.onError(ERROR_CANCELED, "canceled");
                        return;
                    }
                    JSONObject json = new JSONObject(r.body() == null ? "{}" : r.body().string());
                    JSONObject data = json.optJSONObject("data");
                    String url = data == null ? "" : data.optString("url");
                    if (json.optInt("code", -1) == 0 && !url.isEmpty()) {
                        mUnread.remove(did);
                        callback.onSuccess(url);
                    } else {
                        callback.onError(ERROR_SERVER, "code " + json.optInt("code", -1));
                    }
                } catch (Exception e) {
                    callback.onError(ERROR_SERVER, e.toString());
                }
            }
        });
    }

    public void cancelGetImChatLink() {
        Call call = mLinkCall;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Forgets the account's chats, on logout.
     */
    public void release() {
        cancelGetImChatLink();
        synchronized (mImInfos) {
            mImInfos.clear();
        }
        mUnread.clear();
        mNoDeviceOff = 0;
        mOldPlatformOff = 0;
    }
}
