/*
 * Holds process-wide network settings and works out which base URLs the main, ad and socket
 * clients use. Each URL getter tries the user test parameters first, then the external server
 * URLs, then the stored server setting, and falls back to an empty string. updateServerInfo
 * applies a server config response: it stores the effective hours and replaces the main service
 * URL, persists it and rebuilds the main Retrofit client. It skips the URL change when a backup
 * host is active or the current host has expired. updateSettings handles failover: it installs a
 * backup host with a limited lifetime, then asks DomainManager to drop jobs keyed by the old host.
 */
package com.belvirex.sdk.http

import com.belvirex.androidmysdk.cls.MainMonitorClsLogger
import com.belvirex.myads.utils.NetWorkUtil
import com.belvirex.myads.utils.SharedPrefsManager
import com.belvirex.sdk.http.bean.ExternalServerUrls
import com.belvirex.sdk.http.bean.ServerConfig
import com.belvirex.sdk.http.bean.UserTestEnvironmentParams
import com.belvirex.sdk.http.domain.BackupConfigBean
import com.belvirex.sdk.http.domain.DomainManager
import com.belvirex.sdk.http.domain.HostTag
import com.belvirex.sdk.http.domain.IpBean
import com.belvirex.sdk.http.domain.ServerSetting
import com.belvirex.sdk.http.domain.UrlBean
import com.belvirex.sdk.http.misc.HttpEncryptionFilter
import com.belvirex.sdk.logger.LogUtils

internal object HttpConfig {
    const val TAG = "MY-HTTP"

    /**是否同意了隐私弹窗 */
    var agreePrivacy = false
    @JvmStatic
    var testEnvironment = false
    var userTestEnvironmentParams: UserTestEnvironmentParams? = null
    var allowProxy = false
    var externalServerUrl: ExternalServerUrls? = null

    var enableReportRequest = true

    val networkAvailable: Boolean
        get() {
            // Before privacy consent the network counts as available without asking the system, so
            // real connectivity checks only start once agreePrivacy is set.
            return if (agreePrivacy) NetWorkUtil.isNetworkAvailable() else true
        }

    /**
     * True whenever any of the three endpoint overrides is present, so a test or externally
     * supplied host stays pinned.
     */
    val notSwitchHost: Boolean
        get() = testEnvironment || externalServerUrl != null || userTestEnvironmentParams != null

    /** 服务端是否支持加密，优先取人员接口中的  enableEncrypt */
    val settingEncrypt : Boolean get() {
        //加密基于用户接口服务端强制决定
        return if(INetworkService.instance.userEnableEncrypt) {
            // Server-forced encryption from the user endpoint wins; otherwise the stored security
            // flag is used, and a missing security block counts as encrypted.
            true
        }else{
            serverSetting.security?.httpEncrypt ?: true
        }
    }

    var encryptionFilter: HttpEncryptionFilter? = null

    var enableHttpLog = true

    var connectTimeout = 30L
    var readTimeout = 30L
    var writeTimeout = 30L

    /**
     * Changed in place by updateServerInfo and updateSettings, and saved with save2Native after
     * each host change.
     */
    var serverSetting: ServerSetting = ServerSetting.getDefaultSetting()
    fun updateServerInfo(serverConfig: ServerConfig) {
        // In the test environment, server-pushed config is ignored entirely, including the
        // encryption flag.
        if (testEnvironment) {
            return
        }
        //更新http加密
        serverSetting.security?.apply {
            // Only written when serverSetting already has a security block; a missing value in the
            // response becomes true.
            httpEncrypt = serverConfig.security?.httpEncrypt ?: true
        }
        serverConfig.serverInfo?.run {
            val serviceUrl = this.serviceUrl
            val currentServerIp = this.getCurrentServerIp()
            val effectiveTime = this.effectiveTime
            // A missing expireTime becomes 0, which never exceeds the current time, so the URL is
            // then left unchanged.
            val expireTime = this.expireTime ?: 0L

            effectiveTime?.apply {
                // Stored as hours; updateSettings reads it back, with a default of 12, to size a
                // backup host's lifetime.
                SharedPrefsManager.putInt("effectiveTime",this)
            }

            //如果正在使用备用域，配置类不更新域名
            if (serverSetting.serverUrls?.apiQaService?.isBackupHost == true) {
                // The encryption flag and effectiveTime are already updated by this point, but a
                // backup host chosen by failover is kept rather than overwritten.
                return
            }

            //如果当前域名已过期，配置类不更新域名
            if (serverSetting.serverUrls?.apiQaService?.isExpired() == true) {
                return
            }

            //更新域名
            if (serviceUrl != null && serviceUrl.isNotEmpty()) {
                val currentTime = System.currentTimeMillis()
                // For example, an expireTime already in the past leaves the current host
                // untouched.
                if (expireTime > currentTime) {
                    val urlBean = UrlBean().apply {
                        val ipBeans: MutableList<IpBean> = ArrayList<IpBean>()
                        // With no current IP the URL is stored with an empty IP list.
                        if (!currentServerIp.isNullOrEmpty()) {
                            val ipBean = IpBean()
                            ipBean.ip = currentServerIp
                            ipBeans.add(ipBean)
                        }
                        this.url = serviceUrl
                        this.ips = ipBeans
                        this.expireTime = expireTime
                    }
                    serverSetting.serverUrls?.apiQaService = urlBean

                    //保存到本地
                    serverSetting.save2Native()

                    // Rebuilt after saving so the main client uses the new base URL.
                    RetrofitManager.updateMainRetrofit()
                    LogUtils.d(TAG,"update host to global setting 域名赋值-serviceUrl:${serviceUrl} ,ip: $currentServerIp")
                }
            }
        }
    }

