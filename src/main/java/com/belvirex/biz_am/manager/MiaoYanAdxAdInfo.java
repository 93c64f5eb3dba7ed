package com.belvirex.biz_am.manager;

/**
 * The ad a MiaoYanAdx splash callback is about: its slot and ad type.
 */
public class MiaoYanAdxAdInfo {
    public final String slotId;
    public final int adType;

    public MiaoYanAdxAdInfo(String slotId, int adType) {
        this.slotId = slotId;
        this.adType = adType;
    }
}
