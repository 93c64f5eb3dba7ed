/*
 * Turns a user's interaction with an API ad into tracking calls and navigation. A click sends the
 * ad's monitor click urls through MYAdsReportImpl after AdParameterReplacer fills their macros,
 * and webLoadUrl builds the landing url from the platform's display handler or from the ad's own
 * urls. initShakeSensor and destroySensor share the sensorManager and shakeListener pair, and each
 * init first removes the previous listener. A shake calls the callback given to
 * setOnWebLoadUrlCallback, so that callback must be set before a shake has any effect.
 * handleKeyDown hides the landing WebView on back and returns control through onReturn.
 */
package com.belvirex.myads.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import com.belvirex.myads.MyAdConfig
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.cls.AdsClsLogger
import com.belvirex.myads.manager.display.SplashAdContentHandlerRegistry
import com.belvirex.myads.network.MYAdsReportImpl
import com.belvirex.myads.utils.MyAdsLogUtil
import kotlin.math.sqrt

/**
 * The user's interaction with an API ad: clicks (their tracking urls and the landing url),
 * deeplink results, the shake gesture and the back key while the landing page is open.
 */
internal class AdInteractionManager(
    private val application: Application,
    private val parameterReplacer: AdParameterReplacer,
    private val reportManager: AdReportManager
) {
    private var getMaxApiBean: (() -> MYAdsLoadedBean?)? = null
    private var getSureAd: (() -> MYAdsRequestResponse.SureAd?)? = null
    /**
     * Invoked with null by the shake listener. While it is unset, a detected shake does nothing
     * beyond updating lastShake.
     */
    private var webLoadUrlCallback: ((String?) -> Unit)? = null
    /**
     * Kept only so that destroySensor can unregister the exact listener that was registered. Both
     * fields are set and cleared together.
     */
    private var sensorManager: SensorManager? = null
    private var shakeListener: SensorEventListener? = null
    /**
     * Wall-clock milliseconds of the last accepted shake. destroySensor does not reset it, so the
     * 1000 ms gap also applies across a re-registration.
     */
    private var lastShake = 0L

    fun setOnGetMaxApiBean(block: () -> MYAdsLoadedBean?) {
        getMaxApiBean = block
    }

    fun setOnGetSureAd(block: () -> MYAdsRequestResponse.SureAd?) {
        getSureAd = block
    }

    fun setOnWebLoadUrlCallback(block: (String?) -> Unit) {
        webLoadUrlCallback = block
    }

    /** Sends the ad's click tracking urls with the click filled in. */
    fun uploadClickAction(
        sureAd: MYAdsRequestResponse.SureAd?,
        data: MYAdsRequestResponse.Data?,
        clickType: Int,
        clickInfo: AdParameterReplacer.ClickInfo
    ) {
        // Without an ad there are no click urls, so nothing is sent or logged.
        val ad = sureAd?.ad ?: return
        // The response data's price wins over the ad's own price. For example, adPrice "3.5" and
        // ad.price "2" fill __PRICE__ with 3.5.
        val price = data?.adPrice ?: ad.price
        // Each url is sent separately through the Honor variant of the replacer, whatever the
        // platform, with isClick true so that __EVENT__ becomes "click". A missing image size
        // fills __WIDTH__ and __HEIGHT__ with 0.
        ad.monitor?.click_urls?.forEach { url ->
            MYAdsReportImpl.get(application)?.getiFLYTEK(
                parameterReplacer.setReplaceParametersHonor(url, price, ad.img?.width ?: 0, ad.img?.height ?: 0, true, clickInfo)
            )
        }
        MyAdsLogUtil.d(TAG, "click $clickType on ${sureAd.platform} ${sureAd.sourceId}")
    }

    /** The landing url of the ad with the click filled in; null when the ad has none. */
    fun webLoadUrl(
        interactive: Int,
        sureAd: MYAdsRequestResponse.SureAd?,
        data: MYAdsRequestResponse.Data?,
        webView: WebView?,
        clickInfo: AdParameterReplacer.ClickInfo,
        screenWidth: Int?,
        screenHeight: Int?,
        remainingMillis: Long,
        price: String?
    ): String? {
        val ad = sureAd ?: return null
        // The display handler registered for the platform is asked first. Only when there is no
        // handler, or it returns null, does the ad's landing and then its targetUrl apply. With
        // none of them the result is null.
        val landing = SplashAdContentHandlerRegistry.getHandler(ad.platform)?.getLandingUrl(ad)
            ?: ad.ad?.landing ?: ad.ad?.targetUrl ?: return null
        // An explicit price beats data.adPrice. The screen size fills __WIDTH__ and __HEIGHT__,
        // and null sizes become 0. remainingMillis fills __EXPOSURE_TIME__ and interactive fills
        // __PLAY_TIME__, so 3000 and 1 give __EXPOSURE_TIME__=3000 and __PLAY_TIME__=1.
        return parameterReplacer.setReplaceParameters(
            landing, price ?: data?.adPrice, screenWidth ?: 0, screenHeight ?: 0, remainingMillis, interactive, clickInfo
        )
    }

    /** -1 before the deeplink is tried, 1 when it opened, 0 when nothing handles it. */
    fun handlerDeeplinkReport(status: Int, sureAd: MYAdsRequestResponse.SureAd?, data: MYAdsRequestResponse.Data?) {
        // Only the platform and the status reach the CLS log. A null ad reports an empty platform.
        AdsClsLogger.reportEvent(AdsClsLogger.EVENT_TYPE_CLICK_2, "deeplink", sureAd?.platform ?: "", status.toString())
    }

    /** A shake of the phone opens the landing page, like a click. */
    fun initShakeSensor(activity: Activity) {
        // Removes any earlier listener first, so repeated calls leave at most one listener
        // registered.
        destroySensor()
        // Without a sensor service or an accelerometer the method returns with nothing registered
        // and the fields cleared.
        val manager = activity.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
        val sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        // Read once here, so a changed sensitivity takes effect only from the next initShakeSensor
        // call.
        val threshold = MyAdConfig.getInstance().getShakeSensitivity()
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                val (x, y, z) = Triple(event.values[0], event.values[1], event.values[2])
                // Acceleration magnitude minus gravity. A phone at rest reads about 9.81 and gives
                // about 0. A reading of (12, 0, 9.81) gives sqrt(240.2) ≈ 15.5, minus 9.81 ≈ 5.7.
                val force = sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH
                val now = System.currentTimeMillis()
                // Fires only above the threshold and more than 1000 ms after the last accepted
                // shake, so one physical shake that spans several events opens the page once.
                if (force > threshold && now - lastShake > 1000L) {
                    lastShake = now
                    webLoadUrlCallback?.invoke(null)
                }
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
        // Events arrive at the SENSOR_DELAY_UI rate. The fields are stored after registering so
        // that destroySensor finds this listener.
        manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI)
        sensorManager = manager
        shakeListener = listener
    }

    /**
     * Unregisters the stored listener so the sensor service stops delivering events. With nothing
     * registered it only clears the fields.
     */
    fun destroySensor() {
        shakeListener?.let { sensorManager?.unregisterListener(it) }
        shakeListener = null
        sensorManager = null
    }

    /** Back while the landing page shows closes it and resumes the ad with remainMillis left. */
    fun handleKeyDown(
        keyCode: Int,
        event: KeyEvent,
        webView: WebView?,
        returnView: View?,
        remainMillis: Long,
        onReturn: () -> Unit
    ): Boolean {
        // The key is not consumed unless it is back and the WebView is visible. A null WebView
        // also gives false.
        if (keyCode != KeyEvent.KEYCODE_BACK || webView?.visibility != View.VISIBLE) return false
        webView.visibility = View.GONE
        returnView?.visibility = View.GONE
        MyAdsLogUtil.d(TAG, "landing page closed by back, resume with ${remainMillis}ms")
        // Runs after both views are hidden. Returning true consumes the key, so the activity does
        // not also handle back.
        onReturn()
        return true
    }

    private companion object {
        const val TAG = "AdInteractionManager"
    }
}
