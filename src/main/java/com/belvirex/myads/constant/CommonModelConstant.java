/*
 * Holds shared string constants, among them the key names for a header, the OAID and the ad config
 * info, plus one eagerly created instance.
 */
package com.belvirex.myads.constant;

/**
 * @desc: 公用常量类
 */
public final class CommonModelConstant {

    public static final CommonModelConstant INSTANCE = new CommonModelConstant();

    //加密秘钥
    public static final String AES_KEY = "YOUR_AES_KEY_16B";

    //网络头
    public static final String HEADER = "header";

    public static final String KEY_OAID = "key_oaid";

    public static final String ADS_CONFIG_INFO = "ads_config_info";

}
