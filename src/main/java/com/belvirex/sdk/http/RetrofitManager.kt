/*
 * Builds and caches one Retrofit per server role in a shared map keyed by the tag constants. Main,
 * ad and netty instances share one lazily built OkHttpClient and take their base URLs from
 * HttpConfig. The cgi instance uses its own client, with a custom SSL socket factory and host
 * check, and its own converter. Get methods create an instance on first use, and update methods
 * replace it. Both clients are lazy, so HttpConfig timeouts and the proxy flag are read once, on
 * first use.
 */
package com.belvirex.sdk.http

import com.belvirex.androidmysdk.Constants
import com.belvirex.androidmysdk.ssl.SSLManager
import com.belvirex.sdk.http.interceptor.BusinessInterceptor
import com.belvirex.sdk.http.interceptor.CacheInterceptor
import com.belvirex.sdk.http.interceptor.EncryptionInterceptor
import com.belvirex.sdk.http.interceptor.HostExceptionInterceptor
import com.belvirex.sdk.http.interceptor.LoggerInterceptor
import com.belvirex.sdk.http.interceptor.ReportHttpRequestInterceptor
import com.belvirex.sdk.http.interceptor.TestHeaderInterceptor
import com.belvirex.sdk.http.interceptor.TimeoutInterceptor
import com.belvirex.sdk.http.misc.CgiGsonConverterFactory
import java.io.File
import java.net.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {
  /**
   * Entries are created on the first get for a tag and replaced by the update methods; callers
   * that still hold an old instance keep its old base URL.
   */
  val retrofits: ConcurrentHashMap<String, Retrofit> by lazy { ConcurrentHashMap() }
  const val CACHE_TIME_OUT = 15
  /**
   * 50 * 1024 * 1024 = 52,428,800 bytes, the upper bound of the disk cache.
   */
  private const val CACHE_SIZE: Long = 50 * 1024 * 1024

  const val RETROFIT_MAIN = "retrofit_main" // 主服务器url
  const val RETROFIT_AD = "retrofit_adv"    // 广告服务器url
  const val RETROFIT_NETTY = "retrofit_netty" // Netty服务器url

  const val RETROFIT_CGI = "retrofit_cgi" // 设备cgi服务器url

  private const val CACHE_NAME = "retrofit_cache"

  /**
   * Application interceptors run in the order added on every call; network interceptors run only
   * when a request reaches the network, so cache hits skip reporting, logging and encryption.
   */
  private val defaultHttpClient : OkHttpClient by lazy {
    val builder = OkHttpClient.Builder().connectTimeout(HttpConfig.connectTimeout.toLong(), TimeUnit.SECONDS)
      .readTimeout(HttpConfig.readTimeout.toLong(), TimeUnit.SECONDS)
      .writeTimeout(HttpConfig.writeTimeout.toLong(), TimeUnit.SECONDS).retryOnConnectionFailure(true)
      .addInterceptor(TestHeaderInterceptor())
      .addInterceptor(CacheInterceptor())
      .addInterceptor(BusinessInterceptor())
      .addInterceptor(TimeoutInterceptor())
      .addInterceptor(HostExceptionInterceptor())
      .addInterceptor(HostOverride.interceptor())
      .addNetworkInterceptor(ReportHttpRequestInterceptor())
      .addNetworkInterceptor(LoggerInterceptor())
      .addNetworkInterceptor(EncryptionInterceptor())

    // The disk cache is set only when an app context exists; otherwise this client has no cache.
    MYNetworkService.appContext?.let {
      val cacheFile = File(it.externalCacheDir, CACHE_NAME)
      val cache = Cache(cacheFile, CACHE_SIZE)
      builder.cache(cache)
    }

    // Unless proxies are allowed, requests connect directly and ignore any system proxy.
    if (!HttpConfig.allowProxy) {
      builder.proxy(Proxy.NO_PROXY)
    }

    builder.build()
  }

  /**
   * Backs the cgi Retrofit with only host override and logging; with redirects off, 3xx responses
   * are returned to the caller as they are.
   */
  val cgiOkHttpClient : OkHttpClient by lazy {
    val sslSocketFactory = SSLManager.getSSLFactoryForOkhttpClient()
    OkHttpClient.Builder().connectTimeout(HttpConfig.connectTimeout.toLong(), TimeUnit.SECONDS)
      .readTimeout(HttpConfig.readTimeout.toLong(), TimeUnit.SECONDS)
      .writeTimeout(HttpConfig.writeTimeout.toLong(), TimeUnit.SECONDS).retryOnConnectionFailure(true)
      .followRedirects(false)
      .addInterceptor(HostOverride.interceptor())
      .sslSocketFactory(sslSocketFactory.first, sslSocketFactory.second)
      .hostnameVerifier { host, session ->
        val domain = Constants.DEVICE_DOMAIN_HOST.trimStart('.')
        // Accepts the device domain or any subdomain of it, ignoring case; e.g. for ".example.com"
        // the domain is "example.com", so "a.example.com" passes while "aexample.com" falls
        // through to the platform verifier.
        host.equals(domain, true) || host.endsWith(".$domain", true) ||
          HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)
      }
      .addNetworkInterceptor(LoggerInterceptor())
      .build()
  }

  private fun createRetrofit(
    baseUrl : String,
    ok : OkHttpClient = defaultHttpClient,
    factory : Converter.Factory = GsonConverterFactory.create()
  ): Retrofit {
    return Retrofit.Builder().baseUrl(baseUrl)
      .addConverterFactory(factory)
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .client(ok)
      .build()
  }

  fun createCgiRetrofit(baseUrl : String): Retrofit {
    return createRetrofit(baseUrl, cgiOkHttpClient, CgiGsonConverterFactory.create())
  }

  fun getCgiRetrofit(): Retrofit {
    var retrofit = retrofits[RETROFIT_CGI]
    if (retrofit == null) {
      retrofit = createCgiRetrofit(Constants.DEVICE_SERVER_DOMAIN)
      retrofits[RETROFIT_CGI] = retrofit
    }
    return retrofit
  }

  fun getMainRetrofit(): Retrofit {
    return getRetrofit(RETROFIT_MAIN)
  }

  fun getNettyRetrofit(): Retrofit {
    return getRetrofit(RETROFIT_NETTY)
  }

  fun getAdRetrofit(): Retrofit {
    return getRetrofit(RETROFIT_AD)
  }

  /**
   * Locks the object, as updateRetrofit does, so a first-time create and an update cannot
   * interleave.
   */
  @Synchronized
  private fun getRetrofit(tag: String): Retrofit {
    var retrofit = retrofits[tag]
    if (retrofit == null) {
      // Any tag other than ad or netty, RETROFIT_MAIN included, gets the qa server URL.
      val baseUrl = if (tag == RETROFIT_AD) {
        HttpConfig.adCenterUrl
      } else if (tag == RETROFIT_NETTY) {
        HttpConfig.nettyServerUrl
      } else {
        HttpConfig.qaServerUrl
      }
      retrofit = createRetrofit(baseUrl)
      retrofits[tag] = retrofit
    }
    return retrofit
  }

  fun updateMainRetrofit() {
    updateRetrofit(RETROFIT_MAIN, HttpConfig.qaServerUrl)
  }

  fun updateAdRetrofit() {
    updateRetrofit(RETROFIT_AD, HttpConfig.adCenterUrl)
  }

  fun updateNettyRetrofit() {
    updateRetrofit(RETROFIT_NETTY, HttpConfig.nettyServerUrl)
  }

  fun updateCgiRetrofit(baseUrl : String) {
    // baseUrl未变化时不重建
    if (getCgiRetrofit().baseUrl().toString().equals(baseUrl, true)) {
      return
    }
    val retrofit = createCgiRetrofit(baseUrl)
    retrofits[RETROFIT_CGI] = retrofit
  }

  /**
   * Rebuilds only main and ad; netty and cgi keep their current instances.
   */
  fun reloadRetrofit() {
    updateMainRetrofit()
    updateAdRetrofit()
  }

  /**
   * Always builds a new instance, even when the URL is unchanged.
   */
  @Synchronized
  private fun updateRetrofit(tag: String, baseUrl: String) {
    val retrofit = createRetrofit(baseUrl)
    retrofits[tag] = retrofit
  }
}
