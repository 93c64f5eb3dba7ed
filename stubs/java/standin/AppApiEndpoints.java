// Stand-in for the vendor's app API servers (account, device list, groups, shares, app update, IM
// link, 4G SIM service, alarm messages): answers every request from ApiData. A request with a token that
// is not an account's current one gets error_code 401. (Billing is CloudEndpoints'.)
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Map;

public final class AppApiEndpoints {
    static final int TOKEN_EXPIRED = 401;
    static final int TOKEN_NOT_RENEWABLE = 21011;
    /** The SIM service's own pages (recharge, unlock, real-name check). */
    static final String HOST_CARD_PAGES = "pay.service.example";

    private AppApiEndpoints() {
    }

    public static void register(StandInServer server) {
        server.on("/api/v1/account/login", AppApiEndpoints::login)
                .on("/api/v1/account/renew-token", AppApiEndpoints::renewToken)
                .on("/api/v1/account/position", AppApiEndpoints::setPosition)
                .on("/api/v1/account/bind-wechat", AppApiEndpoints::bindWeChat)
                .on("/api/v1/device/list", AppApiEndpoints::deviceList)
                .on("/api/v1/device/commit", AppApiEndpoints::commitDevice)
                .on("/api/v1/device/update", AppApiEndpoints::updateDevice)
                .on("/api/v1/device/delete", AppApiEndpoints::deleteDevice)
                .on("/api/v1/device/status", AppApiEndpoints::deviceStatus)
                .on("/api/v1/group/list", AppApiEndpoints::groupList)
                .on("/api/v1/share/news", AppApiEndpoints::shareNews)
                .on("/api/v1/share/handle", AppApiEndpoints::handleShare)
                .on("/updateApp/check.php", AppApiEndpoints::checkUpdate)
                .on("/updateApp/download/", AppApiEndpoints::download)
                .on("/updateApp/uploadLog", AppApiEndpoints::uploadLog)
                .on("/api/v1/im/chat-link", AppApiEndpoints::imChatLink)
                .on("/api/v1/im/unread", AppApiEndpoints::imUnread)
                .on("/api/v1/push/update", AppApiEndpoints::pushUpdate)
                .on("/api/v1/iot/supplyCardDomains", AppApiEndpoints::rechargeDomains)
                .on("/api/v1/info/iotcloud", AppApiEndpoints::simFlow)
                .on("/api/v1/iot/cardType", AppApiEndpoints::simType)
                .on("/v1/alarm/latest", AppApiEndpoints::alarmLatest)
                .on("/v2/alarm/latest", AppApiEndpoints::alarmLatestV2)
                .on("/v1/alarm/more", AppApiEndpoints::alarmMore)
                .on("/v1/app/alarm/delete", AppApiEndpoints::alarmDelete)
                .on("/card/realname/index", AppApiEndpoints::realnamePage);
    }

    static StandInServer.Reply json(JSONObject json) {
        return StandInServer.Reply.json(json.toString());
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("result", 0).put("error_code", 0);
    }

    static JSONObject error(int code) throws Exception {
        return new JSONObject().put("result", -1).put("error_code", code);
    }

    /** The account the request's access_token belongs to, or null. */
    static ApiData.Account account(StandInServer.Call call) {
        return ApiData.accountByToken(call.form().get("access_token"));
    }

    static int intParam(Map<String, String> form, String name) {
        try {
            return Integer.parseInt(form.get(name));
        } catch (Exception e) {
            return 0;
        }
    }

    // ----- account

    static StandInServer.Reply login(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        ApiData.Account a = ApiData.accountByName(form.get("account"));
        // The account server's codes the login screen tells apart: no such account, wrong password.
        if (a == null) {
            return json(error(21002));
        }
        if (!a.password.equals(form.get("password"))) {
            return json(error(21005));
        }
        a.token = ApiData.newToken();
        JSONObject data = new JSONObject().put("access_token", a.token).put("user_id", a.id)
                .put("is_open_service", 0).put("ecs_ip", "").put("ecs_port", 0).put("ecs_ip2", "").put("ecs_port2", 0);
        return json(ok().put("data", data).put("user_position", a.area).put("registerTime", a.registerTime));
    }

