// Stand-in for the company's ad server (MYAdsApi on ad.adcloud.example: delivery config, the API ad
// request and the track reports), for the app's ad-control server (HttpUrlDefines' promotion host:
// which third-party ads show) and its own ad-info server (AD_REQUEST_PREFIX: launch and list ads),
// and for the ad networks' own servers (the fill and eCPM of a placement, asked by the Baidu and
// Kuaishou SDK stand-ins). Everything is answered from the data below; reports are accepted and
// kept. The ad-info server's pictures are at this server's own address.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdEndpoints {
    private static final Gson GSON = new Gson();

    /** One ad source of a position: how it bids (5 SDK bidding, 1 API), its network and price. */
    public static final class Source {
        public final String sourceId;
        public final int sourceType;
        public final String platformCode;
        public final String platformAppId;
        public final String placementId;
        public final double price;

        public Source(String sourceId, int sourceType, String platformCode, String platformAppId, String placementId, double price) {
            this.sourceId = sourceId;
            this.sourceType = sourceType;
            this.platformCode = platformCode;
            this.platformAppId = platformAppId;
            this.placementId = placementId;
            this.price = price;
        }
    }

    /** An ad position of the app: its type (5 splash, 4 interstitial, 1 feed) and sources. */
    public static final class Position {
        public final String positionId;
        public final int positionType;
        public final int delivery;
        public final List<Source> sources;

        public Position(String positionId, int positionType, int delivery, List<Source> sources) {
            this.positionId = positionId;
            this.positionType = positionType;
            this.delivery = delivery;
            this.sources = sources;
        }
    }

    /** The positions of the app, by id. */
    public static final Map<String, Position> POSITIONS = new ConcurrentHashMap<>();
    /** The eCPM each ad network placement fills with; a placement not listed does not fill. */
    public static final Map<String, Double> PLACEMENTS = new ConcurrentHashMap<>();
    /** The country the GeoIP lookup (ip-api.com's /json/) places this machine in. */
    public static volatile String countryCode = "CN";
    /** The reports received, as "path body". */
    public static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<>());
    /** The ad-control settings the promotion host answers with (ADControlJsonParse's fields). */
    public static final JsonObject CONTROL = new JsonObject();
    /** The app's own ads the ad-info server hands out (type 10 launch, 20 message, 30 list bottom). */
    public static final JsonArray LOCAL_ADS = new JsonArray();
    /** The version of LOCAL_ADS, handed to the app as now_ver_id. */
    public static volatile int localAdVersion = 1;
    /** Where this server serves ad pictures: its own address. */
    private static String material;

    static {
        position("YOUR_AD_ID_1", 5, "bd-splash", 320, "1001", 450, "splash-api", 380);
        position("YOUR_AD_ID_3", 4, "bd-inter", 260, "1003", 210, "inter-api", 150);
        position("YOUR_AD_ID_2", 1, "bd-feed", 120, "1002", 180, "feed-api", 90);
        // The SDK's ads (type 115) with interstitials and feed ads on, and no ad-free days.
        CONTROL.addProperty("type", 115);
        CONTROL.addProperty("ad_free_day", 0);
        CONTROL.addProperty("interstitialAdSwitch", true);
        CONTROL.addProperty("informationFlowSwitchON", true);
        JsonObject launch = new JsonObject();
        launch.addProperty("type", 10);
        launch.addProperty("duration", 3);
        launch.addProperty("frequency", 3);
        JsonArray images = new JsonArray();
        images.add("launch-1.png");
        launch.add("image", images);
        LOCAL_ADS.add(launch);
    }

    private AdEndpoints() {
    }

    private static void position(String id, int type, String baiduPlacement, double baidu, String ksPlacement, double ks, String apiSource, double api) {
        List<Source> sources = new ArrayList<>();
        sources.add(new Source(id + "-bd", 5, "BaiDuLianMeng", "bd-app", baiduPlacement, 0));
        sources.add(new Source(id + "-ks", 5, "KuaiShou", "ks-app", ksPlacement, 0));
        sources.add(new Source(apiSource, 1, "MEISHU", "", "", api));
        POSITIONS.put(id, new Position(id, type, 3, sources));
        PLACEMENTS.put(baiduPlacement, baidu);
        PLACEMENTS.put(ksPlacement, ks);
    }

    public static void register(StandInServer server) {
        material = server.url() + "/ad/material/";
        server.on("/promotion.php", AdEndpoints::control)
                .on("/ad/index-new.php", AdEndpoints::adInfo)
                .on("/api/adssp/adx/v2/adxConfig", call -> config())
                .on("/api/adssp/adx/v2/delivery", call -> delivery())
                .on("/api/adssp/adx/v2/request", AdEndpoints::request)
                .on("/ad/ssp/track/", AdEndpoints::track)
                .on("/ad/material/", call -> new StandInServer.Reply(200, "image/png", PIXEL))
                .on("/adnet/load", AdEndpoints::adNetwork)
                .on("/json/", call -> StandInServer.Reply.json("{\"countryCode\":\"" + countryCode + "\"}"));
    }

    private static JsonObject deliveryData(Position position) {
        JsonObject data = new JsonObject();
        data.addProperty("positionId", position.positionId);
        data.addProperty("positionType", position.positionType);
        data.addProperty("delivery", position.delivery);
        JsonArray sources = new JsonArray();
        for (Source source : position.sources) {
            JsonObject s = new JsonObject();
            s.addProperty("adSourceId", source.sourceId);
            s.addProperty("adSourceType", source.sourceType);
            s.addProperty("adSourcePrice", source.price);
            s.addProperty("adSourcePositionId", source.placementId);
            s.addProperty("platformCode", source.platformCode);
            s.addProperty("platformAppId", source.platformAppId);
            sources.add(s);
        }
        data.add("adSourceInfos", sources);
        JsonObject advanced = new JsonObject();
        advanced.addProperty("segmentId", position.positionId + "-segment");
        advanced.addProperty("effectiveDuration", 30);
        advanced.addProperty("biddingDuration", 2000);
        advanced.addProperty("overallDuration", 5000);
        advanced.addProperty("parallelNum", 3);
        advanced.addProperty("guaranteeSwitch", 0);
        data.add("advancedConfiguration", advanced);
        return data;
    }

    private static StandInServer.Reply config() {
        JsonArray positions = new JsonArray();
        POSITIONS.values().forEach(p -> positions.add(deliveryData(p)));
        JsonObject data = new JsonObject();
        data.addProperty("effectiveDuration", 30);
        data.add("positionList", positions);
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", "0");
        reply.add("data", data);
        return StandInServer.Reply.json(reply.toString());
    }

    private static StandInServer.Reply delivery() {
        JsonArray positions = new JsonArray();
        for (Position p : POSITIONS.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("positionId", p.positionId);
            o.addProperty("positionType", p.positionType);
            o.addProperty("delivery", p.delivery);
            positions.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("positionList", positions);
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", "0");
        reply.add("data", data);
        return StandInServer.Reply.json(reply.toString());
    }

    /** The API ad request: the highest priced API source among those asked for wins. */
    private static StandInServer.Reply request(StandInServer.Call call) {
        JsonObject body = GSON.fromJson(call.bodyText(), JsonObject.class);
        JsonArray mapping = body != null && body.has("sourceRequestIdMappingList") ? body.getAsJsonArray("sourceRequestIdMappingList") : new JsonArray();
        Source best = null;
        Position owner = null;
        for (JsonElement element : mapping) {
            String sourceId = element.getAsJsonObject().has("sourceId") ? element.getAsJsonObject().get("sourceId").getAsString() : "";
            for (Position p : POSITIONS.values()) {
                for (Source s : p.sources) {
                    if (s.sourceId.equals(sourceId) && (s.sourceType == 1 || s.sourceType == 2) && (best == null || s.price > best.price)) {
                        best = s;
                        owner = p;
                    }
                }
            }
        }
        JsonObject reply = new JsonObject();
        if (best == null) {
            reply.addProperty("error_code", "1");
            reply.addProperty("error_msg", "no fill");
            return StandInServer.Reply.json(reply.toString());
        }
        String base = "https://" + (call.host == null ? "ad.adcloud.example" : call.host);
        JsonObject img = new JsonObject();
        img.addProperty("url", base + "/ad/material/" + best.sourceId + ".png");
        img.addProperty("width", 1080);
        img.addProperty("height", 1920);
        JsonObject monitor = new JsonObject();
        JsonArray impress = new JsonArray();
        impress.add(base + "/ad/ssp/track/impress?dsp=" + best.sourceId + "&price=__PRICE__");
        monitor.add("impress_urls", impress);
        monitor.addProperty("win_notice_url", base + "/ad/ssp/track/impress?win=" + best.sourceId + "&price=__PRICE__");
        JsonObject ad = new JsonObject();
        ad.addProperty("title", "Stand-in ad " + best.sourceId);
        ad.addProperty("desc", best.platformCode);
        ad.addProperty("price", String.valueOf(best.price));
        ad.addProperty("landing", base + "/ad/landing/" + best.sourceId);
        ad.add("img", img);
        ad.add("monitor", monitor);
        JsonObject sureAd = new JsonObject();
        sureAd.addProperty("sourceId", best.sourceId);
        sureAd.addProperty("sourceIdType", owner.positionType);
        sureAd.addProperty("platform", best.platformCode);
        sureAd.addProperty("sc", owner.positionId);
        sureAd.add("ad", ad);
        sureAd.add("sourceStyleConfig", new JsonObject());
        JsonObject interaction = new JsonObject();
        interaction.addProperty("isClick", true);
        interaction.addProperty("isShake", false);
        JsonObject data = new JsonObject();
        data.addProperty("adPrice", String.valueOf(best.price));
        data.add("sureAd", sureAd);
        data.add("interaction", interaction);
        reply.addProperty("error_code", "0");
        reply.add("data", data);
        return StandInServer.Reply.json(reply.toString());
    }

    /** The request the app sends as its param: Base64 of its JSON. */
    private static JsonObject param(StandInServer.Call call) {
        String param = call.query.getOrDefault("param", "");
        return GSON.fromJson(new String(java.util.Base64.getDecoder().decode(param), java.nio.charset.StandardCharsets.UTF_8), JsonObject.class);
    }

    /** The ad-control answer: the settings above, after keeping the statistics the app sent. */
    private static StandInServer.Reply control(StandInServer.Call call) {
        REPORTS.add(call.path + " " + param(call));
        JsonObject reply = CONTROL.deepCopy();
        reply.addProperty("result", 200);
        return StandInServer.Reply.json(reply.toString());
    }

    /** The ad-info answer: the app's own ads, their pictures at this server. */
    private static StandInServer.Reply adInfo(StandInServer.Call call) {
        JsonArray ads = LOCAL_ADS.deepCopy();
        for (JsonElement ad : ads) {
            JsonArray images = new JsonArray();
            if (ad.getAsJsonObject().has("image")) {
                ad.getAsJsonObject().getAsJsonArray("image").forEach(name -> images.add(material + name.getAsString()));
                ad.getAsJsonObject().add("image", images);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("now_ver_id", localAdVersion);
        reply.add("data", ads);
        return StandInServer.Reply.json(reply.toString());
    }

    private static StandInServer.Reply track(StandInServer.Call call) {
        REPORTS.add(call.path + " " + (call.body.length > 0 ? call.bodyText() : new LinkedHashMap<>(call.query).toString()));
        return StandInServer.Reply.json("{\"error_code\":\"0\"}");
    }

    /** An ad network's answer for a placement: its eCPM, or 404 when it does not fill. */
    private static StandInServer.Reply adNetwork(StandInServer.Call call) {
        Double ecpm = PLACEMENTS.get(call.query.getOrDefault("posId", ""));
        if (ecpm == null) {
            return StandInServer.Reply.status(404);
        }
        return StandInServer.Reply.json("{\"ecpm\":" + ecpm + "}");
    }

    /** A 1x1 grey PNG, the picture of every ad. */
    private static final byte[] PIXEL = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR42mNoAAAAggCB2kUIOwAAAABJRU5ErkJggg==");
}
