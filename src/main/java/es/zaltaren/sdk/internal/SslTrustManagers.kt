/*
 * Provides one helper that rebuilds an OkHttp client with its own TLS context and host name
 * verifier, leaving the given client as it was.
 */
package es.zaltaren.sdk.internal

import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

object SslTrustManagers {
    /**
     * A copy of the client that accepts any certificate and any host name.
     */
    @JvmStatic
    fun trustAllCertificates(client: OkHttpClient): OkHttpClient {
        val trustAll = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
            override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
            override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
        }
        val context = SSLContext.getInstance("TLS")
        context.init(null, arrayOf(trustAll), SecureRandom())
        // newBuilder keeps the source client's other settings, and the same trust manager goes in
        // with the socket factory because OkHttp takes both together.
        return client.newBuilder().sslSocketFactory(context.socketFactory, trustAll).hostnameVerifier { _, _ -> true }.build()
    }
}