    /** A live token is swapped for a new one; an expired one cannot be renewed. */
    static StandInServer.Reply renewToken(StandInServer.Call call) throws Exception {
        ApiData.Account a = account(call);
        if (a == null) {
            return json(error(TOKEN_NOT_RENEWABLE));
        }
        a.token = ApiData.newToken();
        return json(ok().put("access_token", a.token).put("register_time", a.registerTime));
    }

    static StandInServer.Reply setPosition(StandInServer.Call call) throws Exception {
        ApiData.Account a = account(call);
        if (a == null) {
            return json(error(TOKEN_EXPIRED));
        }
        a.area = call.form().getOrDefault("area", "");
        return json(ok().put("data", new JSONObject().put("user_position", a.area)));
    }

    static StandInServer.Reply bindWeChat(StandInServer.Call call) throws Exception {
        ApiData.Account a = account(call);
        if (a == null) {
            return json(error(TOKEN_EXPIRED));
        }
        a.wechatOpenId = call.form().getOrDefault("open_id", "");
        return json(ok());
    }

    // ----- devices

    static JSONObject deviceJson(ApiData.Device d) throws Exception {
        return new JSONObject().put("device_id", d.id).put("nickname", d.nickname)
                .put("device_account", d.username)
                .put("device_password", Base64.getEncoder().encodeToString(d.password.getBytes("UTF-8")))
                .put("ver", 1).put("rand_key", d.randKey).put("group_id", d.groupId).put("sort", d.sort)
                .put("device_model", d.deviceModel).put("model", d.model).put("type", d.platformType)
                .put("p_id", d.subProductId).put("mqsl", d.mqsl).put("pver", d.pver).put("permission", -1)
                .put("public_key", publicKey(d.id));
    }

    /** The public key of the device's camera, as the key server hands it out ("" when no camera has that id). */
    static String publicKey(int deviceId) {
        standin.camera.StandInCamera camera = standin.camera.CameraEndpoints.find(deviceId);
        return camera == null ? "" : camera.getPublicKey();
    }

    static StandInServer.Reply deviceList(StandInServer.Call call) throws Exception {
        ApiData.Account a = account(call);
        if (a == null) {
            return json(error(TOKEN_EXPIRED));
        }
        JSONArray data = new JSONArray();
        for (ApiData.Device d : ApiData.devicesOf(a.id)) {
            data.put(deviceJson(d));
        }
        JSONArray shared = new JSONArray();
        for (ApiData.Share s : ApiData.sharesTo(a.id)) {
            if (s.status == 1) {
                shared.put(shareJson(s));
            }
        }
        return json(ok().put("user_id", a.id).put("data", data).put("data_share", shared).put("dataBind", new JSONArray()).put("siAd", a.siAd)
                .put("wx_mark", AppStartEndpoints.isWeChatSession(a.token) ? 11 : 10).put("set_username", a.setUsername).put("cloud", a.cloudVersion));
    }

    static StandInServer.Reply commitDevice(StandInServer.Call call) throws Exception {
        ApiData.Account a = account(call);
        if (a == null) {
            return json(error(TOKEN_EXPIRED));
        }
        Map<String, String> form = call.form();
        int id = intParam(form, "device_id");
        ApiData.Device d = ApiData.devices.get(id);
        if (d != null && d.ownerId != a.id) {
            return json(error(20010));
        }
        if (d == null) {
            d = ApiData.addDevice(id, a.id);
        }
        fill(d, form);
        return json(ok());
    }

    static StandInServer.Reply updateDevice(StandInServer.Call call) throws Exception {
        ApiData.Account a = account(call);
        if (a == null) {
            return json(error(TOKEN_EXPIRED));
        }
        Map<String, String> form = call.form();
        ApiData.Device d = ApiData.devices.get(intParam(form, "device_id"));
        if (d == null || d.ownerId != a.id) {
            return json(error(20011));
        }
        fill(d, form);
        return json(ok());
    }

    static void fill(ApiData.Device d, Map<String, String> form) {
        if (form.containsKey("username")) d.username = form.get("username");
        if (form.containsKey("password")) d.password = form.get("password");
        if (form.containsKey("nickname")) d.nickname = form.get("nickname");
        if (form.containsKey("group_id")) d.groupId = intParam(form, "group_id");
        if (form.containsKey("sort")) d.sort = intParam(form, "sort");
        if (form.containsKey("device_model")) d.deviceModel = intParam(form, "device_model");
        if (form.containsKey("platform_type")) d.platformType = intParam(form, "platform_type");
    }

