/*
 * TLS setup that trusts the platform's default certificates, exposing both a trust manager and a
 * socket factory built on it.
 */
package interceptor

import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * TLS for the REST client: the platform's trusted certificates.
 */
class SslConfig {

    /**
     * Passing a null KeyStore loads the system's default trust anchors; first() throws if no X509
     * manager comes back.
     */
    val trustManager: X509TrustManager = TrustManagerFactory
        .getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }
        .trustManagers.filterIsInstance<X509TrustManager>().first()

    fun sslSocketFactory(): SSLSocketFactory =
        SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }.socketFactory
}
