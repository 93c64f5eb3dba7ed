package com.ralnoto.sdk.obf;

/** Log lines built from labels and values in turn. */
public class LogArgsBuilder {

    /** Appends a, the first label, b and the second label to the builder. */
    public static StringBuilder build(int a, int b, String firstLabel, String secondLabel, StringBuilder sb) {
        return sb.append(a).append(firstLabel).append(b).append(secondLabel);
    }

    /** Starts a line: first label, a, second label, b, third label. */
    public static StringBuilder create(String first, String second, String third, int a, int b) {
        return new StringBuilder(first).append(a).append(second).append(b).append(third);
    }
}
