/*
 * Wraps an X509TrustManager for TLS: server chains go to the manager passed in, or to the platform
 * default when that is null, while client chains only get their first certificate's validity dates
 * checked.
 */
package com.belvirex.androidmysdk.ssl

import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class DefaultTrustManager(val x509TrustManager: X509TrustManager? = null) : X509TrustManager {

    /**
     * Resolved once at construction, so the platform lookup runs only when no manager was given.
     */
    private val serverTrustManager: X509TrustManager = x509TrustManager ?: platformTrustManager()

    private fun platformTrustManager(): X509TrustManager {
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory load the system's default trusted CAs; first() throws
        // if no X509 manager is returned.
        tmf.init(null as KeyStore?)
        return tmf.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {
        try {
            chain?.let {
                val certificate = it[0]
                certificate?.checkValidity()
            }
        } catch (e: Exception) {
            // Any failure, such as an empty chain's index error or an expired or not-yet-valid
            // certificate, becomes one CertificateException without the cause.
            throw CertificateException("Certificate not valid or trusted.")
        }
    }

    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {
        serverTrustManager.checkServerTrusted(chain, authType);
    }

    /**
     * 返回证书数组
     */
    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return arrayOf()
    }
}
