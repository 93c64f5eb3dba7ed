package com.belvirex.biz_am.manager;

/**
 * How a MiaoYanAdx splash ended: a MyAdResult.FinishType value (1 skipped, 2 closed by the
 * platform, 3 time ran out).
 */
public class MiaoYanAdxSplashExtraInfo {
    public final int finishType;

    public MiaoYanAdxSplashExtraInfo(int finishType) {
        this.finishType = finishType;
    }
}
