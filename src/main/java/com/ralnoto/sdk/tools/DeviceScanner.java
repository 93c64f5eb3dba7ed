/*
 * Finds devices on the LAN over UDP: a search sends one JSON query, then collects JSON answers
 * keyed by device id until a deadline, and the public lookups turn those answers into DeviceInfo
 * or DeviceAsSearch objects. The shared found map keeps answers across searches under its own
 * lock, while each search returns only its own answers.
 */
package com.ralnoto.sdk.tools;

import com.belvirex.sdk.http.HostOverride;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceAsSearch;
import com.ralnoto.sdk.objects.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches the LAN for devices: a UDP search datagram ({"search": 1, "type", "cfg"}) to the
 * broadcast address (and to the host the host setting names) on SEARCH_PORT; each device answers
 * {"did", "ip", "port", "platform", "spec", "bind", "model"}. A search returns the devices that
 * answered it; all devices found stay known until reset.
 */
public class DeviceScanner {
    public static final int SEARCH_PORT = 10008;
    private static final int DEFAULT_SECONDS = 3;
    /**
     * Every access synchronizes on the map itself; a repeat answer for a known id replaces the
     * stored JSON but keeps its first position in the order.
     */
    private static final Map<Integer, JSONObject> found = new LinkedHashMap<>();

    /** Forgets the devices found so far. */
    public static void reset() {
        synchronized (found) {
            found.clear();
        }
    }

    private static List<JSONObject> search(int type, int configId, int seconds) {
        Map<Integer, JSONObject> answers = new LinkedHashMap<>();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            // The 200 ms receive timeout lets the loop wake and check the deadline even when no
            // device answers; without it, receive would block past the search time.
            socket.setSoTimeout(200);
            byte[] request = new JSONObject().put("search", 1).put("type", type).put("cfg", configId)
                    .toString().getBytes(StandardCharsets.UTF_8);
            List<InetAddress> targets = new ArrayList<>();
            targets.add(InetAddress.getByName("255.255.255.255"));
            // When an override host is set, it also gets the same datagram directly, in addition
            // to the broadcast.
            if (HostOverride.server() != null) {
                targets.add(InetAddress.getByName(HostOverride.server().host()));
            }
            for (InetAddress target : targets) {
                try {
                    // A send failure to one target is only logged, so the other target still gets
                    // the query and the receive loop still runs.
                    socket.send(new DatagramPacket(request, request.length, target, SEARCH_PORT));
                } catch (IOException e) {
                    LogUtils.d(DeviceLanUDPScanner.LAN_TAG, "search: " + target + " " + e);
                }
            }
            // With the default 3 seconds, the loop listens for 3000 ms after the sends, and each
            // receive timeout loops back to this check.
            long deadline = System.currentTimeMillis() + seconds * 1000L;
            byte[] buffer = new byte[2048];
            while (System.currentTimeMillis() < deadline) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                try {
                    // The buffer is reused, so only the received length is decoded; a datagram
                    // longer than 2048 bytes is truncated to fit.
                    JSONObject reply = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                    // Answers without a positive did are dropped; a missing ip is filled from the
                    // sender's address.
                    if (reply.optInt("did") > 0) {
                        if (!reply.has("ip")) {
                            reply.put("ip", packet.getAddress().getHostAddress());
                        }
                        synchronized (found) {
                            found.put(reply.getInt("did"), reply);
                            answers.put(reply.getInt("did"), reply);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.d(DeviceLanUDPScanner.LAN_TAG, "search: not a device answer");
                }
            }
        } catch (IOException | JSONException e) {
            // An error creating the socket or building the query ends the search, which returns
            // the answers gathered so far, possibly none.
            LogUtils.e(DeviceLanUDPScanner.LAN_TAG, "search: " + e);
        }
        synchronized (found) {
            return new ArrayList<>(answers.values());
        }
    }

    private static ArrayList<DeviceInfo> devices(List<JSONObject> answers) {
        ArrayList<DeviceInfo> list = new ArrayList<>();
        for (JSONObject a : answers) {
            int id = a.optInt("did");
            // The port defaults to 8800 when absent; the id also serves as the name and forms the
            // host name, and the other arguments are fixed.
            DeviceInfo info = new DeviceInfo(-1, id, String.valueOf(id), a.optString("ip"), a.optInt("port", 8800),
                    "admin", "", "", id + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_SEARCH);
            info.setPlatformType(a.optInt("platform"));
            info.setModel(a.optString("model"));
            info.setnOnLineStat(101);
            list.add(info);
        }
        return list;
    }

    public static ArrayList<DeviceInfo> getDeviceListFromLan() {
        return devices(search(0, 0, DEFAULT_SECONDS));
    }

    /** Devices that answer for a network configuration (by its id). */
    public static ArrayList<DeviceInfo> getDeviceListFromLan(int configId) {
        return devices(search(0, configId, DEFAULT_SECONDS));
    }

    public static ArrayList<DeviceInfo> getDeviceListFromLanByType(int type) {
        return devices(search(type, 0, DEFAULT_SECONDS));
    }

    /** Devices of the type found within the seconds, with their platform and binding state. */
    public static ArrayList<DeviceAsSearch> getDeviceListFromLanByType3(int type, int seconds) {
        ArrayList<DeviceAsSearch> list = new ArrayList<>();
        // Unlike devices(), this keeps the spec and bind fields and drops ip, port and model.
        for (JSONObject a : search(type, 0, seconds)) {
            DeviceAsSearch device = new DeviceAsSearch();
            device.setnDevID(a.optInt("did"));
            device.setPlatformType(a.optInt("platform"));
            device.setSpecDevType(a.optInt("spec"));
            device.setBindState(a.optInt("bind"));
            list.add(device);
        }
        return list;
    }
}
