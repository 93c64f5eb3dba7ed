/*
 * Collects negative integer status codes for ad bidding, initialisation, loading and showing
 * failures in a holder whose private constructor leaves INSTANCE as its only object.
 */
package com.belvirex.myads.constant;

/**
 * 广告相关枚举类
 */
public final class MyAdEnum {
    private MyAdEnum() {
    }

    public static final MyAdEnum INSTANCE = new MyAdEnum();

    //竞价请求时间超时
    public static final int MY_AD_STATUS_REQ_TIMEOUT = -92;
    
    //竞价失败
    public static final int MY_AD_STATUS_BIDDING_ERR = -93;
    //初始化其他错误
    public static final int ADX_ERR_INIT_OTHER = -101;
    
    //广告未初始化
    public static final int ADX_ERR_UN_INIT = -100;
    //初始化appid非法
    public static final int ADX_ERR_INIT_INVALID_APPID = -99;
    
    //其他错误
    public static final int ADX_ERR_UNKNOWN = -97;
    //加载广告无广告资源
    public static final int ADX_ERR_LOAD_NO_RESOURCE = -98;
    //加载广告超时
    public static final int ADX_ERR_LOAD_TIMEOUT = -94;

    /**
     * The codes run from -101 to -88 with -95 unused and no two constants sharing a number, so
     * each code maps back to exactly one name.
     */
    public static final int ADX_ERR_SHOW_INVALID_AD = -96;

    public static final int ADX_ERR_SHOW_NOT_READY = -91;

    //加载广告的广告位非法
    public static final int ADX_ERR_LOAD_INVALID_POSITIONID = -90;

    //加载广告的网络异常
    public static final int ADX_ERR_LOAD_NETWORK = -89;

    //显示广告的Context非法
    public static final int ADX_ERR_SHOW_INVALID_CONTEXT = -88;

}
