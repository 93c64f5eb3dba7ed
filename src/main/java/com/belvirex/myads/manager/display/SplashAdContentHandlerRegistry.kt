/*
 * Maps platform names to splash-ad content handlers. Callers look a handler up by platform name,
 * and register adds or replaces entries keyed by the handler's own getPlatform value.
 */
package com.belvirex.myads.manager.display

/**
 * 开屏广告内容处理器注册表
 *
 * 维护平台名到 [ISplashAdContentHandler] 的映射。
 * 调用 [register] 可为自定义平台注册扩展处理器。
 */
internal object SplashAdContentHandlerRegistry {

    /**
     * Keys are matched exactly and are case-sensitive, so a lookup with "Vivo" or "vivo" returns
     * null. Each key must equal the getPlatform string of its handler. The linked map keeps
     * insertion order.
     */
    private val handlersByPlatform = linkedMapOf<String, ISplashAdContentHandler>(
        "iFLYTEK"    to FlytekSplashAdContentHandler(),
        "OPPO"       to OppoSplashAdContentHandler(),
        "VIVO"       to VivoSplashAdContentHandler(),
        "MEISHU"     to MeishuSplashAdContentHandler(),
        "HONOR"      to HonorSplashAdContentHandler(),
        "CHENXING"   to ChenxingSplashAdContentHandler(),
        "DUOMENG"    to DuomengSplashAdContentHandler(),
        "WANGMAI"    to WangmaiSplashAdContentHandler(),
        "JUGAO"      to JugaoSplashAdContentHandler()
    )

    /**
     * 根据平台名获取开屏广告内容处理器。
     *
     * @param platform 平台名
     * @return 匹配的处理器，平台名为空或找不到时返回 null（调用方需做空判断）
     */
    fun getHandler(platform: String?): ISplashAdContentHandler? =
        if (platform.isNullOrEmpty()) null else handlersByPlatform[platform]

    /**
     * 为指定平台注册自定义开屏广告处理器，可覆盖已有注册。
     *
     * @param handler 实现 [ISplashAdContentHandler] 的处理器实例
     */
    fun register(handler: ISplashAdContentHandler) {
        // Registering a handler whose getPlatform returns an existing name, such as "VIVO",
        // replaces the built-in handler. The entry keeps its original position in the linked map.
        handlersByPlatform[handler.getPlatform()] = handler
    }
}
