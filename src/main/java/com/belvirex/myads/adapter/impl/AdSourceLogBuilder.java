package com.belvirex.myads.adapter.impl;

import com.belvirex.myads.bean.MYAdsLoadedBean;

/**
 * Appends a bean's placement id, then text, to a log line; returns the same builder.
 */
final class AdSourceLogBuilder {
    private AdSourceLogBuilder() {
    }

    static StringBuilder appendAdInfo(MYAdsLoadedBean bean, StringBuilder sb, String text) {
        return sb.append(bean.getPosId()).append(text);
    }

    static StringBuilder appendAdSource(MYAdsLoadedBean bean, StringBuilder sb, String text) {
        return sb.append(bean.getPosId()).append(text);
    }
}
