/*
 * Builds a fresh map of common request header fields on each call. It holds a new sequence number,
 * the user id, package name and client version from MyAdConfig, the device model and manufacturer,
 * the mapped language tag and an empty token.
 */
package com.belvirex.myads.utils;

import android.os.Build;

import com.belvirex.myads.MyAdConfig;

import java.util.HashMap;
import java.util.Map;

public final class HeaderHelper{
    public static final HeaderHelper INSTANCE = new HeaderHelper();
    public final Map<String,Object> getV3Header2(){
        Map<String,Object> map = new HashMap<>();
        // getSeqno runs on each call, so maps differ in seqno unless both the millisecond and the
        // random digits repeat.
        map.put("seqno", CommonUtil.getSeqno());
        map.put("user_id", MyAdConfig.Companion.getInstance().getUserId());
        map.put("token", "");
        map.put("package_name", MyAdConfig.Companion.getInstance().getPackageName());
        map.put("client_version", MyAdConfig.Companion.getInstance().getVersionName$myads_release());
        map.put("phone_model", Build.MODEL);
        map.put("phone_manufacturer", Build.MANUFACTURER);
        map.put("language", CommonUtil.getLanguge());
        return map;
    }
}
