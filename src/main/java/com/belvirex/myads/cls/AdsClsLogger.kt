/*
 * Sends analytics events through overloads of reportEvent to AdsClsEventLogManager, tagged with
 * one of the string constants below as the event type. The shorter overloads fill in defaults and
 * delegate down a chain that ends in a manager call. The seven-argument form also carries param1
 * and spmA to the manager.
 */
package com.belvirex.myads.cls

import kotlin.jvm.JvmStatic
import unnamed.AdsClsEventLogManager

object AdsClsLogger
{
    /** 访问**/
    const val EVENT_TYPE_VISIT_0 = "0"

    /** 曝光 **/
    const val EVENT_TYPE_EXPOSURE_1 = "1"

    /** 点击 **/
    const val EVENT_TYPE_CLICK_2 = "2"

    /** 使用 **/
    const val EVENT_TYPE_USE_3 = "3"

    /** 拓展 **/
    const val EVENT_TYPE_EXTEND_4 = "4"

    @JvmStatic
    fun reportEvent(eventType: String, eventId: String, spmB: String)
    {
        // An empty param0 makes this resolve to the four-string overload. So a three-argument call
        // ends up at the manager with inMainTread false.
        reportEvent(eventType, eventId, spmB, "")
    }

    @JvmStatic
    fun reportEvent(eventType: String, eventId: String, spmB: String, param0: String = "")
    {
        // inMainTread is fixed to false here.
        reportEvent(false, eventType, eventId, spmB, param0)
    }

    @JvmStatic
    fun reportEvent(inMainTread: Boolean = false, eventType: String, eventId: String, spmB: String, param0: String = "")
    {
        AdsClsEventLogManager.reportEvent(inMainTread, eventType, eventId, spmB, param0)
    }

    @JvmStatic
    fun reportEvent(inMainTread: Boolean = false, eventType: String, eventId: String, spmB: String, param0: String = "", param1: String = "", spmA: String = "")
    {
        // This is the only overload that passes param1 and spmA on to the manager.
        AdsClsEventLogManager.reportEvent(inMainTread, eventType, eventId, spmB, param0, param1, spmA)
    }
}
