// Stand-in for the JPush SDK's entry point (cn.jpush, not served by any registry here): init gives
// the app a registration id of its own and keeps it across starts, and keeps the tags the app
// sets; no push server is reached.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_SMART_PUSH = "smart_push";
    private static final String KEY_TAGS = "tags";
    private static boolean sDebugMode = false;

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setSmartPushEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean(KEY_SMART_PUSH, enable).apply();
    }

    /** Registers this install once: the id is made on the first init and kept after that. */
    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains(KEY_REGISTRATION_ID)) {
            sp.edit().putString(KEY_REGISTRATION_ID, UUID.randomUUID().toString().replace("-", "").substring(0, 18)).apply();
        }
    }

    /** The id init gave this install, or "" before the first init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    /** Replaces this install's tags; sequence identifies the call to the app's receiver. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet(KEY_TAGS, tags).apply();
    }
}
