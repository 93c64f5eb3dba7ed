/*
 * Creates a StringBuilder already seeded with the given text so callers can chain further appends.
 */
package com.belvirex.biz_am.manager;

public final class StringBuilderUtil {

    public static StringBuilder newStringBuilder(String tag) {
        StringBuilder sb = new StringBuilder();
        sb.append(tag);
        return sb;
    }
}
