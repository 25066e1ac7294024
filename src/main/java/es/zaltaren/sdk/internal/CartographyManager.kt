/*
 * Caches one category list per building id, stamped with its fetch time; a miss or a request that
 * is not CACHE_FIRST goes to infoSource and refreshes the entry on success. Reads, writes and
 * clear share the instance's monitor.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.configuration.network.NetworkOptions
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler

/**
 * Fetches the account's POI categories. A CACHE_FIRST request is answered with the categories last
 * fetched for the same building while they are younger than the configured cache max age.
 */
class CartographyManager(private val context: Context, private val infoSource: InfoSource) {
    private val categories = HashMap<String, Pair<Long, List<RemoteConfigurationValue>>>()

    fun fetchPoiCategories(buildingIdentifier: String, request: NetworkRequest, callback: Handler<List<RemoteConfigurationValue>>) {
        // The lock is held only for the map access and is released before any callback runs.
        val cached = synchronized(this) { categories[buildingIdentifier] }
        if (request.options?.cacheStrategy == NetworkOptions.CacheStrategy.CACHE_FIRST && cached != null &&
            System.currentTimeMillis() - cached.first <= ZaltarenSdk.configuration().cacheMaxAge) {
            // A hit is answered synchronously on the caller's thread; a miss is answered on
            // whatever thread infoSource uses.
            callback.onSuccess(cached.second)
            return
        }
        infoSource.fetch(context, arrayOf("api/v1/poi_categories"), QueryParams(mapOf("building_id" to buildingIdentifier)),
            null, object : Handler<List<RemoteConfigurationValue>> {
                override fun onSuccess(result: List<RemoteConfigurationValue>) {
                    synchronized(this@CartographyManager) {
                        categories[buildingIdentifier] = System.currentTimeMillis() to result
                    }
                    callback.onSuccess(result)
                }

                // A failure leaves any older entry in place.
                override fun onFailure(error: Error) = callback.onFailure(error)
            })
    }

    @Synchronized
    fun clear() {
        categories.clear()
    }
}
