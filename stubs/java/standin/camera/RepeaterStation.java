// Stand-in for a repeater station's own part of the device protocol, held by the stand-in camera
// that plays the station: its access point, the cameras it serves (all of them, those of its set,
// those it blocks), its WAN cut-off schedule, and its WPS button. The camera adds these to its
// configuration and hands the station's settings to it.
package standin.camera;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class RepeaterStation {
    private final String ssid;
    private final String password;
    private final boolean wps;
    /** The cameras it serves by id: mac, alive, newPlatform. */
    private final Map<Integer, JSONObject> cameras = new LinkedHashMap<>();
    private final Set<Integer> sets = new LinkedHashSet<>();
    private final Set<Integer> blocked = new LinkedHashSet<>();
    private JSONObject wanCutOff;
    private boolean wpsPressed;

    /** A station with this access point; wps whether it pairs by WPS. */
    public RepeaterStation(String ssid, String password, boolean wps) {
        this.ssid = ssid;
        this.password = password;
        this.wps = wps;
        try {
            wanCutOff = new JSONObject().put("mode", 0).put("periods", new JSONArray());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A camera the station serves; inSet when it came with the station, blocked when cut off. */
    public synchronized RepeaterStation addCamera(int did, String mac, boolean alive, boolean inSet, boolean isBlocked) {
        try {
            cameras.put(did, new JSONObject().put("did", did).put("mac", mac).put("alive", alive).put("newPlatform", true));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (inSet) {
            sets.add(did);
        }
        if (isBlocked) {
            blocked.add(did);
        }
        return this;
    }

    public synchronized boolean isBlocked(int did) {
        return blocked.contains(did);
    }

    /** The WAN cut-off schedule's mode (0 off). */
    public synchronized int getWanCutOffMode() {
        return wanCutOff.optInt("mode");
    }

    public synchronized void setWanCutOffMode(int mode) {
        try {
            wanCutOff.put("mode", mode);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Someone pressed the station's WPS button. */
    public synchronized void pressWps() {
        wpsPressed = true;
    }

    /** Whether a WPS bind pairs the station now: it has WPS and its button was pressed. */
    public synchronized boolean pairsByWps() {
        return wps && wpsPressed;
    }

    public boolean hasWps() {
        return wps;
    }

    private JSONObject deviceLists() throws JSONException {
        JSONArray all = new JSONArray();
        JSONArray set = new JSONArray();
        JSONArray block = new JSONArray();
        for (Map.Entry<Integer, JSONObject> e : cameras.entrySet()) {
            all.put(e.getValue());
            if (blocked.contains(e.getKey())) {
                block.put(e.getValue());
            } else if (sets.contains(e.getKey())) {
                set.put(e.getValue());
            }
        }
        return new JSONObject().put("devices", all).put("sets", set).put("block", block);
    }

    /** Adds the station's parts to the camera's configuration. */
    synchronized void addTo(JSONObject config) throws JSONException {
        JSONObject lists = deviceLists();
        config.put("repeater", new JSONObject()
                .put("accessPoint", new JSONObject().put("ssid", ssid).put("password", password))
                .put("deviceList", lists).put("wanCutOff", new JSONObject(wanCutOff.toString())));
        config.put("repeaterDevices", lists);
    }

    /**
     * Sets the station's part of a configuration change: the WAN cut-off schedule, or which
     * cameras are blocked. Returns the reply data, or null when the change is not the station's.
     */
    synchronized JSONObject set(JSONObject params) throws JSONException {
        JSONObject schedule = params.optJSONObject("wanCutOff");
        if (schedule != null) {
            wanCutOff = new JSONObject().put("mode", schedule.optInt("mode"))
                    .put("periods", schedule.optJSONArray("periods") != null ? schedule.getJSONArray("periods") : new JSONArray());
            return new JSONObject();
        }
        JSONArray block = params.optJSONArray("block");
        if (block == null) {
            return null;
        }
        JSONArray items = new JSONArray();
        for (int i = 0; i < block.length(); i++) {
            JSONObject change = block.getJSONObject(i);
            Integer did = find(change.optInt("did"), change.optString("mac"));
            if (did != null) {
                if (change.optBoolean("block")) {
                    blocked.add(did);
                } else {
                    blocked.remove(did);
                }
            }
            items.put(new JSONObject().put("did", did != null ? did : change.optInt("did"))
                    .put("code", did != null ? StandInCamera.OK : StandInCamera.NOT_FOUND));
        }
        return new JSONObject().put("items", items);
    }

    /** The camera with this id, or else with this MAC. */
    private Integer find(int did, String mac) {
        if (did != 0 && cameras.containsKey(did)) {
            return did;
        }
        for (Map.Entry<Integer, JSONObject> e : cameras.entrySet()) {
            if (mac != null && !mac.isEmpty() && mac.equals(e.getValue().optString("mac"))) {
                return e.getKey();
            }
        }
        return null;
    }
}