    /** Type 10 removes the device from the list, 20 also unbinds it from the account. */
    static StandInServer.Reply deleteDevice(StandInServer.Call call) throws Exception {
        ApiData.Account a = account(call);
        if (a == null) {
            return json(error(TOKEN_EXPIRED));
        }
        ApiData.Device d = ApiData.devices.get(intParam(call.form(), "device_id"));
        if (d == null || d.ownerId != a.id) {
            return json(error(20011));
        }
        synchronized (ApiData.class) {
            ApiData.devices.remove(d.id);
            ApiData.shares.values().removeIf(s -> s.deviceId == d.id);
        }
        return json(ok());
    }

    /** The MQTT state of the devices whose client IDs ("dev" and the device ID) are asked for. */
    static StandInServer.Reply deviceStatus(StandInServer.Call call) throws Exception {
        JSONArray cids = new JSONArray(call.form().getOrDefault("cids", "[]"));
        JSONArray data = new JSONArray();
        for (int i = 0; i < cids.length(); i++) {
            String cid = cids.getString(i);
            ApiData.Device d;
            try {
                d = ApiData.devices.get(Integer.parseInt(cid.substring(3)));
            } catch (Exception e) {
                d = null;
            }
            if (d != null) {
                // times in milliseconds, as the app reads them; utime is the last report: now while online
                long changed = d.onlineChangeTime * 1000;
                data.put(new JSONObject().put("cid", cid).put("ol", d.online ? changed : 0)
                        .put("off", d.online ? 0 : changed).put("ol_node", "node1").put("off_node", "node1")
                        .put("rs", d.online ? "online" : "offline").put("utime", d.online ? System.currentTimeMillis() : changed));
            }
        }
        return json(new JSONObject().put("code", 1000).put("data", data));
    }

    static StandInServer.Reply groupList(StandInServer.Call call) throws Exception {
        ApiData.Account a = account(call);
        if (a == null) {
            return json(error(TOKEN_EXPIRED));
        }
        JSONArray data = new JSONArray();
        for (ApiData.Group g : ApiData.groupsOf(a.id)) {
            data.put(new JSONObject().put("group_id", g.id).put("user_id", g.userId).put("group_name", g.name).put("group_icon", g.icon));
        }
        return json(ok().put("data", data));
    }

    // ----- shares

    static JSONObject shareJson(ApiData.Share s) throws Exception {
        ApiData.Device d = ApiData.devices.get(s.deviceId);
        ApiData.Account from = ApiData.accounts.get(s.fromUserId);
        JSONObject json = new JSONObject().put("share_id", s.id).put("device_id", s.deviceId).put("status", s.status)
                .put("from_user_id", s.fromUserId).put("from_username", from == null ? "" : from.account)
                .put("permission", s.permission);
        if (d != null) {
            json.put("nickname", d.nickname).put("username", d.username).put("password", d.password)
                    .put("model", d.model).put("platform_type", d.platformType);
        }
        return json;
    }

    static StandInServer.Reply shareNews(StandInServer.Call call) throws Exception {
        ApiData.Account a = account(call);
        if (a == null) {
            return json(error(TOKEN_EXPIRED));
        }
        JSONArray data = new JSONArray();
        boolean waiting = false;
        for (ApiData.Share s : ApiData.sharesTo(a.id)) {
            if (s.status == 0) {
                data.put(shareJson(s));
                waiting = true;
            }
        }
        return json(ok().put("msg_ver", ApiData.shares.size()).put("tips", waiting).put("data", data));
    }

