/*
 * Fills placeholder macros in DSP tracking and landing urls by plain text replacement. common
 * builds one ordered map of price, material size, the configured ad screen size, click
 * coordinates, click times and the current time. Each public variant adds its own macros to that
 * map and passes it to replace. Macros that the map does not list stay in the url as literal text.
 * The win-notice and OPPO timestamp variants use a small map of their own instead of common.
 */
package com.belvirex.myads.manager

import com.belvirex.myads.bean.MyAdsConfig

/**
 * Fills the macros of a DSP's tracking and landing urls (price, material size, screen size, click
 * coordinates and times) with the values of the current ad.
 */
class AdParameterReplacer internal constructor(
    private val deviceInfoHelper: AdDeviceInfoHelper,
    private val config: MyAdsConfig
) {
    /** Where and when the user touched the ad; zeros when the click had no touch. */
    data class ClickInfo(
        val downX: Float = 0f,
        val downY: Float = 0f,
        val upX: Float = 0f,
        val upY: Float = 0f,
        val downMillis: Long = 0L,
        val upMillis: Long = 0L
    )

    /**
     * A null url gives an empty string. Each macro is replaced wherever it occurs, in the map's
     * insertion order, and a url without macros comes back unchanged.
     */
    private fun replace(url: String?, values: Map<String, String>): String {
        var result = url ?: return ""
        for ((macro, value) in values) {
            result = result.replace(macro, value)
        }
        return result
    }

    /**
     * Null price becomes an empty string. Coordinates keep only their integer part, so a downX of
     * 120.7 becomes 120. __TS__ is milliseconds and __TS_S__ whole seconds of the same instant,
     * e.g. 12345 gives 12345 and 12. The map is mutable so the variants can add their own macros.
     */
    private fun common(price: String?, width: Int, height: Int, click: ClickInfo): MutableMap<String, String> {
        val now = System.currentTimeMillis()
        return linkedMapOf(
            "__PRICE__" to (price ?: ""),
            "__WIDTH__" to width.toString(),
            "__HEIGHT__" to height.toString(),
            "__SCREEN_WIDTH__" to config.screen.adWidth.toString(),
            "__SCREEN_HEIGHT__" to config.screen.adHeight.toString(),
            "__DOWN_X__" to click.downX.toInt().toString(),
            "__DOWN_Y__" to click.downY.toInt().toString(),
            "__UP_X__" to click.upX.toInt().toString(),
            "__UP_Y__" to click.upY.toInt().toString(),
            "__DOWN_TIME__" to click.downMillis.toString(),
            "__UP_TIME__" to click.upMillis.toString(),
            "__TS__" to now.toString(),
            "__TS_S__" to (now / 1000).toString()
        )
    }

    /**
     * Adds __EXPOSURE_TIME__ and __PLAY_TIME__ on top of the common macros.
     */
    fun setReplaceParameters(url: String?, price: String?, width: Int, height: Int, exposureTime: Long, playTime: Int, click: ClickInfo): String {
        val values = common(price, width, height, click)
        values["__EXPOSURE_TIME__"] = exposureTime.toString()
        values["__PLAY_TIME__"] = playTime.toString()
        return replace(url, values)
    }

    /**
     * Uses the common macros and nothing more. The DuoMeng, JuGao, VivoExposure and WangMai
     * variants below do the same.
     */
    fun setReplaceParametersChenxing(url: String?, price: String?, width: Int, height: Int, click: ClickInfo): String =
        replace(url, common(price, width, height, click))

    fun setReplaceParametersDuoMeng(url: String?, price: String?, width: Int, height: Int, click: ClickInfo): String =
        replace(url, common(price, width, height, click))

    /**
     * isClick true gives __EVENT__=click and false gives imp, so one url template serves both the
     * click and the impression.
     */
    fun setReplaceParametersHonor(url: String?, price: String?, width: Int, height: Int, isClick: Boolean, click: ClickInfo): String {
        val values = common(price, width, height, click)
        values["__EVENT__"] = if (isClick) "click" else "imp"
        return replace(url, values)
    }

    fun setReplaceParametersJuGao(url: String?, price: String?, width: Int, height: Int, click: ClickInfo): String =
        replace(url, common(price, width, height, click))

    /**
     * Adds __EXPOSURE_TIME__ but not __PLAY_TIME__.
     */
    fun setReplaceParametersMEISHU(url: String?, price: String?, width: Int, height: Int, exposureTime: Long, click: ClickInfo): String {
        val values = common(price, width, height, click)
        values["__EXPOSURE_TIME__"] = exposureTime.toString()
        return replace(url, values)
    }

    /**
     * Fills only __TS__. Price, size and click macros stay in the url as written.
     */
    fun setReplaceParametersOppoExposure(url: String?): String =
        replace(url, mapOf("__TS__" to System.currentTimeMillis().toString()))

    /**
     * Material size is fixed at 0, so __WIDTH__ and __HEIGHT__ become 0.
     */
    fun setReplaceParametersOppoExposure1(url: String?, price: String?, click: ClickInfo): String =
        replace(url, common(price, 0, 0, click))

    fun setReplaceParametersVivoExposure(url: String?, price: String?, width: Int, height: Int, click: ClickInfo): String =
        replace(url, common(price, width, height, click))

    fun setReplaceParametersWangMai(url: String?, price: String?, width: Int, height: Int, click: ClickInfo): String =
        replace(url, common(price, width, height, click))

    /**
     * Like the OPPO exposure variant, only __TS__ is filled.
     */
    fun setReplaceParametersWinnoticeurl(url: String?): String =
        replace(url, mapOf("__TS__" to System.currentTimeMillis().toString()))

    /**
     * Price and timestamp only, with a null price filling an empty string.
     */
    fun setReplaceParametersWinnoticeurlMEISHU(url: String?, price: String?): String =
        replace(url, mapOf("__PRICE__" to (price ?: ""), "__TS__" to System.currentTimeMillis().toString()))
}
