/*
 * Each public fetch names its path segments and a parse function and hands them to get. get builds
 * the dashboard URL and may answer from the cache; otherwise it calls httpClient, caches the raw
 * body and passes it to deliver, which parses on the worker and posts to the main handler.
 * fetchModel saves a calibration zip on the same executor and runs a ModelQueue over it, while
 * loadBuilding reads a zip's aps.json on the caller's thread and stores its Ap lists through
 * InsertApsCoroutine.
 */
package es.zaltaren.sdk.internal

import android.os.Looper
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.configuration.network.NetworkOptions
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.model.URL
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Dimensions
import es.zaltaren.sdk.model.cartography.Geofence
import es.zaltaren.sdk.model.location.Angle
import es.zaltaren.sdk.model.location.Coordinate
import es.zaltaren.sdk.utils.Handler
import java.io.File
import java.util.concurrent.Executors
import java.util.zip.ZipFile
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The SDK's requests for buildings to the dashboard. They run one at a time on a worker thread and
 * answer on the main thread. A CACHE_FIRST request is answered from the last response to the same
 * URL while it is younger than the configured cache max age.
 */
class BuildingRequestQueue(@JvmField val httpClient: HttpClient, private val modelApsScope: ModelApsCoroutineScope) {
    /**
     * One thread serves every get and fetchModel task, so they start strictly in the order they
     * were submitted.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = android.os.Handler(Looper.getMainLooper())
    /**
     * Maps a URL to its fetch time in ms and raw body, guarded by its own monitor because
     * clearCache may run off the executor. The key has no query string, so calls that differ only
     * in params share an entry.
     */
    private val cache = HashMap<String, Pair<Long, String>>()

    fun fetchBuilding(buildingId: String, request: NetworkRequest, handler: Handler<BuildingData>) =
        get(request, handler, emptyMap(), "api/v1/buildings", buildingId) { buildingData(JSONObject(it)) }

    fun fetchBuildings(handler: Handler<List<BuildingData>>) =
        get(null, handler, emptyMap(), "api/v1/buildings") { body -> objects(JSONArray(body)).map { buildingData(it) } }

    /**
     * A null params map sends no query parameters; the response is delivered as the bare
     * JSONObject.
     */
    fun fetchBuildingInfo(buildingId: String, options: RequestOptions, callback: RepositoryCallback) =
        get(null, callback, options.params ?: emptyMap(), "api/v1/buildings", buildingId, "info") { JSONObject(it) }

    fun fetchGeofences(buildingIds: String, handler: Handler<List<Geofence>>) =
        get(null, handler, mapOf("building_ids" to buildingIds), "api/v1/geofences") { body ->
            objects(JSONArray(body)).map { geofence(it) }
        }

    /**
     * Fetches the positioning data of the building that the callback's request names. A building
     * without a calibration has none, and one with an empty URL is not calibrated.
     */
    fun enqueue(request: NetworkRequest, callback: RequestCallback) =
        get(request, callback, emptyMap(), "api/v1/buildings", callback.handler.request.buildingIdentifier, "calibration") {
            val json = JSONObject(it)
            // Only the presence of the url key decides; when it is present, file_name must be too,
            // or the JSONException becomes an 8011 error.
            PositionData(if (!json.has("url")) null else CalibrationData(callback.handler.request.buildingIdentifier,
                json.getString("file_name"), URL(json.getString("url"))))
        }

    /**
     * Saves the building's model zip, unless one is saved under its file name, and loads it through a
     * ModelQueue with the buildings that positioning holds. A failed fetch is logged and skipped.
     */
    fun fetchModel(calibration: CalibrationData) = executor.execute {
        val storage = ModelStorage(calibration, ServiceLocator.diskRepository)
        val zip = File(storage.zipDir, calibration.fileName + ".zip")
        if (!zip.exists()) {
            // The downloaded body is taken as raw bytes; a failed download is only logged, so
            // nothing is saved.
            httpClient.get(calibration.url.value, LinkedHashMap(), QueryParams(), object : HttpRequest.ResponseCallback {
                override fun onSuccess(response: Any?) {
                    storage.saveZip(response as ByteArray)
                }

                override fun onFailure(error: Error) =
                    Logger.log("model of building ${calibration.buildingId} not loaded: ${error.message}", "model")
            }, true)
        }
        // Checked again rather than in an else, so that a zip saved by the download also gets
        // loaded; with no zip, no ModelQueue runs.
        if (zip.exists()) {
            ModelQueue(this).processQueue(ServiceLocator.positioningController.buildings, mutableListOf(ModelFile(zip)))
        }
    }

