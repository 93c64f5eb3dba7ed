package com.belvirex.androidmysdk.cls

/**
 * Holds global logging state: the user and card identifiers copied into every event, the Configs
 * registered per tag, and one cached ILoggerClient per distinct client config. Register a tag with
 * addConfig or setMainConfig before ClsLogger traces under it, since events for unknown tags are
 * dropped.
 */
object ClsEventLogManager {

    internal const val TAG = "CLS"

    var userId = ""//key值：user_id，用户ID
    var appCardID = ""//key值：app_card_id
    var appId = ""

    private val configsMap: MutableMap<String, Configs> by lazy { LinkedHashMap() }
    private val clients: MutableMap<ClientLogConfig, ILoggerClient> by lazy { LinkedHashMap() }

    const val TAG_MAIN = "cls_log_main"

    @JvmStatic
    @JvmOverloads
    fun initialize(userId: String? = null,
                   appCardID: String? = null,
                   appId: String = "qiaoanzhilian") {
        this.userId = userId ?: ""
        this.appCardID = appCardID?: ""
        this.appId = appId
    }

    @JvmStatic
    fun setMainConfig(configs: Configs) {
        addConfig(TAG_MAIN, configs)
    }

    @JvmStatic
    fun addConfig(tag: String, configs: Configs) {
        // Replacing a tag's Configs copies over the old id, so the burned-event counter carries on
        // instead of restarting.
        val oldConfigs = configsMap[tag]
        if (oldConfigs != null) {
            configs.id = oldConfigs.id
        }
        configsMap[tag] = configs
    }


    @JvmStatic
    fun updateData(userId: String? = null,
                   appCardID: String? = null) {
        // Null arguments clear the values to empty strings instead of keeping the old ones.
        this.userId = userId ?: ""
        this.appCardID = appCardID ?: ""
    }

    internal fun getConfigs(tag: String = TAG_MAIN): Configs? {
        return configsMap[tag]
    }

    internal fun getClient(config: ClientLogConfig): ILoggerClient {
        // ClientLogConfig is a data class, so configs with equal topic, endpoint and keys share
        // one client.
        var client = clients[config]
        if (client == null) {
            client = LoggerClient(config)
            clients[config] = client
        }
        return client
    }

    data class ClientLogConfig(var topicId: String? = null,
                               var endPoint: String? = null,
                               var ak: String? = null,
                               var sk: String? = null)
}
