/*
 * Exercises fetching POI categories through the cartography manager against a MockWebServer, and
 * checks how answers are cached per account. It also checks how the cache is reused offline, on
 * errors and under a cache-first strategy. Each test queues canned responses with reply in the
 * order the SDK will ask for them. It then calls fetch, which pumps the main looper until the
 * Captured handler holds a value or an error. The init block points the dashboard at the mock
 * server and sets the API key whose account string is also the key cached() looks up. The last two
 * tests read categories stored from a buildings download, by account or by identifiers, and check
 * that a sync replaces the stored POIs.
 */
package es.zaltaren.sdk

import android.net.ConnectivityManager
import es.zaltaren.sdk.configuration.network.NetworkOptions.CacheStrategy.CACHE_FIRST
import es.zaltaren.sdk.configuration.network.NetworkOptionsImpl
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.internal.*
import es.zaltaren.sdk.location.LocationRequest
import es.zaltaren.sdk.model.URL
import es.zaltaren.sdk.model.location.Location
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

private const val EMAIL = "ana@x.es"

@RunWith(RobolectricTestRunner::class)
class PoiCategoriesTest {
    private val server = MockWebServer()
    /**
     * Property initializers and init blocks run in declaration order, so the SDK is already
     * initialized here when the init block below configures it.
     */
    private val app = TestSdk.start()

    init {
        // Must run before any request so that every SDK call goes to the mock server rather than a
        // real dashboard.
        ZaltarenSdk.configuration().setDashboardURL(server.url("/").toString())
        ZaltarenSdk.configuration().setApiKey(EMAIL, "key")
    }

    @After
    fun stop() = server.shutdown()

