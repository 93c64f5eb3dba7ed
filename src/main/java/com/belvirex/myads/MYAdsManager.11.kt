package com.belvirex.myads

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.belvirex.myads.R
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.bean.MyAdsConfig
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.manager.AdBiddingManager
import com.belvirex.myads.manager.AdDeviceInfoHelper
import com.belvirex.myads.manager.AdDisplayManager
import com.belvirex.myads.manager.AdInteractionManager
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.utils.AdDisplayUtil
import com.belvirex.myads.utils.FullScreenDialog
import com.belvirex.myads.utils.MyAdsLogUtil
import com.belvirex.sdk.logger.LogUtils

/**
 * MYAdsManager 广告管理器门面类
 */
class MYAdsManager private constructor(
    private val logTag: String,
    private val config: MyAdsConfig,
    private val stateManager: AdStateManager
) : OnLoadAdsResultCallback, DefaultLifecycleObserver {

    // ==================== 内部管理器 ====================
    private var deviceInfoHelper: AdDeviceInfoHelper? = null
    private var displayManager: AdDisplayManager? = null
    private var interactionManager: AdInteractionManager? = null
    private var biddingManager: AdBiddingManager? = null

    // ==================== 上下文相关 ====================
    private var activity: AppCompatActivity? = null
    private var application: Application? = null

    private var positionId: String? = null
    private var resultCallback: MYAdsManager? = null
    private var requestListener: MYAdsManager.SetupRequestListener1? = null
    private var applyForBeans: List<MYAdsApplyForBean>? = null
    private var adParams: Map<String, Any>? = null
    private var displayUtil: AdDisplayUtil? = null


    /**
     * 显示插屏广告
     */
    fun showMyInterstitialAd(activity: Activity, response: MYAdsRequestResponse?, isFullScreen: Boolean) {
        val myAdResponse = response?.data
        if (response == null || myAdResponse == null || myAdResponse.sureAd == null) {
            resultCallback?.onAdFailed(MYAdsLoadedBean(), MyAdResult(-98, "插屏广告数据无效"))
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        try {
            stateManager.setMyAdsRequestResponseForAdType(4, myAdResponse)
            val sureAd = myAdResponse.sureAd!!
            LogUtils.d(logTag, "" + Gson().toJson(sureAd))
            stateManager.setSureAdForAdType(4, sureAd)

            val adImageUrl = extractAdImageUrl(sureAd)
            if ((adImageUrl ?: "").isEmpty()) {
                resultCallback?.onAdFailed(MYAdsLoadedBean(), MyAdResult(-98, "插屏广告数据无效"))
                reportMaterialAds()
                return
            }
            val interactionStyleConfig = response.data?.interaction
            val completeTime = response.data?.sureAd?.sourceStyleConfig?.secondsUntilTheCloseIcon
            val layoutRes = if (isFullScreen) R.layout.layout_ad_interstitial_full else R.layout.layout_ad_interstitial_half
            val dialogView = LayoutInflater.from(activity).inflate(layoutRes, null)
            val dialog = try {
                FullScreenDialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar, dialogView)
            } catch (e: Exception) {
                MyAdsLogUtil.e(logTag, "" + e.message)
                FullScreenDialog(activity, dialogView)
            }
            val adMaterialImageView = dialogView.findViewById<ImageView>(R.id.iv_interstitial_ad_material)
            val adMaterialBgImageView = dialogView.findViewById<ImageView>(R.id.iv_interstitial_ad_material_bg)
            val platformLogoImageView = dialogView.findViewById<ImageView>(R.id.iv_interstitial_platform_logo)
            val adLogoImageView = dialogView.findViewById<ImageView>(R.id.iv_interstitial_ad_icon)
            val titleTextView = dialogView.findViewById<TextView>(R.id.tv_interstitial_title)
            val descTextView = dialogView.findViewById<TextView>(R.id.tv_interstitial_desc)
            val closeTextView = dialogView.findViewById<View>(R.id.tv_interstitial_close)
            val brandJumpBtn = dialogView.findViewById<TextView>(R.id.tv_interstitial_jump_btn)
            val shakeViewLayout = dialogView.findViewById<View>(R.id.fl_interstitial_shake)
            val descLayout = dialogView.findViewById<View>(R.id.ll_interstitial_desc)
            val shakeGifImageView = dialogView.findViewById<ImageView>(R.id.iv_interstitial_shake_gif)
            // 广告合规信息 TextView 及 | 分隔符
            val complianceLayout = dialogView.findViewById<View>(R.id.ll_interstitial_compliance)
            val versionTextView = dialogView.findViewById<TextView>(R.id.tv_interstitial_app_version)
            val divider1ddidView = dialogView.findViewById<TextView>(R.id.tv_version_divider)
            val developerTextView = dialogView.findViewById<TextView>(R.id.tv_interstitial_developer)
            val appIntroUrlTextView = dialogView.findViewById<TextView>(R.id.tv_interstitial_intro)

            val divider2oidView = dialogView.findViewById<TextView>(R.id.tv_intro_divider)
            val privacyAgreementTextView = dialogView.findViewById<TextView>(R.id.tv_interstitial_privacy)
            val divider3oidView = dialogView.findViewById<TextView>(R.id.tv_privacy_divider)
            val appPermissionUrlTextView = dialogView.findViewById<TextView>(R.id.tv_interstitial_permission)
            val divider4oidView = dialogView.findViewById<TextView>(R.id.tv_permission_divider)
            val pNotOfferedTextView = dialogView.findViewById<TextView>(R.id.tv_interstitial_no_logo_hint)

            // 关闭按钮先隐藏，延迟后再显示
            closeTextView.visibility = View.GONE
            val handler = Handler(Looper.getMainLooper())
            val clickCloseAdBtnRunnable = Runnable {
                showDialogOnClick(dialog, activity, closeTextView)
            }
            handler.postDelayed(clickCloseAdBtnRunnable, (completeTime ?: 0) * 1000L)

            val platform = sureAd.platform
            val adBean = sureAd.ad
            val isMeiShu = platform == "MEISHU"
            val isXunFei = platform == "iFLYTEK"
            val appVersionContent = if (isMeiShu) {
                adBean?.app_ver
            } else if (isXunFei) {
                adBean?.app_ver
            } else {
                adBean?.app_ver
            }

            val developerContent = if (isMeiShu) {
                adBean?.developer
            } else if (isXunFei) {
                adBean?.developer_name
            } else {
                adBean?.developer ?: adBean?.developer_name
            }

            val appIntroUrlContent = adBean?.app_intro_url
            val privacyAgreementContent = if (isMeiShu) {
                adBean?.privacy_agreement
            } else if (isXunFei) {
                adBean?.app_privacy_url
            } else {
                adBean?.privacy_agreement ?: adBean?.app_privacy_url
            }
            val appPermissionUrlContent = if (isMeiShu) {
                adBean?.app_permission_url
            } else if (isXunFei) {
                adBean?.app_permission
            } else {
                adBean?.app_permission_url ?: adBean?.app_permission
            }

            val isHiddenVersion = !(appVersionContent?.isNotEmpty() == true)
            val isHiddenPrivacy = !(privacyAgreementContent?.isNotEmpty() == true)
            val isHiddenPermission = !(appPermissionUrlContent?.isNotEmpty() == true)
            val isHiddenIntroUrl = !(appIntroUrlContent?.isNotEmpty() == true)
            val isHiddenDeveloper = !(developerContent?.isNotEmpty() == true)


            // 应用版本
            versionTextView.text = appVersionContent
            versionTextView.visibility = if (!isHiddenVersion) View.VISIBLE else View.GONE
            // 最后一个可见的gone处理
            val shouldHideVersion = isHiddenVersion || (isHiddenPrivacy && isHiddenPermission && isHiddenIntroUrl && isHiddenDeveloper)
            divider1ddidView?.visibility = if (shouldHideVersion) View.GONE else View.VISIBLE
            // 隐私协议
            privacyAgreementTextView.visibility = if (!isHiddenPrivacy) View.VISIBLE else View.GONE
            // 最后一个可见的gone处理
            val shouldHidePrivacy = isHiddenPrivacy || (isHiddenPermission && isHiddenIntroUrl && isHiddenDeveloper)
            divider3oidView?.visibility = if (shouldHidePrivacy) View.GONE else View.VISIBLE
            // 应用权限
            appPermissionUrlTextView.visibility = if (!isHiddenPermission) View.VISIBLE else View.GONE
            // 最后一个可见的gone处理
            val shouldHidePermission = isHiddenPermission || (isHiddenIntroUrl && isHiddenDeveloper)
            divider4oidView?.visibility = if (shouldHidePermission) View.GONE else View.VISIBLE
            // 应用介绍
            appIntroUrlTextView.visibility = if (!isHiddenIntroUrl) View.VISIBLE else View.GONE
            // 最后一个可见的gone处理
            val shouldHideIntroUrl = isHiddenIntroUrl || isHiddenDeveloper
            divider2oidView?.visibility = if (shouldHideIntroUrl) View.GONE else View.VISIBLE
            // 开发者
            developerTextView.text = developerContent
            developerTextView.visibility = if (!isHiddenDeveloper) View.VISIBLE else View.GONE

            complianceLayout.visibility = if (appVersionContent?.isNotEmpty() == true ||
                privacyAgreementContent?.isNotEmpty() == true ||
                appPermissionUrlContent?.isNotEmpty() == true ||
                appIntroUrlContent?.isNotEmpty() == true ||
                developerContent?.isNotEmpty() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }

            Glide.with(shakeGifImageView)
                .asGif()
                .load(R.raw.shake_it)
                .into(shakeGifImageView)


            displayManager?.loadInterstitialAdContent( activity,
                adMaterialImageView, adMaterialBgImageView, platformLogoImageView, adLogoImageView,
                response, requestListener, sureAd, myAdResponse, isFullScreen,
                deviceInfoHelper?.screenWidth ?: 0, deviceInfoHelper?.screenHeight ?: 0)

            LogUtils.d(logTag, "" + sureAd.ad?.title
                    + "  sureAd.ad?.desc " + sureAd.ad?.desc
                    + "  sureAd.ad?.ad_source_mark " + sureAd.ad?.ad_source_mark)
            sureAd.ad?.title?.let {
                titleTextView.text = it
                titleTextView.visibility = View.VISIBLE
            }
            sureAd.ad?.ad_source_mark?.let {
                descTextView.text = it
                descTextView.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            }
            sureAd.ad?.desc?.let {
                descTextView.text = it
                descTextView.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            }
            val isAdDesc =  (!sureAd.ad?.title.isNullOrEmpty())
                    && ((!sureAd.ad?.ad_source_mark.isNullOrEmpty())
                    || (!sureAd.ad?.desc.isNullOrEmpty()))

            descLayout.visibility = if (isAdDesc) View.VISIBLE else View.GONE
            if (isFullScreen && !isAdDesc) {
                pNotOfferedTextView.visibility = View.VISIBLE
            }
            if (interactionStyleConfig?.isClick == true) {
                brandJumpBtn.visibility = View.VISIBLE
            } else {
                brandJumpBtn.visibility = View.GONE
            }
            shakeViewLayout.visibility = if (interactionStyleConfig?.isShake == true) View.VISIBLE else View.GONE
            if (sureAd.sourceStyleConfig!!.clickArea != 1) {
                adMaterialImageView.setOnClickListener { v -> invokeInterstitialClick({
                    // 插屏广告不需要手势判断，直接计算数值为 0
                    downX = 0.toFloat()
                    downY = 0.toFloat()
                    upX = 0.toFloat()
                    upY = 0.toFloat()
                    downMillis = System.currentTimeMillis()
                    upMillis = System.currentTimeMillis()
                    handleApiAdClick(activity, 4)
                }, v) }
                brandJumpBtn.setOnClickListener { v -> invokeInterstitialOpenClick({
                    // 插屏广告不需要手势判断，直接计算数值为 0
                    downX = 0.toFloat()
                    downY = 0.toFloat()
                    upX = 0.toFloat()
                    upY = 0.toFloat()
                    downMillis = System.currentTimeMillis()
                    upMillis = System.currentTimeMillis()
                    handleApiAdClick(activity, 4)
                }, v) }
            } else {
                adMaterialImageView.setOnClickListener { v -> ignoreClickAlt(v) }
                brandJumpBtn.setOnClickListener { v -> invokeInterstitialCtaClick({
                    // 插屏广告不需要手势判断，直接计算数值为 0
                    downX = 0.toFloat()
                    downY = 0.toFloat()
                    upX = 0.toFloat()
                    upY = 0.toFloat()
                    downMillis = System.currentTimeMillis()
                    upMillis = System.currentTimeMillis()
                    handleApiAdClick(activity, 4)
                }, v) }
            }
            val dissmissClick = DismissInterstitialAction(dialog, this)
            closeTextView.setOnClickListener { v -> invokeDismissInterstitialClick(dissmissClick, v) }
            if (interactionStyleConfig?.isShake == true) {
                interactionManager?.initShakeSensor(activity)
            }
            stateManager.adExposureStartTime = System.currentTimeMillis()
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            activity.runOnUiThread { showDialogIfAlive(activity, dialog, this) }
            MyAdsLogUtil.d(logTag, "" + isFullScreen)
        } catch (e: Exception) {
            resultCallback?.onAdFailed(
                MYAdsLoadedBean(),
                MyAdResult(-91, "" + e.message)
            )
        }
    }



    /**
     * 比价获取广告数据
     */
    fun showBidOrApiAd(activity: Activity, adContainer: ViewGroup, adUnitPositionId: Int) {
        val maxPriceAd = biddingManager?.getMaxPriceBean(stateManager, adUnitPositionId)
        val maxApiPrice = stateManager.getMaxApiPriceForAdType(adUnitPositionId)
        MyAdsLogUtil.d(logTag,
            "${maxPriceAd?.price}" + "" + "${maxApiPrice}" + "")
        if (maxPriceAd != null) {
            MyAdsLogUtil.e(
                logTag,
                "[关键节点] 有符合条件的SDK广告与API广告一起参与比价 maxApiPrice $maxApiPrice sdkPrice ${maxPriceAd.price}"
            )
            if (!(maxApiPrice > maxPriceAd.price)) {
                biddingManager?.showResultAds(maxPriceAd, adContainer, stateManager, adParams)
                return
            }
        }
        runOnActivityUi(activity, adUnitPositionId)
    }


}
