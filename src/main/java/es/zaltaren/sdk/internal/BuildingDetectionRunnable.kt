/*
 * Decides on each run which building, if any, the device is in, and drives positioning from that
 * choice. When the controller has a Wi-Fi scan detector, the building comes from the detector's
 * identifier or from the geofence polygon that contains the latest location. Otherwise it is the
 * session's building or the nearest building, judged by distance. With no qualifying building,
 * positioning is reset; otherwise outdoor options are applied, building info may be fetched, and
 * the session reports the last location, switches building or resets. Every path through run
 * reschedules it after 1000 ms on the same handler.
 */
package es.zaltaren.sdk.internal

import android.location.Location
import android.os.Handler
import es.zaltaren.sdk.internal.util.BuildingCustomFieldsUtils
import es.zaltaren.sdk.model.cartography.Building
import es.zaltaren.sdk.model.cartography.Geofence
import org.locationtech.jts.geom.Coordinate

open class BuildingDetectionRunnable(@JvmField val manager: PositioningController, @JvmField val handler: Handler) : Runnable {

    override fun run() {
        var building: Building? = null
        val shouldSendOutdoorLocation: Boolean
        val wifiScanDetector: WifiScanDetector? = manager.wifiScanDetector
        if (wifiScanDetector != null) {
            // scans based detector
            val openSkyDetected: Boolean = manager.positioningSession.outOfBuildingCount >= 10
            val hasPendingRequests: Boolean = manager.positioningSession.hasPendingRequests()
            if (hasPendingRequests) {
                if (!openSkyDetected) {
                    // With pending requests and no open sky, the candidate is the building named
                    // in the positioning params.
                    building = PositioningController.findBuilding(
                        manager,
                        manager.positioningParams.buildingIdentifier
                    )
                } else {
                    manager.logger.log("scansBasedBuildingDetector: : start")
                    PositioningController.stopScanBasedDetection(manager)
                    val scanDetector: WifiScanDetector = manager.wifiScanDetector!!
                    if (scanDetector.isScanning) {
                        // Clearing the identifier while scanning makes the lookup below fall back
                        // to the geofence check.
                        scanDetector.detectedBuildingIdentifier = null
                    } else {
                        scanDetector.stop()
                        manager.logger.log("scansBasedBuildingDetector: : start")
                    }
                    building = null
                }
            } else {
                if (!wifiScanDetector.isScanning) {
                    wifiScanDetector.stop()
                }
                building = null
            }
            // "-1" means no building; it stays so when the detector has no identifier and is not
            // scanning, or when geofencePolygons is null.
            var buildingId: String = "-1"
            val currentDetector: WifiScanDetector = manager.wifiScanDetector!!
            val detectedBuildingIdentifier: String? = currentDetector.detectedBuildingIdentifier
            if (detectedBuildingIdentifier != null) {
                buildingId = detectedBuildingIdentifier
            } else if (currentDetector.isScanning) {
                val geofencePolygons: GeofencePolygons? = manager.geofencePolygons
                if (geofencePolygons != null) {
                    val targetLocation: Location? = manager.locationProvider.googleLocation
                    if (targetLocation != null) {
                        // look for the geofence that contains the current location
                        val locator = geofencePolygons.geofencePolygonUtils
                        // Latitude is used as x and longitude as y, so within() only matches
                        // polygons built with the same axis order.
                        val coordinate = Coordinate(targetLocation.latitude, targetLocation.longitude)
                        val polygons = geofencePolygons.geofencePolygons
                        val point = locator.geometryFactory.createPoint(coordinate)
                        var geofence: Geofence? = null
                        // The first containing polygon in iteration order wins when geofences
                        // overlap.
                        for ((candidate, polygon) in polygons) {
                            if (point.within(polygon)) {
                                geofence = candidate
                                break
                            }
                        }
                        if (geofence != null) {
                            buildingId = geofence.buildingIdentifier
                        } else {
                            buildingId = "-1"
                        }
                    } else {
                        buildingId = "-1"
                    }
                }
            }
            // If no loaded building matches the identifier, building keeps its earlier value: the
            // positioning building or null.
            if (buildingId != "-1") {
                manager.logger.log("scansBasedBuildingDetector: building detected: $buildingId")
                for (candidate in manager.buildings) {
                    if (candidate.identifier == buildingId) {
                        building = candidate
                        break
                    }
                }
            }
            // Open sky forces an outdoor location even when a building matched.
            shouldSendOutdoorLocation = building == null || openSkyDetected
        } else {
            val location: Location? = manager.locationProvider.googleLocation
            var distance: Float
            // Without a fix nothing is decided, and the check retries after 1000 ms.
            if (location == null) {
                manager.logger.log("gpsBasedBuildingDetecto: googleLocation is null")
                PositioningController.scheduleBuildingDetection(manager, handler, this, 1000)
                return
            }
            if (manager.positioningSession.hasPendingRequests()) {
                building = PositioningController.findBuilding(
                    manager,
                    manager.positioningParams.buildingIdentifier
                )
                // Subtracting accuracy gives the nearest the device could be: 130 away with
                // accuracy 40 gives 90, and 30 away with accuracy 40 is clamped to 0. The negated
                // test also turns NaN into 0.
                distance = ErrorFactory.distance(building, location) - location.accuracy
                if (!(distance > 0f)) distance = 0f
                manager.logger.log("distance to positioning building: $distance")
            } else {
                // Without pending requests the nearest building is used, and its raw distance is
                // kept without subtracting accuracy.
                building = manager.buildingFinder.nearest(location)
                distance = ErrorFactory.distance(building, location)
                manager.logger.log("distance to nearest building: ${building?.identifier} : $distance")
            }
            // A distance over 100 counts as outdoors: 90 keeps the building, 101 sends an outdoor
            // location.
            shouldSendOutdoorLocation = building == null || distance > 100
        }
        manager.logger.log("shouldSendOutdoorLocation: $shouldSendOutdoorLocation")
        // a missing building always means an outdoor location is sent
        if (shouldSendOutdoorLocation || building == null) {
            // Positioning is reset first. With pending requests, scan-based detection and the
            // detector are also stopped before the retry.
            PositioningController.resetPositioning(manager)
            if (manager.positioningSession.hasPendingRequests()) {
                PositioningController.stopScanBasedDetection(manager)
                val wifiScanDetector: WifiScanDetector? = manager.wifiScanDetector
                if (wifiScanDetector != null) {
                    wifiScanDetector.stop()
                    manager.logger.log("scansBasedBuildingDetector: : start")
                }
            }
            PositioningController.scheduleBuildingDetection(manager, handler, this, 1000)
            return
        }
        val outdoorLocationOptions = manager.configuration.outdoorLocationOptions
        // The state must be an OutdoorPositioningState here, or the cast throws
        // ClassCastException.
        val state = manager.state as OutdoorPositioningState
        val options = OutdoorOptions.from(outdoorLocationOptions)
        state.options = options
        state.interval = options.interval;
        // Building info is fetched only when the SNR server value is not overridden and the
        // building differs from the last one fetched. Storing lastBuildingIdentifier before the
        // fetch stops later runs in the same building from fetching again.
        if (!outdoorLocationOptions.overrideSnrServervalue() && manager.lastBuildingIdentifier != building.identifier  && building.identifier != "-1") {
            manager.lastBuildingIdentifier = building.identifier
            val identifier = building.identifier
            val requestOptions = RequestOptions(RequestOptions.Builder()).withParams(null)
            val repository = ServiceLocator.buildingRepository
            val infoHandler = BuildingInfoHandler(manager, requestOptions)
            repository.fetchBuildingInfo(identifier, requestOptions, RepositoryCallback(repository, infoHandler))
        }
        val sessionState = manager.positioningSession.state
        manager.logger.log("indoor status: $sessionState")
        if (manager.positioningSession.hasPendingRequests()) {
            // The detected building is the one the session is already positioning in.
            if (building.identifier == manager.positioningParams.buildingIdentifier) {
                // The last location is only sent in indoor mode, once open sky was detected, or
                // when the open-sky detector is disabled.
                if (manager.mode == PositioningStatus.Mode.INDOOR || manager.isOpenSkyDetected || !manager.configuration.outdoorLocationOptions.enableOpenSkyDetector()) {
                    val session = manager.positioningSession
                    val lastLocation = synchronized(session) { session.lastLocation }
                    if (lastLocation == null) {
                        // With no location yet, an uncalibrated building reports error 8003 unless
                        // it is a power-proximity building. Either way positioning resets and
                        // detection retries.
                        if (!building.calibrated && !BuildingCustomFieldsUtils.isPowerProximity(building)) {
                            manager.notifyError(
                                ErrorFactory.create(
                                    8003,
                                    "The building is not calibrated"
                                )
                            )
                        }
                        PositioningController.resetPositioning(manager)
                        PositioningController.scheduleBuildingDetection(manager, handler, this, 1000)
                        return
                    }
                    // Only a RUNNING or STARTING session forwards the location; any other state
                    // resets positioning.
                    if (sessionState == PositioningSession.State.RUNNING || sessionState == PositioningSession.State.STARTING) {
                        manager.sendLocation(lastLocation, true)
                    } else {
                        PositioningController.resetPositioning(manager)
                    }
                } else {
                    PositioningController.resetPositioning(manager)
                }
            } else {
                manager.logger.log(
                    String.format(
                        "stop positioning in building %s and start in building %s",
                        manager.positioningParams.buildingIdentifier,
                        building.getIdentifier()
                    )
                )
                // In a different building, scan detection stops and the controller switches. It
                // also resets when in outdoor mode while still waiting for open sky with the
                // detector enabled.
                PositioningController.stopScanBasedDetection(manager)
                manager.switchBuilding(building)
                if (manager.mode == PositioningStatus.Mode.OUTDOOR && (!manager.isOpenSkyDetected && manager.configuration.outdoorLocationOptions.enableOpenSkyDetector())) {
                    PositioningController.resetPositioning(manager)
                }
            }
        } else {
            // Without pending requests, the controller just switches to the detected building and
            // resets.
            manager.switchBuilding(building)
            PositioningController.resetPositioning(manager)
        }
        PositioningController.scheduleBuildingDetection(manager, handler, this, 1000)
    }
}
