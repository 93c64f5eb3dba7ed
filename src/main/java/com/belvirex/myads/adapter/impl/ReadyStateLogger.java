package com.belvirex.myads.adapter.impl;

import com.belvirex.myads.utils.MyAdsLogUtil;

/**
 * Ends a log line with whether the ad is ready ("null" when there is no ad).
 */
final class ReadyStateLogger {
    private ReadyStateLogger() {
    }

    static StringBuilder appendReadyState(StringBuilder sb, Boolean ready, String tag) {
        sb.append(ready);
        MyAdsLogUtil.d(tag, sb.toString());
        return sb;
    }

    static void logReadyState(StringBuilder sb, Boolean ready, String tag) {
        appendReadyState(sb, ready, tag);
    }
}
