/*
 * Gathers ad-module constants: a logging flag, numeric ad types with a two-way mapping to their
 * type strings, close-reason codes, platform and ad-network identifier strings, and the version
 * strings of those networks' SDKs. AdType.code and AdType.of convert between the string and
 * numeric forms, e.g. "insert" to 4 and 4 back to "insert".
 */
package com.belvirex.myads.constant;

public final class MyAdsConstant {

    /**
     * The class keeps the implicit public constructor, so INSTANCE is an eagerly created shared
     * object, not the only possible one.
     */
    public static final MyAdsConstant INSTANCE = new MyAdsConstant();

    //加密秘钥
    public static final String AES_KEY = "YOUR_AES_KEY_16B";

    //输出正式数据包log
    public static final boolean printDataLog = true;

    /**
     * Returns the same compile-time flag as isPrintLog; both are instance methods, so callers
     * reach them through INSTANCE or another object.
     */
    public boolean getPrintDataLog$myads_release() {
        return printDataLog;
    }

    //打印log日志
    public boolean isPrintLog() {
        return printDataLog;
    }

    //信息流广告
    public static final int AD_TYPE_FEED = 1;
    
    //插屏广告
    public static final int AD_TYPE_INTERSTITIAL = 4;

    //开屏广告
    public static final int AD_TYPE_SPLASH = 5;

    /**
     * 广告类型字符串：splash（开屏广告）、insert（插屏广告）、feed（底部banner）
     */
    public static final class AdType {
        /**
         * The interstitial type's string is "insert", not "interstitial", so code() and of() only
         * match that exact lower-case value.
         */
        public static final String SPLASH = "splash";
        public static final String INTERSTITIAL = "insert";
        public static final String FEED = "feed";

        private AdType() {
        }

        /** The numeric ad type of a type string; -1 for an unknown one. */
        public static int code(String adType) {
            // Calling equals on the constant side makes a null adType fall through to -1 instead
            // of throwing.
            if (SPLASH.equals(adType)) return AD_TYPE_SPLASH;
            if (INTERSTITIAL.equals(adType)) return AD_TYPE_INTERSTITIAL;
            if (FEED.equals(adType)) return AD_TYPE_FEED;
            return -1;
        }

        /** The type string of a numeric ad type; other numbers as they are. */
        public static String of(int adType) {
            // Unknown numbers come back as decimal text, e.g. of(2) gives "2" and code("2") then
            // gives -1, so the round trip holds only for 1, 4 and 5.
            switch (adType) {
                case AD_TYPE_SPLASH: return SPLASH;
                case AD_TYPE_INTERSTITIAL: return INTERSTITIAL;
                case AD_TYPE_FEED: return FEED;
                default: return String.valueOf(adType);
            }
        }
    }

    //用户跳过
    public static final int AD_CLOSE_TYPE_USER_SKIP = 1;

    //广告平台关闭
    public static final int AD_CLOSE_TYPE_AD_PROVIDER = 2;

    //广告时间到了
    public static final int AD_CLOSE_TYPE_TIMEOUT = 3;

    //平台标识字符串
    public static final String PLATEFORM_HONOR = "HONOR";
    /**
     * These identifiers differ in case, the last one being mixed case, so an exact equals
     * comparison against them is case-sensitive.
     */
    public static final String PLATEFORM_MEISHU = "MEISHU";
    public static final String PLATEFORM_JUGAO = "JUGAO";
    public static final String PLATEFORM_VIVO = "VIVO";
    public static final String PLATEFORM_CHENXING = "CHENXING";
    public static final String PLATEFORM_OPPO = "OPPO";
    public static final String PLATEFORM_DUOMENG = "DUOMENG";
    public static final String PLATEFORM_WANGMAI ="WANGMAI";
    public static final String PLATEFORM_FLYTEK = "iFLYTEK";

    /**
     * 广告平台类型
     */
    public static final String TYPE_ADS_TAKUADX = "TakuADX";
    public static final String TYPE_ADS_KAISHOU = "KuaiShou";
    public static final String TYPE_ADS_BAIDU = "BaiDuLianMeng";
    public static final String TYPE_ADS_OCTOPUS = "OctopusMobile";
    public static final String TYPE_ADS_YOULIANGHUI = "GuangDianTong";
    public static final String TYPE_ADS_QUMENG = "qttunion";
    public static final String TYPE_ADS_SHANGHAILINGYE = "SHANGHAILINGYE";
    public static final String TYPE_ADS_UBIX = "Ubix";

    /**
     * 广告平台版本号
     */
    public static final String TAKUADX_SDK_VERSION = "6.5.48";//taku广告版本号
    public static final String KUAISHOU_SDK_VERSION = "4.9.20.1";//快手广告版本
    public static final String BAIDU_SDK_VERSION = "9.4.2";//百度广告版本
    public static final String OCTOPUS_SDK_VERSION = "2.6.1.8";//八爪鱼广告版本
    public static final String YOULIANGHUI_SDK_VERSION = "4.660.1530"; //广点通广告版本
    public static final String QUMENG_SDK_VERSION = "3.477.11.443"; //趣盟广告版本
    public static final String SHANGHAILINGYE_SDK_VERSION = "3.4.9"; //上海聆页广告版本
    public static final String UBIX_SDK_VERSION = "2.9.0"; //Ubix广告版本
}
