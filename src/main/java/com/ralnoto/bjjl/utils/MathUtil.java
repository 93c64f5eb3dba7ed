package com.ralnoto.bjjl.utils;

import java.math.BigDecimal;

/**
 * Float arithmetic done in decimal, so that zoom steps such as 1.1 - 0.1 give 1.0 and not
 * 1.0000001.
 */
public class MathUtil {

    private MathUtil() {
    }

    public static float addFloat(float a, float b) {
        return new BigDecimal(Float.toString(a)).add(new BigDecimal(Float.toString(b))).floatValue();
    }

    public static float subtractFloat(float a, float b) {
        return new BigDecimal(Float.toString(a)).subtract(new BigDecimal(Float.toString(b))).floatValue();
    }

    public static float multiplyFloat(float a, float b) {
        return new BigDecimal(Float.toString(a)).multiply(new BigDecimal(Float.toString(b))).floatValue();
    }
}
