package com.ralnoto.bjjl.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The app's language: -1 follows the system, 0 is simplified Chinese, any other value English.
 */
public class LocalManageUtil {

    private LocalManageUtil() {
    }

    public static Context setLocal(Context context, int language) {
        if (context == null || language < 0) {
            return context;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(language == 0 ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH);
        return context.createConfigurationContext(config);
    }
}
