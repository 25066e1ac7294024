/*
 * Holds mutable account credentials shared with one OkHttp client whose interceptor reads them;
 * clear drops the account, and resetClient swaps in a new client.
 */
package es.zaltaren.sdk.internal

import okhttp3.OkHttpClient

/**
 * The account's credentials. okHttpClient signs every request with the current authorization.
 */
class AuthCredentials {
    enum class AuthMode { APIKEY, USERPASS }

    @JvmField var email: String? = null
    @JvmField var apiKey: String? = null
    @JvmField var authorization: String? = null
    @JvmField var authMode: AuthMode? = null
    @JvmField var lastAuthMode: AuthMode? = null
    @JvmField var okHttpClient: OkHttpClient = createClient()

    /**
     * Forgets the account; lastAuthMode is kept.
     */
    fun clear() {
        email = null
        apiKey = null
        authorization = null
        authMode = null
    }

    fun resetClient() {
        okHttpClient = createClient()
    }

    /**
     * The interceptor reads authorization on each request, so a changed value applies without
     * calling resetClient; while it is null, requests go out unchanged.
     */
    private fun createClient() = OkHttpClient.Builder().addInterceptor { chain ->
        val auth = authorization
        // header replaces any Authorization header that is already set.
        chain.proceed(if (auth == null) chain.request() else chain.request().newBuilder().header("Authorization", auth).build())
    }.build()
}
