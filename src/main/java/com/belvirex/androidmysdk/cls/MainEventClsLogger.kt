/*
 * Reports user events (visit, exposure, click, use, extended info) as burned-type main logs. Every
 * shorter reportEvent overload fills its missing arguments with false or empty strings. Each one
 * forwards down the chain to the seven-argument version. That version sets the fixed keys on a
 * ClsLogger and then calls trace.
 */
package com.belvirex.androidmysdk.cls

object MainEventClsLogger {

    /**
     * 设备曝光
     */
    const val EVENT_TYPE_EXPOSURE_1 = "1"

    /**
     * 设备点击
     */
    const val EVENT_TYPE_CLICK_2 = "2"

    /**
     * 设备使用
     */
    const val EVENT_TYPE_USE_3 = "3"

    /**
     * 访问
     */
    const val EVENT_TYPE_VISIT_0 = "0"

    /**
     * 设备扩展信息
     */
    const val EVENT_TYPE_EXTEND_4 = "4"

    @JvmStatic
    fun reportEvent(event_type: String,
                    event_id: String,
                    spm_b: String) {
        // Reports as Android, with empty param_0, param_1 and spm_a.
        reportEvent(false, event_type, event_id, spm_b, "", "")
    }

    @JvmStatic
    fun reportEvent(event_type: String,
                    event_id: String,
                    spm_b: String,
                    param_0: String = "") {
        reportEvent(false, event_type, event_id, spm_b, param_0, "")
    }

    @JvmStatic
    fun reportEvent(isH5: Boolean = false,
                    event_type: String,
                    event_id: String,
                    spm_b: String,
                    param_0: String = "") {
        reportEvent(isH5, event_type, event_id, spm_b, param_0, "")
    }

    @JvmStatic
    fun reportEvent(isH5: Boolean = false,
                    event_type: String,
                    event_id: String,
                    spm_b: String,
                    param_0: String = "",
                    param_1: String = "") {
        reportEvent(isH5, event_type, event_id, spm_b, param_0, param_1, "")
    }

    /**
     * Every overload ends here. spm_a has no default, so the shorter overloads pass it as an empty
     * string.
     */
    @JvmStatic
    fun reportEvent(isH5: Boolean = false,
                    event_type: String,
                    event_id: String,
                    spm_b: String,
                    param_0: String = "",
                    param_1: String = "",
                    spm_a: String) {
        // For example, reportEvent(EVENT_TYPE_CLICK_2, "id", "page") arrives here as event_type
        // "2" with terminal Android, and spm_a, param_0 and param_1 all empty.
        val logger = ClsLogger.tagMain().typeBurned()
        logger.addParam("event_type", event_type)
        logger.addParam("event_id", event_id)
        // The terminal field separates events raised from H5 pages from native ones.
        if(isH5){
            logger.addParam("terminal", "H5")
        }else{
            logger.addParam("terminal", "Android")
        }
        logger.addParam("spm_a", spm_a)
        logger.addParam("spm_b", spm_b)
        logger.addParam("param_0", param_0)
        logger.addParam("param_1", param_1)
        // Called only after all seven fields have been added.
        logger.trace()
    }

}
