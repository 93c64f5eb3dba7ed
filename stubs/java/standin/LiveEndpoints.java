// Stand-in for the billing service's answer about one device's cloud storage, which the live
// preview asks for: it answers from ApiData, so a device is bound only when the billing stand-in
// bound it (never, since billing answers unpaid), and no promotion is offered.
package standin;

import org.json.JSONObject;

public final class LiveEndpoints {

    private LiveEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("/billing/device-cloud-info", LiveEndpoints::deviceCloudInfo);
    }

    static StandInServer.Reply deviceCloudInfo(StandInServer.Call call) throws Exception {
        ApiData.Account account = AppApiEndpoints.account(call);
        if (account == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(AppApiEndpoints.TOKEN_EXPIRED));
        }
        ApiData.Device device = ApiData.devices.get(AppApiEndpoints.intParam(call.form(), "device_id"));
        if (device == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(404));
        }
        // 20 bound to a plan, 10 not bound; no idle plan, no offer, nothing expired.
        JSONObject answer = AppApiEndpoints.ok()
                .put("bind_status", device.cloudBind != 0 ? 20 : 10)
                .put("leisure", 0)
                .put("free", 0)
                .put("passivity", 0)
                .put("mini", 0)
                .put("norm", 0)
                .put("bucket", new JSONObject().put("list", "https://" + (call.host == null ? "billing.service.example" : call.host)));
        return AppApiEndpoints.json(answer);
    }
}
