/*
 * Holds the shared string constants for the ad layer: one placement ID per ad source, a global key
 * string for AES, and one package name per host app, all read statically rather than through an
 * instance.
 */
package com.belvirex.biz_am.manager;

public class AdBasicConstants {

    public static final String BELVIREX_PLACEMENTID = "YOUR_PLACEMENT_ID_1";

    public static final String DUYAN_PLACEMENTID = "YOUR_PLACEMENT_ID_2";

    public static final String DUO_DUO_PLACEMENTID = "YOUR_PLACEMENT_ID_3";

    public static final String COWELF_PLACEMENTID = "YOUR_PLACEMENT_ID_4";

    public static final String LENOVO_PLACEMENTID = "YOUR_PLACEMENT_ID_5";


    public static final String MIAOYAN_PLACEMENTID = "YOUR_PLACEMENT_ID_6";

    public static final String FINGER_TIP_PLACEMENTID = "YOUR_PLACEMENT_ID_7";


    public static final String HAOWANG_PLACEMENTID = "YOUR_PLACEMENT_ID_8";

    //aes 全局密钥
    public static final String GLOBAL_INFO_AES_KEY = "AES_KEY_16_BYTES";


    /**
     * Unlike the placement IDs, most package-name fields are not final and can be reassigned at
     * runtime, which changes the value for every reader; only the Lenovo package name is final.
     */
    public static String PKG_NAME_ZHI_LIAN = "com.example.appmain";

    public static String PKG_NAME_COWELF = "com.example.appone";

    public static String PKG_NAME_DUODUOJIANKONG = "com.example.apptwo";

    public static String PKG_NAME_DUYAN = "com.example.appthree";


    public static String PKG_NAME_MAO_YAN = "com.example.appfour";


    public static String PKG_NAME_ARMYSEECLOUD = "com.example.appfive";


    public static final String PKG_NAME_LENOVO = "com.example.appsix";

    public static String PKG_NAME_HAOWANG = "com.example.appseven";

    public static String PKG_NAME_FINGERTIP = "com.example.appeight";

}
