/*
 * Builds OkHttp requests and runs them on the calling thread. Each call reports its result exactly
 * once, as onSuccess or onFailure. get and post both lead to send, which checks the URL, adds the
 * query parameters, headers and language, and picks the client. The client comes from the
 * credentials while they carry an authorization, and is the plain client otherwise.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.ZaltarenSdk
import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends the SDK's HTTP requests: signed by the credentials when there are any, in the configured
 * language.
 */
class HttpClient(@JvmField val credentials: AuthCredentials) {
    @JvmField var allowInvalidCertificate = false
    /**
     * Built once when the client is constructed, and used only for calls made while the
     * credentials have no authorization.
     */
    @JvmField var okHttpClient: OkHttpClient = createClient()

    fun createClient() = OkHttpClient()

    /**
     * Runs the request on the calling thread. 304 Not Modified answers an empty body; with bytes set,
     * a successful answer is the body's bytes.
     */
    fun get(url: String?, headers: LinkedHashMap<String, String>, params: QueryParams, callback: HttpRequest.ResponseCallback,
            bytes: Boolean = false) = send(url, headers, params, callback, bytes, null)

    /**
     * Posts the JSON on the calling thread.
     */
    fun post(url: String?, json: String, callback: HttpRequest.ResponseCallback) = send(url, LinkedHashMap(), QueryParams(),
        callback, false, json.toRequestBody("application/json".toMediaType()))

    /**
     * A body decides the method: post always passes one, so it sends POST, and get passes null, so
     * it sends GET.
     */
    private fun send(url: String?, headers: LinkedHashMap<String, String>, params: QueryParams,
                     callback: HttpRequest.ResponseCallback, bytes: Boolean, body: RequestBody?) {
        val urlBuilder = url?.toHttpUrlOrNull()?.newBuilder()
        // A null URL or one that OkHttp cannot parse fails at once, and no request is made.
        if (urlBuilder == null) {
            callback.onFailure(ErrorFactory.createGeneric("Invalid URL: $url"))
            return
        }
        params.values.forEach { (name, value) -> urlBuilder.addQueryParameter(name, value) }
        val request = Request.Builder().url(urlBuilder.build()).method(if (body == null) "GET" else "POST", body)
        headers.forEach { (name, value) -> request.header(name, value) }
        // The language is read on each request, so a change in configuration applies to the next
        // call; when it is null or empty, no Accept-Language header is sent.
        val language = ZaltarenSdk.configuration().language
        if (!language.isNullOrEmpty()) {
            request.header("Accept-Language", language)
        }
        // Locks this client and then the credentials, in that order, so the authorization and the
        // client are read together. For example, once the authorization is set, the next call goes
        // through credentials.okHttpClient.
        val client = synchronized(this) {
            synchronized(credentials) {
                if (credentials.authorization != null) credentials.okHttpClient else okHttpClient
            }
        }
        val answer = try {
            client.newCall(request.build()).execute().use { response ->
                when {
                    // This is checked before isSuccessful because OkHttp counts only 200–299 as
                    // successful; without this check, a 304 would be reported as a failure.
                    response.code == 304 -> ""
                    response.isSuccessful -> if (bytes) response.body!!.bytes() else response.body!!.string()
                    else -> {
                        // The return leaves send before onSuccess, and use still closes the
                        // response.
                        callback.onFailure(ErrorFactory.create(response.code, "HTTP ${response.code} for $url"))
                        return
                    }
                }
            }
        } catch (e: IOException) {
            // Any I/O failure, such as a timeout or no connection, is reported as network
            // unavailable rather than with its own message.
            callback.onFailure(ErrorMapper.networkUnavailable())
            return
        }
        // Receives a String, or a ByteArray when bytes was set.
        callback.onSuccess(answer)
    }
}
