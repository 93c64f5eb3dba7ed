/*
 * Collects device details for ad requests: app label and package, carrier, user agent, network
 * type, screen size and an advertising identifier. makeOAID asks the OAID library first. It then
 * falls back to the Android ID, and then to a manufacturer lookup whose ManufacturerOaidCallback
 * ends in makeOAIDByRandom. Each result is stored both in the oaid field and through SDKUtil.
 * Screen width and height stay zero until initWidthHeight has run.
 */
package com.belvirex.myads.manager

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import android.webkit.WebView

import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.github.gzuliyujiang.oaid.IGetter
import com.belvirex.myads.bean.MyAdsConfig
import com.belvirex.myads.utils.SDKUtil
import com.belvirex.sdk.logger.LogUtils

internal class AdDeviceInfoHelper constructor(private val application: Application) {
    private val logTag: String = "AdDeviceInfoHelper"
    /**
     * In-memory copy of the identifier; while it is empty, getOAID returns the value persisted
     * through SDKUtil.
     */
    private var oaid: String = ""
    private val myAdsConfig = MyAdsConfig()
    /**
     * Set by initWidthHeight and truncated, so a density of 2.75 becomes 2.
     */
    var density: Int = 0
        private set

    fun getOAID(): String {
        return if (TextUtils.isEmpty(oaid)) SDKUtil.getOAID() else oaid
    }

    fun getAppName(): String {
        val applicationInfo = application.applicationInfo
        return application.packageManager.getApplicationLabel(applicationInfo).toString()

    }

    fun getCarrier(): Int {
        val telephonyManager = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val networkOperatorName = telephonyManager.networkOperatorName
        // Three fixed operator names map to 1, 2 and 3; any other name, or an empty one, gives 0.
        return if (!TextUtils.isEmpty(networkOperatorName)) {
            when (networkOperatorName) {
                "中国移动",
                -> return 1
                "中国联通",
                -> return 2
                "中国电信",
                -> return 3
                else -> {
                    return 0
                }
            }
        } else {
            0

        }
    }

    fun getDefaultUserAgent(): String {
        val property = System.getProperty("http.agent")
        // When the system property is missing or empty, a new WebView is built on each call just
        // to read its default agent string.
        return if (property != null && property.isNotEmpty()) {
            property
        } else {
            val webview = WebView(application)
            webview.settings.userAgentString
        }
    }

    fun getLocalIpAddress(): String? {
        var result = ""
        return result
    }

    fun getNetworkStateOppo(): String? {

        val cm =
            application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return "UNKNOWN"
        val netInfo = cm.activeNetworkInfo
        // Wi-Fi that is connected or connecting wins over mobile. With no available active
        // network, the result is UNKNOWN.
        if (netInfo != null && netInfo.isAvailable) {
            val wiFiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (wiFiNetInfo != null) {
                val wifiState = wiFiNetInfo.state
                if (wifiState != null && (NetworkInfo.State.CONNECTED == wifiState || NetworkInfo.State.CONNECTING == wifiState)) {
                    return "WIFI"
                }
            }
            val mobileNetInfo =
                cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) ?: return "UNKNOWN"
            val mobileState = mobileNetInfo.state
            val mobileType = mobileNetInfo.subtypeName
            if (mobileState != null && (NetworkInfo.State.CONNECTED == mobileState || NetworkInfo.State.CONNECTING == mobileState)) {
                // The generation comes from the active network's subtype, not from mobileNetInfo.
                // For a subtype outside the listed codes, the subtype name decides between 3G and
                // UNKNOWN.
                val networkType = netInfo.subtype
                when (networkType) {
                    20 -> return "5G"
                    13 -> return "4G"
                    3, 15, 6, 5, 14, 10, 8, 9, 12 -> return "3G"
                    1, 11, 7, 4, 2 -> return "2G"
                    else -> return if (mobileType.equals("TD-SCDMA", ignoreCase = true)
                        || mobileType.equals("WCDMA", ignoreCase = true)
                        || mobileType.equals("CDMA2000", ignoreCase = true)
                    ) {
                        "3G"
                    } else {
                        "UNKNOWN"
                    }
                }
            }
        }

