/*
 * Declares the networking layer's public contract, with a companion instance that always resolves
 * to MYNetworkService. Callers initialize it with a context, a test flag, a timeout and optional
 * endpoint overrides, enable requests by agreeing to the privacy policy, then query base URLs,
 * backup host names and encryption state. HttpConfig reads userEnableEncrypt through this instance
 * when deciding whether requests are encrypted.
 */
package com.belvirex.sdk.http

import android.content.Context

import com.belvirex.sdk.http.bean.ExternalServerUrls
import com.belvirex.sdk.http.bean.UserTestEnvironmentParams
import com.belvirex.sdk.http.listener.TokenErrorListener

import okhttp3.OkHttpClient

interface INetworkService {
    /**
     * 传递全局token过期监听
     */
    fun registerGlobalTokenErrorListener(listener: TokenErrorListener?)

    /**
     * 获取无验证的 OkHttpClient Client
     */
    val noVerificationOkHttpClient: OkHttpClient
        get() = RetrofitManager.cgiOkHttpClient

    fun updateDomain(host: String, originHost: String, type: String)

    /**初始化业务网络层相关工作
     */
    fun initialize(
        appContext: Context,
        testEnv: Boolean = false,
        requestTimeout: Long = 15L,
        allowProxy: Boolean = false,
        userTestEnvironmentParams: UserTestEnvironmentParams? = null,
        externalServerUrl: ExternalServerUrls? = null
    )

    /**
     * 用户是否设置了加密
     */
    var userEnableEncrypt: Boolean
    /**
     * 同意隐私政策，可以开启网络请求
     */
    fun agreeApplicationPrivacy(enable: Boolean)
    /**
     * 获取host的备用域名
     */
    fun getBackupHostNamesByHost(url: String): List<String>?

    //获取主接口地址，包括协议、域名、端口等路径
    val mainServerUrl: String?
    //获取广告服务器地址，包括协议、域名、端口等路径
    val adServerUrl: String
    //接口是否加密
    val httpEncrypt: Boolean

    companion object {
        /**
         * Resolved on each access to the same singleton object, so every caller shares one service
         * state.
         */
        val instance: INetworkService
            get() = MYNetworkService

    }
}
