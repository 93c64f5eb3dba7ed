// Stand-in for the ad networks' own ad servers as their SDKs reach them: the ad network SDK
// stand-ins (Baidu, Kuaishou) ask the stand-in HTTP server (AdEndpoints) whether a placement
// fills and at what eCPM, and show a plain placeholder view for the ad.
package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belvirex.sdk.http.HostOverride;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class AdNetworkClient {

    /** The answer of one ad load, on the main thread. */
    public interface Callback {
        void onFill(double ecpm);

        void onNoFill(int code, String message);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdNetworkClient() {
    }

    /** Asks the network's server for an ad of the placement. */
    public static void load(String network, String posId, Callback callback) {
        new Thread(() -> {
            try {
                String url = HostOverride.rewrite("https://" + network + ".adnet.example/adnet/load?posId="
                        + URLEncoder.encode(posId == null ? "" : posId, "UTF-8"));
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                int status = connection.getResponseCode();
                if (status != 200) {
                    MAIN.post(() -> callback.onNoFill(status, "no fill"));
                    return;
                }
                try (InputStream in = connection.getInputStream()) {
                    JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    double ecpm = answer.getDouble("ecpm");
                    MAIN.post(() -> callback.onFill(ecpm));
                }
            } catch (Exception e) {
                MAIN.post(() -> callback.onNoFill(-1, String.valueOf(e.getMessage())));
            }
        }, "adnet-" + network).start();
    }

    /** The placeholder ad: a solid panel naming the network and the kind of ad. */
    public static View placeholder(Context context, String network, String kind, int color) {
        TextView view = new TextView(context);
        view.setText("AD · " + network + " " + kind);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        view.setMinHeight(200);
        return view;
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
