/*
 * Manages one or more MQTT v5 broker connections for an Android app through a single shared
 * MqttHelper reached with initiated(). Each connection slot in mqttInfoList holds its Paho client,
 * state flags, a map of topics to subscribe and a queue of messages to publish. The subscribe and
 * publish helpers only record work. connect(position) then either flushes that work through
 * applySubscribe and applyPublish or, when no client is connected, starts an HTTPS login whose
 * response goes to MqttLoginCallback. Per-device data in deviceMqInfoMap (protocol version pver,
 * payload key, slot position, master uid) selects the topics and payload formats used. close and
 * reRequest tear a slot down, reset its topic state and ask helperInterface for new configuration.
 */
package com.ralnoto.sdk.org.eclipse.paho.mqttv5.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallJsonParse;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttHelperInterface;
import org.eclipse.paho.mqttv5.client.MqttClient;
import org.eclipse.paho.mqttv5.client.MqttConnectionOptions;
import org.eclipse.paho.mqttv5.client.persist.MemoryPersistence;
import org.eclipse.paho.mqttv5.common.MqttException;
import org.eclipse.paho.mqttv5.common.MqttMessage;
import com.ralnoto.sdk.tools.ED25519Utils;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.MessagePayloadTools;
import com.ralnoto.sdk.tools.MqExchangeMap;
import com.ralnoto.sdk.tools.OkHttpUtils;
import com.ralnoto.sdk.tools.PingNetwork;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

/**
 * Static helpers such as subscribeTopic, queuePublish and connectMqtt dereference the static
 * instance directly, so initiated() must have run before any of them is called, or they throw
 * NullPointerException.
 */
public class MqttHelper {
    public static final int P2P_Eid_Action_Video_Call = 1;
    /**
     * Sent as args.act by createCallInEvt and publishCallHangup to mark a hang-up request.
     */
    public static final int P2P_Eid_Action_Call_Hangup = 2;
    /**
     * Joined with user ids to build topics and the sender address passed to
     * MessagePayloadTools.newMessageLoad.
     */
    public static final String Topic_Prefix_User = "UID";
    /**
     * Prepended to device ids in publish topics and payload addresses; checkSubscribeCompleted
     * also tests topics against it when looking for device status topics.
     */
    public static final String Topic_Prefix_Dev = "";
    /**
     * Compared with a slot's url in close to decide which expiry value to reset for that slot.
     */
    public static final String Login_Url = "";
    /**
     * volatile is what makes the double-checked locking in initiated() work: without it, another
     * thread could see a non-null reference to an object whose construction is not yet visible.
     */
    public static volatile MqttHelper instance;
    /**
     * The index into this list is the "position" argument used throughout. Most methods call
     * get(position) with no range check, so callers must pass an existing index; after close(…,
     * true) clears the list, every earlier position is invalid.
     */
    public final ArrayList<MqttHelperInfo> mqttInfoList = new ArrayList<>();
    /**
     * Set by createMqtt and embedded in login requests and in most topic names, so it must be set
     * before connect or any subscribe/publish builder runs.
     */
    public int userId;
    public String token;
    /**
     * Read by the key-exchange builders after its first three characters and parsed as an int, so
     * it must be at least three characters long and numeric after that; getCallCtx also sends it
     * as "suid".
     */
    public String uid;
    /**
     * gzExpired and hkExpired are only written here, and only to reset them to 0 in close.
     */
    public static long gzExpired = 0;
    public static long hkExpired = 0;
    /**
     * Sent as "mid" in call bodies; createCallInWakeUp uses mId + 1 when no relay result is given.
     * The methods here read it but do not change it.
     */
    public static int mId = 0;
    public boolean appBackground = false;
    /**
     * Static, so one listener serves every slot; each use in this class checks it for null first.
     */
    public static MqttHelperInterface helperInterface;
    /**
     * Device id to the callback waiting for a call result. getCallCtx completes and removes an
     * entry, and mqExchangePublish removes it when its connection wait times out.
     */
    public Map<Integer, MqttCallInterface> mqttCallInterfaceMap = new HashMap<>();
    /**
     * Keyed by the numeric device uid, obtained elsewhere in this class by parsing a device id
     * string after its first three characters.
     */
    public Map<Integer, DeviceMqInfo> deviceMqInfoMap = new HashMap<>();

    /**
     * Records a subscription request with QoS 1 on the slot; nothing is sent to the broker until
     * applySubscribe runs on a connected client.
     */
    public static void subscribeTopic(int position, String topic) {
        // The filter map is created lazily, so the first topic recorded on a new slot does not hit
        // a null map.
        if (instance.mqttInfoList.get(position).getSubTopicFilters() == null) {
            instance.mqttInfoList.get(position).setSubTopicFilters(new HashMap<String, TopicBean>());
        }
        // An already-recorded topic keeps its existing bean, so its done flag is not cleared and
        // it is not resubscribed.
        if (!instance.mqttInfoList.get(position).getSubTopicFilters().containsKey(topic)) {
            TopicBean topicBean = new TopicBean(topic);
            instance.mqttInfoList.get(position).putSubTopicFilters(topic, topicBean);
        } else {
            LogUtils.i("MqttHelper", "subscribeTopic: exist topic " + topic);
        }
        LogUtils.i("MqttHelper", "subscribeTopic: size " + instance.mqttInfoList.get(position).getSubTopicFilters().size());
    }

