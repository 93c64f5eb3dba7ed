// Stand-in for the billing service's cloud storage side (plans, device binding, pay links and pay
// pages, orders, recording hosts, the devices' cloud recordings and their share links, exchange
// codes): answers from its own data. Billing answers unpaid: a plan, a recording or an exchange code
// exists only when a test adds it, and the pay page completes no payment.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Plans, recordings, share links, orders, exchange codes and AI service ends live only in static
 * in-memory collections that every endpoint shares and clear() empties, so unlike the billing
 * service this stands in for, nothing is kept beyond the running process.
 */
public final class CloudEndpoints {
    /** The answer of the plan lists when the account has no plan bound to a device. */
    static final int NO_BOUND_DEVICE = 21011;
    static final int UNKNOWN_CODE = 27001;
    static final int USED_CODE = 27002;
    static final int NO_IDLE_PLAN = 1104;
    static final int BOUND_ALREADY = 1100;
    static final long DAY = 24L * 3600;

    /** A cloud plan of an account: bound to a device, or idle (device 0). */
    public static final class Plan {
        public final int id;
        public final int ownerId;
        public final String name;
        public final int diskGB;
        public final long beginTime;
        public long endTime;
        /** 1 records on alarms, 0 all the time. */
        public int eventType;
        public int deviceId;
        /** 20 running, 15 stopped (the device has to be bound again). */
        public int bindStatus = 20;

        Plan(int id, int ownerId, String name, int diskGB, long days) {
            this.id = id;
            this.ownerId = ownerId;
            this.name = name;
            this.diskGB = diskGB;
            this.beginTime = System.currentTimeMillis() / 1000;
            this.endTime = beginTime + days * DAY;
        }
    }

    /** An order of an account. */
    public static final class Order {
        public final String id;
        public final int ownerId;
        public final String productName;
        public final int deviceId;
        public final String amount;
        public final String currency;
        public final int payType;
        public final long time = System.currentTimeMillis() / 1000;

        Order(String id, int ownerId, String productName, int deviceId, String amount, String currency, int payType) {
            this.id = id;
            this.ownerId = ownerId;
            this.productName = productName;
            this.deviceId = deviceId;
            this.amount = amount;
            this.currency = currency;
            this.payType = payType;
        }
    }

    /** An exchange code: its type (new_cloud_free, disk, ai_free) and the days it gives. */
    public static final class ExchangeCode {
        public final String code;
        public final String type;
        public final int days;
        public boolean used;

        ExchangeCode(String code, String type, int days) {
            this.code = code;
            this.type = type;
            this.days = days;
        }
    }

    /** A recording a device uploaded to the cloud: when it starts (seconds), how long it runs (seconds), the space it takes. */
    public static final class Recording {
        public final int id;
        public final int deviceId;
        public final long recTime;
        public final int length;
        public final int sizeMB;
        /** The lens type of the camera that recorded it: 0 a plain camera, else a panoramic one. */
        public int camType;

        Recording(int id, int deviceId, long recTime, int length, int sizeMB) {
            this.id = id;
            this.deviceId = deviceId;
            this.recTime = recTime;
            this.length = length;
            this.sizeMB = sizeMB;
        }

        String date(String pattern) {
            return new SimpleDateFormat(pattern, Locale.US).format(new Date(recTime * 1000));
        }
    }

    public static final Map<Integer, Plan> plans = new LinkedHashMap<>();
    public static final List<Recording> recordings = new ArrayList<>();
    /** The recordings shared, by the token in their link. */
    private static final Map<String, Recording> shares = new LinkedHashMap<>();
    public static final List<Order> orders = new ArrayList<>();
    public static final Map<String, ExchangeCode> codes = new LinkedHashMap<>();
    /** When each account's AI service ends (seconds); none when absent. */
    public static final Map<Integer, Long> aiServiceEnd = new LinkedHashMap<>();
    private static String serverUrl = "";

    private CloudEndpoints() {
    }

