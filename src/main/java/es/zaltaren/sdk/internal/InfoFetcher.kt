/*
 * Loads category id/name pairs for the current email account from the server, and falls back to a
 * per-account cache when offline or when the server sends nothing new. fetch runs in a scope built
 * from the given coroutine context and checks connectivity. It builds the URL and adds an
 * If-Modified-Since header taken from the cached entry's date. It then reads the response through
 * streamReader and parses it as a flat JSON object. Parsed lists go through storeInCache, which
 * writes a new date key and the categories to cacheDao, so the header on the next request comes
 * from that write. Results and errors reach the caller only through callbackPois.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler
import java.io.ByteArrayInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class InfoFetcher(
    val httpClient: HttpClient,
    val urlBuilder: DashboardConfig.DashboardUrl,
    val streamReader: StreamReaderStrategy<String>,
    val logTag: String,
    coroutineContext: CoroutineContext
) : CoroutineScope, InfoSource {

    /**
     * Wraps the constructor's context; the coroutineContext override delegates to it, so launch in
     * fetch runs there.
     */
    val scope: CoroutineScope = CoroutineScope(coroutineContext)

    val cacheDao: ConfigurationDao = ServiceLocator.configurationDao()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun fetch(
        context: Context,
        args: Array<out String>?,
        params: QueryParams,
        callback: LoadingState?,
        callbackPois: Handler<in List<RemoteConfigurationValue>>?
    ) {
        // Without a result handler, fetch returns before logging or launching anything.
        callbackPois ?: return
        Logger.log("Start $logTag", "time_measurement")
        launch {
            val email = ZaltarenSdk.configuration().currentEmailAccount()
            val cacheEntry = email?.let { cacheDao.findCacheEntry(it) }
            // True only when an entry exists for the email and holds at least one category; an
            // entry with an empty list counts as no cache.
            val hasCachedData = cacheEntry?.categories()?.isNotEmpty() == true

            // Offline: cached categories if there are any, otherwise a network-unavailable error,
            // and no request is made.
            if (!NetworkUtils.isConnected(context)) {
                if (hasCachedData) {
                    Logger.log("$logTag - getting from cache; no internet", "fetch_info")
                    callbackPois.onSuccess(cacheEntry!!.categories())
                } else {
                    callbackPois.onFailure(ErrorMapper.networkUnavailable())
                }
                return@launch
            }

            Logger.log("$logTag - getting from server", "fetch_info")
            // Falls back to build("") when args is null or when building from args yields null.
            val url = (if (args == null) null else urlBuilder.build(*args)) ?: urlBuilder.build("")
            val headers = LinkedHashMap<String, String>()

            // The header is sent only when cached categories exist, so an empty body in onSuccess
            // can be answered from the cache.
            if (hasCachedData && cacheEntry != null) {
                val date = cacheEntry.remoteConfiguration.date
                if (date != null) {
                    headers["If-Modified-Since"] = date
                }
            }

            httpClient.get(url, headers, params, object : HttpRequest.ResponseCallback {
                override fun onSuccess(response: Any?) {
                    val json = response as String
                    // An empty body with a cache returns the cached list and stores nothing. An
                    // empty body with no cache goes on to parsing, where an empty read result
                    // gives an empty list that is still stored and returned.
                    if (json.isEmpty() && hasCachedData) {
                        callbackPois.onSuccess(cacheEntry!!.categories())
                        return
                    }

                    // Re-read at response time; the account may have changed or been cleared since
                    // the request started.
                    val organizationId = ZaltarenSdk.configuration().currentEmailAccount()
                    if (organizationId == null) {
                        callbackPois.onFailure(ErrorFactory.createGeneric("Unable to get organizationId"))
                        return
                    }

                    val stream = ByteArrayInputStream(json.toByteArray(Charsets.UTF_8))
                    try {
                        val categoriesJson = streamReader.read(stream)
                        Logger.log("Finish $logTag", "time_measurement")
                        val poiCategories: MutableList<RemoteConfigurationValue> = ArrayList()
                        if (!categoriesJson.isNullOrEmpty()) {
                            val categoriesLoaderJson = JSONObject(categoriesJson)
                            val keys = categoriesLoaderJson.keys()
                            while (keys.hasNext()) {
                                val categoryId = keys.next()
                                val categoryName = categoriesLoaderJson.getString(categoryId)
                                // Values that are blank or the text "null" are skipped. For
                                // example, {"12":"Cafes","13":""} yields one value ("12", "Cafes",
                                // account).
                                if (categoryName.isNullOrBlank() || categoryName == "null") continue
                                poiCategories.add(
                                    RemoteConfigurationValue(
                                        categoryId,
                                        categoryName,
                                        organizationId
                                    )
                                )
                            }
                        }
                        // Stored before the handler sees the list, so a handler that reads the
                        // cache sees the new data.
                        storeInCache(poiCategories)
                        callbackPois.onSuccess(poiCategories)
                    } catch (e: JSONException) {
                        Logger.log("Error $logTag", "time_measurement")
                        callbackPois.onFailure(ErrorMapper.map(e))
                    }
                }

                // A transport failure is hidden from the caller when cached categories exist.
                override fun onFailure(error: Error) {
                    if (hasCachedData) {
                        callbackPois.onSuccess(cacheEntry!!.categories())
                    } else {
                        callbackPois.onFailure(error)
                    }
                }
            })
        }
    }

    /**
     * Does nothing when there is no current email. Otherwise categories must be non-null. The
     * stored date uses the HTTP date format in GMT and is set one minute in the past; a call at
     * 12:00:30 UTC stores "... 11:59:30 GMT".
     */
    fun storeInCache(categories: List<RemoteConfigurationValue>?) {
        val email = ZaltarenSdk.configuration().currentEmailAccount()
        if (email != null) {
            val df = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            val dateStr = df.format(Date(System.currentTimeMillis() - 60000))
            cacheDao.insertKey(RemoteConfiguration(email, dateStr))
            cacheDao.insertCategories(*categories!!.toTypedArray())
        }
    }

    companion object {
        @JvmField
        val TAG: String = InfoFetcher::class.java.simpleName
    }
}
