/*
 * Logs tag and message joined together, using the sid argument as the log tag.
 */
package com.belvirex.myads;

import com.belvirex.myads.utils.MyAdsLogUtil;

public final class MyAdsLogHelper {

    public static void log(String tag, String message, String sid) {
        MyAdsLogUtil.d(sid,tag+message);
    }
}
