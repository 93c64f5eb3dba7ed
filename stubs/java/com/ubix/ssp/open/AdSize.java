// Stand-in for the UBiX ad SDK's ad size (-1 match parent, -2 wrap content).
package com.ubix.ssp.open;

public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
