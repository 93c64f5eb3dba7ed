/*
 * Sets up the SDK's shared HTTP configuration and exposes it through INetworkService as a single
 * object. initialize copies the caller's options into HttpConfig and installs a filter that
 * decides per URL whether a request is encrypted. It then loads a saved server setting, reloads
 * Retrofit and starts DomainManager. The remaining members read from or write to the HttpConfig
 * state that initialize fills.
 */
package com.belvirex.sdk.http

import android.content.Context

import com.belvirex.myads.utils.SharedPrefsManager
import com.belvirex.sdk.http.bean.ExternalServerUrls
import com.belvirex.sdk.http.bean.UserTestEnvironmentParams
import com.belvirex.sdk.http.domain.DomainManager
import com.belvirex.sdk.http.domain.ServerSetting
import com.belvirex.sdk.http.domain.keyServerSetting
import com.belvirex.sdk.http.listener.TokenErrorListener
import com.belvirex.sdk.http.misc.HttpEncryptionFilter
import com.belvirex.sdk.http.utils.HttpAesUtils

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

object MYNetworkService : INetworkService {

    internal var tokenErrorListener: TokenErrorListener? = null
    internal var appContext: Context? = null

    override var userEnableEncrypt: Boolean = false

    override val mainServerUrl: String
        get() = HttpConfig.qaServerUrl

    override val adServerUrl: String
        get() = HttpConfig.adCenterUrl

    override val httpEncrypt: Boolean
        get() = HttpConfig.settingEncrypt

    override fun initialize(
        appContext: Context,
        testEnv: Boolean,
        requestTimeout: Long,
        allowProxy: Boolean,
        userTestEnvironmentParams: UserTestEnvironmentParams?,
        externalServerUrl: ExternalServerUrls?
    ) {
        // Kept in an internal field so other code in this module can read the context after
        // initialization.
        this.appContext = appContext
        HttpConfig.allowProxy = allowProxy
        HttpConfig.testEnvironment = testEnv
        HttpConfig.readTimeout = requestTimeout
        // One timeout value is applied to read, write and connect alike.
        HttpConfig.writeTimeout = requestTimeout
        HttpConfig.connectTimeout = requestTimeout
        HttpConfig.userTestEnvironmentParams = userTestEnvironmentParams
        HttpConfig.externalServerUrl = externalServerUrl
        // The app config request is never encrypted; other requests to the main server are,
        // unless an external server config turns encryption off
        HttpConfig.encryptionFilter = HttpEncryptionFilter { url: String? ->
            if (url!!.contains("/api/app/config/v1/getAppConfig")) {
                false
            } else {
                // Example: with an external config whose enableEncryption is false, even a
                // main-server URL gets false; with no external config, only the qaServerUrl
                // substring test decides. A null url throws at the url!! check above.
                HttpConfig.externalServerUrl?.let { externalServerUrl ->
                    externalServerUrl.enableEncryption && url.contains(HttpConfig.qaServerUrl)
                } ?: url.contains(HttpConfig.qaServerUrl)
            }
        }
        // loadServerSetting ends by reloading Retrofit, so it runs after the proxy, timeout and
        // filter fields above have been assigned.
        HttpAesUtils.init()
        loadServerSetting()
        DomainManager.initialize()
    }

    private fun loadServerSetting() {
        // The default is assigned first, so a missing or rejected saved setting leaves the default
        // in place.
        HttpConfig.serverSetting = ServerSetting.getDefaultSetting()
        val serverSettingJson = SharedPrefsManager.getString(keyServerSetting, "")!!
        if (serverSettingJson.isEmpty()) {
            RetrofitManager.reloadRetrofit()
            return
        }
        // A stored JSON value of null yields a null setting, which fails the check below.
        val setting: ServerSetting? = RequestUtils.gson.fromJson(serverSettingJson, ServerSetting::class.java)
        // The saved setting is only used when all its server urls are present and not expired
        if (setting?.serverUrls?.backupConfig != null &&
            setting.serverUrls?.apiAdCenter?.url != null && setting.serverUrls?.apiAdCenter?.isExpired() != true &&
            setting.serverUrls?.apiQaService?.url != null && setting.serverUrls?.apiQaService?.isExpired() != true &&
            setting.serverUrls?.apiNettyServer != null
        ) {
            HttpConfig.serverSetting = setting
            RetrofitManager.reloadRetrofit()
        } else {
            // Both branches reload Retrofit, so every path through this method reloads it exactly
            // once.
            RetrofitManager.reloadRetrofit()
        }
    }

    /**
     * Returns the client RetrofitManager holds for the CGI Retrofit.
     */
    override val noVerificationOkHttpClient: OkHttpClient
        get() = RetrofitManager.cgiOkHttpClient

    override fun updateDomain(
        host: String, originHost: String, type: String
    ) {
        // An empty host or originHost leaves the settings unchanged.
        if (host.isNullOrEmpty() || originHost.isNullOrEmpty()) return
        HttpConfig.updateSettings(host, originHost, type)
    }

    override fun getBackupHostNamesByHost(url: String): List<String>? {
        if (url.isNullOrEmpty()) return null
        val host = url.toHttpUrl().host
        // The backup list is looked up first, and then a DomainManager job is started for the same
        // host as a side effect.
        return HttpConfig.getHttpBackupHost(host).also {
            DomainManager.startJobByHttpHost(host)
        }
    }

    override fun registerGlobalTokenErrorListener(listener: TokenErrorListener?) {
        // Replaces any earlier listener; passing null clears it.
        tokenErrorListener = listener
    }

    override fun agreeApplicationPrivacy(enable: Boolean) {
        HttpConfig.agreePrivacy = enable
    }

}