    static void register(StandInServer server) {
        serverUrl = server.url();
        server.on("/billing/user-service-type", CloudEndpoints::serviceType)
                .on("/billing/plans", CloudEndpoints::plans)
                .on("/billing/device-bind-status", CloudEndpoints::bindStatus)
                .on("/billing/bind-device", CloudEndpoints::bindDevice)
                .on("/billing/pay-link", CloudEndpoints::payLink)
                .on("/billing/rec-hosts", CloudEndpoints::recHosts)
                .on("/billing/images", CloudEndpoints::images)
                .on("/billing/share-link", CloudEndpoints::shareLink)
                .on("/billing/shared/", CloudEndpoints::sharedPage)
                .on("/billing/orders", CloudEndpoints::orders)
                .on("/billing/check-code", CloudEndpoints::checkCode)
                .on("/billing/exchange", CloudEndpoints::exchange)
                .on("/pay/", CloudEndpoints::payPage)
                .on("/device/token", CloudEndpoints::deviceToken)
                .on("/service/activate", CloudEndpoints::activate);
    }

    public static synchronized void clear() {
        plans.clear();
        recordings.clear();
        shares.clear();
        orders.clear();
        codes.clear();
        aiServiceEnd.clear();
    }

    /** A plan of the account, idle until a device is bound to it. Only tests add one: billing here sells nothing. */
    public static synchronized Plan addPlan(int ownerId, String name, int diskGB, long days) {
        Plan plan = new Plan(ApiData.newId(), ownerId, name, diskGB, days);
        plans.put(plan.id, plan);
        return plan;
    }

    /** An exchange code the service will redeem once. Only tests add one. */
    public static synchronized ExchangeCode addExchangeCode(String code, String type, int days) {
        ExchangeCode exchangeCode = new ExchangeCode(code, type, days);
        codes.put(code, exchangeCode);
        return exchangeCode;
    }

    /** A recording the device uploaded. Only tests add one: the stand-in camera uploads nothing. */
    public static synchronized Recording addRecording(int deviceId, long recTime, int length, int sizeMB) {
        Recording recording = new Recording(ApiData.newId(), deviceId, recTime, length, sizeMB);
        recordings.add(recording);
        return recording;
    }

    static synchronized List<Recording> recordingsOf(int deviceId) {
        List<Recording> list = new ArrayList<>();
        for (Recording recording : recordings) {
            if (recording.deviceId == deviceId) {
                list.add(recording);
            }
        }
        return list;
    }

    /** The recording of the device with that id, for the owner of the device (by the token of the account); else null. */
    public static synchronized Recording recording(String token, int deviceId, int id) {
        ApiData.Account a = ApiData.accountByToken(token);
        ApiData.Device device = ApiData.devices.get(deviceId);
        if (a == null || device == null || device.ownerId != a.id) {
            return null;
        }
        for (Recording recording : recordingsOf(deviceId)) {
            if (recording.id == id) {
                return recording;
            }
        }
        return null;
    }

    private static int usedMB(int deviceId) {
        int used = 0;
        for (Recording recording : recordingsOf(deviceId)) {
            used += recording.sizeMB;
        }
        return used;
    }

    static synchronized List<Plan> plansOf(int ownerId) {
        List<Plan> list = new ArrayList<>();
        for (Plan plan : plans.values()) {
            if (plan.ownerId == ownerId) {
                list.add(plan);
            }
        }
        return list;
    }