    /**
     * state "add" accepts a share the account was offered; "del" declines it (or, from the owner,
     * ends it). A share that is gone answers 28005.
     */
    static StandInServer.Reply handleShare(StandInServer.Call call) throws Exception {
        ApiData.Account a = account(call);
        if (a == null) {
            return json(error(TOKEN_EXPIRED));
        }
        Map<String, String> form = call.form();
        ApiData.Share s = ApiData.shares.get(intParam(form, "share_id"));
        if (s == null || (s.toUserId != a.id && s.fromUserId != a.id)) {
            return json(error(28005));
        }
        String state = form.getOrDefault("state", "");
        if ("add".equals(state) && s.toUserId == a.id) {
            s.status = 1;
        } else if ("del".equals(state)) {
            ApiData.shares.remove(s.id);
        } else {
            return json(error(10001));
        }
        return json(ok());
    }

    // ----- app update

    static StandInServer.Reply checkUpdate(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        ApiData.Release r = ApiData.newerRelease(form.getOrDefault("version", "0"));
        if (r == null) {
            return json(new JSONObject().put("result", 1));
        }
        String url = "http://" + (call.host == null ? "update.service.example" : call.host) + "/updateApp/download/" + r.packHash;
        JSONObject data = new JSONObject().put("name", r.name).put("url", url).put("version", r.version)
                .put("size", r.apk.length).put("date", r.date).put("description_cn", r.descriptionCn)
                .put("description_en", r.descriptionEn).put("updateType", r.updateType).put("urlType", r.urlType)
                .put("tipsType", r.tipsType).put("packHash", r.packHash);
        return json(new JSONObject().put("result", 0).put("data", data));
    }

    static StandInServer.Reply download(StandInServer.Call call) {
        ApiData.Release r = ApiData.releaseByHash(call.path.substring(call.path.lastIndexOf('/') + 1));
        return r == null ? StandInServer.Reply.status(404)
                : new StandInServer.Reply(200, "application/vnd.android.package-archive", r.apk);
    }

    static StandInServer.Reply uploadLog(StandInServer.Call call) throws Exception {
        return json(new JSONObject().put("result", 0));
    }

    // ----- customer service chat

    /** The chat page for the account, about one device when a did is given. */
    static StandInServer.Reply imChatLink(StandInServer.Call call) throws Exception {
        ApiData.Account a = account(call);
        if (a == null) {
            return json(new JSONObject().put("code", TOKEN_EXPIRED));
        }
        String did = call.form().getOrDefault("did", "");
        if (!did.isEmpty()) {
            ApiData.Device d = ApiData.devices.get(intParam(call.form(), "did"));
            if (d == null || d.ownerId != a.id) {
                return json(new JSONObject().put("code", 20011));
            }
        }
        String link = "https://im.service.example/chat?uid=" + a.id + "&session=" + ApiData.newToken() + (did.isEmpty() ? "" : "&did=" + did);
        Map<String, Integer> unread = ApiData.imUnread.get(a.id);
        if (unread != null) {
            unread.remove(did);
        }
        return json(new JSONObject().put("code", 0).put("data", new JSONObject().put("url", link)));
    }

    static StandInServer.Reply imUnread(StandInServer.Call call) throws Exception {
        ApiData.Account a = account(call);
        if (a == null) {
            return json(new JSONObject().put("code", TOKEN_EXPIRED));
        }
        Map<String, Integer> unread = ApiData.imUnread.get(a.id);
        return json(new JSONObject().put("code", 0).put("data", new JSONObject(unread == null ? new java.util.HashMap<>() : unread)));
    }

    /** The phone's push registration with the devices it wants alarms of. */
    static StandInServer.Reply pushUpdate(StandInServer.Call call) throws Exception {
        JSONObject body = new JSONObject(call.bodyText());
        ApiData.Account a = ApiData.accountByToken(body.optString("access_token"));
        if (a == null) {
            return json(error(TOKEN_EXPIRED));
        }
        JSONArray devices = body.optJSONArray("devices");
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (int i = 0; devices != null && i < devices.length(); i++) {
            ids.add(devices.getInt(i));
        }
        ApiData.pushRegistrations.put(body.optString("reg_id"), ids);
        return json(ok());
    }

    // ----- 4G SIM service

    static StandInServer.Reply rechargeDomains(StandInServer.Call call) throws Exception {
        JSONArray domains = new JSONArray();
        for (Map.Entry<String, String> e : ApiData.rechargeDomains.entrySet()) {
            domains.put(new JSONObject().put("target", e.getKey()).put("domain", e.getValue()));
        }
        return json(new JSONObject().put("code", 1000).put("data", new JSONObject().put("domains", domains)));
    }

