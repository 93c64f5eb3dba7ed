/*
 * Handles Paho MQTT v5 client events for one broker connection of MqttHelper, identified by its
 * index into mqttInfoList. On connect it marks that entry connected, then replays pending
 * subscriptions followed by publications. On disconnect or error it clears that entry's
 * subscriptions. Delivery results update key exchange timing in MqExchangeMap and settle the
 * device's MqttCallInterface with 0 or -1, removing it afterwards. Incoming messages are routed by
 * topic: call and wakeup payloads are processed with the device's rand key, while status, info and
 * broker connect or disconnect events are posted to ObserverHelper under numeric event codes.
 */
package com.ralnoto.sdk.org.eclipse.paho.mqttv5.util;

import org.eclipse.paho.mqttv5.client.IMqttToken;
import org.eclipse.paho.mqttv5.client.MqttCallback;
import org.eclipse.paho.mqttv5.client.MqttDisconnectResponse;
import org.eclipse.paho.mqttv5.common.MqttException;
import org.eclipse.paho.mqttv5.common.MqttMessage;
import org.eclipse.paho.mqttv5.common.packet.MqttProperties;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.MessagePayloadTools;
import com.ralnoto.sdk.tools.MqExchangeMap;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;

class MqttClientCallback implements MqttCallback {

    /**
     * The position of this connection in MqttHelper's mqttInfoList; it is also compared with each
     * device's recorded position, so only the assigned connection reports that device.
     */
    public final int index;
    public final MqttHelper helper;

    public MqttClientCallback(MqttHelper helper, int index) {
        this.helper = helper;
        this.index = index;
    }

    @Override
    public void authPacketArrived(int reasonCode, MqttProperties properties) {
        // Extended authentication packets are only logged.
        LogUtils.i("MqttHelper", "authPacketArrived: " + reasonCode);
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        LogUtils.i("MqttHelper", "connectComplete: " + reconnect + " " + serverURI);
        // The flags change before the replay, so the entry already reads as connected when pending
        // subscriptions and publications are applied.
        MqttHelper.instance.mqttInfoList.get(this.index).setConnecting(false);
        MqttHelper.instance.mqttInfoList.get(this.index).setConnected(true);
        //  将pending状态订阅执行
        this.helper.applySubscribe(this.index);
        //  发布apply
        this.helper.applyPublish(this.index);
    }

