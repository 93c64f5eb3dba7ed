package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;
import com.google.gson.Gson;
import com.ralnoto.bjjl.BJJLApplication;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.VideoCallInfo;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.SystemStatusBar;
import com.ralnoto.bjjl.utils.updata.NetworkChangeHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceStatus;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttDeviceStatus;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttHelperInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttUrlInfo;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.ObserverHelper;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

// Base class for the app's activities: view binding, MQTT connection and device status handling,
// video call handling, observer wiring, and status bar and click helpers.
public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks,View.OnClickListener {
    public static boolean isVideoCalling = false;
    public static boolean isNeedConnectMQ = false;
    public static List<MqttUrlInfo> mqttUrlInfos = Collections.synchronizedList(new ArrayList<>());
    public static boolean isSwitchBackground = false;
    public static LinkedHashMap<String, VideoCallInfo> videoCallMap = new LinkedHashMap<>();
    public static Map<String, CallRepeatInfo> videoRepeatCallMap = new HashMap<>();
    public static Map<Integer, MqLowPowerState> mMqLowPowerStateMap = new HashMap<>();

    /**
     * Created with isNew false. Stored in mMqLowPowerStateMap keyed by device id.
     */
    public static class MqLowPowerState {
        private boolean isNew;
        private int state;

        public MqLowPowerState(int state) {
            this.state = state;
            this.isNew = false;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }

        public boolean isNew() {
            return isNew;
        }

        @Override
        public String toString() {
            return "MqLowPowerState{" + "isNew=" + isNew + ", state=" + state + '}';
        }
    }

    /**
     * Last start message per device, used to detect resends within 90 s.
     */
    public static class CallRepeatInfo {
        private long callID;
        private long timeStamp;

        public void setCallID(long callID) {
            this.callID = callID;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public long getCallID() {
            return callID;
        }

        public long getTimeStamp() {
            return timeStamp;
        }
    }

    protected T binding;
    protected String TAG = getClass().getSimpleName();
    private SharedPreferences mSp = null;

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.e("MqttTAG", "onSaveInstanceState isNeedConnectMQ=" + isNeedConnectMQ);
        // The flag is static, so it is saved with the instance state and restored when the
        // activity is recreated.
        outState.putBoolean("KEY_IS_NEED_CONNECT_MQ", isNeedConnectMQ);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isNeedConnectMQ = savedInstanceState.getBoolean("KEY_IS_NEED_CONNECT_MQ");
        LogUtil.e("MqttTAG", "onRestoreInstanceState isNeedConnectMQ=" + isNeedConnectMQ);

    }

    public void checkIsNeedMQ() {
        // The shared list is rebuilt from the database on every call, so devices removed since the
        // last call drop out.
        mqttUrlInfos.clear();
        List<DeviceInfo> deviceList = DatabaseManager.getAllDeviceMqInfo();
        if (deviceList != null && !deviceList.isEmpty()) {
            LogUtil.d("MqttTAG", "DatabaseManager getAllDeviceMqInfo =" + deviceList.toString());
            for (int i = 0; i < deviceList.size(); i++) {
                DeviceInfo deviceInfo = deviceList.get(i);
                MqttUrlInfo mqttUrlInfo = new MqttUrlInfo();
                // Only devices with pver of at least 5, or whose mqsl equals this exact address,
                // take part. They are grouped by broker URL, so devices A and B on URL X and C on
                // URL Y give two entries.
                if (deviceInfo.getPver() >= 5 || deviceInfo.getMqsl().equals("mqtt.example:8443")) {
                    if (mqttUrlInfos.isEmpty()) {
                        mqttUrlInfo.setUrl(deviceInfo.getMqsl());
                        mqttUrlInfo.addDeviceIdList(deviceInfo.getnDevID());
                        mqttUrlInfo.setDeviceMqInfoMap(deviceInfo.getnDevID(), deviceInfo.getPver(), deviceInfo.getRK(), deviceInfo.getFrom_user_id());
                        mqttUrlInfos.add(mqttUrlInfo);
                    } else {
                        boolean isAdd = false;
                        for (int j = 0; j < mqttUrlInfos.size(); j++) {
                            if (mqttUrlInfos.get(j).getUrl().equals(deviceInfo.getMqsl())) {
                                mqttUrlInfos.get(j).addDeviceIdList(deviceInfo.getnDevID());
                                mqttUrlInfos.get(j).setDeviceMqInfoMap(deviceInfo.getnDevID(), deviceInfo.getPver(), deviceInfo.getRK(), deviceInfo.getFrom_user_id());
                                isAdd = true;
                            }
                        }

                        if (!isAdd) {
                            mqttUrlInfo.setUrl(deviceInfo.getMqsl());
                            mqttUrlInfo.addDeviceIdList(deviceInfo.getnDevID());
                            mqttUrlInfo.setDeviceMqInfoMap(deviceInfo.getnDevID(), deviceInfo.getPver(), deviceInfo.getRK(), deviceInfo.getFrom_user_id());
                            mqttUrlInfos.add(mqttUrlInfo);
                        }
                    }
                }
            }
        }

        // The flag is derived from the list. With no qualifying device, the expiry values are
        // reset and existing connections are closed only if any exist.
        isNeedConnectMQ = !mqttUrlInfos.isEmpty();
        LogUtil.d("MqttTAG", "mqttList" + mqttUrlInfos.toString());
        LogUtil.d("MqttTAG", "checkIsNeedMQ isNeedConnectMQ=" + isNeedConnectMQ);
        if (isNeedConnectMQ) {
            NetworkChangeHelper.handleListener(false, 3);
            registerMqttHelperCallback();
        } else {
            MqttHelper.gzExpired = 0;
            MqttHelper.hkExpired = 0;
            if (!MqttHelper.initiated().getMqttInfoList().isEmpty()){
                MqttHelper.initiated().close(0, true);
            }
        }
    }

    public void registerMqttHelperCallback() {
        // The callback is installed once. Later calls keep the first activity's callback.
        if (MqttHelper.initiated().getMqttHelperInterface() == null) {
            MqttHelper.initiated().setMqttHelperInterface(new MqttHelperInterface() {
                @Override
                public void onHandle401() {
                    handleToken401();
                }

                @Override
                public void subscribeCompleted(List<String> mqttDeviceIdList) {
                        ((BJJLApplication) getApplication()).updateMqDeviceOnlineStateFromHttp(mqttDeviceIdList,GlobalDefines.sLoginUserId);
                }

                @Override
                public void needReRequest() {
                    NetworkChangeHelper.handleListener(false, 3);
                }
            });
        }
    }

    public void initMqttConnect(int num){
        // The user id is reloaded from preferences when it is 0. Connecting needs both a nonzero
        // id and a non-empty token.
        if (GlobalDefines.sLoginUserId == 0) {
            if (mSp == null) {
                mSp = SPUtil.getAppSharePreferences(BaseActivity.this);
            }
            GlobalDefines.sLoginUserId = (int) mSp.getInt("login_user_id",GlobalDefines.sLoginUserId);
        }
        LogUtil.i("initMqttConnect","sLoginUserId:"+GlobalDefines.sLoginUserId+",sAccessToken:", (TextUtils.isEmpty(GlobalDefines.sAccessToken) ? "empty" : "set")+"position="+num);
        if (GlobalDefines.sLoginUserId != 0 && !TextUtils.isEmpty(GlobalDefines.sAccessToken)) {
            // The same num is passed to every subscribe step and to connect.
            MqttHelper.initiated().createMqtt(GlobalDefines.sLoginUserId, GlobalDefines.sAccessToken, getBaseContext())
                    .subscribeDeviceOffline(num).subscribeDeviceOnline(num)
                    .subscribeCall(num)
                    .subscribeDeviceStatus(num)
                    .subscribeDeviceInfo(num)
                    .subscribeDeviceCall(GlobalDefines.sLoginUserId, num)
                    .connect(num);
        }
    }

    // Inflates the view binding type given as this activity's generic argument.
    public void setViewBinging() {
        // This works only when the subclass directly extends BaseActivity with a binding type.
        // Otherwise, or when inflate cannot be called, binding stays null and the error is only
        // logged.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Class clazz = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            try {
                // Generated binding classes provide a static inflate(LayoutInflater), so the call
                // is invoked with a null receiver.
                @SuppressWarnings("unchecked") T inflate = (T) clazz.getMethod("inflate", LayoutInflater.class).invoke(null, getLayoutInflater());
                binding = inflate;
            } catch (NoSuchMethodException e) {
                LogUtil.e(getClass().getSimpleName(), "NoSuchMethodException = " + e.toString());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                LogUtil.e(getClass().getSimpleName(), "IllegalAccessException = " + e.toString());
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                LogUtil.e(getClass().getSimpleName(), "InvocationTargetException = " + e.toString());
                e.printStackTrace();
            }
        }
    }


    /**
     * Sets this activity as click listener on the views with the given ids.
     *
     * @param ids view ids
     */
    private void bingClick(int... ids) {
        // A null array is ignored, and every id given must resolve to a view in the current
        // layout.
        if (ids == null) {
            return;
        }
        for (int id = 0; id < ids.length; id++) {
            findViewById(ids[id]).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.e("DoorBellMsgTAG","BaseActivity onClick isSwitchBackground = " + isSwitchBackground);
        // Any click clears the background-switch flag before the subclass handler runs.
        isSwitchBackground = false;
        onClicked(v);
    }

    public static boolean getDarkModeStatus(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    protected void setSystemStatusBar() {
        SystemStatusBar.setStatusBarColor(BaseActivity.this, getResources().getColor(R.color.ColorBackgroundNew));
    }

    protected void setSystemNavigationBarColor() {
        getWindow().setNavigationBarColor(getResources().getColor(R.color.ColorBackgroundNew));
    }

    public void setStatusBat() {
        SystemStatusBar.setStatusBarColor(BaseActivity.this, getResources().getColor(R.color.color_0081e2));
    }

    public void setUcloudStatusBat() {
        SystemStatusBar.setStatusBarColor(BaseActivity.this, getResources().getColor(R.color.color_4C72FF));
    }

    public void setWhiteStatusBat() {
        SystemStatusBar.setStatusBarColor(BaseActivity.this, getResources().getColor(R.color.color_title_ffffff));
    }

    public void setStatusBarColor(int resId) {
        SystemStatusBar.setStatusBarColor(BaseActivity.this, getResources().getColor(resId));
    }

    public void setReturnAnimation() {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.e("DoorBellMsgTAG","onStart");
        LogUtil.d(getClass().getSimpleName(), " onStart invoke");
        // A new observer is created and registered every time onStart runs.
        registerObserver();
    }

    private ObserverHelper.Observer mObserver;

    private void registerObserver() {
        mObserver = new ObserverHelper.Observer() {
            @Override
            public void onUpdate(int dataType, Object data) {
                parseObserverMsg(dataType, data);
            }
        };
        ObserverHelper.getDefault().register(mObserver);
    }

    private void unregisterObserver() {
        ObserverHelper.getDefault().unregister(mObserver);
    }

    public void parseObserverMsg(int id, Object obj) {
        // A finishing or destroyed activity hands the message back to ObserverHelper instead of
        // acting on it.
        if (isFinishing() || isDestroyed()) {
            // Keep the message so it can be delivered later
            ObserverHelper.getDefault().addObserverInfo(id, obj);
            LogUtil.d(TAG, "parseObserverMsg: isFinishing=" + isFinishing() + ", isDestroyed=" + isDestroyed()
                    + " \uff0cid=" + id);

            return;
        }

        LogUtil.i("MqttTAG","parseObserverMsg: id " + id);
        String msg = null;
        switch (id) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Ids 1 to 6 carry a String payload. Id 5 and any id without a branch below are
                // only logged.
                msg = (String) obj;
                break;
            default:
                break;
        }
        LogUtil.i("MqttTAG","parseObserverMsg: msg " + msg);

        if (id == 2) {
                // video call message
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String args = jsonObject.optString("args");
                    Gson gson = new Gson();
                    VideoCallInfo videoCallInfo = gson.fromJson(args, VideoCallInfo.class);
                    String did = jsonObject.optString("scid");
                    videoCallInfo.setDid(did);
                    // This overwrites the timestamp with the local receipt time, which later
                    // drives the 90 s repeat check and the 60 s handling window.
                    videoCallInfo.setTimeStamp(System.currentTimeMillis());
                    LogUtil.d("MqttTAG", "parseObserverMsg: videoCallInfo " + videoCallInfo.toString()+" "+System.currentTimeMillis());
                    // A tms of 0 means the message carries no send time and is always handled;
                    // otherwise it is dropped once it is more than 90000 ms (90 s) older than the
                    // local clock, so tms is compared as epoch milliseconds.
                    if (videoCallInfo.gettms() == 0 || System.currentTimeMillis() - videoCallInfo.gettms() <= 90000) {
                        handleVideoCallInfo(videoCallInfo);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "parseVideoMsg e=" + e);
                }
            } else if (id == 1) {
            // device status message
            LogUtil.d("MqttTAG", msg);
            Gson gson = new Gson();
            MqttDeviceStatus deviceStatus = gson.fromJson(msg, MqttDeviceStatus.class);
            LogUtil.d("MqttTAG", deviceStatus.toString());
            // Incoming alarm 0 becomes 1 and 1 becomes 2, and other values pass through unchanged.
            // Only a value that differs from the stored one is saved and broadcast.
            if (deviceStatus.getAlarm() == 0) {
                deviceStatus.setAlarm(1);
            } else if(deviceStatus.getAlarm() == 1){
                deviceStatus.setAlarm(2);
            }
            int dpAlarmState = DatabaseManager.getDeviceAlarmStatus(deviceStatus.getScid());
            LogUtil.d("MqDeviceALarmState", " deviceId = " + deviceStatus.getScid() + " alarm =" + deviceStatus.getAlarm() + " dpAlarmState" + dpAlarmState);
            if (deviceStatus.getAlarm() != dpAlarmState) {
                DatabaseManager.updateDeviceAlarmState(deviceStatus.getScid(), deviceStatus.getAlarm());
                sendMsg(10420, 10000, 10000, deviceStatus);
            }
        } else if (id == 3) {
            LogUtil.d("MqttTAG", "ID_DEVICE_ONLINE=" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int id2;
                    long online = 0;
                    long ofline = 0;
                    String reason = "";
                    // The first three characters of clientid are dropped and the rest parsed as
                    // the device id, so "abc123" gives 123. A short or non-numeric id throws, and
                    // the message is dropped by the catch.
                    id2 = Integer.parseInt(jsonObject.getString("clientid").substring(3));
                    // connected_at is required here, so an online message without it is dropped,
                    // while the offline branch treats it as optional with 0.
                    online = jsonObject.getLong("connected_at");
                    if (jsonObject.has("disconnected_at")){
                        ofline = jsonObject.getLong("disconnected_at");
                    }
                    if (jsonObject.has("reason")){
                        reason = jsonObject.getString("reason");
                    }
                    LogUtil.d("ID_DEVICE_ONLINE",id2+"");
                    // The reason is stored per device even when empty, replacing any earlier
                    // reason.
                    SPUtil.getAppSharePreferences(this).edit().putString("MQTT_REASON"+id2,reason).apply();
                    updateMqDeviceOnlineStateFromMq(id2,online,ofline);
                    LogUtil.d("checkMqttSInfo ID_DEVICE_ONLINE","success");

                } catch (
                        Exception e) {
                    e.printStackTrace();
                }

        } else if (id == 4) {
            LogUtil.d("ID_DEVICE_OFFLINE",msg);
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String clientid = jsonObject.getString("clientid");
                int id3;
                String reason = "";
                long ofline = 0;
                long online = 0;
                if (jsonObject.has("disconnected_at")){
                    ofline = jsonObject.getLong("disconnected_at");
                }
                if (jsonObject.has("connected_at")){
                    online = jsonObject.getLong("connected_at");
                }
                if (jsonObject.has("reason")){
                    reason = jsonObject.getString("reason");
                }
                id3 = Integer.parseInt(clientid.substring(3));
                LogUtil.d("checkMqttSInfo ID_DEVICE_OFFLINE id =", clientid+reason);
                SPUtil.getAppSharePreferences(this).edit().putString("MQTT_REASON"+id3,reason).apply();
                updateMqDeviceOnlineStateFromMq(id3,online,ofline);
                LogUtil.d("checkMqttSInfo ID_DEVICE_OFFLINE","success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == 6) {
            LogUtil.d("ID_DEVICE_INFO",msg);
            try {
                JSONObject jsonObject = new JSONObject(msg);
                int id2 = jsonObject.getInt("id");
                // bp and ss are read only so that a message missing either key throws and is
                // skipped.
                jsonObject.getInt("bp");
                jsonObject.getInt("ss");
                int emc = jsonObject.getInt("emc");
                // emc 1004 is reported as low power state 501
                int state = emc == 1004 ? 501 : 0;

                MqLowPowerState mqLowPowerState = null;
                // The first report for a device is always stored and sent, with isNew left false.
                // Later reports send only on a change of state and then set isNew.
                if (mMqLowPowerStateMap.get(id2) != null) {

                    mqLowPowerState = mMqLowPowerStateMap.get(id2);
                }

                if (mqLowPowerState != null) {
                    if (mqLowPowerState.getState() != state) {
                        mqLowPowerState.setState(state);
                        mqLowPowerState.setNew(true);
                        BaseActivity.this.sendMsg(10419, id2, state);
                    }
                } else {
                    mqLowPowerState = new MqLowPowerState(state);
                    mMqLowPowerStateMap.put(id2, mqLowPowerState);
                    BaseActivity.this.sendMsg(10419, id2, state);
                }
                LogUtil.d("ID_DEVICE_INFO",mMqLowPowerStateMap.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void updateMqDeviceOnlineStateFromMq(int id, long online, long ofline) {
        LogUtil.d(TAG,"checkMqttSInfo id ="+id);
        // Stored timestamps only move forward, and an out-of-order older value is replaced by the
        // cached newer one. For example, with cached online 200 and offline 150, a message with
        // online 100 and offline 180 gives online 200 and offline 180, so the device counts as
        // online.
        long onlineCache = mSp.getLong("MQTT_ONLINE" + id, 0);
        long ofLineCache = mSp.getLong("MQTT_OFFLINE" + id, 0);

        List<Integer> deviceIds = new ArrayList<>();
        DeviceStatus deviceStatus = new DeviceStatus();
        deviceStatus.setDeviceId(id);
        if (online >= onlineCache) {
            mSp.edit().putLong("MQTT_ONLINE" + id, online).apply();
        } else {
            online = onlineCache;
        }
        if (ofline >= ofLineCache) {
            mSp.edit().putLong("MQTT_OFFLINE" + id, ofline).apply();
        } else {
            ofline = ofLineCache;
        }
        // A tie between the online and offline times counts as online.
        if (online >= ofline) {
            deviceStatus.setnOnlineStat(1);
        }else {
            deviceStatus.setnOnlineStat(0);
        }
        if ((ActivityManager.getActivityManager().currentActivity()) instanceof HomePageActivity) {
            ((HomePageActivity)(ActivityManager.getActivityManager().currentActivity())).sendMsg(10418,  10000,  10000, deviceIds);
            LogUtil.d(TAG,"checkMqttSInfo sendMsg");
        }

        int status = 0;
        if (deviceStatus.getnOnlineStat() == 1) {
            status = 102;
        } else if (deviceStatus.getnOnlineStat() == 0) {
            status = 100;
        }
        LogUtil.d(TAG,"checkMqttSInfo updateDeviceOnlineStatus deviceId = " + deviceStatus.getDeviceId() + " state = " + status);
        DatabaseManager.updateDeviceOnlineStatus(id, status);

    }


    /**
     * Records a video call message and checks whether a call has to be shown or hung up.
     *
     * @param info call information
     */
    public boolean handleVideoCallInfo(VideoCallInfo info) {
        LogUtil.d("VideoCallTAG", "handleVideoCallInfo: " + new Gson().toJson(info) + "\n" + LogUtil.getCallStackTraceInfo());
        int isCalling = info.getAction();
        String deviceId = info.getDid();
        // A start message (action 1) with the same callId as the one recorded for this device is
        // ignored within 90 s of the recorded receipt time. For example, a resend 30 s later is
        // dropped, but one 100 s later is handled.
        synchronized (videoRepeatCallMap) {
            if (videoRepeatCallMap.get(deviceId) != null) {
                long timeStamp = videoRepeatCallMap.get(deviceId).getTimeStamp();
                long callID = videoRepeatCallMap.get(deviceId).getCallID();
                boolean isRepeat = System.currentTimeMillis() - timeStamp <= 90000;
                LogUtil.d("VideoCallTAG", "videoCall has repeated" + isRepeat + (System.currentTimeMillis() - timeStamp));
                if (callID == info.getCallId() && isCalling == 1 && isRepeat) {
                    LogUtil.d("VideoCallTAG", "videoCall has repeated");
                    return false;
                }
            }
        }

        if (isCalling == 1) {
            if (videoCallMap.containsKey(deviceId)) {
                CallRepeatInfo callRepeatInfo = new CallRepeatInfo();
                callRepeatInfo.setCallID(info.getCallId());
                callRepeatInfo.setTimeStamp(info.getTimeStamp());
                // The repeat record is written only when the device already has an entry and the
                // message carries a nonzero tms, so a first call is never recorded as a repeat.
                if (info.gettms() != 0) {
                    LogUtil.d("VideoCallTAG", "enter"+info.gettms());
                    videoRepeatCallMap.put(deviceId, callRepeatInfo);
                }
                VideoCallInfo callInfo = videoCallMap.get(deviceId);
                if (callInfo != null){
                    // A call already being handled blocks a new start for 60 s from its receipt
                    // time. After that, or when it is not being handled, the new info replaces it.
                    if (callInfo.isHandling()) {
                        if (System.currentTimeMillis() - callInfo.getTimeStamp() < 60000){
                            return false;
                        }
                    }
                }
            }
            videoCallMap.put(deviceId, info);
        } else if (isCalling == 2) {
            if (videoCallMap.containsKey(deviceId)) {
                VideoCallInfo callInfo = videoCallMap.get(deviceId);
                if (callInfo != null) {
                    if (callInfo.isHandling()) {
                        callInfo.setNeedHangUp(true);
                        videoCallMap.put(deviceId, callInfo);
                    } else {
                        videoCallMap.remove(deviceId);
                    }
                }
            }
        }

        LogUtil.d("VideoCallTAG", "parseObserverMsg isVideoCalling=" + isVideoCalling +
                ",isAppBackGround = " + GlobalDefines.isAppBackGround + ",videoCallMap=" + new Gson().toJson(videoCallMap));

        // In the background only the maps change. The hang-up check and showing a call wait for
        // the foreground, and a new call is never shown while one is in progress.
        if (!GlobalDefines.isAppBackGround) {
            checkNeedHangUp();
            if (!isVideoCalling){
                return checkNeedVideoCall();
            }
        }
        return false;
    }

}
