/*
 * Chooses ad slot IDs for each host package and decides which ad source shows each slot.
 * getDisplayType maps an app slot ID from the four slot getters to a delivery position ID, picked
 * by the test-environment flag. It then reads that position's JSON from MyAdConfig and turns its
 * delivery field into a DISPLAY_TYPE constant. All lookups key on MYAdsManager's application
 * package name, so a null application always takes the else branches. The delivery IDs are public
 * mutable fields that Java or Kotlin callers can replace before lookups.
 */
package com.belvirex.biz_am.manager

import com.google.gson.Gson
import com.belvirex.myads.MYAdsManager
import com.belvirex.myads.MyAdConfig
import com.belvirex.myads.bean.MyDeliveryResponse
import com.belvirex.sdk.logger.LogUtils

object JAAdSlotConfigManager {

    /**
     * getDisplayType returns only these three values.
     */
    const val DISPLAY_TYPE_NONE = 0
    const val DISPLAY_TYPE_TAKU = 1
    const val DISPLAY_TYPE_MIAOYAN_ADX = 3

    /**
     * Picks the ad source for a slot from the delivery config; only the DuoDuo app reads the config.
     */
    @JvmStatic
    fun getDisplayType(slotId: String): Int {
        // A null application also fails this match, so it reaches the else branch and gets
        // DISPLAY_TYPE_TAKU.
        if (MYAdsManager.getInstance().application?.packageName == AdBasicConstants.PKG_NAME_DUODUOJIANKONG) {
            val isTestEnv = MyAdConfig.getInstance().isTestEnv()
            // The branches compare slotId with each getter's current result in order. For example,
            // if slotId equals getSplashSlotId() and isTestEnv is true, the position is
            // testSplashDeliveryId. Feed and banner share one position, and an unmatched slotId is
            // used directly as the position ID.
            val deliveryPositionId = when (slotId) {
                getSplashSlotId() -> {
                    getDeliverySplashSlotId(isTestEnv)
                }
                getInterstitialSlotId() -> {
                    getDeliveryInterstitialSlotId(isTestEnv)
                }
                getFeedSlotId(), getBannerSlotId() -> {
                    getDeliveryFeedSlotId(isTestEnv)
                }
                else -> {
                    slotId
                }
            }

            val json = MyAdConfig.getInstance().getPositionBeanJson(deliveryPositionId)
            LogUtils.d(TAG, "$deliveryPositionId json $json")
            // Null or blank JSON skips parsing and ends in the DISPLAY_TYPE_MIAOYAN_ADX default
            // below.
            if (!json.isNullOrBlank()) {
                try {
                    val positionListBean =
                        Gson().fromJson(json, MyDeliveryResponse.DataBean.PositionListBean::class.java)
                    LogUtils.d(TAG, "positionId: ${positionListBean.positionId} delivery ${positionListBean.delivery}")
                    // delivery 0 gives NONE, 1 gives TAKU, and any other value, such as 2, gives
                    // MIAOYAN_ADX.
                    when (positionListBean.delivery) {
                        0 -> {
                            return DISPLAY_TYPE_NONE
                        }
                        1 -> {
                            return DISPLAY_TYPE_TAKU
                        }
                        else -> {
                            return DISPLAY_TYPE_MIAOYAN_ADX
                        }
                    }
                } catch (e: Throwable) {
                    LogUtils.d(TAG, "parse positionBeanJson failed, use miaoyan adx ")
                }
            }
            LogUtils.d(TAG, "未获取到配置或解析失败，默认使用喵眼 ADX $slotId deliveryPositionId $deliveryPositionId")
            return DISPLAY_TYPE_MIAOYAN_ADX
        }else{
            LogUtils.d(TAG, "非多多监控或 MYAdsManager.getInstance().getApplication() is null ${MYAdsManager.getInstance().application == null}")
            return DISPLAY_TYPE_TAKU
        }
    }


    private const val TAG = "JAAdSlotConfigManager"

    @JvmField
    var defaultSplashDeliveryId: String = "145592423043592208"
    @JvmField
    var defaultFeedDeliveryId: String = "231871280234655750"
    @JvmField
    var defaultInterstitialDeliveryId: String = "231871215810146458"

    /**
     * Test-environment counterparts, returned whenever isTestEnv is true.
     */
    @JvmField
    var testSplashDeliveryId: String = "145595913279086818"
    @JvmField
    var testFeedDeliveryId: String = "262703650624176220"
    @JvmField
    var testInterstitialDeliveryId: String = "262703709138911288"


    @JvmStatic
    fun getInterstitialSlotId(): String {
        // Looks up the interstitial slot ID by host package; unlisted packages and a null
        // application get the else ID.
        return when (MYAdsManager.getInstance().application?.packageName) {
            AdBasicConstants.PKG_NAME_FINGERTIP -> {
                "b678b0a21345de"
            }
            AdBasicConstants.PKG_NAME_MAO_YAN -> {
                "b66f3646f66e4b"
            }
            AdBasicConstants.PKG_NAME_ARMYSEECLOUD -> {
                "b69016bfbdcc8e"
            }
            AdBasicConstants.PKG_NAME_HAOWANG -> {
                "b1gt7olbm65ikm"
            }
            AdBasicConstants.PKG_NAME_DUYAN -> {
                "b683e491e27e4b"
            }
            AdBasicConstants.PKG_NAME_COWELF -> {
                "b66bc1485aecc4"
            }
            else -> {
                "b66f22b94046df"
            }
        }


    }