    @Override
    public void deliveryComplete(IMqttToken token) {
        // Arrays.toString wraps the topics in brackets, so a single topic reads as [svr/request];
        // that is why every comparison below includes the brackets or a trailing ].
        String topics = Arrays.toString(token.getTopics());
        // Only the first reason code is checked; 0 means success in MQTT v5, and any other value
        // takes the failure branch.
        if (token.getReasonCodes()[0] == 0) {
            if (topics.equals("[svr/request]")) {
                try {
                    String str = new String(token.getRequestMessage().getPayload(), StandardCharsets.UTF_8);
                    str = str.substring(str.indexOf(""));
                    // The id is cut from between the first colon and the following comma of the
                    // text. A payload without a comma, or with a non-number there, throws; the
                    // catch below only logs it, so the timing update is skipped.
                    str = str.substring(str.indexOf(":") + 1, str.indexOf(","));
                    int uid = Integer.parseInt(str);
                    // The reset runs only when getMqDeviceOnce returns true for the device: its mq
                    // code is cleared, and the current time is stored with a timeout value of 5.
                    if (MqExchangeMap.getMqDeviceOnce(uid)) {
                        int uidIndex = uid;
                        MqExchangeMap.getMqExchangeInfo(uidIndex).setMqCode("");

                        long curTime = System.currentTimeMillis();
                        int curTimeOut = 5;
                        MqExchangeMap.setMqExchangeTimeInfo(uidIndex, curTime, curTimeOut);
                    }
                } catch (Exception e) {
                    LogUtils.d("MqttHelper", e);
                }
            } else if (topics.endsWith("wakeup]")) {
                // Drops the opening bracket and keeps the first topic segment; the id is that
                // segment's text after its first three characters, so a segment of three
                // characters followed by 42 yields 42.
                String subUid = topics.substring(1, topics.indexOf("/"));
                LogUtils.d("MqttHelper", subUid);
                int uid = Integer.parseInt(subUid.substring(3));
                if (MqExchangeMap.getMqDeviceOnce(uid)) {
                    int uidIndex = uid;
                    MqExchangeMap.getMqExchangeInfo(uidIndex).setMqCode("");

                    long curTime = System.currentTimeMillis();
                    int curTimeOut = 5;
                    MqExchangeMap.setMqExchangeTimeInfo(uidIndex, curTime, curTimeOut);
                }
            }
            // Call deliveries settle the device's MqttCallInterface; the id is parsed from a topic
            // segment longer than three characters, after its first three.
            if (topics.endsWith("call]")) {
                LogUtils.d("MqttHelper", "complete " + topics);
                int deviceId = 0;
                try {
                    String[] topicParts = topics.split("/");
                    for (String s : topicParts) {
                        if (s.startsWith("") && s.length() > 3) {
                            deviceId = Integer.parseInt(s.substring(3));
                        }
                    }
                    LogUtils.d("MqttHelper", "deviceId " + deviceId + "reason " + token.getReasonCodes()[0]);

                    // For a device marked LAN, the callback is neither invoked nor removed here;
                    // otherwise it receives 0 and is then removed, so it fires once per
                    // registration.
                    if (!MqttHelper.initiated().getDeviceMqInfoMapItem(deviceId).isLan()) {
                        LogUtils.d("MqttHelper", "");

                        if (MqttHelper.initiated().getMqttCallInterfaceMap().get(deviceId) != null) {
                            MqttHelper.initiated().getMqttCallInterfaceMap().get(deviceId).CallComplete(0);
                            MqttHelper.initiated().removeMqttCallInterfaceMapItem(deviceId);
                        }
                    }

                } catch (Exception e) {
                    LogUtils.d("MqttHelper", e.toString());
                    e.printStackTrace();
                }


            }
        } else {
            int deviceId = 0;
            if (topics.endsWith("call]")) {
                try {
                    String[] topicParts = topics.split("/");
                    for (String s : topicParts) {
                        if (s.startsWith("") && s.length() > 3) {
                            deviceId = Integer.parseInt(s.substring(3));
                        }
                    }
                    // A failed call delivery reports -1 to the device's callback and then removes
                    // it, matching the success path.
                    MqttHelper.initiated().getMqttCallInterfaceMap().get(deviceId).CallComplete(-1);
                    MqttHelper.initiated().removeMqttCallInterfaceMapItem(deviceId);
                    LogUtils.d("MqttHelper", "deviceId " + deviceId + "reason " + token.getReasonCodes()[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Every failed delivery, call or not, is logged with its topic and first reason code.
            LogUtils.d("MqttHelper", "" + topics + "" + token.getReasonCodes()[0]);
        }
    }

    @Override
    public void disconnected(MqttDisconnectResponse response) {
        LogUtils.e("MqttHelper", "disconnected: " + response.toString());
        MqExchangeMap.onMQResultCallBack("" + response.toString());
        // gzExpired and hkExpired are static on MqttHelper, so a disconnect on any one connection
        // zeroes both for every connection.
        MqttHelper.gzExpired = 0L;
        MqttHelper.hkExpired = 0L;
        // Only this connection's subscriptions are cleaned; the connected flag in mqttInfoList is
        // not changed here.
        this.helper.cleanSubscribe(this.index);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        LogUtils.i("MqttHelper", "url =" + MqttHelper.instance.mqttInfoList.get(this.index).getUrl() + "messageArrived: topic = " + topic + ", message = " + message.toDebugString());
        try {
            if (topic.startsWith(MqttHelper.Topic_Prefix_Dev)) {
                // 设备主题不处理

            } else if (topic.startsWith(MqttHelper.Topic_Prefix_User)) {
                if (topic.endsWith("")) {
                    String uidStr = topic.replace("UID", "");
                    uidStr = uidStr.replace("", "");
                    int suid = Integer.parseInt(uidStr);
                    LogUtils.i("MqttHelper", "messageArrived: uid " + suid);

                    JSONObject jsonObject = new JSONObject(message.toString());
                    jsonObject.put("suid", suid);
                    int mqttService = jsonObject.optInt("");

                    if (mqttService == 1) {
                        String msg = jsonObject.toString();
                        ObserverHelper.getDefault().post(2, msg);
                    }
                } else if (topic.endsWith("/wakeup")) {
                    LogUtils.d("MqttHelper", "wakeup message arrived");
                    String DeviceRandKey = "";
                    String[] topicParts = topic.split("/");
                    for (String s : topicParts) {
                        if (s.startsWith("")) {
                            int uid = Integer.parseInt(s.substring(3));
                            DeviceRandKey = MqttHelper.initiated().getDeviceMqInfoMapItem(uid).getRandKey();
                        }
                    }
                    // Wakeup payloads are decrypted with the rand key MqttHelper holds for the
                    // device parsed from the topic.
                    MessagePayloadTools.DecryptDeviceCipherText(message.getPayload(), topic, DeviceRandKey);
                } else if (topic.endsWith("/call")) {
                    String DeviceRandKey = "";
                    int uid = 0;
                    String[] topicParts = topic.split("/");
                    for (String s : topicParts) {
                        if (s.startsWith("") && s.length() > 3) {
                            uid = Integer.parseInt(s.substring(3));
                            DeviceRandKey = MqttHelper.initiated().getDeviceMqInfoMapItem(uid).getRandKey();
                        }
                    }
                    int scId = uid;

                    // Call messages go to helper.getCallCtx with the device's rand key, a fixed 0
                    // and the device id parsed from the topic.
                    this.helper.getCallCtx(message, topic, DeviceRandKey, 0, scId);
                } else if (topic.endsWith("/status")) {

                    int uid = 0;
                    String[] topicParts = topic.split("/");
                    for (String s : topicParts) {
                        if (s.startsWith("") && s.length() > 3) {
                            uid = Integer.parseInt(s.substring(3));
                        }
                    }
                    int scId = uid;
                    LogUtils.i("MqttHelper", "messageArrived: deviceId " + scId);
                    JSONObject jsonObject = new JSONObject(message.toString());
                    jsonObject.put("scid", scId);
                    // Posted as event 1 only when the device is known and assigned to this
                    // connection's index, so a device whose topics arrive through several brokers
                    // is reported once, by its own connection.
                    if (MqttHelper.instance.deviceMqInfoMap.get(scId) != null && MqttHelper.instance.deviceMqInfoMap.get(scId).getPosition() == this.index) {
                        LogUtils.d("MqttHelper", "status position =" + this.index + " deviceId =" + scId + " url =" + MqttHelper.instance.getMqttInfoList().get(this.index).getUrl());
                        ObserverHelper.getDefault().post(1, jsonObject.toString());
                    }

                } else if (topic.endsWith("/info")) {
                    //设备状态信息上报
                    JSONObject jsonObject = new JSONObject(message.toString());
                    int uid = 0;
                    String[] topicParts = topic.split("/");
                    for (String s : topicParts) {
                        if (s.startsWith("") && s.length() > 3) {
                            uid = Integer.parseInt(s.substring(3));
                        }
                    }
                    int scId = uid;
                    jsonObject.put("", scId);
                    // The same position check as for status messages applies; device info is
                    // posted as event 6.
                    if (MqttHelper.instance.deviceMqInfoMap.get(scId) != null && MqttHelper.instance.deviceMqInfoMap.get(scId).getPosition() == this.index) {
                        LogUtils.d("MqttHelper", "info position =" + this.index + " deviceId =" + scId + " url =" + MqttHelper.instance.getMqttInfoList().get(this.index).getUrl());
                        ObserverHelper.getDefault().post(6, jsonObject.toString());
                    }
                }
            } else if (topic.startsWith("$SYS/brokers/")) {
                if (topic.endsWith("/disconnected")) {
                    String node = "";
                    int uid = 0;
                    String[] topicParts = topic.split("/");
                    for (String s : topicParts) {
                        if (s.startsWith("") || s.startsWith("tcp")) {
                            node = s;
                        }
                        if (s.startsWith("") && s.length() > 3) {
                            uid = Integer.parseInt(s.substring(3));
                        }
                    }

                    // A broker disconnect is posted as event 4 only when its node matches the node
                    // last recorded for the device, so a disconnect from a node the device has
                    // already left is ignored.
                    if (MqttHelper.instance.deviceMqInfoMap.get(uid).getConnectNode() != null && node.equals(MqttHelper.instance.deviceMqInfoMap.get(uid).getConnectNode())) {
                        JSONObject jsonObject = new JSONObject(message.toString());
                        ObserverHelper.getDefault().post(4, jsonObject.toString());
                    }
                } else if (topic.endsWith("/connected")) {
                    String node = "";
                    int uid = 0;
                    String[] topicParts = topic.split("/");
                    for (String s : topicParts) {
                        if (s.startsWith("") || s.startsWith("tcp")) {
                            node = s;
                        }
                        if (s.startsWith("") && s.length() > 3) {
                            uid = Integer.parseInt(s.substring(3));
                        }
                    }

                    // The device's node is updated when it is unset or differs, and connect event
                    // 3 is posted either way.
                    if (MqttHelper.instance.deviceMqInfoMap.get(uid).getConnectNode() == null || !node.equals(MqttHelper.instance.deviceMqInfoMap.get(uid).getConnectNode())) {
                        MqttHelper.instance.deviceMqInfoMap.get(uid).setConnectNode(node);
                    }
                    JSONObject jsonObject = new JSONObject(message.toString());
                    ObserverHelper.getDefault().post(3, jsonObject.toString());
                }
            }
        } catch (Exception e) {
            // Any parsing or lookup failure while routing is caught and logged here, so it does
            // not reach the Paho client, and the message is dropped.
            LogUtils.i("MqttHelper", "ObserverHelper error " + topic + " " + e.getMessage());
        }

    }

    @Override
    public void mqttErrorOccurred(MqttException exception) {
        LogUtils.e("MqttHelper", "mqttErrorOccurred: " + exception.toString());
        // Unlike disconnected, an error only cleans this connection's subscriptions; the expiry
        // times and MqExchangeMap are left alone.
        this.helper.cleanSubscribe(this.index);
    }
}
