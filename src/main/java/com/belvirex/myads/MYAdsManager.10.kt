package com.belvirex.myads

import android.app.Activity
import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import com.bumptech.glide.Glide
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.bean.MyAdsConfig
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.manager.AdDisplayManager
import com.belvirex.myads.manager.AdInteractionManager
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.manager.AdUIManager
import com.belvirex.myads.utils.BiddingImpl
import com.belvirex.myads.utils.MyAdsLogUtil
import com.belvirex.sdk.logger.LogUtils

class MYAdsManager private constructor() : OnLoadAdsResultCallback, DefaultLifecycleObserver {
    private var application: Application? = null
    private var requestListener: SetupRequestListener? = null
    private val logTag: String
    private val config: MyAdsConfig
    private val stateManager: AdStateManager
    private var displayManager: AdDisplayManager? = null
    private var uiManager: AdUIManager? = null
    private var interactionManager: AdInteractionManager? = null
    private var positionId: String? = null
    private var resultCallback: OnLoadAdsResultCallback? = null
    private var applyForBeans: List<MYAdsApplyForBean>? = null
    private var biddingImpl: BiddingImpl? = null
    private fun showMyFeedAd(
        activity: Activity,
        result: MYAdsRequestResponse?
    ) {
        if (result?.data?.sureAd != null) {
            val container =
                uiManager?.feedContain
            if (container == null) {
                resultCallback?.onAdFailed(
                    MYAdsLoadedBean(),
                    MyAdResult(-91, "")
                )
                return
            }
            try {
                stateManager.setMyAdsRequestResponseForAdType(
                    1,
                    result.data
                )
                val sureAd = result.data.sureAd!!
                stateManager.setSureAdForAdType(1, sureAd)
                val sureAd1 = result.data.sureAd!!
                val materialUrl = extractAdImageUrl(sureAd1)
                if (materialUrl.isNullOrEmpty()) {
                    resultCallback?.onAdFailed(
                        MYAdsLoadedBean(),
                        MyAdResult(-91, "广告素材为空")
                    )
                    return
                }
                val displayInfo = result.data
                val interactionInfo = result.data.interaction

                // Inflate feed ad layout
                val icFeed = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_ad_feed, null)
                // 素材 image
                val ivError = icFeed.findViewById<ImageView>(R.id.iv_feed_ad_material)
                val ivBanner = icFeed.findViewById<ImageView>(R.id.iv_feed_platform_logo)
                val ivAd = icFeed.findViewById<ImageView>(R.id.iv_feed_ad_icon)
                val title = icFeed.findViewById<TextView>(R.id.tv_feed_title)
                val desc = icFeed.findViewById<TextView>(R.id.tv_feed_desc)
                val descContain = icFeed.findViewById<View>(R.id.ll_feed_desc)
                val clickTv = icFeed.findViewById<TextView>(R.id.tv_feed_jump_btn)
                val clickAnim = icFeed.findViewById<View>(R.id.fl_feed_shake)
                val closeBtn = icFeed.findViewById<View>(R.id.ib_feed_close)
                val gifShake = icFeed.findViewById<ImageView>(R.id.iv_feed_shake_gif)
                // 底部信息区域（合规信息）
                val bottomInfo = icFeed.findViewById<View>(R.id.ll_feed_compliance)
                val appVersionTv = icFeed.findViewById<TextView>(R.id.tv_feed_app_version)
                val dividerVersion = icFeed.findViewById<ImageView>(R.id.iv_version_divider)
                val developerTv = icFeed.findViewById<TextView>(R.id.tv_feed_developer)
                val privacyPolicyTv = icFeed.findViewById<TextView>(R.id.tv_feed_privacy)
                val dividerPrivacy = icFeed.findViewById<ImageView>(R.id.iv_privacy_divider)
                val permissionTv = icFeed.findViewById<TextView>(R.id.tv_feed_permission)
                val dividerPermission = icFeed.findViewById<ImageView>(R.id.iv_permission_divider)
                val introTv = icFeed.findViewById<TextView>(R.id.tv_feed_intro)
                val dividerIntro = icFeed.findViewById<ImageView>(R.id.iv_intro_divider)

                // 确定平台和合规信息可见性
                val adObj = sureAd.ad
                val platform: String? = sureAd.platform
                val isMeishu = platform == "MEISHU"
                val isIFlytek = sureAd.platform == "iFLYTEK"

                val appVersionVal = when {
                    isMeishu -> adObj?.app_ver
                    isIFlytek -> adObj?.app_ver
                    else -> {
                        adObj?.app_ver
                    }
                }

                val developerPaths = when {
                    isMeishu -> adObj?.developer
                    isIFlytek -> adObj?.developer_name
                    else -> {
                        adObj?.developer ?: adObj?.developer_name
                    }
                }

                val introUrl = adObj?.app_intro_url

                val privacyPolicyPaths = when {
                    isMeishu -> adObj?.privacy_agreement
                    isIFlytek -> adObj?.app_privacy_url
                    else -> {
                        adObj?.privacy_agreement ?: adObj?.app_privacy_url
                    }
                }

                val permissionPaths = when {
                    isMeishu -> adObj?.app_permission_url
                    isIFlytek -> adObj?.app_permission
                    else -> {
                        adObj?.app_permission_url ?: adObj?.app_permission
                    }
                }

                // 确定可见性
                val isAppVersionEmpty = appVersionVal.isNullOrEmpty()
                val isDeveloperEmpty = developerPaths.isNullOrEmpty()
                val isPrivacyEmpty = privacyPolicyPaths.isNullOrEmpty()
                val isPermissionEmpty = permissionPaths.isNullOrEmpty()
                val isIntroEmpty = introUrl.isNullOrEmpty()

                appVersionTv.text =  appVersionVal
                appVersionTv.visibility = if (isAppVersionEmpty) View.GONE else View.VISIBLE
                if (isAppVersionEmpty) {
                    dividerVersion.visibility = View.GONE

                } else {
                    dividerVersion.visibility = if (!isPrivacyEmpty || !isPermissionEmpty || !isIntroEmpty || !isDeveloperEmpty) View.VISIBLE else View.GONE
                }
                privacyPolicyTv.visibility = if (isPrivacyEmpty) View.GONE else View.VISIBLE
                if (isPrivacyEmpty) {
                    dividerPrivacy.visibility = View.GONE
                } else {
                    dividerPrivacy.visibility = if (!isPermissionEmpty || !isIntroEmpty || !isDeveloperEmpty) View.VISIBLE else View.GONE
                }
                permissionTv.visibility = if (isPermissionEmpty) View.GONE else View.VISIBLE
                if (isPermissionEmpty) {
                    dividerPermission.visibility = View.GONE
                } else {
                    dividerPermission.visibility = if (!isIntroEmpty || !isDeveloperEmpty) View.VISIBLE else View.GONE
                }

                introTv.visibility = if (isIntroEmpty) View.GONE else View.VISIBLE
                if (isIntroEmpty) {
                    dividerIntro.visibility = View.GONE
                } else {
                    dividerIntro.visibility = if (!isDeveloperEmpty) View.VISIBLE else View.GONE
                }

                developerTv.text = developerPaths
                developerTv.visibility = if (isDeveloperEmpty) View.GONE else View.VISIBLE
               if (isAppVersionEmpty && isDeveloperEmpty && isPrivacyEmpty && isPermissionEmpty && isIntroEmpty) {
                   bottomInfo.visibility = View.GONE
               } else {
                   bottomInfo.visibility = View.VISIBLE
               }


                // 使用 Glide 加载 GIF
                Glide.with(gifShake)
                    .asGif()
                    .load(R.raw.shake_it)
                    .into(gifShake)
                displayManager?.loadFeedAdContent(
                    activity,
                    ivError,
                    ivBanner,
                    ivAd,
                    result,
                    requestListener,
                    sureAd,
                    displayInfo
                )

                val adImageView = ivError
                LogUtils.d(logTag, ""+sureAd.ad?.title+"  sureAd.ad?.desc "+sureAd.ad?.desc+"  sureAd.ad?.ad_source_mark "+sureAd.ad?.ad_source_mark)
                // 设置广告文字
                sureAd.ad?.title?.let { adTitle ->
                    title.text = adTitle
                    title.visibility = View.VISIBLE
                }
                sureAd.ad?.ad_source_mark?.let { adDesc ->
                    desc.text = adDesc
                    desc.visibility = if (adDesc.isNotEmpty()) View.VISIBLE else View.GONE
                }
                sureAd.ad?.desc?.let { adDesc ->
                    desc.text = adDesc
                    desc.visibility = if (adDesc.isNotEmpty()) View.VISIBLE else View.GONE
                }
                descContain.visibility = if (!sureAd.ad?.title.isNullOrEmpty() || !sureAd.ad?.ad_source_mark.isNullOrEmpty()) View.VISIBLE else View.GONE
                clickAnim.visibility =
                    if (interactionInfo?.isShake == true) View.VISIBLE else View.GONE

                // Click without touch coordinates: reset them and use the current time
                val onFeedAdClick = {
                    downX = 0f
                    downY = 0f
                    upX = 0f
                    upY = 0f
                    downMillis = System.currentTimeMillis()
                    upMillis = System.currentTimeMillis()
                    handleApiAdClick(activity, 1)
                }

                // 根据点击区域设置不同的点击监听器
                if (sureAd.sourceStyleConfig.clickArea != 1) {
                    // 点击广告位置跳转到目标页面
                    adImageView.setOnClickListener {
                        onFeedAdClick()
                    }

                    clickTv.setOnClickListener{
                        onFeedAdClick()
                    }
                } else {
                    // 点击跳转蒙层之外无法拉起目标页
                    adImageView.setOnClickListener {
                    }

                    clickTv.setOnClickListener{
                        onFeedAdClick()
                    }
                }

                // 关闭按钮
                closeBtn.setOnClickListener {
                    uiManager?.feedContain?.removeAllViews()
                }

                // 当配置成摇一摇时初始化加速传感器
                if (interactionInfo?.isShake == true) {
                    interactionManager?.initShakeSensor(activity)
                }

                // 清空原有内容，添加新的广告视图
                container.removeAllViews()
                // 设置布局参数
                val adSize = getInstance().adSizeMap[1]
                if (adSize != null && adSize.width > 0 && adSize.height > 0) {
                    icFeed.layoutParams = FrameLayout.LayoutParams(
                        adSize.width,
                        adSize.height,
                    )
                }
                container.addView(icFeed)

                // 记录显示状态
                stateManager.addVisibleShowAdType(1)

                MyAdsLogUtil.d(logTag, "")

            } catch (e: Exception) {
                resultCallback?.onAdFailed(
                    MYAdsLoadedBean(),
                    MyAdResult(-91, "${e.message}")
                )
            }
        } else {
            resultCallback?.onAdFailed(MYAdsLoadedBean(), MyAdResult(-98, ""))
            reportMaterialAds()
        }
    }

    companion object {
        private var instance: MYAdsManager? = null

        @JvmStatic
        fun getInstance(): MYAdsManager {
            if (instance == null) {
                instance = MYAdsManager()
            }
            return instance!!
        }

        @JvmStatic
        fun getVersionName(): String {
            return ""
        }
    }
}
