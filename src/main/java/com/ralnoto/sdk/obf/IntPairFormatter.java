package com.ralnoto.sdk.obf;

/** A log line with two numbers, each after its label. */
public class IntPairFormatter {

    public static String format(int first, int second, String firstLabel, String secondLabel) {
        return firstLabel + first + secondLabel + second;
    }

    /** Appends first, the second label, second and the third label to the builder. */
    public static StringBuilder appendPair(int first, int second, String secondLabel, String thirdLabel, StringBuilder sb) {
        return sb.append(first).append(secondLabel).append(second).append(thirdLabel);
    }
}