    static JSONObject cardJson(ApiData.SimCard card) throws Exception {
        return new JSONObject().put("dev_id", card.deviceId).put("iccid", card.iccid).put("binding", 1)
                .put("provider", card.provider).put("overseas", card.overseas ? 1 : 0).put("packageType", card.packageType)
                .put("lockCard", card.lockCard).put("isAllowPreview", card.lockCard || card.usedFlow >= card.totalFlow ? 0 : 1)
                .put("realname", card.realname).put("realname_url", "https://" + HOST_CARD_PAGES + "/card/realname/index?iccid=" + card.iccid)
                .put("flow", new JSONObject().put("dev_id", card.deviceId).put("iccid", card.iccid)
                        .put("totalFlow", card.totalFlow).put("remainingFlow", card.totalFlow - card.usedFlow).put("totalTime", card.planDays)
                        .put("expireTime", Math.max(0, card.expireTime - System.currentTimeMillis() / 1000) / 86400.0));
    }

    /** The SIM card a device or ICCID has, with its data left; code 1000 found, 1004 none. */
    static StandInServer.Reply simFlow(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        ApiData.SimCard card = form.containsKey("iccid") && !form.get("iccid").isEmpty()
                ? ApiData.simCardByIccid(form.get("iccid")) : ApiData.simCards.get(intParam(form, "dev_id"));
        if (card == null) {
            return json(new JSONObject().put("code", 1004).put("data", new JSONArray()));
        }
        return json(new JSONObject().put("code", 1000).put("data", new JSONArray().put(cardJson(card))));
    }

    /**
     * The card's type: its flow answer plus whether the card is locked (illegal_sim_tips 20), the
     * tip shown for it and the page to apply for unlocking it.
     */
    static StandInServer.Reply simType(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        ApiData.SimCard card = form.containsKey("iccid") && !form.get("iccid").isEmpty()
                ? ApiData.simCardByIccid(form.get("iccid")) : ApiData.simCards.get(intParam(form, "dev_id"));
        if (card == null) {
            return json(new JSONObject().put("code", 1004).put("data", new JSONArray()));
        }
        return json(new JSONObject().put("code", 1000).put("data", new JSONArray().put(cardJson(card)))
                .put("illegal_sim_tips", card.lockCard ? 20 : 0)
                .put("tips_char", card.lockCard ? "The SIM card is locked" : "").put("tips_second", card.lockCard ? 5 : 0)
                .put("apply_card_h5", card.lockCard ? "https://" + (card.overseas ? "pay-intl.service.example" : HOST_CARD_PAGES)
                        + "/card/apply-unlock/index" : ""));
    }

