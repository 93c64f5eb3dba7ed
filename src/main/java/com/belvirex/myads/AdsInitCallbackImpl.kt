/*
 * Records each ad network's SDK init outcome in both the state manager and, if present, the config
 * manager; a null network type is ignored.
 */
package com.belvirex.myads

import com.belvirex.myads.listener.AdsInitCallback

internal class AdsInitCallbackImpl(private val adsManager: MYAdsManager) : AdsInitCallback {
    override fun initAdSdkSuccess(adnType: String?) {
        if (adnType != null) {
            adsManager.stateManager.setSdkInitSuccess(adnType, true)
            adsManager.configManager?.setSdkInitSuccess(adnType, true)
        }
    }

    override fun initAdSdkFailed(adnType: String?) {
        if (adnType != null) {
            adsManager.stateManager.setSdkInitSuccess(adnType, false)
            adsManager.configManager?.setSdkInitSuccess(adnType, false)
        }
    }
}
