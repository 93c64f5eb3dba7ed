/*
 * Server base URLs: main is required, ad and netty may be null, and encryption is off by default.
 */
package com.belvirex.sdk.http.bean

data class ExternalServerUrls(val mainServerUrl: String,
                              val adServerUrl: String?,
                              val nettyUrl: String?,
                              val enableEncryption: Boolean = false)
