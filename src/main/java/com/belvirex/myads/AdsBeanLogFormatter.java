/*
 * Appends the bean's source id, then the method text, to the given builder and returns that same
 * builder for chaining.
 */
package com.belvirex.myads;

import com.belvirex.myads.bean.MYAdsLoadedBean;

public final class AdsBeanLogFormatter {

    public static StringBuilder appendSourceId(MYAdsLoadedBean bean, StringBuilder sb, String method) {
        sb.append(bean.getSourceId()).append(method);
        return sb;
    }
}
