/*
 * Creates Retrofit API proxies and JSON request bodies for SDK requests. It also fetches the
 * server config and downloads files to disk. Each create*Api method builds a proxy from a Retrofit
 * that RetrofitManager supplies at call time. getServerUrl sends its request through
 * RxRequestUtils and, on success, updates BaseApplication's network info and HttpConfig before
 * notifying the caller. downloadFile fetches a body through the main API and hands it to
 * saveResponseBodyToFile, which streams it on the IO dispatcher.
 */
package com.belvirex.sdk.http

import androidx.lifecycle.LifecycleOwner

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.belvirex.androidmysdk.BaseApplication
import com.belvirex.androidmysdk.cls.ConfigNetworkInfo
import com.belvirex.sdk.http.api.ServerApiService
import com.belvirex.sdk.http.bean.DataResponse
import com.belvirex.sdk.http.bean.GetServerUrlParams
import com.belvirex.sdk.http.bean.IpPointInfo
import com.belvirex.sdk.http.bean.ServerConfig
import com.belvirex.sdk.http.listener.DefaultRequestListener
import com.belvirex.sdk.http.listener.RequestListener

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody

object RequestUtils {
    private const val TAG = "RequestUtils"
    /**
     * Built on first use. HTML escaping is off, so characters such as < and = appear unescaped in
     * the JSON.
     */
    internal val gson: Gson by lazy { GsonBuilder().disableHtmlEscaping().create() }

    @JvmStatic
    fun <T> createMainApi(clazz: Class<T>): T =
        RetrofitManager.getMainRetrofit().create(clazz)

    @JvmStatic
    fun <T> createAdApi(clazz: Class<T>): T =
        RetrofitManager.getAdRetrofit().create(clazz)

    @JvmStatic
    fun <T> createNettyApi(clazz: Class<T>): T =
        RetrofitManager.getNettyRetrofit().create(clazz)

    @JvmStatic
    fun <T> createCgiApi(clazz: Class<T>): T =
        RetrofitManager.getCgiRetrofit().create(clazz)

    /**
     * A String argument is sent as the body unchanged; any other value is serialized with gson,
     * and the default null becomes the text "null".
     */
    @JvmStatic
    @JvmOverloads
    fun createRequestBody(params: Any? = null): RequestBody =
        RequestBody.create("application/json".toMediaTypeOrNull(), params as? String ?: gson.toJson(params))

    @JvmStatic
    fun getServerUrl(lifecycleOwner: LifecycleOwner?, params: GetServerUrlParams, requestListener: RequestListener<ServerConfig>?) {
        val mainServiceApi = createMainApi(ServerApiService::class.java)
        RxRequestUtils.request(lifecycleOwner, mainServiceApi.getServerConfig(params), object : DefaultRequestListener<DataResponse<ServerConfig>>() {
            override fun onSuccess(responseData: DataResponse<ServerConfig>?) {
                val config = responseData?.data
                // Only non-null data counts as success; otherwise the listener gets the response's
                // errorCode and errorMsg, or empty strings when they are absent, with a null
                // throwable.
                if (config != null) {
                    // Network info and HttpConfig are updated before the caller's listener sees
                    // the config.
                    setNetworkInfo(config.ipPointInfo)
                    HttpConfig.updateServerInfo(config)
                    requestListener?.onSuccess(config)
                } else {
                    requestListener?.onError(responseData?.errorCode ?: "", responseData?.errorMsg ?: "", null)
                }
            }

            override fun onError(errorCode: String, message: String?, throwable: Throwable?) {
                super.onError(errorCode, message)
                requestListener?.onError(errorCode, message, throwable)
            }
        })
    }

    private fun setNetworkInfo(ip: IpPointInfo?) {
        // Null info leaves the existing BaseApplication.configNetworkInfo unchanged.
        if (null == ip) {
            return
        }
        BaseApplication.configNetworkInfo =
            ConfigNetworkInfo(ip.countryCode, ip.ip, ip.carrier, ip.province, ip.city)
    }


    suspend fun downloadFile(url: String, file: File) : Boolean {
        val serviceApi = createMainApi(ServerApiService::class.java)
        val response = serviceApi.downloadFile(url)
        val body = response.body()
        // A non-2xx status or a missing body returns false; exceptions from the call itself
        // propagate to the caller.
        if(!response.isSuccessful || body == null){
            return false
        }
        saveResponseBodyToFile(body, file)
        return true
    }
    suspend fun saveResponseBodyToFile(body: ResponseBody, dest: File) {
        // FileOutputStream replaces any existing content of dest. Both streams are closed by use,
        // even if reading or writing throws.
        withContext(Dispatchers.IO) {
            body.byteStream().use { inputStream ->
                FileOutputStream(dest).use { outputStream ->
                    val buffer = ByteArray(8 * 1024)
                    var bytesRead: Int
                    // read returns -1 at end of stream, and each pass writes only the bytesRead
                    // bytes filled in that chunk.
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }
                    outputStream.flush()
                }
            }
        }
    }

}
