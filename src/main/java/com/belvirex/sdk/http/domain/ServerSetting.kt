/*
 * Holds the SDK's server configuration (version, per-service URLs and security data), builds a
 * default from an encrypted embedded blob, and stores it as JSON in shared preferences.
 * mergeBackupConfig changes only the in-memory lists and saves nothing, so a later save2Native
 * call is needed to keep a merge.
 */
package com.belvirex.sdk.http.domain

import com.google.gson.annotations.SerializedName
import com.belvirex.androidmysdk.util.AppSecretUtils
import com.belvirex.myads.utils.SharedPrefsManager
import com.belvirex.sdk.http.HttpConfig
import com.belvirex.sdk.http.RequestUtils
import com.belvirex.sdk.http.bean.Security
import com.belvirex.sdk.logger.LogUtils

internal data class ServerSetting(
    var version: Int = 0,
    @SerializedName("server_urls")
    var serverUrls: ServerUrls? = null,
    var security: Security? = null
) {
    /**
     * Serializes the whole object with the shared Gson instance, security included, and overwrites
     * whatever was stored under keyServerSetting.
     */
    internal fun save2Native() {
        SharedPrefsManager.putString(
            keyServerSetting,
            RequestUtils.gson.toJson(this)
        )
    }

    /**
     * Appends to host, in place, each entry of otherHost that is non-empty and not already
     * present, so local entries keep their order first. For example, host [a, b] with otherHost
     * [b, c, ""] becomes [a, b, c]. A null host returns otherHost itself, not a copy, so both
     * configs then share that list.
     */
    private fun mergeHost(
        host: MutableList<String>?,
        otherHost: MutableList<String>?
    ): MutableList<String>? {
        if (host == null) {
            return otherHost
        }

        if (otherHost.isNullOrEmpty()) {
            return host
        }

        otherHost.forEach {
            if (it.isNotEmpty() && !host.contains(it)) {
                host.add(it)
            }
        }

        return host
    }

    internal fun mergeBackupConfig(otherBean: BackupConfigBean?) {
        if (otherBean == null) {
            return
        }

        // With no serverUrls there is nowhere to attach backups, so otherBean is silently dropped.
        val serverUrls = this.serverUrls ?: return
        val backupConfig = serverUrls.backupConfig

        // No local backup config yet: take the other one as is
        if (backupConfig == null) {
            serverUrls.backupConfig = otherBean
            return
        }

        // The six host lists are merged independently, and a null list on one side never clears
        // the other side's list.
        backupConfig.apply {
            mainService = mergeHost(mainService, otherBean.mainService)
            adService = mergeHost(adService, otherBean.adService)

            mqtt_0 = mergeHost(mqtt_0, otherBean.mqtt_0)
            mqtt_1 = mergeHost(mqtt_1, otherBean.mqtt_1)
            mqtt_2 = mergeHost(mqtt_2, otherBean.mqtt_2)
            mqtt_3 = mergeHost(mqtt_3, otherBean.mqtt_3)

            LogUtils.i("BackupConfig", "合并备用域名成功 backupConfig=${RequestUtils.gson.toJson(backupConfig)}")
        }
    }

    companion object {
        internal fun getDefaultSetting(): ServerSetting {
            // The encrypted JSON is chosen by HttpConfig.testEnvironment, then decrypted and
            // parsed.
            val setting = RequestUtils.gson.fromJson(
                AppSecretUtils.decrypt(if (HttpConfig.testEnvironment) "g1rb8DwsDlmqg/myfCWhk4FmPWTdST4F50ODq6Ut+aGVf18JxXBQGXV+v9Hp8ynoqiohvO2UwnvWER7gkeCQfmvJskvr2cr72VzwQVIw3GeaZJuLUuryJX0mEoSeUbtjGsa5VKEADG0uGr1ohR2V7qpdlzB33S3fZxqH1aUNIIxYfIjjopxeLKP/v0vQ9WW4nVs/CkwpICrq/DPagr8Mv9l94btMzb5tWLf0ZODlMk/qmf3N2GtfQLKbihQqdoFj7NCCIv2h13T4gZ/QP4t4LFRHYRgzuPAAZqwtwfX1/kbjRteQLWIvfm5yH/GLlp8YdcFIVQ3p8wt8B1C7H6omAKEvTjPnZcoQ9xGDy4l/IQ+GgOOam59ossTHUozRHK/aPZv2hBQvlrd/wafE4DzgIdG7wqYncg+tvD2G0n+5/D5HCge/x7dVUkTRH2/u73D6vHwueqkQVTNKE7m2IpHriaaoxPYL9uGBEB+lL/rapsPsbRr2le19WE5rG4DEDPU6y0JQQcYx6qY+5N3tctS0aQyJEI7Hg7T38sTWIGWZXhv=" else "g1rb8DwsDlmqg/myfCWhk4FmPWTuHT2J69EKl4Tv+xROy38OqOYHYGD+y0Pn2okkfywhjQ0VykkMXJ5huvYZeboJnmzd5pv54WxaSXXo1JnFftecsCdxlCDqW+4YcnJBnYtkWIhYofgwPolTzvAbC288ccGK6uTgZFeTocuiZRPr5KEZUoozZGWx9qtguyigoQYCq09H9hxuN76VzRjKH38Ydm3VXy8ReR3MbiyQF1kjVYX9fqpb9nWBkGXmRnOwxnaTlruJQpN8YBkVA/OW/jRxl5LmHCZJkFXHThP5OwOjn3hQYgIzNksXmj/C4v9skC3B77vBen6gNtf7hNRskqLhojR54wxsic6cfKMobb1LEPICSncTr90BBNetYFZnif4TIl3ak2WC4108MQSdsbUul3LIt+GhTb/T00xxM8KZHCEnt94PWCrWcTdNY8LH2Cyf3d73mTgFKb7f0NTUteVUet1eXEzjEq2Fhw82xFS524EP9Gt15IrkVAjYOJmISTIyYvnDdnF8APIF9fwBCC4Q9Kx94tFMcn2p7x+506XNbZ+NY+yIqFBS/r6dExl/iYoDuV2ogWP8iDva36AhrV1WAGUmCLtsaPSbufjb1r/QYbCRjcFy1reIXlQeD5pW+TEs8ytzKM7obgZ+849OdDH26Ld5qAThOPDR3X9Oyr68AKAgDToGb0S7jKYPkEgDGOU/OKRzgowr4sxsDR/9WxQYph+V/zLzvBZarFlAaU8sfVF5nfOk5NBtPeuJW4AOFHO17QHAfhAk/OfXLjUJgSB9cNLkMIzH2iA+tI7UDNZ81pu9k15RiFDLrATR9DqaAnTdHQC7m1b3de+N/iWvUKeaTvy+5ZS++1BoWXfrUe4QNb02Em3bZilbrVRRYLJztwjyEepAu8f7+4/IZ15E7m66Ef6yYbu6+8zoB5FGudSc7bIc8B9A5tHJJlVBsXCwIprFt+K6fSfHK0O9WzwvMlZnv9o1RBd9B8o8IKujSTywGo5uFU2LVhfkEySosEWabF4tUB0I1M884rN2T2oarRVJljlFX4I0VBEqqU5pz31="),
                ServerSetting::class.java
            ) ?: ServerSetting() // an unread blob leaves an empty setting
            // Security is always reset to a fresh instance, whatever the decrypted JSON held.
            setting.security = Security()
            return setting
        }
    }
}
