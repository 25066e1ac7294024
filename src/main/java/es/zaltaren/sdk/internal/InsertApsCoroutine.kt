/*
 * Rebuilds the stored access-point rows for one building: existing rows are deleted, then one
 * ModelAp is inserted per BLE entry and per WiFi entry, tagged "ble" or "wifi", and row counts are
 * logged.
 */
package es.zaltaren.sdk.internal

class InsertApsCoroutine(
        private val repository: ModelApsCoroutineScope,
        private val buildingAPs: BuildingAps) {

    // Replaces the stored APs of the building with its BLE and WiFi APs
    fun insert() {
        // Deleting first means repeated insert calls for the same building do not leave duplicate
        // rows.
        repository.modelApsDao.deleteByBuilding(buildingAPs.buildingId.toString())

        val buildingId = buildingAPs.buildingId.toString()
        val list: MutableList<ModelAp> = ArrayList()
        list.addAll(
                buildingAPs.bleList.map { ModelAp(buildingId, "ble", it.identifier) }
        )
        list.addAll(
                buildingAPs.wifiList.map { ModelAp(buildingId, "wifi", it.identifier) }
        )

        Logger.log(
                message = "Inserting aps for building ${buildingAPs.buildingId} - ${list.size}",
                type = "time_measurement")
        repository.modelApsDao.insertAll(list)
        // This log reads the whole table back, so its count covers every building, not just this
        // one.
        Logger.log(
                message = "ModelAps table size: ${ repository.modelApsDao.getAll().size }",
                type = "time_measurement")
    }

}
