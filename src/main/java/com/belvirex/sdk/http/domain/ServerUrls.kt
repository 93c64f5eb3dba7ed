/*
 * Maps the server_urls JSON object: one UrlBean per backend service, plus the backup host lists
 * that mergeBackupConfig extends.
 */
package com.belvirex.sdk.http.domain

import com.google.gson.annotations.SerializedName

data class ServerUrls(
    @SerializedName("api_qa_service")
    var apiQaService: UrlBean? = null,
    @SerializedName("api_ad_center")
    var apiAdCenter: UrlBean? = null,
    @SerializedName("api_netty_server")
    var apiNettyServer: UrlBean? = null,
    @SerializedName("backupConfig")
    var backupConfig: BackupConfigBean? = null
)