    static synchronized Plan planOfDevice(int deviceId) {
        for (Plan plan : plans.values()) {
            if (deviceId != 0 && plan.deviceId == deviceId) {
                return plan;
            }
        }
        return null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JSONObject aiService(JSONObject answer, int accountId) throws Exception {
        Long end = aiServiceEnd.get(accountId);
        return answer.put("brain_type", end == null ? 10 : 20)
                .put("brain_last_days", end == null ? -1 : (int) Math.floorDiv(end - now(), DAY));
    }

    private static String nickname(int deviceId) {
        ApiData.Device device = ApiData.devices.get(deviceId);
        return device == null ? "" : device.nickname;
    }

    /** The account's cloud service type (0 when it never had one) and its time-album type; no opinion form. */
    static StandInServer.Reply serviceType(StandInServer.Call call) throws Exception {
        ApiData.Account a = AppApiEndpoints.account(call);
        if (a == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(AppApiEndpoints.TOKEN_EXPIRED));
        }
        return AppApiEndpoints.json(AppApiEndpoints.ok().put("service_type", Math.max(a.cloudServiceType, 0)).put("life_type", a.timeAlbumType)
                .put("opinion_switch", 0).put("disk", "").put("disk_add", "").put("disk_renew", "").put("service", ""));
    }

    // ----- plans: the new cloud storage list, or with a page the cloud disk list

