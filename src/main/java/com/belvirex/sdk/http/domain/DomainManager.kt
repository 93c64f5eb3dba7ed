/*
 * Keeps a set of host tags, from MQTT cluster ids or HTTP hosts, and while any are present runs a
 * coroutine that keeps downloading a backup host config from OBS_URL and merging it into
 * HttpConfig.serverSetting. initialize hooks BaseApplication callbacks that add or remove cluster
 * ids and look up backup MQTT servers. The add and remove methods share the tags set: adding a new
 * tag restarts the loop, and emptying the set cancels it.
 */
package com.belvirex.sdk.http.domain

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.belvirex.androidmysdk.BaseApplication
import com.belvirex.sdk.http.HttpConfig
import com.belvirex.sdk.http.api.ServerApiService
import com.belvirex.sdk.http.createMainApi
import com.belvirex.sdk.http.domain.HostTag.MQTT0
import com.belvirex.sdk.http.domain.HostTag.MQTT1
import com.belvirex.sdk.http.domain.HostTag.MQTT2
import com.belvirex.sdk.http.domain.HostTag.MQTT3
import com.belvirex.sdk.logger.LogUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object DomainManager {
    const val TAG = "Domain"

    /**
     * HTML escaping is off, so characters such as '<' or '=' stay literal in the logged toJson
     * output.
     */
    private val gson: Gson by lazy {
        GsonBuilder().disableHtmlEscaping().create()
    }

    /**
     * SupervisorJob keeps the scope usable after a child fails, so later startJob calls can still
     * launch.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Holds the single download loop, which startJob cancels and replaces.
     */
    private var job: Job? = null

    private val tags: MutableSet<HostTag> by lazy {
        LinkedHashSet()
    }

    fun initialize() {
        // With isRemove true the cluster's tag is dropped; with false it is added.
        BaseApplication.updateBackupFromCloud = { clusterId, isRemove ->
            if (isRemove) {
                removeJobByMongoClusterId(clusterId)
            } else {
                startJobByMqttMongoClusterId(clusterId)
            }
        }
        // Maps a cluster id to its backup MQTT address, for example "2" to mqtt_2; gives null when
        // there is no backupConfig or the id is not "0" to "3".
        BaseApplication.getBackupMqttServer = {
            HttpConfig.serverSetting.serverUrls?.backupConfig?.let { backupConfig ->
                when (getTagByClusterId(it)) {
                    MQTT0 -> backupConfig.mqtt_0
                    MQTT1 -> backupConfig.mqtt_1
                    MQTT2 -> backupConfig.mqtt_2
                    MQTT3 -> backupConfig.mqtt_3
                    else -> null
                }
            }
        }
    }


    @Synchronized
    fun startJobByMqttMongoClusterId(mongoClusterId: String) {
        // In the test environment nothing is tracked or downloaded.
        if (HttpConfig.testEnvironment) {
            return
        }
        val hostTag = getTagByClusterId(mongoClusterId) ?: return
        // Only a tag not already in the set restarts the loop, so repeating a cluster id leaves
        // the running job alone.
        if (!tags.contains(hostTag)) {
            tags.add(hostTag)
            startJob()
        }
    }

    @Synchronized
    fun removeJobByMongoClusterId(mongoClusterId: String) {
        // An unknown id removes nothing but still cancels the job if the set is already empty.
        val hostTag = getTagByClusterId(mongoClusterId)
        hostTag?.let {
            tags.remove(hostTag)
        }
        if (tags.isEmpty()) {
            cancelJob()
        }
    }

    /**
     * Matches only the four MQTT tags, so "main" or "ad" return null.
     */
    private fun getTagByClusterId(mongoClusterId: String): HostTag? {
        return if (mongoClusterId == MQTT0.tag) {
            MQTT0
        } else if (mongoClusterId == MQTT1.tag) {
            MQTT1
        } else if (mongoClusterId == MQTT2.tag) {
            MQTT2
        } else if (mongoClusterId == MQTT3.tag) {
            MQTT3
        } else {
            null
        }
    }

    @Synchronized
    fun startJobByHttpHost(host: String) {
        if (HttpConfig.testEnvironment) {
            return
        }
        // Hosts that HttpConfig cannot map to a tag are ignored.
        val hostTag = HttpConfig.getTagByHost(host) ?: return
        if (!tags.contains(hostTag)) {
            tags.add(hostTag)
            startJob()
        }
    }

    @Synchronized
    fun removeJobByHttpHost(host: String) {
        // Any host string contained in OBS_URL returns early, so it never removes a tag or cancels
        // the job.
        if (OBS_URL.contains(host)) {
            return
        }
        val hostTag = HttpConfig.getTagByHost(host) ?: return
        tags.remove(hostTag)
        if (tags.isEmpty()) {
            cancelJob()
        }
    }

    fun startJob() {
        if (HttpConfig.notSwitchHost) return
        // Downloads the backup host config up to 10 times, one minute apart
        job?.cancel()
        // The first pass runs without delay, and failCount goes up on every attempt, even a
        // successful one. So there are at most ten downloads, and the loop ends after the tenth.
        job = scope.launch {
            var isFirstGetConfig = false
            var failCount = 0
            while (true) {
                if (isFirstGetConfig) {
                    delay(60 * 1000)
                }
                isFirstGetConfig = true
                // Cancellation during the delay ends the loop there; this check covers
                // cancellation that happens otherwise.
                if (!isActive || failCount >= 10) break
                failCount++
                try {
                    withContext(Dispatchers.IO) {
                        var api = ServerApiService::class.createMainApi()
                        val response = api.downloadFile(OBS_URL, true)
                        // A failed response or a null body is skipped and still uses up an
                        // attempt.
                        if ((response.isSuccessful)) {
                            response.body()?.let {
                                val bytes = it.bytes()
                                val data = String(bytes)
                                LogUtils.i(TAG, "file data:$data")
                                if (data.isNotEmpty()) {
                                    val backupConfigBean =
                                        gson.fromJson(data, BackupConfigBean::class.java)
                                    // The merge and the save run on the main thread.
                                    withContext(Dispatchers.Main) {
                                        HttpConfig.serverSetting.mergeBackupConfig(backupConfigBean)
                                        HttpConfig.serverSetting.save2Native()
                                        LogUtils.i(
                                            TAG,
                                            "download hostNameConfig:${gson.toJson(HttpConfig.serverSetting.serverUrls?.backupConfig)} "
                                        )
                                    }
                                }
                            }
                        }
                    }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that the generic catch below does not swallow
                    // it.
                    throw e
                } catch (e: Exception) {

                }
            }
        }
    }

    /**
     * The reference is kept; the next startJob replaces it.
     */
    private fun cancelJob() {
        job?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
    }


}
