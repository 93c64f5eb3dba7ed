// Stand-in for the vendor's device-list services beyond the core API: the device share page and
// its link, the share details a receiver keeps, PC login by QR key, the low-power devices' state
// and battery, the devices' firmware updates (the IoT OTA server), and the 4G SIM pages (recharge
// and unlock), all answered from ApiData and the tables below. The recharge page takes no payment:
// every plan stays unpaid.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DeviceListEndpoints {

    /** What a low-power camera last reported: work mode (4 charging, 5 powered off), seconds of charging left, battery. */
    public static final class LowPower {
        public int workMode;
        public int chargingTime;
        public int electricity;
        /** The battery table entry the list shows as text. */
        public String eq = "";
    }

    /** The low-power devices by id; a device missing here reports nothing. */
    public static final Map<Integer, LowPower> lowPower = new LinkedHashMap<>();
    /** PC logins: the QR key a web page showed, and the account that let it in. */
    public static final Map<String, Integer> pcLogins = new LinkedHashMap<>();
    /** The name and login a receiver keeps for a device shared with it, by share id. */
    public static final Map<Integer, JSONObject> shareDetails = new LinkedHashMap<>();
    /** Unlock applications for locked SIM cards, by ICCID: the account that applied. */
    public static final Map<String, Integer> unlockApplications = new LinkedHashMap<>();
    /** A firmware the OTA server offers for a device model: its version and whether it must be installed (20) or may be (10). */
    public static final class Firmware {
        public final String version;
        public final int upgrade;

        public Firmware(String version, int upgrade) {
            this.version = version;
            this.upgrade = upgrade;
        }
    }

    /** The newest firmware of each device model. */
    public static final Map<String, Firmware> firmware = new LinkedHashMap<>();
    /** The firmware each device runs, by id; a device missing here runs 1.0.0. */
    public static final Map<Integer, String> installedFirmware = new LinkedHashMap<>();
    static final int LOW_POWER_CHECK_INTERVAL = 10;
    static final int OTA_FOUND = 200;
    static final int OTA_UP_TO_DATE = -1002;
    static final int OTA_NO_DEVICE = -1003;

    private DeviceListEndpoints() {
    }

    public static void register(StandInServer server) {
        server.on("/api/v1/device/online-bind-link", DeviceListEndpoints::shareLink)
                .on("/h5/device/share", DeviceListEndpoints::sharePage)
                .on("/h5/device/share/add", DeviceListEndpoints::shareAdd)
                .on("/api/v1/share/update", DeviceListEndpoints::shareUpdate)
                .on("/api/v1/account/pc-login", DeviceListEndpoints::pcLogin)
                .on("/api/v1/device/low-power-eq", DeviceListEndpoints::lowPowerEq)
                .on("/api/v1/device/low-power-state", DeviceListEndpoints::lowPowerState)
                .on("/card/recharge/index", DeviceListEndpoints::rechargePage)
                .on("/card/overseas-recharge/index", DeviceListEndpoints::rechargePage)
                .on("/card/apply-unlock/index", DeviceListEndpoints::unlockPage)
                .on("/card/apply-unlock/submit", DeviceListEndpoints::unlockSubmit)
                .on("/v1/app/ota/check", DeviceListEndpoints::otaCheck)
                .on("/v1/app/ota/batch", DeviceListEndpoints::otaBatch);
    }

    public static synchronized void clear() {
        lowPower.clear();
        pcLogins.clear();
        shareDetails.clear();
        unlockApplications.clear();
        firmware.clear();
        installedFirmware.clear();
    }

    static StandInServer.Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3>" + body + "</body></html>";
        return new StandInServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ----- sharing a device through its H5 page

    /** The share page of the account's devices; the app appends the device id. */
    static StandInServer.Reply shareLink(StandInServer.Call call) throws Exception {
        ApiData.Account a = AppApiEndpoints.account(call);
        if (a == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(AppApiEndpoints.TOKEN_EXPIRED));
        }
        String link = "https://h5.service.example/h5/device/share?token=" + a.token;
        return AppApiEndpoints.json(AppApiEndpoints.ok().put("share_link", link));
    }

    /** Lists whom the device is shared with and offers a form to share it with one more account. */
    static StandInServer.Reply sharePage(StandInServer.Call call) throws Exception {
        ApiData.Account a = ApiData.accountByToken(call.query.get("token"));
        ApiData.Device d = ApiData.devices.get(AppApiEndpoints.intParam(call.query, "device_id"));
        if (a == null || d == null || d.ownerId != a.id) {
            return html("Share", "<p>This device is not yours or your login has expired.</p>");
        }
        StringBuilder body = new StringBuilder("<p>Device " + d.id + " " + escape(d.nickname) + "</p><ul>");
        for (ApiData.Share s : ApiData.shares.values()) {
            ApiData.Account to = ApiData.accounts.get(s.toUserId);
            if (s.deviceId == d.id && to != null) {
                body.append("<li>").append(escape(to.account)).append(s.status == 1 ? " (accepted)" : s.status == 2 ? " (refused)" : " (waiting)").append("</li>");
            }
        }
        body.append("</ul><form method=\"post\" action=\"/h5/device/share/add\"><input type=\"hidden\" name=\"token\" value=\"")
                .append(escape(a.token)).append("\"><input type=\"hidden\" name=\"device_id\" value=\"").append(d.id)
                .append("\"><input name=\"account\" placeholder=\"Account\"><button type=\"submit\">Share</button></form>");
        return html("Share", body.toString());
    }

    /** Offers the device to another account; it appears in that account's share news. */
    static StandInServer.Reply shareAdd(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        ApiData.Account a = ApiData.accountByToken(form.get("token"));
        ApiData.Device d = ApiData.devices.get(AppApiEndpoints.intParam(form, "device_id"));
        ApiData.Account to = ApiData.accountByName(form.getOrDefault("account", ""));
        if (a == null || d == null || d.ownerId != a.id) {
            return html("Share", "<p>This device is not yours or your login has expired.</p>");
        }
        if (to == null || to.id == a.id) {
            return html("Share", "<p>No such account.</p>");
        }
        for (ApiData.Share s : ApiData.shares.values()) {
            if (s.deviceId == d.id && s.toUserId == to.id) {
                return html("Share", "<p>Already shared with " + escape(to.account) + ".</p>");
            }
        }
        ApiData.addShare(d.id, a.id, to.id);
        return html("Share", "<p>Shared with " + escape(to.account) + ".</p>");
    }

    /** The receiver of a share keeps its own name and login for the device. */
    static StandInServer.Reply shareUpdate(StandInServer.Call call) throws Exception {
        ApiData.Account a = AppApiEndpoints.account(call);
        if (a == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(AppApiEndpoints.TOKEN_EXPIRED));
        }
        Map<String, String> form = call.form();
        int shareId = AppApiEndpoints.intParam(form, "share_id");
        int deviceId = AppApiEndpoints.intParam(form, "device_id");
        for (ApiData.Share s : ApiData.sharesTo(a.id)) {
            if (s.id == shareId || shareId == 0 && s.deviceId == deviceId) {
                JSONObject details = shareDetails.computeIfAbsent(s.id, k -> new JSONObject());
                for (String key : new String[]{"username", "password", "nickname"}) {
                    if (form.containsKey(key)) {
                        details.put(key, form.get(key));
                    }
                }
                return AppApiEndpoints.json(AppApiEndpoints.ok());
            }
        }
        return AppApiEndpoints.json(AppApiEndpoints.error(20020));
    }

    // ----- PC login

    /** The web page showing this key may log in as the account; a key is good once. */
    static StandInServer.Reply pcLogin(StandInServer.Call call) throws Exception {
        ApiData.Account a = AppApiEndpoints.account(call);
        if (a == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(AppApiEndpoints.TOKEN_EXPIRED));
        }
        String key = call.form().getOrDefault("key", "");
        synchronized (DeviceListEndpoints.class) {
            if (key.isEmpty() || pcLogins.containsKey(key)) {
                return AppApiEndpoints.json(AppApiEndpoints.error(10010));
            }
            pcLogins.put(key, a.id);
        }
        return AppApiEndpoints.json(AppApiEndpoints.ok());
    }

    // ----- low-power devices

    static JSONArray askedDevices(StandInServer.Call call) throws Exception {
        return new JSONArray(call.form().getOrDefault("device_ids", "[]"));
    }

    /** Battery table entries of the asked devices that reported one. */
    static StandInServer.Reply lowPowerEq(StandInServer.Call call) throws Exception {
        JSONArray ids = askedDevices(call);
        JSONArray dids = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            LowPower state = lowPower.get(ids.optInt(i));
            if (state != null && !state.eq.isEmpty()) {
                dids.put(new JSONObject().put("did", ids.optInt(i)).put("res", state.eq));
            }
        }
        return AppApiEndpoints.json(new JSONObject().put("code", 2400).put("data", new JSONObject().put("dids", dids)));
    }

    /** Work mode, charging time and battery of the asked devices that reported them, and the polling interval. */
    static StandInServer.Reply lowPowerState(StandInServer.Call call) throws Exception {
        JSONArray ids = askedDevices(call);
        JSONArray data = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            LowPower state = lowPower.get(ids.optInt(i));
            if (state != null) {
                data.put(new JSONObject().put("did", ids.optInt(i)).put("wm", state.workMode)
                        .put("wt", state.chargingTime).put("ele", state.electricity));
            }
        }
        return AppApiEndpoints.json(new JSONObject().put("code", 2400).put("interval", LOW_POWER_CHECK_INTERVAL).put("data", data));
    }

    // ----- 4G SIM pages

    static ApiData.SimCard card(Map<String, String> query) throws Exception {
        String param = query.get("param");
        if (param != null && !param.isEmpty()) {
            try {
                query = new LinkedHashMap<>(query);
                JSONObject json = new JSONObject(new String(java.util.Base64.getDecoder().decode(param), StandardCharsets.UTF_8));
                for (String key : new String[]{"iccid", "dev_id"}) {
                    if (json.has(key)) {
                        query.put(key, json.get(key).toString());
                    }
                }
            } catch (IllegalArgumentException | org.json.JSONException e) {
                return null;
            }
        }
        String iccid = query.get("iccid");
        return iccid != null && !iccid.isEmpty() ? ApiData.simCardByIccid(iccid)
                : ApiData.simCards.get(AppApiEndpoints.intParam(query, "dev_id"));
    }

    /** The card's data left and plan; paying is not possible here, so the plan stays as it is. */
    static StandInServer.Reply rechargePage(StandInServer.Call call) throws Exception {
        ApiData.SimCard c = card(call.query);
        if (c == null) {
            return html("Recharge", "<p>No SIM card found for this device.</p>");
        }
        String body = "<p>Card " + escape(c.iccid) + " of device " + c.deviceId + "</p>"
                + "<p>Data left: " + (c.totalFlow - c.usedFlow) + " MB of " + c.totalFlow + " MB</p>"
                + "<p>Plan ends: " + (c.expireTime == 0 ? "no plan" : new java.util.Date(c.expireTime * 1000).toString()) + "</p>"
                + (c.lockCard ? "<p>The card is locked; apply to unlock it first.</p>" : "")
                + "<p>Payment is not available, no plan was bought.</p>";
        return html("Recharge", body);
    }

    /** The unlock application form of a locked card. */
    static StandInServer.Reply unlockPage(StandInServer.Call call) throws Exception {
        ApiData.SimCard c = card(call.query);
        if (c == null) {
            return html("Unlock", "<p>No SIM card found for this device.</p>");
        }
        if (!c.lockCard) {
            return html("Unlock", "<p>Card " + escape(c.iccid) + " is not locked.</p>");
        }
        String state = unlockApplications.containsKey(c.iccid) ? "<p>Your application is being reviewed.</p>"
                : "<form method=\"post\" action=\"/card/apply-unlock/submit\"><input type=\"hidden\" name=\"iccid\" value=\""
                + escape(c.iccid) + "\"><input type=\"hidden\" name=\"token\" value=\"" + escape(call.query.getOrDefault("token", ""))
                + "\"><button type=\"submit\">Apply to unlock</button></form>";
        return html("Unlock", "<p>Card " + escape(c.iccid) + " is locked.</p>" + state);
    }

    /** Records an unlock application; the card stays locked until it is reviewed, which never happens here. */
    static StandInServer.Reply unlockSubmit(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        ApiData.SimCard c = ApiData.simCardByIccid(form.getOrDefault("iccid", ""));
        if (c == null || !c.lockCard) {
            return html("Unlock", "<p>Nothing to unlock.</p>");
        }
        ApiData.Account a = ApiData.accountByToken(form.get("token"));
        unlockApplications.put(c.iccid, a == null ? 0 : a.id);
        return html("Unlock", "<p>Your application is being reviewed.</p>");
    }

    // ----- firmware updates

    /** The update a device of the account can take, or null when it runs the newest firmware. */
    static JSONObject update(ApiData.Account account, int deviceId) throws Exception {
        ApiData.Device d = ApiData.devices.get(deviceId);
        boolean shared = false;
        for (ApiData.Share s : ApiData.sharesTo(account.id)) {
            shared |= s.deviceId == deviceId && s.status == 1;
        }
        if (d == null || d.ownerId != account.id && !shared) {
            return null;
        }
        Firmware newest = firmware.get(d.model);
        if (newest == null || ApiData.compareVersions(newest.version, installedFirmware.getOrDefault(d.id, "1.0.0")) <= 0) {
            return null;
        }
        return new JSONObject().put("dev_id", d.id).put("upgrade", newest.upgrade).put("version", newest.version);
    }

    static StandInServer.Reply otaCheck(StandInServer.Call call) throws Exception {
        JSONObject body = new JSONObject(call.bodyText());
        ApiData.Account a = ApiData.accountByToken(body.optString("access_token"));
        if (a == null) {
            return AppApiEndpoints.json(new JSONObject().put("code", AppApiEndpoints.TOKEN_EXPIRED));
        }
        int deviceId = body.optInt("device_id");
        ApiData.Device d = ApiData.devices.get(deviceId);
        if (d == null) {
            return AppApiEndpoints.json(new JSONObject().put("code", OTA_NO_DEVICE));
        }
        JSONObject update = update(a, deviceId);
        return AppApiEndpoints.json(update == null ? new JSONObject().put("code", OTA_UP_TO_DATE)
                : new JSONObject().put("code", OTA_FOUND).put("data", update));
    }

    static StandInServer.Reply otaBatch(StandInServer.Call call) throws Exception {
        JSONObject body = new JSONObject(call.bodyText());
        ApiData.Account a = ApiData.accountByToken(body.optString("access_token"));
        if (a == null) {
            return AppApiEndpoints.json(new JSONObject().put("code", AppApiEndpoints.TOKEN_EXPIRED));
        }
        JSONArray ids = body.optJSONArray("device_ids");
        JSONArray updates = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject update = update(a, ids.optInt(i));
            if (update != null) {
                updates.put(update);
            }
        }
        return AppApiEndpoints.json(new JSONObject().put("code", updates.length() == 0 ? OTA_UP_TO_DATE : OTA_FOUND)
                .put("data", new JSONObject().put("update_list", updates)));
    }
}