    /**
     * MockWebServer hands out queued responses first in, first out, so the order of reply calls
     * must match the order in which the SDK issues requests.
     */
    private fun reply(body: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    /**
     * A null active network makes ConnectivityManager report no connection, which sends fetches
     * down their offline path.
     */
    private fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    /**
     * A request built from an empty builder uses the default options. The returned Captured lets a
     * caller check either the value or the error code.
     */
    private fun fetch(building: String = "1", request: NetworkRequest = NetworkRequest(NetworkRequest.Builder())) =
        Captured<List<RemoteConfigurationValue>>().also {
            ServiceLocator.cartographyManager.fetchPoiCategories(building, request, it)
            TestSdk.await { it.done }
        }

    /**
     * Yields null when the fetch failed, because value stays unset and only error is filled.
     */
    private fun names(building: String = "1", request: NetworkRequest = NetworkRequest(NetworkRequest.Builder())) =
        fetch(building, request).value?.map { it.name }

    /**
     * The cache entry is keyed by the account string passed to setApiKey, so switching the key to
     * another account leaves no entry to fall back on.
     */
    private fun cached() = ServiceLocator.configurationDao().findCacheEntry(EMAIL)

    /**
     * One building "1" holding a single POI of category "1" with the given identifier, plus the
     * given category objects as its poi_categories array.
     */
    private fun replyBuildings(poi: String, categories: String) = reply("""[{"identifier":"1","center":{"latitude":0,
        "longitude":0},"dimensions":{"width":1,"height":1},"pois":[{"identifier":"$poi","name":"P","category":"1",
        "position":{"floor_identifier":"0","latitude":0,"longitude":0,"x":1,"y":2}}],"poi_categories":[$categories]}]""")

    /**
     * Reads the raw table. List(count) advances the cursor once per element, so each call to
     * getString reads the next row.
     */
    private fun pois() = ServiceLocator.database.openHelper.readableDatabase.query("SELECT poiIdentifier FROM indoor_pois")
        .use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    @Test
    fun fetchesCategoriesPerBuildingThenAnswersFromCacheOffline() {
        reply("""{"1":"Rooms","2":"Toilets"}""")
        reply("""{"3":"Desks"}""")
        // The default strategy goes to the network and consumes the first queued reply.
        assertEquals(listOf("Rooms", "Toilets"), names())
        assertEquals("/api/v1/poi_categories?building_id=1", server.takeRequest().path)
        val cacheFirst = NetworkRequest(NetworkRequest.Builder())
            .withOptions(NetworkOptionsImpl.Builder().setCacheStrategy(CACHE_FIRST).build())
        // Building "1" is already cached, so cache-first answers without a request and the second
        // reply stays queued.
        assertEquals(listOf("Rooms", "Toilets"), names("1", cacheFirst))
        // Building "2" has no cache yet, so this goes to the network and takes the "Desks" reply.
        assertEquals(listOf("Desks"), names("2", cacheFirst))
        // The account holds a single entry that is replaced rather than merged across buildings,
        // so it now contains only building 2's categories.
        assertEquals(listOf("Desks"), cached().categories().map { it.name })
        offline()
        // Offline, even building "1" is answered from that single account entry, which is why
        // "Desks" comes back here.
        assertEquals(listOf("Desks"), names())
        assertEquals(2, server.requestCount)
    }

    @Test
    fun revalidatesWithIfModifiedSinceAndReplacesTheCache() {
        reply("""{"1":"Rooms","2":"Toilets"}""")
        reply("", 304)
        reply("""{"3":"Coffee"}""")
        names()
        // The stored date is what the next request must send back as If-Modified-Since.
        val date = cached().remoteConfiguration.date
        // The 304 reply yields the cached list, not an empty one.
        assertEquals(listOf("Rooms", "Toilets"), names())
        assertNull(server.takeRequest().getHeader("If-Modified-Since"))
        assertEquals(date, server.takeRequest().getHeader("If-Modified-Since"))
        // A 200 after revalidation replaces the cache with the new body.
        assertEquals(listOf("Coffee"), names())
        assertEquals(listOf("Coffee"), cached().categories().map { it.name })
    }

    @Test
    fun errorsFallBackToTheCacheWhenThereIsOne() {
        reply("""{"1":""")
        // A truncated JSON body with nothing cached yields error 8011.
        assertEquals(8011, fetch().error?.code)
        reply("", 500)
        // An HTTP failure with no cache surfaces the status itself as the error code.
        assertEquals(500, fetch().error?.code)
        reply("""{"1":"Rooms","2":"","3":null}""")
        // Categories with an empty or null name are dropped before they are returned.
        assertEquals(listOf("Rooms"), names())
        reply("", 500)
        // Once a cache exists, a 500 falls back to it instead of failing.
        assertEquals(listOf("Rooms"), names())
        ZaltarenSdk.configuration().setApiKey("bob@x.es", "key")
        offline()
        // The new account has no cache entry and the device is offline, so this fails with 8010.
        assertEquals(8010, fetch().error?.code)
    }

    @Test
    fun startStoresTheBuildingsCategoriesToReadByAccountAndIds() {
        // Category "1" sets every optional field, while category "2" has a null code and leaves
        // the rest out, to check the defaults they read back as.
        replyBuildings("10", """{"identifier":"1","code":"ROOM","name":"Rooms","public":true,"custom_fields":{"k":"v"},
            "selected_icon":"s.png"},{"identifier":"2","name":"Toilets","code":null}""")
        // Answers the next request the start sequence makes after the buildings list with an empty
        // array.
        reply("[]")
        ServiceLocator.positioningController.start(LocationRequest.Builder().useGps(true).build(), object : GeofenceListener {
            override fun onLocationChanged(location: Location?) {}
            override fun onError(error: Error) {}
            override fun onStatusChanged(status: GeofenceStatus) {}
        })
        // Polls until the controller has loaded the buildings, which is also when their categories
        // have been stored.
        TestSdk.await { ServiceLocator.positioningController.buildings.isNotEmpty() }
        val stored = PoiCategoriesByAccountRequest(EMAIL).getPoiCategories()
        assertTrue(stored.isStored)
        val (rooms, toilets) = stored.categories.sortedBy { it.identifier }
        assertEquals(listOf("ROOM", "Rooms", true, mapOf("k" to "v"), URL("s.png")),
            listOf(rooms.code, rooms.name.text, rooms.isPublic, rooms.customFields, rooms.selectedIcon))
        // A null or missing code reads as "", a missing public flag as false and a missing icon as
        // URL.EMPTY with an empty base64 string.
        assertEquals(listOf("", false, URL.EMPTY, ""),
            listOf(toilets.code, toilets.isPublic, toilets.selectedIcon, toilets.selectedIconBase64))
        // Unknown identifier "9" is ignored, so only the existing category comes back.
        val byIds = PoiCategoriesByIdsRequest(EMAIL, listOf("2", "9")).getPoiCategories()
        assertEquals(listOf("Toilets"), byIds.categories.map { it.name.text })
    }

    @Test
    fun syncReplacesPoisAndClearEmptiesThem() {
        val sync = PoiCategoriesByAccountRequest(EMAIL)
        // Each round fetches the buildings again and syncs them, so the second round must fully
        // replace what the first stored.
        for ((poi, name) in listOf("10" to "Rooms", "11" to "Meeting")) {
            replyBuildings(poi, """{"identifier":"1","name":"$name"}""")
            val buildings = Captured<List<BuildingData>>()
            ServiceLocator.requestQueue.fetchBuildings(buildings)
            TestSdk.await { buildings.done }
            sync.execute(buildings.value!!)
        }
        assertEquals(listOf("11"), pois())
        assertEquals(listOf("Meeting"), sync.getPoiCategories().categories.map { it.name.text })
        // Stored categories belong to one account, and an id list matching nothing reports not
        // stored.
        assertFalse(PoiCategoriesByAccountRequest("bob@x.es").getPoiCategories().isStored)
        assertFalse(PoiCategoriesByIdsRequest(EMAIL, listOf("9")).getPoiCategories().isStored)
        sync.clear()
        assertEquals(emptyList<String>(), pois())
        assertFalse(sync.getPoiCategories().isStored)
    }
}
