/*
 * Static device and request helpers. They cover dp-to-pixel conversion, phone model, brand and
 * system version from Build, a locale tag for the default language, a time-plus-random sequence
 * number, the wlan0 MAC address and the WebView default user agent. The model, MAC, brand and
 * user-agent lookups catch failures and fall back to an empty string. getSSID always returns
 * empty, getOS returns a constant, and getImei returns empty or null depending on API level.
 */
package com.belvirex.myads.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.webkit.WebSettings;

import com.belvirex.biz_am.manager.StringBuilderUtil;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommonUtil {

    public static int dp2px(Context context, float dp) {
        // applyDimension multiplies dp by the screen density and the cast truncates, e.g. 10 dp at
        // density 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    //手机型号
    public static String getPhoneModel() {
        String PhoneModel;
        try {
            String phoneModelString = Build.MODEL;
            // A null or empty Build.MODEL becomes an empty string.
            if (TextUtils.isEmpty(phoneModelString)) {
                PhoneModel = "";
            } else {
                PhoneModel = phoneModelString;
            }
        } catch (Exception e) {
            PhoneModel = "";
        }
        return PhoneModel;

    }

    public static String getLanguge() {
        String languge;
        String lang = Locale.getDefault().getLanguage();
        // Only the language part of the default locale is checked, case-insensitively, and mapped
        // to a fixed tag; anything else, such as fr, gets en_US.
        if ("zh".equalsIgnoreCase(lang)){
            languge ="zh_CN";
        }else if ("ja".equalsIgnoreCase(lang)){
            languge ="ja_JP";
        }else if ("vi".equalsIgnoreCase(lang)){
            languge ="vi_VN";
        }else if ("de".equalsIgnoreCase(lang)){
            languge ="de_DE";
        }else if ("ru".equalsIgnoreCase(lang)){
            languge ="ru_RU";
        }else {
            languge ="en_US";
        }
        return languge;
    }

    /**
     * 获取手机ssid，固定返回空字符串
     *
     * @param context
     */
    public static String getSSID(Context context) {
        String ssid = "";
        return ssid;
    }

    public static String getSeqno() {
        // 17 characters of local time down to the millisecond, followed by 13 random digits from 0
        // to 9, for 30 digits in all.
        String sdf = "yyyyMMddHHmmssSSS";
        SimpleDateFormat timeFormat = new SimpleDateFormat(sdf, Locale.ENGLISH);
        String time = timeFormat.format(new Date());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 13; i++) {
            builder.append(String.valueOf((int) (Math.random() * 10)));
        }
        return StringBuilderUtil.newStringBuilder(time).append(builder.toString()).toString();
    }

    /*
     * android获取设备的mac地址或者WLAN地址
     * */
    public static String getMacAddress(Context context) {
        String macAddress = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : all) {
                // Only the interface named wlan0, in any letter case, is read. A missing interface
                // or a null hardware address gives an empty string.
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, so a 6-byte
                        // address makes 18 characters, and 17 once the trailing colon is removed.
                        @SuppressLint("DefaultLocale") String hex = String.format("%02X:", b);
                        res1.append(hex);
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return macAddress;
    }


    public static String getOS() {
        return "Android";
    }

    /**
     * 获取系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE; // Build.VERSION.RELEASE获得系统版本号
    }


    public static String getImei(Context context) {
        String imei = "";
        // Above API 29 the result is null, otherwise an empty string; no identifier is read in
        // either case.
        if (Build.VERSION.SDK_INT > 29) {
            imei = null;
        }
        return imei;
    }

    public static String getBrand() {
        try {
            return Build.BRAND;
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
    }

    public static String getUserAgent(Context context) {
        try {
            // Any exception from the WebView lookup yields an empty string.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return "";
        }
    }
}
