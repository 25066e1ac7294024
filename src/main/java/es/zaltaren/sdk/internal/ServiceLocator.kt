/*
 * Builds the SDK's shared objects in a fixed order inside init and keeps them in process-wide
 * properties that the rest of the code reads. Every lateinit property throws if it is read before
 * init has run, so init must come first. A second init closes the old database and replaces every
 * object, so references taken earlier keep pointing at the old ones.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.room.Room
import es.zaltaren.sdk.Configuration
import es.zaltaren.sdk.internal.db.SdkDatabase
import es.zaltaren.sdk.location.LegacyZaltarenLocationService
import es.zaltaren.sdk.v1.LocationSession
import kotlinx.coroutines.Dispatchers

/**
 * Creates the SDK's parts and joins them. init builds them anew.
 */
object ServiceLocator {
    lateinit var context: Context
    lateinit var preferences: SharedPreferences
    lateinit var database: SdkDatabase
    lateinit var configuration: Configuration
    lateinit var requestQueue: BuildingRequestQueue
    lateinit var locationManager: LocationUpdater
    lateinit var locationNotifier: LocationNotifier
    lateinit var cartographyManager: CartographyManager
    lateinit var positionEngine: PositionEngine
    lateinit var positioningController: PositioningController
    lateinit var diskRepository: DiskRepository
    val buildingRepository: BuildingRequestQueue
        get() = requestQueue

    fun init(context: Context) {
        // Falls back to the given context when applicationContext is null; the application context
        // outlives any activity that is passed in.
        val appContext = context.applicationContext ?: context
        this.context = appContext
        preferences = appContext.getSharedPreferences("zaltaren_sdk", Context.MODE_PRIVATE)
        // Closing the previous database before building a new one over the same file keeps a
        // repeated init from leaving two open connections to zaltaren_sdk.db.
        if (::database.isInitialized) {
            database.close()
        }
        database = Room.databaseBuilder(appContext, SdkDatabase::class.java, "zaltaren_sdk.db")
            .allowMainThreadQueries().build()
        val httpClient = HttpClient(AuthCredentials())
        // requestQueue is built first because configuration, locationManager and
        // positioningController all take it.
        requestQueue = BuildingRequestQueue(httpClient, ModelApsCoroutineScope(database.getModelApDao()))
        configuration = Configuration(requestQueue, httpClient, AccountRepository())
        locationManager = LocationUpdater(appContext, requestQueue, LocationCache(), LocationPermissionChecker(appContext),
            LocationSession(appContext))
        cartographyManager = CartographyManager(appContext, InfoFetcher(httpClient, DashboardConfig.dashboardUrl,
            StreamReaderStrategy { it.bufferedReader().readText() }, InfoFetcher.TAG, Dispatchers.IO))
        positionEngine = PositionEngine(database.getRealtimePositionDao(), httpClient)
        locationNotifier = LocationNotifier(positionEngine)
        positioningController = PositioningController(appContext, requestQueue, locationManager)
        diskRepository = DiskRepository(appContext.filesDir)
    }

    fun configurationDao(): ConfigurationDao = database.getConfigurationDao()

    fun indoorPoisWithCategoriesDao(): PoiDao = database.getPoiDao()

    /**
     * Drops what was fetched for the previous account, language or server.
     */
    @JvmStatic
    fun refresh() {
        // Needs init to have run, since both properties are lateinit.
        requestQueue.clearCache()
        cartographyManager.clear()
    }

    @JvmStatic
    fun setDashboardUrl(url: String) {
        // Logs the new url under the configuration tag, then clears cached data through refresh.
        Logger.log("dashboard URL set to $url", "configuration")
        refresh()
    }

    /**
     * Starts the legacy location service and delivers its broadcasts to the listener.
     */
    fun legacyLocationController(listener: GeofenceListener): LegacyLocationController {
        // Each call builds and starts a new controller with its own service; the receiver is
        // registered on the local broadcast manager, so only in-app broadcasts with
        // LegacyZaltarenLocationService.ACTION reach it.
        val controller = LegacyLocationController()
        controller.context = context
        controller.listener = listener
        controller.localBroadcastManager = LocalBroadcastManager.getInstance(context)
        controller.service = LegacyZaltarenLocationService()
        controller.service.start()
        controller.localBroadcastManager.registerReceiver(controller.receiver, IntentFilter(LegacyZaltarenLocationService.ACTION))
        return controller
    }
}
