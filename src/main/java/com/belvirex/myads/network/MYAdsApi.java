/*
 * Declares the ad service's HTTP calls for Retrofit, each returning an RxJava 2 Observable that
 * makes the request when subscribed. The calls cover apply-for, the ad request, and the adx config
 * and delivery lookups. They also cover bidding, material and source tracking posts, GET trackers
 * for click, manual close, impress and play, a streamed GET to a given URL, and log-config and
 * user-info queries. Request bodies are passed in as prebuilt OkHttp RequestBody objects, and
 * responses arrive as the bean types named in each signature.
 */
package com.belvirex.myads.network;

import com.belvirex.myads.bean.ClsConfigResponse;
import com.belvirex.myads.bean.MYAdsApplyResponse;
import com.belvirex.myads.bean.MYAdsBaseResponse;
import com.belvirex.myads.bean.MYAdsConfigResponse;
import com.belvirex.myads.bean.MYAdsRequestResponse;
import com.belvirex.myads.bean.MyDeliveryResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface MYAdsApi {
    /**
     * 广告获取申请接口
     */
    @POST("/ad/ssp/applyFor")
    Observable<MYAdsApplyResponse> getAdsApplyFor(@Body RequestBody body);

    /**
     * 广告请求
     */
    @POST("/api/adssp/adx/v2/request")
    Observable<MYAdsRequestResponse> getApiAdsRequest(@Header("X-Route-Tag") String xRouteTag, @Header("User-Agent") String userAgent, @Body RequestBody body);

    /**
     * 广告竞价信息推送接口
     */
    @POST("/ad/ssp/track/bidding")
    Observable<MYAdsBaseResponse<Void>> getTrackBiddingAds(@Body RequestBody body);

    /**
     * 以流方式请求指定url
     */
    @Streaming
    @GET
    Observable<Void> getiFLYTEK(@Url String url);

    /**
     * 广告素材推送接口
     */
    @POST("/ad/ssp/track/material")
    Observable<MYAdsBaseResponse<Void>> getTrackMaterialAds(@Body RequestBody body);

    /**
     * 广告来源推送接口
     */
    @POST("/ad/ssp/track/source")
    Observable<MYAdsBaseResponse<Void>> getTrackSourceAds(@Body RequestBody body);

    /**
     * 广告投放信息获取接口
     */
    @POST("/api/adssp/adx/v2/adxConfig")
    Observable<MYAdsConfigResponse> adxConfig(@Header("X-Route-Tag") String xRouteTag, @Body RequestBody body);

    /**
     * 广告投放信息获取接口(SSP后台拿投放策略进行投放)
     */
    @POST("/api/adssp/adx/v2/delivery")
    Observable<MyDeliveryResponse> delivery(@Header("X-Route-Tag") String xRouteTag, @Body RequestBody body);

    /**
     * 广告点击上报
     */
    @GET("/ad/ssp/track/click")
    Observable<MYAdsBaseResponse<Void>> getTrackClick(@QueryMap Map<String, Object> body);

    /**
     * 广告落地页用户手动关闭监测上报
     */
    @GET("/ad/ssp/track/manual-close")
    Observable<MYAdsBaseResponse<Void>> getTrackManualClose(@QueryMap Map<String, Object> body);

    /**
     * 广告展示上报使用
     */
    @GET("/ad/ssp/track/impress")
    Observable<MYAdsBaseResponse<Void>> getTrackImpress(@QueryMap Map<String, Object> body);

    /**
     * 广告播放进度上报
     */
    @GET("/ad/ssp/track/play")
    Observable<MYAdsBaseResponse<Void>> getTrackPlay(@QueryMap Map<String, Object> body);


    /**
     * 获取客户端日志配置信息
     */
    @POST("/v3/am/queryClientLogConfig")
    Observable<ClsConfigResponse> queryLogConfig(@Body RequestBody body);

    /**
     * 查询广告用户信息
     */
    @POST("/ad/ssp/api/v1/client/queryAdUserInfo")
    Observable<ClsConfigResponse> queryAdUserInfo(@Body RequestBody body);
}
