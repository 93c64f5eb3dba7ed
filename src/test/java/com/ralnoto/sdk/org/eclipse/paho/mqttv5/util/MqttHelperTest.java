/*
 * Runs MqttHelper's session against a broker reached through MqttBroker, with the broker login
 * checked by the server that StandIns starts. session(token) installs a listener that turns the
 * three callbacks into strings on the events queue. It then adds one server entry for client id
 * CID123 and one device entry for id 123, creates the client with user 7 and the token, subscribes
 * and connects. The tests reach the same helper through MqttHelper.initiated(), so closeSession
 * closes index 0 and removes the listener after each test. Results of the background work are read
 * from the events queue or from the helper's log lines.
 */
package com.ralnoto.sdk.org.eclipse.paho.mqttv5.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttHelperInterface;

import org.eclipse.paho.mqttv5.client.MqttClient;
import org.eclipse.paho.mqttv5.client.persist.MemoryPersistence;
import org.eclipse.paho.mqttv5.common.MqttMessage;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.MqttBroker;
import standin.StandIns;

/** Job 47: the MQTT session against mosquitto, with the broker login at the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MqttHelperTest {
    /**
     * Capacity 16; add throws if more events arrive before they are polled.
     */
    private final BlockingQueue<String> events = new ArrayBlockingQueue<>(16);

    private MqttHelper session(String token) throws Exception {
        StandIns.start();
        MqttHelper helper = MqttHelper.initiated();
        helper.setMqttHelperInterface(new MqttHelperInterface() {
            @Override
            public void needReRequest() {
                events.add("reRequest");
            }

            @Override
            public void onHandle401() {
                events.add("401");
            }

            @Override
            public void subscribeCompleted(List<String> ids) {
                events.add("subscribed " + ids);
            }
        });
        // CID123 is the id list that subscribeCompleted reports back.
        helper.getMqttInfoList().add(new MqttHelper.MqttHelperInfo(Collections.singletonList("CID123"), "mqtt-gz.example"));
        helper.addDeviceMqInfoMapItem(123, new MqttHelper.DeviceMqInfo(5, "rand-key", 0, 0));
        // User 7 appears again in the status topic as UID7. The subscriptions are chained on index
        // 0 before connect(0).
        helper.createMqtt(7, token, RuntimeEnvironment.getApplication())
                .subscribeDeviceOffline(0).subscribeDeviceOnline(0).subscribeDeviceStatus(0).connect(0);
        return helper;
    }

    @After
    public void closeSession() {
        // Runs after a failed test too, and clears the listener so that later uses of the helper
        // do not report into this queue.
        MqttHelper.initiated().close(0, true);
        MqttHelper.initiated().setMqttHelperInterface(null);
    }

    @Test
    public void logsInSubscribesAndHearsTheDevice() throws Exception {
        MqttHelper helper = session("token-7");
        // Waits up to 20 seconds for the subscription; a null from poll fails the comparison.
        assertEquals("subscribed [CID123]", events.poll(20, TimeUnit.SECONDS));
        assertTrue(helper.isConnected(0));

        // A second client with id CID123 on the broker's local port acts as the device.
        MqttClient device = new MqttClient("tcp://127.0.0.1:" + MqttBroker.port(), "CID123", new MemoryPersistence());
        device.connect();
        // mosquitto refuses client publishes under $SYS, so the device reports on its status topic
        String topic = "UID/UID7/CID/123/status";
        device.publish(topic, new MqttMessage("{\"alarm\":1}".getBytes(StandardCharsets.UTF_8)));
        device.disconnect();
        device.close();
        // The arrival shows only in the helper's log, so the test polls the log for it.
        assertTrue(waitForLog("messageArrived: topic = " + topic));

        helper.close(0, true);
        assertFalse(helper.isConnected(0));
    }

    @Test
    public void aRefusedTokenAsksTheAppForANewOne() throws Exception {
        // With an empty token the broker login is refused, and the helper reports onHandle401
        // instead of subscribing.
        MqttHelper helper = session("");
        assertEquals("401", events.poll(20, TimeUnit.SECONDS));
        assertFalse(helper.isConnected(0));
    }

    @Test
    public void anExchangeForADeviceWithoutMqInfoEndsQuietly() throws Exception {
        MqttHelper helper = MqttHelper.initiated();
        helper.getMqttInfoList().add(new MqttHelper.MqttHelperInfo(Collections.singletonList("CID123"), "mqtt-gz.example"));
        Throwable[] crash = new Throwable[1];
        // Device 456 has no entry in the device info map, unlike 123 in session. The returned
        // thread has not started yet, which lets the handler be set first.
        Thread exchange = helper.mqExchangePublish(456, "uuid-1", null);
        exchange.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        exchange.start();
        exchange.join(5000);
        assertFalse(exchange.isAlive());
        // String.valueOf turns the caught throwable into the failure message.
        assertNull(String.valueOf(crash[0]), crash[0]);
        assertTrue(waitForLog("mq info is empty"));
    }

    /**
     * Scans the log lines under the tag MqttHelper every 100 ms, up to 100 times, which is about
     * 10 seconds in all.
     */
    private static boolean waitForLog(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MqttHelper")) {
                if (item.msg.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