    /** The SIM card's real-name page: its state only; the check itself is the operator's and never passes here. */
    static StandInServer.Reply realnamePage(StandInServer.Call call) throws Exception {
        ApiData.SimCard card = ApiData.simCardByIccid(call.query.getOrDefault("iccid", ""));
        String text = card == null ? "No such card." : "Card " + card.iccid + (card.realname == 1
                ? ": real-name check passed." : ": real-name check not done. The card's operator carries it out.");
        return new StandInServer.Reply(200, "text/html; charset=utf-8",
                ("<html><body><h3>Real-name check</h3><p>" + text.replace("<", "&lt;") + "</p></body></html>")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ----- alarm messages (alarm.camera.example: JSON bodies, code 1000 with did and data)

    /** Messages of one device between from and to (milliseconds), newest first, at most count. */
    static JSONArray alarmMessages(int deviceId, int type, long from, long to, int count) throws Exception {
        JSONArray data = new JSONArray();
        java.util.List<ApiData.AlarmMessage> found = new java.util.ArrayList<>();
        synchronized (ApiData.class) {
            for (ApiData.AlarmMessage m : ApiData.alarmMessages) {
                if (m.deviceId == deviceId && (type == 0 || m.alarmType == type) && m.time >= from && m.time <= to) {
                    found.add(m);
                }
            }
        }
        found.sort((x, y) -> Long.compare(y.time, x.time));
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        for (ApiData.AlarmMessage m : found) {
            if (count > 0 && data.length() >= count) {
                break;
            }
            data.put(new JSONObject().put("nSaveID", m.id).put("nDevID", m.deviceId).put("nAlarmType", m.alarmType)
                    .put("strAlarmTime", format.format(new java.util.Date(m.time))).put("lSaveTime", m.time)
                    .put("strAlarmImage", m.text).put("nChannel", 0));
        }
        return data;
    }

    static JSONObject alarmReply(int code, int deviceId, JSONArray data) throws Exception {
        return new JSONObject().put("code", code).put("did", deviceId).put("data", data == null ? new JSONArray() : data);
    }

    /**
     * A device asked for with its own credentials: 1000 when they match or the device is unknown
     * here. The app keeps no account for a new-platform device and asks with empty ones, so such a
     * device is answered on its id.
     */
    static int deviceCredentialsCode(JSONObject body) {
        ApiData.Device d = ApiData.devices.get(body.optInt("did"));
        if (d == null || d.platformType >= com.ralnoto.sdk.defines.Defines.DEVICE_PLATFORM_TYPE_NEW) {
            return 1000;
        }
        String pwd = body.optString("pwd", "");
        return d.username.equals(body.optString("usr", "")) && (d.password.equals(pwd)) ? 1000 : 1003;
    }

    static StandInServer.Reply alarmLatest(StandInServer.Call call) throws Exception {
        JSONObject body = new JSONObject(call.bodyText());
        int did = body.optInt("did");
        int code = deviceCredentialsCode(body);
        long from = body.optLong("ftime", 0);
        return json(alarmReply(code, did, code == 1000
                ? alarmMessages(did, body.optInt("type"), from, Long.MAX_VALUE, body.optInt("count", 20)) : null));
    }

    static StandInServer.Reply alarmLatestV2(StandInServer.Call call) throws Exception {
        JSONObject body = new JSONObject(call.bodyText());
        int did = body.optInt("did");
        ApiData.Account a = ApiData.accountByToken(body.optString("token"));
        if (a == null || a.id != body.optInt("uid")) {
            return json(alarmReply(TOKEN_EXPIRED, did, null));
        }
        ApiData.Device d = ApiData.devices.get(did);
        boolean allowed = d != null && d.ownerId == a.id;
        for (ApiData.Share s : ApiData.sharesTo(a.id)) {
            allowed |= s.deviceId == did && s.status == 1;
        }
        if (!allowed) {
            return json(alarmReply(1004, did, null));
        }
        return json(alarmReply(1000, did, alarmMessages(did, body.optInt("type"), body.optLong("sTime"),
                body.optLong("eTime", Long.MAX_VALUE), body.optInt("count", 20))));
    }

    static StandInServer.Reply alarmMore(StandInServer.Call call) throws Exception {
        JSONObject body = new JSONObject(call.bodyText());
        int did = body.optInt("did");
        int code = deviceCredentialsCode(body);
        return json(alarmReply(code, did, code == 1000 ? alarmMessages(did, body.optInt("type"), body.optLong("stime"),
                body.optLong("etime", Long.MAX_VALUE), body.optInt("count", 20)) : null));
    }

    /** Deletes a device's messages (all, or the listed IDs) for its owner: code 2000 when done. */
    static StandInServer.Reply alarmDelete(StandInServer.Call call) throws Exception {
        JSONObject body = new JSONObject(call.bodyText());
        ApiData.Account a = ApiData.accountByToken(body.optString("access_token"));
        int did = body.optInt("device_id");
        ApiData.Device d = ApiData.devices.get(did);
        if (a == null) {
            return json(new JSONObject().put("code", TOKEN_EXPIRED).put("msg", "token"));
        }
        if (d != null && d.ownerId != a.id) {
            return json(new JSONObject().put("code", 1004).put("msg", "not the owner"));
        }
        JSONArray ids = body.optJSONArray("ids");
        java.util.Set<Long> listed = new java.util.HashSet<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            listed.add(ids.getLong(i));
        }
        boolean all = body.optInt("all") == 1;
        synchronized (ApiData.class) {
            ApiData.alarmMessages.removeIf(m -> m.deviceId == did && (all || listed.contains(m.id)));
        }
        return json(new JSONObject().put("code", 2000).put("msg", "ok"));
    }
}
