package com.belvirex.sdk.http.api

import com.belvirex.sdk.http.bean.DataResponse
import com.belvirex.sdk.http.bean.GetServerUrlParams
import com.belvirex.sdk.http.bean.ServerConfig
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The SDK's own calls on the main server: the app config (server info, encryption switch, IP
 * location), and file transfer to and from any URL. neverDecrypt tells the server to send the
 * file as it is stored.
 */
interface ServerApiService {

    @POST("api/app/config/v1/getAppConfig")
    fun getServerConfig(@Body params: GetServerUrlParams): Observable<DataResponse<ServerConfig>>

    @Streaming
    @GET
    suspend fun downloadFile(@Url url: String): Response<ResponseBody>

    @Streaming
    @GET
    suspend fun downloadFile(@Url url: String, @Header("neverDecrypt") neverDecrypt: Boolean): Response<ResponseBody>

    @Streaming
    @GET
    fun rxDownloadFile(@Url url: String, @Header("neverDecrypt") neverDecrypt: Boolean): Observable<ResponseBody>

    @PUT
    fun uploadFile(@Url url: String, @Body body: RequestBody): Observable<ResponseBody>
}