    /**
     * Stores the building's access points from the aps.json entry of its model zip ({"ble": [ids],
     * "wifi": [ids]}), then lets the callback go on with the queue. A file that cannot be read is
     * skipped.
     */
    fun loadBuilding(buildingId: String, file: File, callback: ModelLoadCallback) {
        try {
            // use closes the ZipFile whether or not reading succeeds; unreadable JSON or a
            // non-numeric id lands in the catch.
            val model = ZipFile(file).use { JSONObject(it.getInputStream(it.getEntry("aps.json")).bufferedReader().readText()) }
            InsertApsCoroutine(modelApsScope, BuildingAps(buildingId, accessPoints(model, "ble"), accessPoints(model, "wifi")))
                .insert()
        } catch (e: Exception) {
            Logger.log("model of building $buildingId not loaded: ${e.message}", "model")
        }
        // Outside the try, so the callback is told in every case, whether the lists were stored or
        // not.
        callback.onLoaded()
    }

    fun clearCache() = synchronized(cache) { cache.clear() }

    private fun <T> get(request: NetworkRequest?, handler: Handler<in T>, params: Map<String, String>, vararg path: String,
                        parse: (String) -> T) = executor.execute {
        // A dashboard value that is not an HTTP URL builds to null, and the empty string then
        // serves as both URL and cache key.
        val url = DashboardConfig.dashboardUrl.build(*path) ?: ""
        val cached = synchronized(cache) { cache[url] }
        // A cache hit needs an entry, a CACHE_FIRST request and an age within cacheMaxAge in ms:
        // with an entry stored at 1000 and a max age of 60000, a call at 61000 is served and one
        // at 61001 goes to the network. A null request or null options never reads the cache.
        if (cached != null && request?.options?.cacheStrategy == NetworkOptions.CacheStrategy.CACHE_FIRST &&
            System.currentTimeMillis() - cached.first <= ZaltarenSdk.configuration().cacheMaxAge) {
            deliver(handler, cached.second, parse)
            return@execute
        }
        httpClient.get(url, LinkedHashMap(), QueryParams(params), object : HttpRequest.ResponseCallback {
            override fun onSuccess(response: Any?) {
                val body = response as String
                // The raw body is cached before parsing, and every hit parses it again, so each
                // caller gets its own objects.
                synchronized(cache) { cache[url] = System.currentTimeMillis() to body }
                deliver(handler, body, parse)
            }

            override fun onFailure(error: Error) {
                // Errors also go through the main handler, so every handler call from get and
                // deliver runs on the main thread.
                mainHandler.post { handler.onFailure(error) }
            }
        })
    }

    private fun <T> deliver(handler: Handler<in T>, body: String, parse: (String) -> T) {
        // Parsing runs here on the worker; only a JSONException becomes an 8011 error, and any
        // other exception escapes the task with no callback.
        val result = try {
            parse(body)
        } catch (e: JSONException) {
            mainHandler.post { handler.onFailure(ErrorMapper.map(e)) }
            return
        }
        mainHandler.post { handler.onSuccess(result) }
    }

    private fun objects(array: JSONArray) = (0 until array.length()).map { array.getJSONObject(it) }

    private fun accessPoints(model: JSONObject, type: String): List<BuildingAps.Ap> {
        // A missing key, or one that holds no array, gives an empty list.
        val ids = model.optJSONArray(type) ?: JSONArray()
        return (0 until ids.length()).map { BuildingAps.Ap(ids.getLong(it)) }
    }

    private fun strings(json: JSONObject?): Map<String, String> =
        json?.keys()?.asSequence()?.associateWith { json.getString(it) } ?: emptyMap()

    private fun buildingData(json: JSONObject): BuildingData {
        val center = json.getJSONObject("center")
        val dimensions = json.getJSONObject("dimensions")
        // identifier, center and dimensions with their numbers are required; name, calibrated,
        // rotation and custom_fields default to empty, false, 0.0 and an empty map.
        val building = Building(json.getString("identifier"), json.optString("name"), json.optBoolean("calibrated"),
            Coordinate(center.getDouble("latitude"), center.getDouble("longitude")),
            Dimensions(dimensions.getDouble("width"), dimensions.getDouble("height")),
            Angle(json.optDouble("rotation", 0.0)), HashMap<String, Any>(strings(json.optJSONObject("custom_fields"))))
        // Absent pois or poi_categories become empty lists rather than failing.
        return BuildingData(building, JsonConverter.jsonArrayToMapList(json.optJSONArray("pois") ?: JSONArray()),
            JsonConverter.jsonArrayToMapList(json.optJSONArray("poi_categories") ?: JSONArray()))
    }

    private fun geofence(json: JSONObject): Geofence {
        // polygon_points, identifier and building_identifier are required; custom_fields is
        // optional.
        val points = objects(json.getJSONArray("polygon_points")).map { Coordinate(it.getDouble("latitude"), it.getDouble("longitude")) }
        return Geofence(json.getString("identifier"), json.getString("building_identifier"), points,
            strings(json.optJSONObject("custom_fields")))
    }
}