    /**
     * 信息流广告id
     */
    @JvmStatic
    fun getFeedSlotId(): String {
        return when (MYAdsManager.getInstance().application?.packageName) {
            AdBasicConstants.PKG_NAME_FINGERTIP -> {
                "b678b0a5233613"
            }
            AdBasicConstants.PKG_NAME_MAO_YAN -> {
                "b66b9747c097b4"
            }
            AdBasicConstants.PKG_NAME_ARMYSEECLOUD -> {
                "b69016bfc9bcad"
            }
            AdBasicConstants.PKG_NAME_HAOWANG -> {
                "b1gt7olbm65mto"
            }
            AdBasicConstants.PKG_NAME_DUYAN -> {
                "b683e494245c4e"
            }
            AdBasicConstants.PKG_NAME_COWELF -> {
                "b662a200ed5833"
            }
            else -> {
                "b66b975a428878"
            }
        }
    }

    @JvmStatic
    fun getBannerSlotId(): String {
        // Same package-to-ID lookup as the other slot getters; here the Duyan entry comes before
        // Armyseecloud, which does not change any result.
        return when (MYAdsManager.getInstance().application?.packageName) {
            AdBasicConstants.PKG_NAME_FINGERTIP -> {
                "b678b0a39b6530"
            }
            AdBasicConstants.PKG_NAME_MAO_YAN -> {
                "b662dc13e16cd7"
            }
            AdBasicConstants.PKG_NAME_DUYAN -> {
                "b683e4976d5836"
            }
            AdBasicConstants.PKG_NAME_ARMYSEECLOUD -> {
                "b69016bfd61678"
            }
            AdBasicConstants.PKG_NAME_HAOWANG -> {
                "b1gt7olbm64qfh"
            }
            AdBasicConstants.PKG_NAME_COWELF -> {
                "b662a2653bfef0"
            }
            else -> {
                "b66b975b12bd22"
            }
        }
    }

    @JvmStatic
    fun getSplashSlotId(): String {
        // Unlike the other slot getters, an unlisted package gets an empty string here, and one
        // package is matched by a literal rather than a constant.
        return when (MYAdsManager.getInstance().application?.packageName) {
            AdBasicConstants.PKG_NAME_ZHI_LIAN -> {
                "b630f1926a765b"
            }
            AdBasicConstants.PKG_NAME_MAO_YAN -> {
                "b64ca01250be22"
            }
            AdBasicConstants.PKG_NAME_COWELF -> {
                "b65a9095a942ca"
            }
            AdBasicConstants.PKG_NAME_FINGERTIP -> {
                "b678b02b00f1ac"
            }
            AdBasicConstants.PKG_NAME_DUODUOJIANKONG -> {
                "b654dd857da6ca"
            }
            "com.belvirex.smarteye.lenovo" -> {
                "b674d73eddd351"
            }
            AdBasicConstants.PKG_NAME_DUYAN -> {
                "b6678db0799a01"
            }
            AdBasicConstants.PKG_NAME_HAOWANG -> {
                "b1gt7olbm65dqo"
            }
            else -> {
                ""
            }
        }
    }


    @JvmStatic
    fun getMiaoYanAdxAppId(): String {
        return "YOUR_MIAOYAN_ADX_APP_ID"
    }

    @JvmStatic
    fun getDeliverySplashSlotId(isTestEnv: Boolean): String {
        // The result depends only on isTestEnv, because both of the first two branches return
        // testSplashDeliveryId; false gives defaultSplashDeliveryId.
        return when {
            (MYAdsManager.getInstance().application?.packageName == AdBasicConstants.PKG_NAME_DUODUOJIANKONG && isTestEnv) -> {
                testSplashDeliveryId
            }
            isTestEnv -> {
                testSplashDeliveryId
            }
            else -> {
                defaultSplashDeliveryId
            }
        }
    }

    @JvmStatic
    fun getDeliveryFeedSlotId(isTestEnv: Boolean): String {
        // Same rule as the splash variant: isTestEnv true gives testFeedDeliveryId, otherwise
        // defaultFeedDeliveryId.
        return when {
            (MYAdsManager.getInstance().application?.packageName == AdBasicConstants.PKG_NAME_DUODUOJIANKONG && isTestEnv) -> {
                testFeedDeliveryId
            }
            isTestEnv -> {
                testFeedDeliveryId
            }
            else -> {
                defaultFeedDeliveryId
            }
        }
    }

    @JvmStatic
    fun getDeliveryInterstitialSlotId(isTestEnv: Boolean): String {
        // Same rule again: isTestEnv true gives testInterstitialDeliveryId, otherwise
        // defaultInterstitialDeliveryId.
        return when {
            (MYAdsManager.getInstance().application?.packageName == AdBasicConstants.PKG_NAME_DUODUOJIANKONG && isTestEnv) -> {
                testInterstitialDeliveryId
            }
            isTestEnv -> {
                testInterstitialDeliveryId
            }
            else -> {
                defaultInterstitialDeliveryId
            }
        }
    }

}