        return "UNKNOWN"

    }

    fun getPackageName(): String {
        return application.packageName
    }

    fun getScreenWidth(): Int {
        return myAdsConfig.getScreen().adWidth
    }

    fun getScreenHeight(): Int {
        return myAdsConfig.getScreen().adHeight
    }

    fun initWidthHeight() {
        val dm = DisplayMetrics()
        (application.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
            dm
        )
        myAdsConfig.getScreen().adWidth = dm.widthPixels
        myAdsConfig.getScreen().adHeight = dm.heightPixels
        // Always stores portrait orientation: a 2400x1080 landscape reading becomes width 1080,
        // height 2400.
        if (myAdsConfig.getScreen().adWidth > myAdsConfig.getScreen().adHeight) {
            val adHeight = myAdsConfig.getScreen().adHeight
            myAdsConfig.getScreen().adHeight = myAdsConfig.getScreen().adWidth
            myAdsConfig.getScreen().adWidth = adHeight
        }
        density = dm.density.toInt()
    }

    fun makeOAID(reportManager: AdReportManager) {
        LogUtils.d(logTag, "makeOAID")
        // Runs the lookup only when neither the field nor the stored value holds an identifier;
        // otherwise it just copies the stored value into the field.
        if (TextUtils.isEmpty(getOAID())) {
            var oaidGenerate = 2
            // startTime first holds the start instant, then is overwritten with the elapsed
            // milliseconds that go into the report.
            var startTime = 0L
            startTime = System.currentTimeMillis()
            DeviceIdentifier.register(application);
            DeviceID.getOAID(application, object : IGetter {
                override fun onOAIDGetComplete(result: String?) {
                    // A null or empty library result falls through to the Android ID and then to
                    // the manufacturer lookup.
                    makeOAIDByManufacturer(result)
                    oaidGenerate = 0
                    startTime = System.currentTimeMillis() - startTime
                    // 此处上报 oaid 信息
                    reportManager.clsReportAdsOaid(oaidGenerate, startTime)
                }

                override fun onOAIDGetError(error: Exception?) {
                    // 获取OAID失败
                    makeOAIDByManufacturer("")
                    oaidGenerate = 1

                }
            })

            // Fallback when no OAID has been stored after 500 ms
            Handler(Looper.getMainLooper()).postDelayed({
                // The posted task runs on the main looper. Any exception inside it is caught and
                // logged, so the fallback cannot throw out of the handler.
                try {
                    if (TextUtils.isEmpty(getOAID())) {
                        if (TextUtils.isEmpty(SDKUtil.getOAID())) {
                            val uuid = ""
                            if (TextUtils.isEmpty(uuid)) {
                                val androidID = DeviceIdentifier.getAndroidID(application)
                                if (TextUtils.isEmpty(androidID)) {
                                    DeviceID.getByManufacturer(application,
                                        ManufacturerOaidCallback(this))
                                } else {
                                    oaid = androidID!!
                                    SDKUtil.saveOAID(androidID)

                                }
                            } else {
                                oaid = ""
                                SDKUtil.saveOAID(uuid)
                            }
                            startTime = System.currentTimeMillis() - startTime
                            // 此处上报 oaid 信息
                            reportManager.clsReportAdsOaid(oaidGenerate, startTime)
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.e(logTag, "makeOAIDByManufacturer error: $e")
                }
            }, 500)
        } else {
            oaid = getOAID()
        }
    }

    private fun makeOAIDByManufacturer(result: String?) {
        // Preference order: the given result, then a non-empty Android ID, then the callback-based
        // manufacturer lookup, which leaves the field unchanged until ManufacturerOaidCallback
        // fires.
        if (TextUtils.isEmpty(result)) {
            val androidID = DeviceIdentifier.getAndroidID(application)
            if (TextUtils.isEmpty(androidID)) {
                DeviceID.getByManufacturer(application, ManufacturerOaidCallback(this))
            } else {
                oaid = androidID!!
                SDKUtil.saveOAID(androidID)
            }
        } else {
            oaid = result!!
            SDKUtil.saveOAID(result)
        }
    }

    internal fun makeOAIDByRandom(result: String?) {
        if (TextUtils.isEmpty(result)) {
            // With no usable result, the library GUID is used, or the literal "nothing" if the
            // GUID is null; either way the value is also saved through SDKUtil.
            val guid = DeviceIdentifier.getGUID(application) ?: "nothing"
            oaid = guid
            SDKUtil.saveOAID(oaid)
        } else {
            oaid = result!!
            SDKUtil.saveOAID(oaid)
        }
    }

    companion object {
    }

}
