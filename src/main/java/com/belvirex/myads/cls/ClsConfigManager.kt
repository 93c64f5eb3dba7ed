/*
 * Fetches the client log configuration from the server, decrypts it, stores it and uses it to
 * start the base event log SDK. initialize first stores the identity fields that
 * getV3HeaderService reads. getClsConfig then posts that header with terminalId, doing the network
 * work on an io thread and delivering the response on the main thread. The response callback
 * decrypts the monitor and adxUserLog blobs with terminalId as the key. Only when the adx config
 * parses does it persist both configs, call initializeBaseClsSdk and invoke the caller's callback.
 * The response's IP details are also copied into BaseApplication.configNetworkInfo.
 */
package com.belvirex.myads.cls

import android.app.Application
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.belvirex.androidmysdk.BaseApplication
import com.belvirex.androidmysdk.cls.ClsEventLogManager
import com.belvirex.androidmysdk.cls.ConfigNetworkInfo
import com.belvirex.androidmysdk.cls.Configs
import com.belvirex.myads.bean.ClsConfig
import com.belvirex.myads.bean.ClsConfigResponse
import com.belvirex.myads.network.ApiCostTracker
import com.belvirex.myads.network.MYAdsApi
import com.belvirex.myads.network.RetrofitMYAdsConfig
import com.belvirex.myads.utils.AESUtil
import com.belvirex.myads.utils.CommonUtil
import com.belvirex.myads.utils.MyAdsLogUtil
import com.belvirex.myads.utils.OtherUtil
import com.belvirex.myads.utils.SharedPrefsManager
import com.belvirex.sdk.http.RequestUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

object ClsConfigManager
{
    private val gson by lazy { Gson() }
    // This is the tag under which the configs are registered with ClsEventLogManager in
    // initializeBaseClsSdk.
    const val CLS_LOG_TAG = "adx_tag"
    // Random id sent to the server; also the key for decrypting the returned configs
    private val terminalId by lazy { OtherUtil.getStringRandom(16) }
    // Set by initialize and read by getV3HeaderService each time a header is built. Until
    // initialize runs, headers carry empty strings.
    var userId = ""
    var appId = ""
    var token = ""
    var appVersionName = ""

    /**
     * 初始化日志系统
     */
    @JvmStatic
    fun initialize(application: Application, userId: String, appId: String, appVersionName: String, token: String, callback: () -> Unit)
    {
        MyAdsLogUtil.e("ClsConfigManager", "initialize: queryLogConfig")
        // The cached value only feeds the emptiness check in the log below. The network fetch runs
        // either way.
        val config = SharedPrefsManager.getString("log_config_ad", "")
        this.userId = userId
        this.appId = appId
        this.token = token
        this.appVersionName = appVersionName

        MyAdsLogUtil.e("ClsConfigManager", "initialize config.isNullOrEmpty(): ${config.isNullOrEmpty()} queryLogConfig")
        MyAdsLogUtil.e("ClsConfigManager", "getConfigFromNet: queryLogConfig")
        getClsConfig(userId, appId, appVersionName, token) {
            Log.d("ClsConfigManager", "code:$terminalId ${(it.data)}")
            // A decrypted blob counts as JSON only if it starts with "{", and otherwise yields
            // null. A null decrypt result throws at the !! assertion.
            val monitorConfig = it.monitor?.let { monitor ->
                val decryptCBC = AESUtil.decryptCBC(monitor, terminalId)
                if (decryptCBC!!.startsWith("{")) {
                    gson.fromJson(decryptCBC, ClsEventLogManager.ClientLogConfig::class.java)
                } else {
                    null
                }
            }
            val adxConfig = it.adxUserLog?.let { monitor ->
                val decryptCBC = AESUtil.decryptCBC(monitor, terminalId)
                if (decryptCBC!!.startsWith("{")) {
                    gson.fromJson(decryptCBC, ClsEventLogManager.ClientLogConfig::class.java)
                } else {
                    null
                }
            }

            // Only the adx config gates this block, so the monitor config may be stored and passed
            // as null. If the adx config is null, nothing is saved and callback is never called.
            // The saved entry records the current time in milliseconds.
            adxConfig?.let { adxLog ->
                SharedPrefsManager.putString("log_config_ad", gson.toJson(ClsConfig(monitorConfig, adxLog, System.currentTimeMillis())))
                initializeBaseClsSdk(monitorConfig, adxLog, this.userId, this.appId)
                callback()
            }
        }
    }