    val qaServerUrl: String
        get() {
            // getMainServerUrl is called on a nullable receiver, so it accepts a null params
            // object; an empty result moves on to the next source.
            var url: String? = userTestEnvironmentParams.getMainServerUrl()
            if (url.isNullOrEmpty()) {
                url = externalServerUrl?.mainServerUrl ?: ""
                if (url.isEmpty()){
                    url = serverSetting.serverUrls?.apiQaService?.url
                    if (url.isNullOrEmpty()) {
                        url = ""
                    }
                }
            }
            return url
        }

    val adCenterUrl: String
        get() {
            // Same order of sources as qaServerUrl, using the ad server fields.
            var url: String? = userTestEnvironmentParams.getAdServerUrl()
            if (url.isNullOrEmpty()) {
                url = externalServerUrl?.adServerUrl ?: ""
                if (url.isEmpty()){
                    url = serverSetting.serverUrls?.apiAdCenter?.url
                    if (url.isNullOrEmpty()) {
                        url = ""
                    }
                }
            }
            return url
        }

    val nettyServerUrl: String
        get() {
            // There is no user test override here: the external netty URL comes first, then the
            // stored setting.
            var url: String? = externalServerUrl?.nettyUrl ?: ""
            if (url.isNullOrEmpty()){
                url = serverSetting.serverUrls?.apiNettyServer?.url
                if (url.isNullOrEmpty()) {
                    url = ""
                }
            }
            return url
        }

    /**
     * Synchronized so concurrent failovers cannot interleave the replace, rebuild and save steps.
     */
    @Synchronized
    fun updateSettings(host: String, originHost: String,type:String = "native") {
        //根据不同的域名替换
        val effectiveTimeStamp = SharedPrefsManager.getInt("effectiveTime",12) * 3600 * 1000L
        // Marked isBackupHost, which stops updateServerInfo from replacing it.
        val apiUrlBean = UrlBean("https://$host", System.currentTimeMillis() + effectiveTimeStamp, isBackupHost = true)
        // Matching is by substring of the resolved URL, with the main URL checked first. If
        // neither matches, nothing is replaced, but jobs are still removed and the switch is still
        // logged.
        if (qaServerUrl.contains(originHost)) {
            serverSetting.serverUrls?.apiQaService = apiUrlBean
            RetrofitManager.updateMainRetrofit()
            serverSetting.save2Native()
        } else if (adCenterUrl.contains(originHost)) {
            serverSetting.serverUrls?.apiAdCenter = apiUrlBean
            RetrofitManager.updateAdRetrofit()
            serverSetting.save2Native()
        }
        DomainManager.removeJobByHttpHost(originHost)
        MainMonitorClsLogger.monitor("","switch_domain","by_${type} , origin: $originHost switch to : $host").create()
    }

    fun getHttpBackupHost(originHost: String): List<String>? {
        val backupConfigBean: BackupConfigBean?
        if (originHost == qaServerUrl.getHost()) {
            backupConfigBean = serverSetting.serverUrls?.backupConfig
            if (backupConfigBean != null) {
                return backupConfigBean.mainService
            }
        } else if (originHost == adCenterUrl.getHost()) {
            backupConfigBean = serverSetting.serverUrls?.backupConfig
            if (backupConfigBean != null) {
                return backupConfigBean.adService
            }
        }else{
            LogUtils.d(TAG,"originHost:$originHost qaServerUrl:$qaServerUrl")
        }
        return null
    }

    fun getTagByHost(host: String): HostTag? {
        // Unlike getHttpBackupHost, this checks only the stored setting's URLs, by substring, and
        // ignores test and external overrides.
        if (serverSetting.serverUrls?.apiQaService?.url?.contains(host) == true) {
            return HostTag.Main
        } else if (serverSetting.serverUrls?.apiAdCenter?.url?.contains(host) == true) {
            return HostTag.Ad
        }
        return null
    }
}