    static StandInServer.Reply plans(StandInServer.Call call) throws Exception {
        ApiData.Account a = AppApiEndpoints.account(call);
        if (a == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(AppApiEndpoints.TOKEN_EXPIRED));
        }
        List<Plan> owned = plansOf(a.id);
        boolean anyBound = false;
        for (Plan plan : owned) {
            anyBound |= plan.deviceId != 0;
        }
        JSONObject answer = anyBound ? AppApiEndpoints.ok() : AppApiEndpoints.error(NO_BOUND_DEVICE);
        return AppApiEndpoints.json(aiService(call.form().containsKey("page")
                ? diskList(answer, owned) : newCloudStorageList(answer, a, owned), a.id));
    }

    private static JSONObject newCloudStorageList(JSONObject answer, ApiData.Account a, List<Plan> owned) throws Exception {
        JSONArray data = new JSONArray();
        for (Plan plan : owned) {
            if (plan.deviceId == 0) {
                continue;
            }
            data.put(new JSONObject().put("device_id", plan.deviceId).put("nickname", nickname(plan.deviceId))
                    .put("name", plan.name).put("disk_id", plan.id).put("bind_status", plan.bindStatus)
                    .put("end_time", plan.endTime).put("event_type", plan.eventType)
                    .put("need_renew", plan.endTime - now() < 7 * DAY ? 20 : 10)
                    .put("bind_info", new JSONObject().put("long_off", 10)));
        }
        JSONArray unbound = new JSONArray();
        for (ApiData.Device device : ApiData.devicesOf(a.id)) {
            if (planOfDevice(device.id) == null) {
                unbound.put(new JSONObject().put("device_id", device.id).put("nickname", device.nickname).put("expire", 0));
            }
        }
        return answer.put("data", data).put("data_unbind", unbound).put("free_status", 10).put("question_link", "");
    }

    private static JSONObject diskList(JSONObject answer, List<Plan> owned) throws Exception {
        JSONArray data = new JSONArray();
        JSONArray data2 = new JSONArray();
        int sum = 0;
        int usedMB = 0;
        for (Plan plan : owned) {
            sum += plan.diskGB;
            data.put(new JSONObject().put("id", plan.id).put("disk", plan.diskGB)
                    .put("begin_time", plan.beginTime).put("end_time", plan.endTime));
            if (plan.deviceId != 0) {
                usedMB += usedMB(plan.deviceId);
                data2.put(new JSONObject().put("device_id", plan.deviceId).put("nickname", nickname(plan.deviceId))
                        .put("use", usedMB(plan.deviceId)).put("miniature_off", 0));
            }
        }
        // The space the bound devices' recordings take: GB, and percent of all plans' space.
        return answer.put("data", data).put("data2", data2).put("sum", sum).put("use", usedMB / 1024)
                .put("percent", sum == 0 ? 0 : usedMB * 100 / (sum * 1024));
    }

    // ----- a device's binding

    static StandInServer.Reply bindStatus(StandInServer.Call call) throws Exception {
        if (AppApiEndpoints.account(call) == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(AppApiEndpoints.TOKEN_EXPIRED));
        }
        Plan plan = planOfDevice(AppApiEndpoints.intParam(call.form(), "device_id"));
        if (plan == null) {
            return AppApiEndpoints.json(new JSONObject().put("result", 10005).put("error_code", 25003));
        }
        return AppApiEndpoints.json(AppApiEndpoints.ok().put("userid", plan.ownerId).put("type", "disk").put("record_type", 1));
    }

    static synchronized StandInServer.Reply bindDevice(StandInServer.Call call) throws Exception {
        ApiData.Account a = AppApiEndpoints.account(call);
        if (a == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(AppApiEndpoints.TOKEN_EXPIRED));
        }
        ApiData.Device device = ApiData.devices.get(AppApiEndpoints.intParam(call.form(), "device_id"));
        if (device == null || device.ownerId != a.id) {
            return AppApiEndpoints.json(AppApiEndpoints.error(404));
        }
        Plan bound = planOfDevice(device.id);
        if ("1".equals(call.form().get("unbind"))) {
            if (bound != null && bound.ownerId == a.id) {
                bound.deviceId = 0;
                device.cloudBind = 0;
            }
            return AppApiEndpoints.json(AppApiEndpoints.ok());
        }
        if (bound != null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(BOUND_ALREADY));
        }
        for (Plan plan : plansOf(a.id)) {
            if (plan.deviceId == 0 && plan.endTime > now()) {
                plan.deviceId = device.id;
                device.cloudBind = plan.id;
                // A new-platform device is bound by the service alone; an older one activates the disk itself.
                return AppApiEndpoints.json(AppApiEndpoints.ok().put("disk_device_id", device.platformType >= 1 ? -1 : plan.id)
                        .put("device_type", 10));
            }
        }
        return AppApiEndpoints.json(AppApiEndpoints.error(NO_IDLE_PLAN));
    }

    // ----- an older device's own token and activation, JSON in and {code, detail} out (1001 done)

    private static StandInServer.Reply deviceReply(int code, int detail) throws Exception {
        return AppApiEndpoints.json(new JSONObject().put("code", code).put("detail", detail));
    }

    /** The account's device asking with its own credentials, or null. */
    private static ApiData.Device ownDevice(JSONObject body) throws Exception {
        ApiData.Account a = ApiData.accountByToken(body.optString("access_token"));
        ApiData.Device device = ApiData.devices.get(body.optInt("device_id"));
        return a == null || device == null || device.ownerId != a.id || !device.username.equals(body.optString("usr"))
                || !MqttEndpoints.md5(device.password).equals(body.optString("pwd")) ? null : device;
    }

    static StandInServer.Reply deviceToken(StandInServer.Call call) throws Exception {
        return ownDevice(new JSONObject(call.bodyText())) == null ? deviceReply(2001, 1011) : deviceReply(1001, 0);
    }

    static synchronized StandInServer.Reply activate(StandInServer.Call call) throws Exception {
        JSONObject body = new JSONObject(call.bodyText());
        ApiData.Device device = ownDevice(body);
        Plan plan = plans.get(-body.optInt("service_id"));
        if (device == null) {
            return deviceReply(2001, 1011);
        }
        return plan != null && plan.deviceId == device.id ? deviceReply(1001, 0) : deviceReply(2001, NO_IDLE_PLAN);
    }

    // ----- purchases: a pay link to the pay page here, which sells nothing

    static StandInServer.Reply payLink(StandInServer.Call call) throws Exception {
        ApiData.Account a = AppApiEndpoints.account(call);
        if (a == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(AppApiEndpoints.TOKEN_EXPIRED));
        }
        Map<String, String> form = call.form();
        String link = serverUrl + "/pay/h5?uid=" + a.id + "&type=" + java.net.URLEncoder.encode(form.getOrDefault("type", ""), "UTF-8")
                + "&did=" + AppApiEndpoints.intParam(form, "did") + "&renew=" + form.getOrDefault("renew", "0");
        return AppApiEndpoints.json(AppApiEndpoints.ok().put("link", link).put("google_link", ""));
    }

    static StandInServer.Reply payPage(StandInServer.Call call) {
        String type = call.query.getOrDefault("type", "").replaceAll("[^A-Za-z0-9_-]", "");
        String page;
        if (call.path.startsWith("/pay/submit")) {
            page = "<p>Payment is not available: no order was paid.</p>";
        } else {
            page = "<h3>" + type + "</h3>"
                    + "<button onclick=\"android.ChooseOrderType()\">Order type</button>"
                    + "<button onclick=\"android.ChoosePaymentMethod('" + type + "')\">Payment method</button>"
                    + "<form action=\"/pay/submit\"><button>Pay</button></form><p id=\"choice\"></p>"
                    + "<script>function onOrderTypeSelected(t){document.getElementById('choice').textContent='order '+t}"
                    + "function onPaymentMethodSelected(s,m){document.getElementById('choice').textContent=s+' '+m}</script>";
        }
        return new StandInServer.Reply(200, "text/html; charset=utf-8",
                ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static StandInServer.Reply orders(StandInServer.Call call) throws Exception {
        ApiData.Account a = AppApiEndpoints.account(call);
        if (a == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(AppApiEndpoints.TOKEN_EXPIRED));
        }
        JSONArray data = new JSONArray();
        synchronized (CloudEndpoints.class) {
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order order = orders.get(i);
                if (order.ownerId == a.id) {
                    data.put(new JSONObject().put("id", order.id).put("new_product_name", order.productName)
                            .put("device_id", order.deviceId).put("amount", order.amount).put("currency_type", order.currency)
                            .put("pay_type", order.payType).put("time", order.time));
                }
            }
        }
        return AppApiEndpoints.json(AppApiEndpoints.ok().put("data", data));
    }

    // ----- recordings: those the tests put here for a device

    static StandInServer.Reply recHosts(StandInServer.Call call) throws Exception {
        if (AppApiEndpoints.account(call) == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(AppApiEndpoints.TOKEN_EXPIRED));
        }
        return AppApiEndpoints.json(AppApiEndpoints.ok().put("data", new JSONObject()
                .put("list", "https://" + (call.host == null ? "billing.service.example" : call.host))));
    }

    static StandInServer.Reply images(StandInServer.Call call) throws Exception {
        ApiData.Account a = AppApiEndpoints.account(call);
        if (a == null) {
            return AppApiEndpoints.json(new JSONObject().put("result", AppApiEndpoints.TOKEN_EXPIRED));
        }
        int only = AppApiEndpoints.intParam(call.form(), "device_id");
        JSONObject data = new JSONObject();
        for (Plan plan : plansOf(a.id)) {
            if (plan.deviceId != 0 && (only == 0 || only == plan.deviceId)) {
                JSONArray items = new JSONArray();
                for (Recording recording : recordingsOf(plan.deviceId)) {
                    items.put(recordingJson(recording, a.id));
                }
                data.put(String.valueOf(plan.deviceId), new JSONObject()
                        .put("days", String.valueOf((plan.endTime - plan.beginTime) / DAY)).put("items", items));
            }
        }
        return AppApiEndpoints.json(new JSONObject().put("result", 200).put("data", data));
    }

    private static JSONObject recordingJson(Recording recording, int userId) throws Exception {
        return new JSONObject().put("id", recording.id).put("user_id", userId).put("device_id", recording.deviceId)
                .put("channel", 0).put("date", recording.date("yyyy-MM-dd")).put("time", recording.date("HH:mm:ss"))
                .put("rand_num", "").put("file_name", recording.id + ".mp4").put("rec_type", 1)
                .put("rec_time", recording.recTime).put("rec_time_length", recording.length).put("bucket_index", 0)
                .put("cam_type", recording.camType).put("image_url", "").put("image_link", "");
    }

    /** A link to a page of the device's recording, named by its day and time, or (for an alarm's clip) its start in seconds. */
    static synchronized StandInServer.Reply shareLink(StandInServer.Call call) throws Exception {
        ApiData.Account a = AppApiEndpoints.account(call);
        if (a == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(AppApiEndpoints.TOKEN_EXPIRED));
        }
        Map<String, String> form = call.form();
        ApiData.Device device = ApiData.devices.get(AppApiEndpoints.intParam(form, "device_id"));
        String when = form.get("date") + " " + form.get("time");
        for (Recording recording : device == null || device.ownerId != a.id ? new ArrayList<Recording>() : recordingsOf(device.id)) {
            if (when.equals(recording.date("yyyy-MM-dd HH:mm:ss")) || String.valueOf(recording.recTime).equals(form.get("video_id"))) {
                String token = ApiData.newToken();
                shares.put(token, recording);
                return AppApiEndpoints.json(AppApiEndpoints.ok().put("link", serverUrl + "/billing/shared/" + token)
                        .put("mini_program_link", "").put("mini_program_switch", 0));
            }
        }
        return AppApiEndpoints.json(AppApiEndpoints.error(404));
    }

    static synchronized StandInServer.Reply sharedPage(StandInServer.Call call) {
        Recording recording = shares.get(call.path.substring(call.path.lastIndexOf('/') + 1));
        if (recording == null) {
            return StandInServer.Reply.status(404);
        }
        String page = "<html><body><h3>" + nickname(recording.deviceId).replaceAll("[<>&]", "") + "</h3><p>"
                + recording.date("yyyy-MM-dd HH:mm:ss") + ", " + recording.length + " s</p></body></html>";
        return new StandInServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ----- exchange codes

    static StandInServer.Reply checkCode(StandInServer.Call call) throws Exception {
        if (AppApiEndpoints.account(call) == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(AppApiEndpoints.TOKEN_EXPIRED));
        }
        String text = call.form().getOrDefault("code", "");
        ExchangeCode code = codes.get(text);
        if (code == null && text.startsWith(serverUrl + "/pay/")) {
            // A pay page of this service shared as a code: the scanner's online pay.
            return AppApiEndpoints.json(AppApiEndpoints.ok().put("type", "share"));
        }
        if (code == null || code.used) {
            return AppApiEndpoints.json(AppApiEndpoints.error(code == null ? UNKNOWN_CODE : USED_CODE).put("type", ""));
        }
        return AppApiEndpoints.json(AppApiEndpoints.ok().put("type", code.type));
    }

    static synchronized StandInServer.Reply exchange(StandInServer.Call call) throws Exception {
        ApiData.Account a = AppApiEndpoints.account(call);
        if (a == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(AppApiEndpoints.TOKEN_EXPIRED));
        }
        Map<String, String> form = call.form();
        ExchangeCode code = codes.get(form.getOrDefault("code", ""));
        if (code == null || !code.type.equals(form.get("type"))) {
            return AppApiEndpoints.json(AppApiEndpoints.error(UNKNOWN_CODE));
        }
        if (code.used) {
            return AppApiEndpoints.json(AppApiEndpoints.error(USED_CODE));
        }
        int deviceId = AppApiEndpoints.intParam(form, "device_id");
        code.used = true;
        if ("ai_free".equals(code.type)) {
            Long end = aiServiceEnd.get(a.id);
            aiServiceEnd.put(a.id, Math.max(end == null ? 0 : end, now()) + code.days * DAY);
        } else {
            Plan plan = addPlan(a.id, code.type, 1, code.days);
            ApiData.Device device = ApiData.devices.get(deviceId);
            if (device != null && device.ownerId == a.id && planOfDevice(deviceId) == null) {
                plan.deviceId = deviceId;
                device.cloudBind = plan.id;
            }
        }
        orders.add(new Order(String.valueOf(ApiData.newId()), a.id, code.type, deviceId, "0", "", 0));
        return AppApiEndpoints.json(AppApiEndpoints.ok());
    }
}