    /**
     * 加入待发布队列，连接可用时发送
     */
    public static void queuePublish(String topic, MqttMessage message, int position) {
        // Creates the queue on first use; addPubTopicFilters assumes the list exists and would
        // throw on a null list.
        if (instance.mqttInfoList.get(position).getPubTopicFilters() == null) {
            instance.mqttInfoList.get(position).setPubTopicFilters(new ArrayList<TopicBean>());
        }
        instance.mqttInfoList.get(position).addPubTopicFilters(new TopicBean(topic, message));
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static MqttHelper initiated() {
        if (MqttHelper.instance == null) {
            synchronized (MqttHelper.class) {
                if (MqttHelper.instance == null) {
                    MqttHelper.instance = new MqttHelper();
                }
            }
        }
        return MqttHelper.instance;
    }

    /**
     * Runs after a successful batch subscribe. It marks every non-null bean as done, and collects
     * the devices whose "disconnected" topic had not yet been marked done and whose pver is 5 or
     * more. That list is passed to helperInterface.subscribeCompleted.
     */
    public static void checkSubscribeCompleted(int position) {


        List<String> needCheckDeviceList = new ArrayList<>();
        if (instance.mqttInfoList.get(position).getSubTopicFilters() != null) {
            for (TopicBean value : instance.mqttInfoList.get(position).getSubTopicFilters().values()) {
                if (value != null) {
                    if (value.topic.startsWith(Topic_Prefix_Dev) && value.topic.endsWith("disconnected")) {
                        // Only beans not yet done are reported, so a device is reported once per
                        // subscribe cycle; cleanSubscribe clears done, so the device is reported
                        // again after a reconnect.
                        if (!value.done) {
                            // Example: "$SYS/brokers/+/clients/abc42/disconnected" becomes
                            // "abc42", and substring(3) then gives 42. A non-numeric remainder
                            // throws NumberFormatException, which applySubscribe's catch absorbs.
                            String deviceUid = value.topic.replace("$SYS/brokers/+/clients/", "").replace("/disconnected", "");
                            int uid = Integer.parseInt(deviceUid.substring(3));

                            // Devices that have no map entry, or whose pver is below 5, are
                            // skipped.
                            if (instance.getDeviceMqInfoMap().get(uid) != null && instance.getDeviceMqInfoMap().get(uid).getPver() >= 5) {
                                needCheckDeviceList.add(deviceUid);
                            }

                        }
                    }
                    // Set after the check above, so that check sees the state from before this
                    // subscribe; every bean, including non-device topics, is marked done.
                    value.done = true;
                }

            }
            // The callback fires only when at least one device qualified and a listener is
            // registered.
            if (!needCheckDeviceList.isEmpty() && helperInterface != null) {
                LogUtils.d("MqttHelper", "checkMqttSInfo needCheckDeviceList = " + needCheckDeviceList.toString());
                helperInterface.subscribeCompleted(needCheckDeviceList);
            }
        }
    }

    /**
     * Synchronized on the helper, so two flushes cannot interleave. Messages go out in queue
     * order, and a failure on one message does not stop the rest.
     */
    public final synchronized void applyPublish(int position) {
        // While disconnected nothing is sent and the queue is left intact for the next connect
        // call.
        if (!isConnected(position)) {
            return;
        }
        if (instance.mqttInfoList.get(position).getPubTopicFilters() == null || instance.mqttInfoList.get(position).getPubTopicFilters().size() <= 0) {
            return;
        }
        List<TopicBean> pubTopicFilters = instance.mqttInfoList.get(position).getPubTopicFilters();
        boolean result = true;
        if (pubTopicFilters != null) {
            for (int i = 0; i < pubTopicFilters.size(); i++) {
                try {
                    TopicBean bean = pubTopicFilters.get(i);
                    instance.mqttInfoList.get(position).getMqttClient().publish(bean.topic, bean.message);
                    LogUtils.i("MqttHelper", "publishApply: topic" + bean.topic + ",message=" + bean.message);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        // The queue is cleared only when every publish succeeded. If any one failed, all entries
        // stay queued, including those already delivered, and the whole queue is sent again on the
        // next flush.
        if (result) {
            instance.mqttInfoList.get(position).getPubTopicFilters().clear();
        }
    }

    /**
     * Gathers every recorded topic not yet marked done and subscribes to all of them in one broker
     * call. It then logs the granted QoS per topic and lets checkSubscribeCompleted mark them
     * done. If the call throws, the beans stay not-done and the next connect retries them.
     */
    public final void applySubscribe(int position) {
        if (!isConnected(position)) {
            return;
        }
        if (instance.mqttInfoList.get(position).getSubTopicFilters() == null || instance.mqttInfoList.get(position).getSubTopicFilters().size() <= 0) {
            return;
        }
        ArrayList<String> topicList = new ArrayList<>();
        ArrayList<Integer> qosList = new ArrayList<>();
        for (String topic : instance.mqttInfoList.get(position).getSubTopicFilters().keySet()) {
            TopicBean topicBean = instance.mqttInfoList.get(position).getSubTopicFilters().get(topic);
            // Topics already subscribed on the current connection are skipped; cleanSubscribe
            // resets them after a disconnect.
            if (topicBean == null || topicBean.done) {
                continue;
            }
            LogUtils.i("MqttHelper", "subscribeApply: topic=" + topicBean.topic + "" + topicBean.qos + ", action=" + topicBean.done + ",url=" + mqttInfoList.get(position).getUrl());
            topicList.add(topicBean.topic);
            qosList.add(topicBean.qos);
        }
        try {
            // Both lists grow together in the loop above, so this mainly guards against an empty
            // batch.
            if (topicList.size() > 0 && qosList.size() > 0 && topicList.size() == qosList.size()) {
                String[] topicFilters = new String[topicList.size()];
                int[] topicQos = new int[qosList.size()];
                for (int l = 0; l < topicList.size(); l++) {
                    topicFilters[l] = topicList.get(l);
                    topicQos[l] = qosList.get(l);
                }
                LogUtils.i("MqttHelper", "subscribeApply: real sub size " + topicList.size());
                // The Paho subscribe call returns a token whose granted QoS array may be shorter
                // than the filter array, which is why the logging loop below checks the index.
                final int[] grantedQos = instance.getMqttInfoList().get(position).getMqttClient().subscribe(topicFilters, topicQos).getGrantedQos();
                //打印订阅结果
                for (int i = 0; i < topicFilters.length; i++) {
                    if (i < grantedQos.length) {
                        LogUtils.i("MqttHelper", "subscribeRes:" + grantedQos[i] + " " + topicFilters[i]);
                    } else {
                        LogUtils.i("MqttHelper", "subscribeRes:" + topicFilters[i] + " have no reason");
                    }
                }
                // Reached only after the subscribe call returned, so an exception leaves every
                // topic eligible for retry.
                checkSubscribeCompleted(position);
            }
        } catch (Exception e) {
            LogUtils.d("MqttHelper", "subscribeApply error:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Clears done on every recorded topic so the next applySubscribe sends all of them again.
     * connectMqtt uses clean start with a zero session expiry, so a new session starts with no
     * subscriptions. It then clears the slot's connecting and connected flags and starts a
     * PingNetwork.
     */
    public final void cleanSubscribe(int position) {
        synchronized (this) {
            LogUtils.i("MqttHelper", "subscribeClean called");
            if (instance.mqttInfoList.get(position).getSubTopicFilters() != null) {
                for (TopicBean bean : instance.mqttInfoList.get(position).getSubTopicFilters().values()) {
                    LogUtils.i("MqttHelper", "subscribeClean: bean=" + bean);
                    if (bean != null) {
                        bean.done = false;
                    }
                }
            }
        }
        instance.mqttInfoList.get(position).setConnecting(false);
        instance.mqttInfoList.get(position).setConnected(false);
        PingNetwork pingNetwork = new PingNetwork();
        pingNetwork.startPing();
    }

    /**
     * One broker connection slot: device ids served, state flags, Paho client, recorded
     * subscriptions and queued publishes, plus the login host used in requestMqConfig.
     */
    public static class MqttHelperInfo {
        public List deviceIdList;
        public boolean isConnected = false;
        /**
         * Set true by connectMqtt and cleared by cleanSubscribe; connect will not start a login
         * while it is true.
         */
        public boolean isConnecting = false;
        /**
         * True while a login request is in flight; requestMqConfig sets it and close clears it.
         */
        public boolean isRequesting = false;
        public boolean requestResult = false;
        public MqttClient mqttClient;
        /**
         * Topic string to TopicBean, created lazily by subscribeTopic; the getter returns the live
         * map, not a copy.
         */
        public Map subTopicFilters;
        public List pubTopicFilters;
        /**
         * Host used in the login URL and in the OkHttp request tag, and compared in close and
         * subscribeDeviceCall.
         */
        public String url;

        public MqttHelperInfo() {
        }

        public MqttHelperInfo(List<String> deviceIdList, String url) {
            this.deviceIdList = deviceIdList;
            this.url = url;
        }

        public List<String> getDeviceIdList() {
            return deviceIdList;
        }

        public void setDeviceIdList(List<String> deviceIdList) {
            this.deviceIdList = deviceIdList;
        }

        public boolean isConnected() {
            return isConnected;
        }

        public void setConnected(boolean connected) {
            isConnected = connected;
        }

        public boolean isConnecting() {
            return isConnecting;
        }

        public void setConnecting(boolean connecting) {
            isConnecting = connecting;
        }

        public boolean isRequesting() {
            return isRequesting;
        }

        public void setRequesting(boolean requesting) {
            isRequesting = requesting;
        }

        public boolean isRequestResult() {
            return requestResult;
        }

        public void setRequestResult(boolean requestResult) {
            this.requestResult = requestResult;
        }

        public MqttClient getMqttClient() {
            return mqttClient;
        }

        public void setMqttClient(MqttClient mqttClient) {
            this.mqttClient = mqttClient;
        }

        public Map<String, TopicBean> getSubTopicFilters() {
            return subTopicFilters;
        }

        public void setSubTopicFilters(Map<String, TopicBean> subTopicFilters) {
            this.subTopicFilters = subTopicFilters;
        }

        public synchronized List<TopicBean> getPubTopicFilters() {
            return pubTopicFilters;
        }

        public synchronized void setPubTopicFilters(List<TopicBean> pubTopicFilters) {
            this.pubTopicFilters = pubTopicFilters;
        }

        /**
         * Needs the list to exist first; queuePublish creates it before calling this.
         */
        public void addPubTopicFilters(TopicBean bean) {
            this.pubTopicFilters.add(bean);
        }

        /**
         * Needs the map to exist first; subscribeTopic creates it before calling this.
         */
        public void putSubTopicFilters(String topic, TopicBean topicBean) {
            this.subTopicFilters.put(topic, topicBean);
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "MqttHelperInfo{" +
                    "deviceIdList=" + deviceIdList +
                    ", isConnected=" + isConnected +
                    ", isConnecting=" + isConnecting +
                    ", isRequesting=" + isRequesting +
                    ", requestResult=" + requestResult +
                    ", mqttClient=" + mqttClient +
                    ", subTopicFilters=" + subTopicFilters +
                    ", pubTopicFilters=" + pubTopicFilters +
                    ", url='" + url +
                    "";
        }
    }

    /**
     * Serves two roles: a subscription entry (topic, QoS 1, done flag) and a queued publish (topic
     * plus message).
     */
    public static class TopicBean {
        public final String topic;
        public int qos;
        /**
         * True once the topic has been subscribed on the current connection; cleanSubscribe resets
         * it to false.
         */
        public boolean done;
        public MqttMessage message;

        /**
         * Subscription form, requested at QoS 1 by applySubscribe.
         */
        public TopicBean(String topic) {
            this.topic = topic;
            this.qos = 1;
        }

        /**
         * Publish form; applyPublish reads only topic and message, so qos and done keep their
         * defaults.
         */
        public TopicBean(String topic, MqttMessage message) {
            this.topic = topic;
            this.message = message;

        }

    }

    /**
     * Checks list bounds, the presence of a client and the Paho client's own connected state, not
     * the slot's isConnected flag. A negative position passes the bounds test and then throws in
     * get.
     */
    public boolean isConnected(int position) {
        return !instance.mqttInfoList.isEmpty() && position < instance.mqttInfoList.size() && instance.mqttInfoList.get(position).getMqttClient() != null && instance.mqttInfoList.get(position).getMqttClient().isConnected();
    }

    /**
     * Stores the credentials that connect passes to requestMqConfig, so it must run before the
     * first connect.
     */
    public MqttHelper createMqtt(int uid, String token, Context appCtx) {
        this.userId = uid;
        this.token = token;

        return this;
    }


    /**
     * With closeAll, resets both expiry values, force-disconnects and closes every slot's client,
     * then empties the list. DeviceMqInfo.position values are not changed by this. Otherwise only
     * the slot at position is torn down: its request flags are cleared and cleanSubscribe runs,
     * but the slot itself stays in the list for reuse.
     */
    public synchronized void close(int position, boolean closeAll) {
        LogUtils.d("MqttHelper", "");
        if (instance.mqttInfoList.isEmpty()) {
            return;
        }
        if (closeAll) {
            gzExpired = 0;
            hkExpired = 0;
            for (MqttHelperInfo mqttHelperInfo : instance.mqttInfoList) {
                //mqtt删除
                MqttClient mqttClient = mqttHelperInfo.mqttClient;

                if (mqttClient != null) {
                    try {
                        // Zero quiesce and disconnect timeouts, and false means no DISCONNECT
                        // packet is sent, so the client shuts down without waiting on the broker.
                        mqttClient.disconnectForcibly(
                                0,
                                0,
                                false
                        );
                        mqttClient.close();
                    } catch (Exception e) {
                        LogUtils.e("MqttHelper", e);
                        try {
                            // Falls back to a forced close when the normal close or disconnect
                            // threw.
                            mqttClient.close(true);
                        } catch (MqttException ex) {
                            LogUtils.e("MqttHelper", ex);
                        }
                    }
                }

            }

            instance.mqttInfoList.clear();
        } else {

            String url = instance.mqttInfoList.get(position).getUrl();
            if (url != null) {
                if (Login_Url.equals(instance.mqttInfoList.get(position).getUrl())) {
                    gzExpired = 0;
                } else if (Login_Url.equals(instance.mqttInfoList.get(position).getUrl())) {
                    hkExpired = 0;
                }
            }

            //mqtt删除
            MqttClient mqttClient = instance.mqttInfoList.get(position).mqttClient;

            if (mqttClient != null) {
                try {
                    mqttClient.disconnectForcibly(
                            0,
                            0,
                            false
                    );
                    mqttClient.close();
                } catch (Exception e) {
                    LogUtils.e("MqttHelper", e);
                    try {
                        mqttClient.close(true);
                    } catch (MqttException ex) {
                        LogUtils.e("MqttHelper", ex);
                    }
                } finally {
                    instance.mqttInfoList.get(position).setRequesting(false);
                    instance.mqttInfoList.get(position).setRequestResult(false);
                    cleanSubscribe(position);
                }
            } else {
                instance.mqttInfoList.get(position).setRequesting(false);
                instance.mqttInfoList.get(position).setRequestResult(false);
                cleanSubscribe(position);
            }
        }

    }

    /**
     * Used when a connect attempt fails: drops the slot's connection, then asks the listener for
     * fresh configuration.
     */
    public void reRequest(int position) {
        LogUtils.d("", "0");
        close(position, false);

        restartConnectMq();
    }

    /**
     * Does nothing when no listener is registered.
     */
    public void restartConnectMq() {
        if (helperInterface != null) {
            helperInterface.needReRequest();
        }

    }


    /**
     * Positions beyond the end of the list are ignored. A connected slot flushes recorded
     * subscriptions first and then the publish queue. A slot that is idle on all three flags
     * starts a login, and any other state means a login or connect is already under way.
     */
    public void connect(int position) {
        if (position > instance.mqttInfoList.size() - 1) {
            return;
        }
        LogUtils.i("MqttHelper", "connect: isRequesting=" + instance.mqttInfoList.get(position).isRequesting() + ",isConnecting=" + instance.mqttInfoList.get(position).isConnecting() + ",isConnected=" + instance.isConnected(position));
        if (instance.mqttInfoList.get(position) != null) {
            if (instance.isConnected(position)) {
                applySubscribe(position);
                applyPublish(position);
            } else if (!instance.mqttInfoList.get(position).isRequesting() && !instance.mqttInfoList.get(position).isConnecting() && !instance.mqttInfoList.get(position).isConnected()) {

                instance.requestMqConfig(userId, token, position);
            } else {
                LogUtils.e("MqttHelper", "not need connect return");
            }
        }

    }


    /**
     * Cancels any earlier login for this slot's host and builds a JSON body with the user id,
     * token and pver 3. It signs the body in two MD5 steps, first body plus a fixed string and
     * then that digest plus the millisecond timestamp, and sends signature and timestamp as query
     * parameters. The slot's position goes to MqttLoginCallback.
     */
    private void requestMqConfig(int uid, String token, int position) {
        // The tag includes the host, so only one login per host can be in flight.
        OkHttpUtils.cancel("TAG_MQTT_LOGIN" + instance.mqttInfoList.get(position).getUrl());
        JSONObject body = new JSONObject();
        try {
            body.put("UID", uid);
            body.put("atoken", token);
            body.put("pver", 3);
        } catch (Exception e) {
            e.printStackTrace();

        }
        long timestamp = System.currentTimeMillis();
        final String rawSignature = GlobalDefines.md5(body + "SIGN_SALT_PLACEHOLDER");
        final String signature = GlobalDefines.md5(rawSignature + timestamp);
        LogUtils.d("MqttHelper", instance.mqttInfoList.get(position).getUrl());
        String url = "https://" + instance.mqttInfoList.get(position).getUrl() + "/v1/app/login" + "?signature=" + signature + "&timestamp=" + timestamp;

        // The flags are set before the request is posted, so a concurrent connect call already
        // sees isRequesting and backs off.
        instance.mqttInfoList.get(position).setRequestResult(false);
        instance.mqttInfoList.get(position).setRequesting(true);
        OkHttpUtils.doPostRequestWithoutHost(url, body, "TAG_MQTT_LOGIN" + instance.mqttInfoList.get(position).getUrl(), new MqttLoginCallback(instance, position));
    }

    /**
     * Marks the slot as connecting, creates a new client with in-memory persistence and the
     * callback for this position, and connects synchronously. Any exception leads to reRequest,
     * which closes the slot and asks for new configuration, looping back to login.
     */
    public static void connectMqtt(MqttHelper helper, String url, String id, String user, String pass, int position) {
        instance.mqttInfoList.get(position).setConnecting(true);
        LogUtils.i("MqttHelper", "connectMqtt: " + url + " " + id + " " + user);
        MqttConnectionOptions options = new MqttConnectionOptions();
        options.setUserName(user);
        // pass must be non-null; a null throws NullPointerException here, outside the try, so
        // reRequest is not reached.
        options.setPassword(pass.getBytes(StandardCharsets.UTF_8));
        // Clean start with a session expiry of 0 means the broker keeps no subscriptions between
        // connections, which is why cleanSubscribe marks every topic for resubscription.
        options.setCleanStart(true);
        options.setConnectionTimeout(10);
        // Paho reconnects on its own after a drop, with delays capped at 8000 ms; keep-alive and
        // connect timeout are both 10 seconds.
        options.setAutomaticReconnect(true);
        options.setHttpsHostnameVerificationEnabled(true);
        options.setKeepAliveInterval(10);
        options.setMaxReconnectDelay(8000);
        options.setSessionExpiryInterval(0L);

        try {
            instance.mqttInfoList.get(position).setMqttClient(new MqttClient(url, id, new MemoryPersistence()));
            instance.mqttInfoList.get(position).getMqttClient().setCallback(new MqttClientCallback(helper, position));
            //启动连接
            instance.mqttInfoList.get(position).getMqttClient().connect(options);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("MqttHelper", "connectMqtt: exception=" + e + "\ncause=" + e.getCause());
            helper.reRequest(position);
        }
    }

    public Map<Integer, DeviceMqInfo> getDeviceMqInfoMap() {
        return instance.deviceMqInfoMap;
    }

    public void setDeviceMqInfoMap(Map<Integer, DeviceMqInfo> deviceMqInfoMap) {
        instance.deviceMqInfoMap = deviceMqInfoMap;
    }

    /**
     * Returns a new placeholder with pver -1, position -1 and master uid -1 for unknown devices
     * instead of null. The placeholder is not stored, so setters called on it have no lasting
     * effect.
     */
    public DeviceMqInfo getDeviceMqInfoMapItem(int uid) {
        if (instance.deviceMqInfoMap.get(uid) == null) {
            LogUtils.d("MqttHelper", uid + " getDeviceMqInfoMapItem == null");
            return new DeviceMqInfo(-1, null, -1, -1);
        } else {
            return instance.deviceMqInfoMap.get(uid);
        }
    }

    /**
     * A new entry inherits the connect node already known for that uid, so refreshing pver or the
     * key does not lose it.
     */
    public void addDeviceMqInfoMapItem(int uid, DeviceMqInfo deviceMqInfo) {
        if (instance.deviceMqInfoMap.get(uid) != null && instance.deviceMqInfoMap.get(uid).getConnectNode() != null) {
            deviceMqInfo.setConnectNode(instance.deviceMqInfoMap.get(uid).getConnectNode());
        }
        instance.deviceMqInfoMap.put(uid, deviceMqInfo);
    }

    /**
     * Only existing entries are updated; an unknown uid is ignored.
     */
    public void setDeviceMqInfoNode(int uid, String node) {
        if (instance.deviceMqInfoMap.get(uid) != null) {
            DeviceMqInfo deviceMqInfo = instance.deviceMqInfoMap.get(uid);
            deviceMqInfo.setConnectNode(node);
            instance.deviceMqInfoMap.put(uid, deviceMqInfo);
        }
    }

    /**
     * Records a wakeup topic for each device in the slot whose pver is 4 or more. Devices without
     * an entry get the placeholder's pver -1 and are skipped.
     */
    public MqttHelper subscribeExchangePver4(int position) {
        for (String bdeviceid : MqttHelper.initiated().getMqttInfoList().get(position).getDeviceIdList()) {
            int uid = Integer.parseInt(
                    bdeviceid.substring(3)
            );
            if (MqttHelper.initiated().getDeviceMqInfoMapItem(uid).getPver() >= 4) {
                subscribeTopic(position, Topic_Prefix_User + userId + "/" + bdeviceid + "" + "/wakeup");
            }
        }
        return this;
    }

    /**
     * Records one broker "connected" event topic per device; the "+" wildcard matches any single
     * level in that position.
     */
    public MqttHelper subscribeDeviceOnline(int position) {
        for (String deviceid : instance.mqttInfoList.get(position).getDeviceIdList()) {
            LogUtils.d("initMqttConnect", deviceid);
            subscribeTopic(position, "$SYS/brokers/+/clients/" + deviceid + "/connected");
        }

        return this;
    }

    /**
     * These "disconnected" topics are the ones checkSubscribeCompleted inspects to report pver 5
     * devices.
     */
    public MqttHelper subscribeDeviceOffline(int position) {
        for (String deviceid : instance.mqttInfoList.get(position).getDeviceIdList()) {
            subscribeTopic(position, "$SYS/brokers/+/clients/" + deviceid + "/disconnected");
        }

        return this;
    }

    /**
     * Builds a call body with call 1, mid and a context from createCallInWakeUp. It wraps it with
     * MessagePayloadTools using the device's randKey and queues it on the device's call topic. On
     * failure it logs and queues nothing but still returns this, so a chained connect still
     * flushes.
     */
    public MqttHelper AppCallDeviceWakeUp(String uuid, CallMqServiceHttpsResult callMqServiceHttpsResult, int deviceId, int position) {
        try {
            String topic = Topic_Prefix_Dev + deviceId + "/UID/" + "UID" + userId + "" + "/call";
            JSONObject body = new JSONObject();
            body.put("call", 1);
            body.put("mid", mId);
            JSONObject ctx = createCallInWakeUp(uuid, callMqServiceHttpsResult);
            body.put("ctx", ctx);
            MqttMessage message = new MqttMessage();
            message.setQos(1);
            DeviceMqInfo deviceMqInfo = instance.getDeviceMqInfoMapItem(deviceId);
            byte[] cipher = MessagePayloadTools.newMessageLoad(Topic_Prefix_Dev + deviceId, Topic_Prefix_User + userId, deviceMqInfo.getRandKey(), (byte) 0x00, (byte) 0x00, 0, 0, body.toString());
            message.setPayload(cipher);
            queuePublish(topic, message, position);
        } catch (Exception e) {
            LogUtils.e("MqttHelper", "AppCallDeviceWakeUp: e=" + e);
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Returns an unstarted thread, so the caller must call start(). The thread records whether a
     * relay result was given (lan false) or not (lan true). It then polls every 50 ms until the
     * device's slot connects. It queues a message chosen by pver (below 3, 5 and above, or 3 to 4)
     * and calls connect to flush it.
     */
    public Thread mqExchangePublish(int deviceId, String uuid, CallMqServiceHttpsResult callMqServiceHttpsResult) {
        LogUtils.d("MqttHelper", "mqExchangePublish() called with: deviceId = [" + deviceId + "], uuid = [" + uuid + "], callMqServiceHttpsResult = [" + callMqServiceHttpsResult + "]");
        return new Thread(new Runnable() {
            @Override
            public void run() {
                if (callMqServiceHttpsResult != null) {
                    MqttHelper.initiated().getDeviceMqInfoMapItem(deviceId).setLan(false);
                    LogUtils.d("MqttHelper", "mqExchangePublish deviceId = " + deviceId + " uuid = " + uuid + " callMqServiceHttpsResult = " + callMqServiceHttpsResult.toString());
                } else {
                    MqttHelper.initiated().getDeviceMqInfoMapItem(deviceId).setLan(true);
                    LogUtils.d("MqttHelper", "mqExchangePublish deviceId = " + deviceId + " uuid = " + uuid);
                }
                DeviceMqInfo deviceMqInfo = MqttHelper.initiated().getDeviceMqInfoMapItem(deviceId);
                // The lookup returns a placeholder with position -1 for unknown devices, so that
                // value is what stops work for them.
                if (deviceMqInfo == null || deviceMqInfo.getPosition() == -1) {
                    LogUtils.e("MqttHelper", "mqExchangePublish-run: mq info is empty.");
                    return;
                }
                int position = deviceMqInfo.getPosition();
                int count = 0;
                while (true) {
                    if (MqttHelper.initiated().isConnected(position)) {
                        LogUtils.d("MqttHelper", "mqExchangePublish goon");
                        if (deviceMqInfo.getPver() < 3) {

                            MqttHelper.initiated().publishKeyExchangePver2(uuid, callMqServiceHttpsResult, deviceId, position).connect(position);

                        } else if (deviceMqInfo.getPver() >= 5) {
                            MqttHelper.initiated().AppCallDeviceWakeUp(uuid, callMqServiceHttpsResult, deviceId, position).connect(position);
                        } else {
                            MqttHelper.initiated().publishKeyExchangePver3(uuid, callMqServiceHttpsResult, deviceId, position).connect(position);
                        }

                        break;
                    }
                    try {
                        Thread.sleep(50);
                        // The count is checked after each sleep and incremented afterwards, so the
                        // loop gives up after about 201 sleeps of 50 ms, roughly 10 s, and drops
                        // the pending call callback.
                        if (count >= 200) { //10s
                            LogUtils.d("MqttHelper", "mqExchangePublish timeout");
                            removeMqttCallInterfaceMapItem(deviceId);
                            return;
                        }
                        count++;
                    } catch (Exception e) {
                        LogUtils.d("MqttHelper", "mqExchangePublish" + e.getMessage());
                        return;
                    }
                }
            }
        });
    }

    /**
     * Records the user's own topic, plus an info topic per device that has a non-zero master uid
     * and pver 5 or more. It reads deviceMqInfoMap directly, so every device id in the slot needs
     * an entry, or this throws NullPointerException.
     */
    public MqttHelper subscribeDeviceInfo(int position) {
        subscribeTopic(position, Topic_Prefix_User + "/" + Topic_Prefix_User + userId + "");
        for (String deviceid : instance.mqttInfoList.get(position).getDeviceIdList()) {
            int uid = Integer.parseInt(
                    deviceid.substring(3)
            );

            if (instance.deviceMqInfoMap.get(uid).getMasterUid() != 0 && instance.deviceMqInfoMap.get(uid).getPver() >= 5) {
                subscribeTopic(position, Topic_Prefix_User + "/" + Topic_Prefix_User + instance.deviceMqInfoMap.get(uid).getMasterUid() + "" + deviceid + "/info");
            }

        }

        return this;
    }


    /**
     * Records a wildcard status topic covering the user's devices, plus a per-device status topic
     * when the master uid is non-zero; pver is not checked here. Each device needs a map entry.
     */
    public MqttHelper subscribeDeviceStatus(int position) {
        subscribeTopic(position, Topic_Prefix_User + "/" + Topic_Prefix_User + userId + "/CID" + "/+/status");

        for (String deviceid : instance.mqttInfoList.get(position).getDeviceIdList()) {
            int uid = Integer.parseInt(
                    deviceid.substring(3)
            );

            if (instance.deviceMqInfoMap.get(uid).getMasterUid() != 0) {
                subscribeTopic(position, Topic_Prefix_User + "/" + Topic_Prefix_User + instance.deviceMqInfoMap.get(uid).getMasterUid() + "" + deviceid + "/status");
            }

        }
        return this;
    }

    /**
     * Matches by substring, so one argument removes every recorded topic containing it. For
     * example, "42" matches both the connected and disconnected topics of "abc42", and also any
     * topic containing "142". Local entries are removed only after the broker call succeeds.
     */
    public void unSubTopic(int position, List<String> topics) {

        Map<String, TopicBean> subTopicFilters = instance.mqttInfoList.get(position).getSubTopicFilters();
        List<String> subTopics = new ArrayList<>();

        for (String topic : topics) {
            // The filter map must exist; a slot with nothing recorded throws NullPointerException
            // here, outside the try.
            for (Map.Entry<String, TopicBean> entry : subTopicFilters.entrySet()) {
                if (entry.getKey().contains(topic)) subTopics.add(entry.getKey());
            }

        }
        String[] tempTopics = new String[subTopics.size()];
        for (int i = 0; i < subTopics.size(); i++) {
            tempTopics[i] = subTopics.get(i);
        }
        try {
            instance.mqttInfoList.get(position).getMqttClient().unsubscribe(tempTopics);
            for (String topic : tempTopics) {
                instance.mqttInfoList.get(position).getSubTopicFilters().remove(topic);
            }
        } catch (Exception e) {
            LogUtils.d("MqttHelper", "unSubTopic error =" + e.getMessage());
        }
    }

    public void setMqttCallInterfaceMap(Map<Integer, MqttCallInterface> mqttCallInterfaceMap) {
        this.mqttCallInterfaceMap = mqttCallInterfaceMap;
    }

    public Map<Integer, MqttCallInterface> getMqttCallInterfaceMap() {
        return mqttCallInterfaceMap;
    }

    /**
     * One callback per device; registering again for the same device replaces the earlier one.
     */
    public synchronized void putMqttCallInterfaceMap(MqttCallInterface mqttCallInterfaceMapItem, int deviceId) {
        initiated().getMqttCallInterfaceMap().put(deviceId, mqttCallInterfaceMapItem);

    }


    public void removeMqttCallInterfaceMapItem(int deviceId) {
        getMqttCallInterfaceMap().remove(deviceId);
    }

    /**
     * Resets the exchange code, then builds a cmd 2 request whose auth part carries the uuid, this
     * app's public key in Base64 without line breaks, and the numeric user id. Relay details are
     * added when a result is given. The JSON is sent unwrapped as UTF-8 on "svr/request";
     * mqExchangePublish uses this builder for devices with pver below 3.
     */
    public MqttHelper publishKeyExchangePver2(String uuid, CallMqServiceHttpsResult mqServiceHttpsResult, int deviceId, int position) {
        LogUtils.d("MqttHelper", "start publish key exchange");
        MqExchangeMap.getMqExchangeInfo(deviceId).setMqCode("");
        try {
            // The field uid is read here; the next line declares a local int uid that shadows the
            // field for the rest of the block.
            String uidStr = uid.substring(3);
            int uid = Integer.parseInt(uidStr);
            JSONObject turn = null;
            if (mqServiceHttpsResult != null) {
                turn = new JSONObject();
                // TextUtils.isEmpty treats null and "" alike, so the domain is used when it has
                // text and the relay IP otherwise.
                String host = !TextUtils.isEmpty(mqServiceHttpsResult.getDomain()) ? mqServiceHttpsResult.getDomain() : mqServiceHttpsResult.getTrs_ip();
                int port = mqServiceHttpsResult.getTrs_port();
                String token = mqServiceHttpsResult.getChannel_token();
                turn.put("host", host);
                turn.put("port", port);
                turn.put("", token);
            }
            JSONObject auth = new JSONObject();
            auth.put("", deviceId);
            auth.put("uuid", uuid);
            auth.put("", Base64.encodeToString(ED25519Utils.getPKeyByte(), Base64.NO_WRAP));
            auth.put("uid", uid);
            JSONObject body = new JSONObject();
            body.put("cmd", 2);
            if (mqServiceHttpsResult != null) {
                body.put("turn", turn);
            }
            body.put("auth", auth);

            LogUtils.d("MqttHelper", "publishKeyExchangeRequestBody=" + body.toString());
            // Every backslash is stripped from the serialised JSON, including any escape sequence
            // the serializer wrote.
            String bodyString = body.toString().replace("\\", "");
            MqttMessage message = new MqttMessage();
            message.setQos(1);
            message.setPayload(bodyString.getBytes(StandardCharsets.UTF_8));
            queuePublish("svr/request", message, position);

        } catch (Exception e) {
            LogUtils.e("MqttHelper", "publishKeyExchangePver2: e=" + e);
            e.printStackTrace();
        }
        return this;
    }


    /**
     * Same request as the pver 2 form, with an extra field, published to the device's wakeup
     * topic. The payload is wrapped with MessagePayloadTools only when pver is 5 or more.
     * mqExchangePublish calls this only for pver 3 to 4, so on that path the plain UTF-8 JSON
     * branch is used.
     */
    public MqttHelper publishKeyExchangePver3(String uuid, CallMqServiceHttpsResult mqServiceHttpsResult, int deviceId, int position) {
        LogUtils.d("MqttHelper", "start publish key exchange");
        MqExchangeMap.getMqExchangeInfo(deviceId).setMqCode("");
        try {
            String topic = Topic_Prefix_Dev + deviceId + "/" + "UID" + userId + "" + "/wakeup";
            String uidStr = uid.substring(3);
            int uid = Integer.parseInt(uidStr);
            JSONObject turn = null;
            if (mqServiceHttpsResult != null) {
                turn = new JSONObject();
                String host = !TextUtils.isEmpty(mqServiceHttpsResult.getDomain()) ? mqServiceHttpsResult.getDomain() : mqServiceHttpsResult.getTrs_ip();
                int port = mqServiceHttpsResult.getTrs_port();
                String token = mqServiceHttpsResult.getChannel_token();
                turn.put("host", host);
                turn.put("port", port);
                turn.put("", token);
            }
            JSONObject auth = new JSONObject();
            auth.put("", deviceId);
            auth.put("uuid", uuid);
            auth.put("", Base64.encodeToString(ED25519Utils.getPKeyByte(), Base64.NO_WRAP));
            auth.put("uid", uid);
            JSONObject body = new JSONObject();
            body.put("cmd", 2);
            body.put("", 1);
            if (mqServiceHttpsResult != null) {
                body.put("turn", turn);
            }
            body.put("auth", auth);

            LogUtils.d("MqttHelper", "publishKeyExchangeRequestBody=" + body.toString());
            MqttMessage message = new MqttMessage();
            message.setQos(1);
            DeviceMqInfo deviceMqInfo = instance.getDeviceMqInfoMapItem(deviceId);
            byte[] cipher;
            if (deviceMqInfo.getPver() >= 5) {
                cipher = MessagePayloadTools.newMessageLoad(Topic_Prefix_Dev + deviceId, Topic_Prefix_User + userId, deviceMqInfo.getRandKey(), (byte) 0x00, (byte) 0x00, 0, 0, body.toString());
            } else {
                cipher = body.toString().getBytes(StandardCharsets.UTF_8);
            }
            message.setPayload(cipher);
            queuePublish(topic, message, position);

        } catch (Exception e) {
            LogUtils.e("MqttHelper", "publishKeyExchangePver3: e=" + e);
            e.printStackTrace();
        }
        return this;
    }


    /**
     * Writes the static listener, so setting it on any reference replaces it for every slot.
     */
    public void setMqttHelperInterface(MqttHelperInterface helperInterface) {
        MqttHelper.helperInterface = helperInterface;
    }

    public MqttHelperInterface getMqttHelperInterface() {
        return MqttHelper.helperInterface;
    }

    /**
     * Builds the call context: relay host, port and token when a relay result exists, otherwise
     * mId + 1. In both cases it adds auth with the uuid and this app's Base64 public key. Returns
     * null if building fails.
     */
    public JSONObject createCallInWakeUp(String uuid, CallMqServiceHttpsResult mqServiceHttpsResult) {
        try {
            JSONObject turn = null;
            JSONObject ctx = new JSONObject();
            if (mqServiceHttpsResult != null) {
                turn = new JSONObject();
                String host = !TextUtils.isEmpty(mqServiceHttpsResult.getDomain()) ? mqServiceHttpsResult.getDomain() : mqServiceHttpsResult.getTrs_ip();
                int port = mqServiceHttpsResult.getTrs_port();
                String token = mqServiceHttpsResult.getChannel_token();
                turn.put("host", host);
                turn.put("port", port);
                turn.put("", token);
                ctx.put("turn", turn);
            } else {
                ctx.put("", mId + 1);
            }
            JSONObject auth = new JSONObject();
            auth.put("uuid", uuid);
            auth.put("", Base64.encodeToString(ED25519Utils.getPKeyByte(), Base64.NO_WRAP));
            ctx.put("auth", auth);
            return ctx;
        } catch (Exception e) {
            LogUtils.e("MqttHelper", "createCallInWakeUp: e=" + e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a hang-up context: suid is the given device id, and args carry the hang-up action and
     * the call id.
     */
    public JSONObject createCallInEvt(int deviceId, long cuid) {
        try {
            int suid = deviceId;
            JSONObject ctx = new JSONObject();
            ctx.put("", 1);
            ctx.put("suid", suid);
            JSONObject args = new JSONObject();
            args.put("act", MqttHelper.P2P_Eid_Action_Call_Hangup);
            args.put("callid", cuid);

            ctx.put("args", args);
            return ctx;
        } catch (Exception e) {
            LogUtils.e("MqttHelper", "createCallInWakeUp: e=" + e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Records the user's wildcard call topic when any device in the slot has pver 5 or more;
     * subscribeTopic keeps only one copy, however many devices qualify.
     */
    public MqttHelper subscribeCall(int position) {
        for (String bdeviceid : MqttHelper.initiated().getMqttInfoList().get(position).getDeviceIdList()) {
            int uid = Integer.parseInt(
                    bdeviceid.substring(3)
            );
            if (MqttHelper.initiated().getDeviceMqInfoMapItem(uid).getPver() >= 5) {
                subscribeTopic(position, Topic_Prefix_User + "/" + Topic_Prefix_User + userId + "/+/+/call");
            }
        }
        return this;
    }

    /**
     * Subscribes to the device's topic depending on the slot url check; the slot url must be
     * non-null, or equals throws.
     */
    public MqttHelper subscribeDeviceCall(int deviceId, int position) {
        String bdeviceid = Topic_Prefix_User + deviceId + "";
        if (MqttHelper.initiated().getMqttInfoList().get(position).getUrl().equals("")) {
            subscribeTopic(position, bdeviceid);
        }

        return this;
    }

    /**
     * Queues a hang-up as plain UTF-8 JSON, not wrapped by MessagePayloadTools, on a topic built
     * from myId.
     */
    public MqttHelper publishCallHangup(int myId, long callId, int proxyId, int position) {
        try {
            String topic = Topic_Prefix_Dev + myId + "";

            JSONObject body = new JSONObject();
            body.put("", 1);
            body.put("suid", proxyId);
            JSONObject args = new JSONObject();
            args.put("act", MqttHelper.P2P_Eid_Action_Call_Hangup);
            args.put("callid", callId);

            body.put("args", args);

            MqttMessage sendMessage = new MqttMessage();
            sendMessage.setQos(1);
            sendMessage.setPayload(body.toString().getBytes(StandardCharsets.UTF_8));
            queuePublish(topic, sendMessage, position);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Queues a call 7 hang-up whose context comes from createCallInEvt. It is wrapped with the
     * target device's randKey and sent on the same call topic AppCallDeviceWakeUp uses.
     */
    public MqttHelper publishNewCallHangup(int deviceId, long callId, int proxyId, int position) {
        try {
            String topic = Topic_Prefix_Dev + deviceId + "/UID/" + "UID" + userId + "" + "/call";
            JSONObject body = new JSONObject();
            body.put("call", 7);
            body.put("mid", mId);
            JSONObject ctx = createCallInEvt(proxyId, callId);
            body.put("ctx", ctx);
            MqttMessage message = new MqttMessage();
            message.setQos(1);
            DeviceMqInfo deviceMqInfo = instance.getDeviceMqInfoMapItem(deviceId);
            byte[] cipher = MessagePayloadTools.newMessageLoad(Topic_Prefix_Dev + deviceId, Topic_Prefix_User + userId, deviceMqInfo.getRandKey(), (byte) 0x00, (byte) 0x00, 0, 0, body.toString());
            message.setPayload(cipher);
            queuePublish(topic, message, position);
        } catch (Exception e) {
            LogUtils.e("MqttHelper", "AppCallDeviceWakeUp: e=" + e);
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Decodes an incoming call message with the device key and dispatches on its type. Type 2
     * completes the waiting call callback, and type 7 with result 1000 forwards the content to
     * ObserverHelper as event 2. Type 6 is ignored and any other type is only logged.
     */
    public void getCallCtx(MqttMessage message, String topic, String RandKey, int result, int deviceId) {
        MqttCallJsonParse.CallData callData = MqttCallJsonParse.getCallCtx(message.getPayload(), topic, RandKey);
        LogUtils.d("MqttHelper", "callData  getMessageType =" + callData.getMessageType() + "callData getResult" + callData.getResult());
        switch (callData.getMessageType()) {
            case 6:

                break;
            case 2:
                LogUtils.d("MqttHelper", "callData Result=" + callData.getResult());
                // Result 1000 reports success and passes the caller-supplied result through; any
                // other result reports -1. In both cases the callback is then removed.
                if (callData.getResult() == 1000) {
                    // Throws NullPointerException if no callback is registered for the device, for
                    // example after mqExchangePublish timed out and removed it.
                    MqttHelper.initiated().getMqttCallInterfaceMap().get(deviceId).CallComplete(result);
                    MqttHelper.initiated().removeMqttCallInterfaceMapItem(deviceId);
                } else {
                    MqttHelper.initiated().getMqttCallInterfaceMap().get(deviceId).CallComplete(-1);
                    MqttHelper.initiated().removeMqttCallInterfaceMapItem(deviceId);
                }
                break;
            case 7:
                if (callData.getResult() == 1000) {
                    try {
                        Gson gson = new Gson();
                        Object object = callData.getJsonContentClass();
                        LogUtils.d("MqttHelper", "object = " + object.toString());
                        String mObject = gson.toJson(object);
                        // The parsed content is converted to JSON through Gson so that suid and
                        // scid can be added.
                        JSONObject jsonObject = new JSONObject(mObject);
                        jsonObject.put("suid", uid);
                        String[] bdeviceid = topic.split("/");
                        // Each topic segment longer than three characters that passes the prefix
                        // test is parsed after its first three characters, and a later match
                        // overwrites scid. A non-numeric segment throws, which the catch below
                        // absorbs, so nothing is posted.
                        for (String id : bdeviceid) {
                            if (id.startsWith("") && id.length() > 3) {
                                jsonObject.put("scid", Integer.parseInt(id.substring(3)));
                            }
                        }
                        ObserverHelper.getDefault().post(2, jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                LogUtils.d("MqttHelper", "订阅后返回了错误的信息，topic:" + topic);
                break;
        }
    }

    public boolean isAppBackGround() {
        return appBackground;
    }

    public void setAppBackGround(boolean flag) {
        this.appBackground = flag;
    }

    /**
     * Per-device connection data: pver selects topics and payload formats, randKey is passed to
     * MessagePayloadTools, position is the slot index, and masterUid names the owner in device
     * info and status topics.
     */
    public static class DeviceMqInfo {
        public String connectNode;
        public int pver;
        public String randKey;
        public int position;

        /**
         * A value of 0 makes subscribeDeviceInfo and subscribeDeviceStatus skip the owner's topics
         * for this device.
         */
        public int masterUid;

        /**
         * Set by mqExchangePublish: false when a relay result was supplied, true when none was.
         */
        public boolean lan;

        public DeviceMqInfo(int pver, String randKey, int position, int masterUid) {
            this.pver = pver;
            this.randKey = randKey;
            this.position = position;
            this.masterUid = masterUid;
        }

        public String getConnectNode() {
            return connectNode;
        }

        public void setConnectNode(String connectNode) {
            this.connectNode = connectNode;
        }

        public int getPver() {
            return pver;
        }

        public void setPver(int pver) {
            this.pver = pver;
        }

        public String getRandKey() {
            return randKey;
        }

        public void setRandKey(String randKey) {
            this.randKey = randKey;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getMasterUid() {
            return masterUid;
        }

        public void setMasterUid(int masterUid) {
            this.masterUid = masterUid;
        }

        public boolean isLan() {
            return lan;
        }

        public void setLan(boolean lan) {
            this.lan = lan;
        }

        @Override
        public String toString() {
            return "DeviceMqInfo{" +
                    "connectNode='" + connectNode + '\'' +
                    ", pver=" + pver +
                    ", randKey='" + randKey + '\'' +
                    ", position=" + position +
                    ", masterUid=" + masterUid +
                    '}';
        }
    }

    /**
     * Returns the live list, so changes made through it affect every position-based method.
     */
    public List<MqttHelperInfo> getMqttInfoList() {
        return mqttInfoList;
    }

    /**
     * Stores the new version on an existing entry; an unknown uid throws NullPointerException. A
     * change to pver 3 also records the device's connected and disconnected topics on its slot;
     * they are sent at the next applySubscribe.
     */
    public void updateDeviceMqInfoMapItemPver(int uid, int pver) {
        DeviceMqInfo deviceMqInfo = instance.deviceMqInfoMap.get(uid);
        deviceMqInfo.setPver(pver);
        int position = instance.deviceMqInfoMap.get(uid).getPosition();

        instance.deviceMqInfoMap.put(uid, deviceMqInfo);

        if (pver == 3) {
            //v3 订阅上下线
            subscribeTopic(position, "$SYS/brokers/+/clients/" + Topic_Prefix_Dev + uid + "/disconnected");
            subscribeTopic(position, "$SYS/brokers/+/clients/" + Topic_Prefix_Dev + uid + "/connected");
        }

    }

    /**
     * Every check is delegated to the platform's default X509 trust manager, looked up again on
     * each call.
     */
    public static class DefaultSSLManager implements TrustManager, X509TrustManager {

        /**
         * Initialising the factory with a null KeyStore selects the platform's default trust
         * store. The first X509TrustManager found is used; lookup failures come back as
         * CertificateException.
         */
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No X509TrustManager available");
        }

        /**
         * Returns an empty array when the platform trust manager cannot be obtained.
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }

        /**
         * Boolean form of checkServerTrusted that uses the first certificate's key algorithm, such
         * as "RSA", as the auth type. A null or empty chain causes a runtime exception that is
         * caught and yields false.
         */
        public boolean isServerTrusted(X509Certificate[] certs) {
            try {
                checkServerTrusted(certs, certs[0].getPublicKey().getAlgorithm());
                return true;
            } catch (CertificateException | RuntimeException e) {
                return false;
            }
        }

        /**
         * Same conversion as isServerTrusted, for client certificate chains.
         */
        public boolean isClientTrusted(X509Certificate[] certs) {
            try {
                checkClientTrusted(certs, certs[0].getPublicKey().getAlgorithm());
                return true;
            } catch (CertificateException | RuntimeException e) {
                return false;
            }
        }

        /**
         * Throws CertificateException when the platform rejects the chain or no trust manager is
         * available.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(certs, authType);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(certs, authType);
        }
    }


}
