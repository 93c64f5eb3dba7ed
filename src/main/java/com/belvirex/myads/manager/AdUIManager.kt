package com.belvirex.myads.manager

import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.belvirex.myads.MYAdsManager
import com.belvirex.myads.R
import com.belvirex.myads.utils.MyAdsLogUtil

/**
 * Ad UI management class, responsible for unified management and operation of ad-related UI components
 */
class AdUIManager(val rootView: View) {

    // UI component references
    val tvTime: TextView? by lazy { rootView.findViewById(R.id.tx_time) }
    /**
     * Each lookup runs once, on first access, and its result is cached. That includes null when
     * the id is absent from rootView.
     */
    val ivBackground: ImageView? by lazy { rootView.findViewById(R.id.iv_backgound) }
    val webviewAd: WebView? by lazy { rootView.findViewById(R.id.webview_ad) }
    val returnBackImgV: ImageView? by lazy { rootView.findViewById(R.id.returnBackImgV) }
    val flAd: FrameLayout? by lazy { rootView.findViewById(R.id.fl_ad) }
    val rlBottomLogo: RelativeLayout? by lazy { rootView.findViewById(R.id.rl_bottom_logo) }
    val tvAd: TextView? by lazy { rootView.findViewById(R.id.tv_ad) }
    val gifImageView: ImageView? by lazy { rootView.findViewById(R.id.gif_image_view) }
    val rlShake: RelativeLayout? by lazy { rootView.findViewById(R.id.rl_shake) }
    val lineShake: LinearLayout? by lazy { rootView.findViewById(R.id.line_shake) }
    val tvClick: TextView? by lazy { rootView.findViewById(R.id.tv_click) }

    // Feed ad container
    var feedContain: FrameLayout? = null

    /**
     * Cleanup resources (nothing to release at present)
     */
    fun cleanup() {
    }

    /**
     * Setup WebView
     */
    fun setupWebView() {
        // Nothing is configured when the layout has no webview_ad.
        webviewAd?.let {
            // Enables third-party cookies, JavaScript, DOM storage and media playback without a
            // user gesture for the ad page.
            CookieManager.getInstance().setAcceptThirdPartyCookies(it, true)
            it.settings.javaScriptEnabled = true
            it.settings.domStorageEnabled = true
            it.settings.mediaPlaybackRequiresUserGesture = false
        }
    }

    /**
     * Show ad container
     */
    fun showAdContainer(container: FrameLayout, feedContainer: ViewGroup?) {
        try {
            rlBottomLogo?.visibility = View.VISIBLE
            flAd?.visibility = View.VISIBLE
            // Raises flAd above its siblings in drawing order.
            flAd?.bringToFront()
            
            // Without a feed container, the bottom logo area is hidden again right after being
            // made visible above.
            if (feedContainer != null) {
                // Throws if feedContainer already has a parent. The catch below only logs it, and
                // rootView is then not added.
                rlBottomLogo?.addView(feedContainer, RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
            } else {
                rlBottomLogo?.visibility = View.GONE
            }
            
            // Throws if rootView already has a parent, e.g. on a second call; the error is only
            // logged.
            container.addView(rootView)
        } catch (e: Exception) {
            MyAdsLogUtil.e("AdUIManager", "showAdContainer error: ${e.message}")
        }
    }

    /**
     * Hide ad container
     */
    fun hideAdContainer() {
        flAd?.visibility = View.GONE
    }

    /**
     * Whether the ad container is showing
     */
    fun isContainerVisible(): Boolean = flAd?.visibility == View.VISIBLE

    /**
     * Update countdown text
     */
    fun updateCountDownText(text: String) {
        tvTime?.text = text
    }

    /**
     * Show countdown
     */
    fun showCountDown() {
        tvTime?.visibility = View.VISIBLE
    }

    /**
     * Show the countdown and run it again from the remaining display time
     */
    fun startCountDown() {
        showCountDown()
        MYAdsManager.getInstance().countDownTimer()
    }

    /**
     * Hide countdown
     */
    fun hideCountDown() {
        tvTime?.visibility = View.GONE
    }

    /**
     * Setup return button callback
     */
    fun setReturnClickListener(onReturnClick: () -> Unit) {
        returnBackImgV?.setOnClickListener { onReturnClick() }
    }

    /**
     * Show WebView
     */
    fun showWebView() {
        webviewAd?.visibility = View.VISIBLE
        // The return button is shown together with the webview.
        returnBackImgV?.visibility = View.VISIBLE
    }

    /**
     * Hide WebView
     */
    fun hideWebView() {
        webviewAd?.visibility = View.GONE
        returnBackImgV?.visibility = View.GONE
    }

    /**
     * Close the interactive landing page: stop loading and hide it
     */
    fun destroyInteractive() {
        webviewAd?.stopLoading()
        hideWebView()
    }

    /**
     * Load Web URL
     */
    fun loadWebViewUrl(url: String) {
        webviewAd?.loadUrl(url)
    }

    /**
     * Set up shake interaction callback
     */
    fun setShakeClickListener(onShakeClick: () -> Unit) {
        lineShake?.setOnClickListener { onShakeClick() }
        // Both views trigger the same callback.
        tvClick?.setOnClickListener { onShakeClick() }
    }

    /**
     * Set up the skip callback on the countdown view
     */
    fun setSkipClickListener(onSkipClick: () -> Unit) {
        // Tapping the countdown text acts as the skip control.
        tvTime?.setOnClickListener { onSkipClick() }
    }

    /**
     * Set up the background click status
     */
    fun setBackgroundClickable(clickable: Boolean) {
        ivBackground?.isClickable = clickable
    }
}
