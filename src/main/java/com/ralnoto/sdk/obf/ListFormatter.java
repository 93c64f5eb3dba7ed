package com.ralnoto.sdk.obf;

import java.util.List;

/** Ends a toString with a list and the closing character. */
public class ListFormatter {

    public static <T> String format(StringBuilder sb, List<T> list, char end) {
        return sb.append(list).append(end).toString();
    }
}