    private fun getClsConfig(userId: String?, appId: String?, versionName: String?, token: String?, onConfig: (ClsConfigResponse) -> Unit)
    {
        // The body is serialized to JSON as {"header": {...}, "terminal": 2, "terminalId":
        // <16-char id>}.
        val map = HashMap<String, Any>()
        val header = getV3HeaderService()
        map["header"] = header
        val seqno = header["seqno"]
        map["terminal"] = 2
        map["terminalId"] = terminalId
        MyAdsLogUtil.e("ClsConfigManager", "RetrofitMYAdsConfig.getBaseUrl(): ${RetrofitMYAdsConfig.getMainUrl()}")

        // The request is subscribed on Schedulers.io and observed on the main thread. So onConfig,
        // and with it initialize's callback, run on the main thread.
        ApiCostTracker.track("ClsConfigManager", "POST /v3/am/queryClientLogConfig", RequestUtils.createMainApi(MYAdsApi::class.java).queryLogConfig(
            RequestBody.create("application/json".toMediaTypeOrNull(), Gson().toJson(map))
        )).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : Observer<ClsConfigResponse>
        {
            override fun onNext(clsConfigResponse: ClsConfigResponse)
            {
                if (null == clsConfigResponse) return
                MyAdsLogUtil.e("ClsConfigManager", "getClsConfig: ${Gson().toJson(clsConfigResponse)}")
                onConfig(clsConfigResponse)
                // Any exception while copying IP details is swallowed, for example when
                // ipPointInfo is null. onConfig has already run before this point.
                try
                {
                    val configNetworkInfo = ConfigNetworkInfo()
                    configNetworkInfo.networkIp = clsConfigResponse.ipPointInfo.ip
                    configNetworkInfo.countryCode = clsConfigResponse.ipPointInfo.countryCode
                    configNetworkInfo.ipProvince = clsConfigResponse.ipPointInfo.province
                    configNetworkInfo.ipCity = clsConfigResponse.ipPointInfo.city
                    BaseApplication.configNetworkInfo = configNetworkInfo
                }
                catch (ignored: Exception)
                {
                }
            }

            override fun onComplete()
            {
                MyAdsLogUtil.e("ClsConfigManager", "getClsConfig-onComplete: queryLogConfig")
            }

            // Failures are only logged, so initialize's callback is not called on a network or
            // parse error.
            override fun onError(e: Throwable)
            {
                MyAdsLogUtil.e("ClsConfigManager", "getClsConfig-onError: queryLogConfig : $e")
            }

            override fun onSubscribe(d: Disposable)
            {
                MyAdsLogUtil.e("ClsConfigManager", "getClsConfig-onSubscribe: queryLogConfig")
            }
        })
    }

    // Values are read at call time, with a fresh seqno from CommonUtil for each header.
    fun getV3HeaderService(): Map<String, Any>
    {
        val map = HashMap<String, Any>()
        map["seqno"] = CommonUtil.getSeqno()
        map["user_id"] = userId
        map["token"] = token
        map["package_name"] = appId
        map["client_version"] = appVersionName
        map["phone_model"] = android.os.Build.MODEL
        map["language"] = CommonUtil.getLanguge()
        return map
    }

    // The monitor and ans configs are paired in one Configs and registered under CLS_LOG_TAG after
    // the manager is initialized. appId is passed twice, with an empty string substituted for the
    // third argument when it is null.
    fun initializeBaseClsSdk(clsMonitorConfig: ClsEventLogManager.ClientLogConfig? = null,
                             clsAnsConfig: ClsEventLogManager.ClientLogConfig? = null,
                             userId: String? = null, appId: String? = null)
    {
        val configs = Configs(clsMonitorConfig, clsAnsConfig)
        ClsEventLogManager.initialize(userId, appId, appId ?: "")
        ClsEventLogManager.addConfig(CLS_LOG_TAG, configs)
    }
}
