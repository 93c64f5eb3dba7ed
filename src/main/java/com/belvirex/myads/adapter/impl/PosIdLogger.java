package com.belvirex.myads.adapter.impl;

import com.belvirex.myads.bean.MYAdsLoadedBean;
import com.belvirex.myads.utils.MyAdsLogUtil;

/**
 * Logs a line ending with the bean's placement id.
 */
final class PosIdLogger {
    private PosIdLogger() {
    }

    static void logWithPosId(MYAdsLoadedBean bean, StringBuilder sb, String tag) {
        MyAdsLogUtil.d(tag, sb.append(bean.getPosId()).toString());
    }
}
