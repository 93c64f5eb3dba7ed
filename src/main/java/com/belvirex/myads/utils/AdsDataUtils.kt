/*
 * Converts ad response objects into internal beans, joins apply entries with ad sources to build
 * load requests, and stores a config string for each position in SharedPrefsManager. It also
 * produces request metadata: a language tag, a 30-digit sequence number and a user agent.
 * getApplyForList and getSourceInfoList copy fields from each item. getRequestList then matches
 * their outputs on sourceId. fetchCountryCode runs GetCountryCodeTask and passes only a non-null
 * code to its callback. The object keeps no state of its own; storage goes through
 * SharedPrefsManager and the Context comes from MYAdsManager's application.
 */
package com.belvirex.myads.utils

import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView
import com.belvirex.myads.MYAdsManager
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsApplyResponse
import com.belvirex.myads.bean.MYAdsDeliveryResponse
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MYAdsSourceInfoBean
import com.belvirex.sdk.logger.LogUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AdsDataUtils {


    fun getApplyForList(applyForList: List<MYAdsApplyResponse.MYAdsApplyInfo>): List<MYAdsApplyForBean> {
        val adsApplyForBeanList: MutableList<MYAdsApplyForBean> = ArrayList()
        // The try wraps the whole loop. If an item fails partway through, the entries copied
        // before it are still returned, and the error is only logged.
        try {
            for (i in applyForList.indices) {
                val adsApplyInfo = applyForList[i]
                val myAdsApplyForBean = MYAdsApplyForBean().apply {
                    sourceId = adsApplyInfo.sourceId
                    segmentId = adsApplyInfo.segmentId
                    sourceRequestId = adsApplyInfo.sourceRequestId
                    segmentRequestId = adsApplyInfo.segmentRequestId
                }
                adsApplyForBeanList.add(myAdsApplyForBean)
            }
        } catch (e: Exception) {
            LogUtils.e("AdsDataUtils", "[关键节点] getApplyForList error: " + e.message)
        }
        return adsApplyForBeanList
    }


    /**
     * 根据key获取配置信息
     *
     * @return
     */
    @JvmStatic
    fun getAdsConfigInfoByPositionId(positionId: String?, environmentId: Int? = null): String {
        // A null or blank positionId returns "" without reading prefs. Otherwise the key is the
        // prefix plus the id, so id 1001 reads ads_config_info_1001. A stored blank value also
        // comes back as "".
        if (positionId.isNullOrBlank()) {
            return ""
        }
        val adsConfigInfo: String? =
            SharedPrefsManager.getString("ads_config_info_$positionId", "")
        return if (adsConfigInfo.isNullOrBlank()) {
            ""
        } else adsConfigInfo
    }

    /**
     * 设置广告配置信息
     *
     * @param value
     */
    @JvmStatic
    fun setAdsConfigInfoByPositionId(value: String?, positionId: String?) {
        if (positionId.isNullOrBlank()) {
            return
        }
        // Uses the same key scheme as getAdsConfigInfoByPositionId. A blank positionId stores
        // nothing and gives no error.
        SharedPrefsManager.putString("ads_config_info_$positionId", value)
    }


    fun fetchCountryCode(callback: (String) -> Unit) {
        val task = GetCountryCodeTask(object : GetCountryCodeTask.OnCountryCodeReceivedListener {
            override fun onCountryCodeReceived(countryCode: String?) {
                // A null code and a failure both end without calling callback, so callers cannot
                // count on it ever running.
                if (null != countryCode) {
                    callback(countryCode)
                }
            }

            override fun onFailed(e: Exception) {

            }
        })
        // AsyncTask runs the request in the background and then calls the listener on the main
        // thread.
        task.execute()
    }


    fun getLanguge(): String {

        val local = Locale.getDefault().language;

        //zh:中文 en:英语　vi:越南语　ru:俄语
        var lang: String;
        // Only the language part of the default locale is checked. For example, zh_TW maps to
        // "zh_CN" and pt_BR falls through to "en_US".
        lang = if (local.equals("zh", ignoreCase = true)) {
            "zh_CN";
        } else if (local.equals("ja", ignoreCase = true)) {
            "ja_JP";
        } else if (local.equals("vi", ignoreCase = true)) {
            "vi_VN";
        } else if (local.equals("de", ignoreCase = true)) {
            "de_DE";
        } else if (local.equals("ru", ignoreCase = true)) {
            "ru_RU";
        } else {
            "en_US";
        }
        return lang;
    }


    fun getRequestList(applyList: List<MYAdsApplyForBean>, adsSourceList: List<MYAdsSourceInfoBean>, timeOut: Int): List<MYAdsLoadedBean> {
        val list: MutableList<MYAdsLoadedBean> = mutableListOf()
        for (sourceInfo in applyList) {
            // Entries with an empty sourceId or sourceRequestId are skipped.
            if (!TextUtils.isEmpty(sourceInfo.sourceId) && !TextUtils.isEmpty(sourceInfo.sourceRequestId)) {
                // Only the first source whose adSourceId matches is used. An apply entry with no
                // match is dropped, so the result can be shorter than applyList.
                val find = adsSourceList.firstOrNull { it.adSourceId == sourceInfo.sourceId }
                find?.let {
                    val adsRequestBean = MYAdsLoadedBean().apply {
                        sourceId=sourceInfo.sourceId
                        sourceRequestId=sourceInfo.sourceRequestId
                        segmentId=sourceInfo.segmentId
                        segmentRequestId=sourceInfo.segmentRequestId
                        posId=find.adSourcePositionId
                        adSourceType=find.adSourceType
                        this.timeOut = timeOut
                        price=find.adSourcePrice
                        sdkType = find.platformCode
                        platformCode = find.platformCode
                        // adSourceType 5 marks a bidding source. Both sdkType and platformCode
                        // take the source's platformCode.
                        isBidding=(find.adSourceType==5)
                    }
                    list.add(adsRequestBean)
                }
            }
        }
        return list
    }

    //生成序列号 30位
    fun getSeqno(): String {
        //当前时间，精确到毫秒
        val s = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH).format(Date())
        // The 17-digit timestamp plus 13 random digits (0..12 is inclusive) gives the 30
        // characters. Two calls in the same millisecond differ only in the random digits.
        val sb = StringBuilder()
        for (i in 0..12) {
            //0~9的整数
            val n = (Math.random() * 10).toInt()
            sb.append(n.toString())
        }
        return s + sb.toString()
    }

    fun getSourceInfoList(list: List<MYAdsDeliveryResponse.AdSourceInfo>): List<MYAdsSourceInfoBean> {
        val result: MutableList<MYAdsSourceInfoBean> = mutableListOf()
        for (bean in list) {
            val info: MYAdsSourceInfoBean = MYAdsSourceInfoBean()
            info.adSourceId = bean.adSourceId
            info.adSourcePrice = bean.adSourcePrice
            info.adSourcePositionId = bean.adSourcePositionId
            info.adSourceType = bean.adSourceType
            info.platformCode = bean.platformCode
            info.platformAppId = bean.platformAppId
            result.add(info)
        }
        return result
    }

    //获取UA
    fun getUserAgent(): String {
        var userAgent = ""
        try {
            userAgent = WebSettings.getDefaultUserAgent(MYAdsManager.getInstance().getApplication()!!.getApplicationContext())
        } catch (e: Exception) {
            // If the WebSettings call throws, the JVM's http.agent property is used instead.
            userAgent = System.getProperty("http.agent")
        }
        val sb = StringBuffer()
        var i = 0
        val length = userAgent.length
        while (i < length) {
            val c = userAgent[i]
            if (c.code <= 0x1f || c.code >= 0x7f) {
                sb.append(String.format("\\u%04x", c.code.toInt()))
            } else {
                sb.append(c)
            }
            i++
        }
        return sb.toString()
    }

    fun getWebViewUserAgent(): String {
        try {
            // Any exception, including one thrown while creating the WebView, ends in "". The
            // temporary WebView is destroyed in finally once its user agent string has been read.
            val webView = WebView(MYAdsManager.getInstance().getApplication()!!.getApplicationContext())
            try {
                return webView.settings.userAgentString
            } finally {
                webView.destroy()
            }
        } catch (e: Exception) {
        }
        return ""
    }
}
