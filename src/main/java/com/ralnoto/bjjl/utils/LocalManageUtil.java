package com.ralnoto.bjjl.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The app's language: 0 is simplified Chinese, any other value English. A negative value asks for
 * the language chosen on the language setting page, kept in the app preferences; -1 there, as
 * before any choice, follows the system.
 */
public class LocalManageUtil {
    private static final String KEY_LANGUAGE = "KEY_APP_LANGUAGE";

    private LocalManageUtil() {
    }

    public static void saveLanguage(Context context, int language) {
        SPUtil.getAppSharePreferences(context).edit().putInt(KEY_LANGUAGE, language).apply();
    }

    public static Context setLocal(Context context, int language) {
        if (context != null && language < 0) {
            language = SPUtil.getAppSharePreferences(context).getInt(KEY_LANGUAGE, -1);
        }
        if (context == null || language < 0) {
            return context;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(language == 0 ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH);
        return context.createConfigurationContext(config);
    }
}
