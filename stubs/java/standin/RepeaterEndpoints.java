// Stand-in for the IP-location service the region choice asks (the region of the caller's address,
// from the service's own table), and the WPS bind of a repeater station for the online bind server
// (AddDeviceEndpoints): the stand-in camera playing the station pairs once its WPS button is pressed.
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.camera.CameraEndpoints;
import standin.camera.RepeaterStation;
import standin.camera.StandInCamera;

public final class RepeaterEndpoints {
    /** The IP-location service's data: the region (ISO two letters) of each address. */
    public static final Map<String, String> ipRegions = new ConcurrentHashMap<>();

    private RepeaterEndpoints() {
    }

    public static void register(StandInServer server) {
        server.on("/api/v1/ip/location", RepeaterEndpoints::ipLocation);
    }

    /**
     * A WPS bind (an online bind of type 3 without a PIN): 1000 when the camera is a station with
     * WPS, which then becomes the account's once its WPS button was pressed; 1119 otherwise.
     */
    static int wps(ApiData.Device device, ApiData.Account account) {
        StandInCamera camera = CameraEndpoints.find(device.id);
        RepeaterStation station = camera != null ? camera.getRepeaterStation() : null;
        if (station == null || !station.hasWps()) {
            return StandInCamera.REFUSED;
        }
        if (station.pairsByWps()) {
            device.ownerId = account.id;
        }
        return StandInCamera.OK;
    }

    /** The caller's region by its address; no country_code when the table has none for it. */
    static StandInServer.Reply ipLocation(StandInServer.Call call) throws Exception {
        JSONObject answer = new JSONObject().put("ip", call.remoteAddress);
        String region = ipRegions.get(call.remoteAddress);
        if (region != null) {
            answer.put("country_code", region);
        }
        return StandInServer.Reply.json(answer.toString());
    }
}
