/*
 * Tests the model AP table and what fills it, model file storage, and the Room database's reopen,
 * clear and cascade behaviour. insert runs an InsertApsCoroutine on a fresh scope, and rows are
 * read right after it returns. Several tests start the SDK again and read the DAO through
 * ServiceLocator each time, so they always reach the current database.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.TestSdk
import es.zaltaren.sdk.internal.BuildingAps.Ap
import es.zaltaren.sdk.model.URL
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Dimensions
import es.zaltaren.sdk.model.location.Angle
import es.zaltaren.sdk.model.location.Coordinate
import es.zaltaren.sdk.model.location.Location
import java.io.File
import java.io.IOException
import org.json.JSONException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelsAndDatabaseTest {
    private val dao get() = ServiceLocator.database.getModelApDao()
    /**
     * Rows as "building type id" strings in a set, so comparisons ignore order.
     */
    private fun rows() = dao.getAll().map { "${it.buildingId} ${it.type} ${it.id}" }.toSet()
    private fun insert(id: String, ble: List<Long>, wifi: List<Long> = emptyList()) =
        InsertApsCoroutine(ModelApsCoroutineScope(dao), BuildingAps(id, ble.map(::Ap), wifi.map(::Ap))).insert()
    private fun building(id: String) =
        Building(id, "", true, Coordinate(0.0, 0.0), Dimensions(1.0, 1.0), Angle(0.0), HashMap())
    /**
     * Storage for building "5"'s calibration, with file name "m5".
     */
    private fun storage() = ModelStorage(CalibrationData("5", "m5", URL("u")), ServiceLocator.diskRepository)

    @Test
    fun insertsApsAndCountsMatchesPerBuildingNotIgnored() {
        TestSdk.start()
        insert("1", listOf(1, 2), listOf(3))
        insert("2", listOf(2))
        insert("3", listOf(1, 2))
        assertEquals(setOf("1 ble 1", "1 ble 2", "1 wifi 3", "2 ble 2", "3 ble 1", "3 ble 2"), rows())
        // Building 3 is excluded and AP 9 is in no building, so building 1 matches 2 APs and
        // building 2 matches 1.
        val matches = dao.findMatchingBuildings(listOf("3"), listOf(1, 2, 3, 9), "ble")
        assertEquals(listOf("1=2", "2=1"), matches.map { "${it.buildingId}=${it.matches}" })
        // An empty exclusion list lets every building with AP 2 match.
        assertEquals(setOf("1", "2", "3"), dao.findMatchingBuildings(emptyList(), listOf(2), "ble").map { it.buildingId }.toSet())
    }

    @Test
    fun replacesABuildingsApsWithoutDuplicates() {
        TestSdk.start()
        insert("1", listOf(1, 2), listOf(3))
        insert("2", listOf(1))
        // Inserting a building again replaces all of its rows, including its Wi-Fi AP 3. Repeating
        // the insert adds no duplicates.
        insert("1", listOf(2, 4))
        insert("1", listOf(2, 4))
        assertEquals(listOf("1 ble 2", "1 ble 4", "2 ble 1"), dao.getAll().map { "${it.buildingId} ${it.type} ${it.id}" }.sorted())
    }

    @Test
    fun modelQueueLoadsTheModelsOfKnownBuildings() {
        val app = TestSdk.start()
        // A null ap writes "{}" instead of a zip, and that file yields no rows.
        fun model(name: String, ap: Int?) = ModelFile(File(app.filesDir, name).apply {
            if (ap == null) writeText("{}") else writeBytes(TestSdk.modelZip("""{"ble":[$ap],"wifi":[9]}"""))
        })
        insert("5", listOf(7))
        // "3_m" names an unknown building and loads nothing, "5_m" replaces building 5's AP 7, and
        // "_a_b_c_7_m" loads into building 7.
        val queue = mutableListOf(model("3_m", 1), model("5_m", 2), model("_a_b_c_7_m", 3), model("7_n", null))
        ModelQueue(ServiceLocator.requestQueue).processQueue(listOf(building("5"), building("7")), queue)
        // Every file is removed from the queue, whether or not it was loaded.
        assertTrue(queue.isEmpty())
        assertEquals(setOf("5 ble 2", "5 wifi 9", "7 ble 3", "7 wifi 9"), rows())
    }

    @Test
    fun modelStorageKeepsTheModelFiles() {
        TestSdk.start()
        val s = storage()
        assertTrue(s.saveZip(byteArrayOf(1, 2)))
        assertArrayEquals(byteArrayOf(1, 2), File(ServiceLocator.diskRepository.getZipDir(), "m5.zip").readBytes())
        // generationDate is 0 while generation.txt is absent, and the trailing newline is ignored
        // once it exists.
        assertEquals(0L, s.generationDate)
        s.modelDir.mkdirs()
        File(s.modelDir, "generation.txt").writeText("123\n")
        File(s.modelDir, "outdoor-thresholds.json").writeText(
            """{"ThresholdWifi":0.25,"ThresholdGPS":0.75,"ConfusionMatrix":{"In-In":1,"In-Out":2,"Out-In":3,"Out-Out":4}}""")
        assertEquals(123L, s.generationDate)
        val o = s.readThresholds()
        assertEquals(listOf(0.75f, 0.25f), listOf(o.gpsThreshold, o.wifiThreshold))
        // The matrix flattens in the order In-In, In-Out, Out-In, Out-Out.
        assertEquals(listOf(1f, 2f, 3f, 4f), o.confusionMatrix.flatMap { it.toList() })
        s.updateDir.mkdirs()
        // true deletes only the update directory, and false deletes the model directory.
        s.deleteModel(true)
        assertFalse(s.updateDir.exists())
        assertTrue(s.modelDir.exists())
        s.deleteModel(false)
        assertFalse(s.modelDir.exists())
    }

    @Test
    fun thresholdsFileMissingOrIncomplete() {
        TestSdk.start()
        val s = storage()
        assertThrows(IOException::class.java) { s.readThresholds() }
        val file = File(s.modelDir.apply { mkdirs() }, "outdoor-thresholds.json")
        file.writeText("""{"ThresholdWifi":0.25,"ThresholdGPS":0.75,"ConfusionMatrix":{"In-In":1,"In-Out":2,"Out-In":3}}""")
        // With an incomplete matrix, the shared default instance is returned.
        assertSame(OutdoorOptions.DEFAULT_CONFUSION_MATRIX, s.readThresholds().confusionMatrix)
        file.writeText("""{"ThresholdWifi":0.25}""")
        // Missing thresholds throw JSONException, while a missing file throws IOException.
        assertThrows(JSONException::class.java) { s.readThresholds() }
    }

    @Test
    fun databaseReopensWithItsDataAndClears() {
        TestSdk.start()
        insert("1", listOf(1))
        ServiceLocator.configurationDao().insertKey(RemoteConfiguration("org", "d"))
        // Dropping Room's bookkeeping table before restarting checks that the stored data survives
        // the reopen.
        ServiceLocator.database.openHelper.writableDatabase.execSQL("DROP TABLE room_master_table")
        TestSdk.start()
        assertEquals(setOf("1 ble 1"), rows())
        assertEquals("d", ServiceLocator.configurationDao().findCacheEntry("org")!!.remoteConfiguration.date)
        ServiceLocator.database.clearAllTables()
        assertTrue(dao.getAll().isEmpty())
        assertNull(ServiceLocator.configurationDao().findCacheEntry("org"))
    }

    @Test
    fun deletingAParentRowDeletesItsChildren() {
        TestSdk.start()
        val configs = ServiceLocator.configurationDao()
        configs.insertKey(RemoteConfiguration("org", "d1"))
        configs.insertCategories(RemoteConfigurationValue("c", "Coffee", "org"))
        assertEquals(1, configs.findCacheEntry("org")!!.categories().size)
        configs.insertKey(RemoteConfiguration("org", "d2"))
        // Inserting the key again for the same org removes the categories under it.
        assertTrue(configs.findCacheEntry("org")!!.categories().isEmpty())
        val realtime = ServiceLocator.database.getRealtimePositionDao()
        val location = Location("p", 1, "d", Coordinate(1.0, 2.0), null, "b", null, Angle(0.0), null, 1f, false,
            "q", "q", emptyMap())
        val position = RealtimePosition.create("e", 1, location, null)
        realtime.publish(arrayOf(position))
        realtime.publishFoundItems(listOf(FoundItem("i", "poi", 1.0, 2.0, null, null, position.id)))
        assertEquals(1, realtime.all.single().entries.size)
        realtime.publish(arrayOf(position))
        // Publishing the same position again leaves it with no found items.
        assertTrue(realtime.all.single().entries.isEmpty())
    }
}
