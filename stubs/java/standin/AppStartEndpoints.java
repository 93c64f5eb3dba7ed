// Stand-in for the vendor's account registration service (verification codes sent by SMS or
// email, sign-up, password reset, WeChat login), for WeChat's OAuth service (a code the WeChat
// app gives for a user is swapped for that user's openid and unionid), for the app event
// report server and for the log server's access records (/v1/app/record). Codes are kept here
// instead of being sent; tests read them with lastCode.
package standin;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppStartEndpoints {
    static final int ACCOUNT_NOT_FOUND = 21002;
    static final int ACCOUNT_EXISTS = 21003;
    static final int CODE_WRONG = 21004;
    static final int WECHAT_NOT_BOUND = 21007;
    static final int WECHAT_CODE_WRONG = 40029;

    private static final SecureRandom random = new SecureRandom();
    /** The verification code last sent to each account. */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** WeChat authorisation codes not swapped yet: code to {openid, unionid}. */
    private static final Map<String, String[]> weChatCodes = new ConcurrentHashMap<>();
    /** The tokens of the sessions a WeChat login opened. */
    private static final java.util.Set<String> weChatSessions = ConcurrentHashMap.newKeySet();
    /** The event codes and extras the app reported, in order. */
    public static final List<String> reportedEvents = new ArrayList<>();
    /** The access records the app uploaded (a device's access by a user), in order. */
    public static final List<JSONObject> accessRecords = new java.util.concurrent.CopyOnWriteArrayList<>();

    private AppStartEndpoints() {
    }

    public static void register(StandInServer server) {
        server.on("/api/v1/account/verify-code", AppStartEndpoints::sendCode)
                .on("/api/v1/account/check-code", AppStartEndpoints::checkCode)
                .on("/api/v1/account/register", AppStartEndpoints::registerAccount)
                .on("/api/v1/account/reset-password", AppStartEndpoints::resetPassword)
                .on("/api/v1/account/wechat-login", AppStartEndpoints::weChatLogin)
                .on("/sns/oauth2/access_token", AppStartEndpoints::weChatAccessToken)
                .on("/v1/api/other/log/p", AppStartEndpoints::reportEvent)
                .on("/v1/app/record", AppStartEndpoints::accessRecord);
    }

    /** The code last sent to the account, or null. */
    public static String lastCode(String account) {
        return codes.get(account);
    }

    /** Whether the session with this token was opened by a WeChat login (the app's mark 11). */
    public static boolean isWeChatSession(String token) {
        return token != null && weChatSessions.contains(token);
    }

    /** What the WeChat app does when its user authorises the app: a one-time code for that user. */
    public static String authorizeWeChat(String openId, String unionId) {
        String code = ApiData.newToken();
        weChatCodes.put(code, new String[]{openId, unionId});
        return code;
    }

    static StandInServer.Reply sendCode(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        String account = form.getOrDefault("account", "");
        boolean exists = ApiData.accountByName(account) != null;
        if ("register".equals(form.get("type")) && exists) {
            return AppApiEndpoints.json(AppApiEndpoints.error(ACCOUNT_EXISTS));
        }
        if (!"register".equals(form.get("type")) && !exists) {
            return AppApiEndpoints.json(AppApiEndpoints.error(ACCOUNT_NOT_FOUND));
        }
        codes.put(account, String.format("%06d", random.nextInt(1000000)));
        return AppApiEndpoints.json(AppApiEndpoints.ok());
    }

    static boolean codeMatches(Map<String, String> form) {
        String code = codes.get(form.getOrDefault("account", ""));
        return code != null && code.equals(form.get("code"));
    }

    static StandInServer.Reply checkCode(StandInServer.Call call) throws Exception {
        return AppApiEndpoints.json(codeMatches(call.form()) ? AppApiEndpoints.ok() : AppApiEndpoints.error(CODE_WRONG));
    }

    static StandInServer.Reply registerAccount(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        if (!codeMatches(form)) {
            return AppApiEndpoints.json(AppApiEndpoints.error(CODE_WRONG));
        }
        String account = form.get("account");
        if (ApiData.accountByName(account) != null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(ACCOUNT_EXISTS));
        }
        ApiData.Account a = ApiData.addAccount(account, form.getOrDefault("password", ""));
        a.area = form.getOrDefault("area", "");
        codes.remove(account);
        return AppApiEndpoints.json(AppApiEndpoints.ok().put("user_id", a.id));
    }

    static StandInServer.Reply resetPassword(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        if (!codeMatches(form)) {
            return AppApiEndpoints.json(AppApiEndpoints.error(CODE_WRONG));
        }
        ApiData.Account a = ApiData.accountByName(form.get("account"));
        if (a == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(ACCOUNT_NOT_FOUND));
        }
        a.password = form.getOrDefault("password", "");
        a.token = null;
        codes.remove(a.account);
        return AppApiEndpoints.json(AppApiEndpoints.ok());
    }

    /** Logs in the account that has this WeChat user bound, like an account login does. */
    static StandInServer.Reply weChatLogin(StandInServer.Call call) throws Exception {
        String openId = call.form().getOrDefault("open_id", "");
        ApiData.Account a = null;
        for (ApiData.Account each : ApiData.accounts.values()) {
            if (!openId.isEmpty() && openId.equals(each.wechatOpenId)) {
                a = each;
            }
        }
        if (a == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(WECHAT_NOT_BOUND));
        }
        a.token = ApiData.newToken();
        weChatSessions.add(a.token);
        JSONObject data = new JSONObject().put("access_token", a.token).put("user_id", a.id).put("username", a.account)
                .put("is_open_service", 0).put("ecs_ip", "").put("ecs_port", 0).put("ecs_ip2", "").put("ecs_port2", 0);
        return AppApiEndpoints.json(AppApiEndpoints.ok().put("data", data).put("user_position", a.area).put("registerTime", a.registerTime));
    }

    static StandInServer.Reply weChatAccessToken(StandInServer.Call call) throws Exception {
        String[] user = weChatCodes.remove(call.form().getOrDefault("code", ""));
        if (user == null) {
            return StandInServer.Reply.json(new JSONObject().put("errcode", WECHAT_CODE_WRONG).put("errmsg", "invalid code").toString());
        }
        return StandInServer.Reply.json(new JSONObject().put("access_token", ApiData.newToken()).put("expires_in", 7200)
                .put("openid", user[0]).put("unionid", user[1]).put("scope", "snsapi_userinfo").toString());
    }

    static StandInServer.Reply reportEvent(StandInServer.Call call) {
        Map<String, String> form = call.form();
        synchronized (reportedEvents) {
            reportedEvents.add(form.get("eventCode") + " " + form.get("extra"));
        }
        return StandInServer.Reply.json("{\"code\":0}");
    }

    static StandInServer.Reply accessRecord(StandInServer.Call call) throws Exception {
        accessRecords.add(new JSONObject(call.bodyText()));
        return StandInServer.Reply.json("{\"code\":0}");
    }
}
