/*
 * Builds TLS socket factories in two ways. One trusts only a single X.509 certificate read from
 * the app's assets. The other is paired with a DefaultTrustManager for an HTTP client that needs
 * both the factory and its trust manager. BaseApplication.context must be set before the
 * asset-based factory is built.
 */
package com.belvirex.androidmysdk.ssl

import com.belvirex.androidmysdk.BaseApplication

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SSLManager {

    const val TAG = "SSLManager"

    private const val PASSWORD = "YOUR_KEYSTORE_PASSWORD"
    private const val CER_PATH = "qacloud_client.cer"
    private const val LENOVO_CRT_PATH = "huiyanCA.crt"

    private const val PKG_NAME_LENOVO = "com.belvirex.smarteye.lenovo"

    private fun getClientCertFilePath(): String {
        return LENOVO_CRT_PATH
    }

    @JvmStatic
    fun getSSLSocketFactory(certFilePath: String): SSLSocketFactory {

        val cf = CertificateFactory.getInstance("X.509")
        // use closes the asset stream once it is parsed; a missing file throws IOException and a
        // file that is not a certificate throws CertificateException.
        val ca = BaseApplication.context.assets.open(certFilePath).use {
            cf.generateCertificate(it) as X509Certificate
        }
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // load(null) creates an empty in-memory store, so the parsed certificate becomes the only
        // trust anchor for tmf.
        keyStore.load(null)
        keyStore.setCertificateEntry("ca-certificate", ca)

        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        tmf.init(keyStore)

        // Empty key store, so no client key is presented
        val keyStore1 = KeyStore.getInstance(KeyStore.getDefaultType())
        keyStore1.load(null)
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        val passwordArray = PASSWORD.toCharArray()
        kmf.init(keyStore1, passwordArray)

        val sslContext = SSLContext.getInstance("TLS")
        // Each call builds a new context, so every returned factory has its own trust and key
        // setup.
        sslContext.init(kmf.keyManagers, tmf.trustManagers, SecureRandom())

        return sslContext.socketFactory

    }

    fun getSSLFactoryForOkhttpClient(): Pair<SSLSocketFactory, X509TrustManager> {
        val sslContext = SSLContext.getInstance("TLS");
        val defaultTrustManager = DefaultTrustManager();
        // A null key-manager array means no client key is offered. The same DefaultTrustManager
        // instance is returned with the factory, so the client checks certificates with the
        // manager its sockets use.
        sslContext.init(null, arrayOf<TrustManager>(defaultTrustManager), SecureRandom())

        return sslContext.socketFactory to defaultTrustManager
    }


}
