/*
 * Runs as a Runnable that turns one computed location into realtime positions and found items and
 * hands them to the engine's position sink. While locked on the engine, it first collects this
 * device's id plus any engine device id matched by a recent BLE sighting. Then, for each id, it
 * rebuilds the location with that id and chooses an indoor or an outdoor-only payload depending on
 * whether a closest-building distance exists. It then refreshes the optional route state's found
 * items and publishes both. Nothing happens when the engine has no sink.
 */
package es.zaltaren.sdk.internal

import android.database.sqlite.SQLiteException
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.internal.debug.sensor.BeaconScan
import es.zaltaren.sdk.internal.util.BuildingCustomFieldsUtils
import es.zaltaren.sdk.location.util.CoordinateConverter
import es.zaltaren.sdk.model.location.CartesianCoordinate
import es.zaltaren.sdk.model.location.Location

internal open class LocationPublishTask(
        val manager: PositionEngine,
        val genericLocation: GenericLocation,
        val state: RouteLocation?)
    : Runnable {

    override fun run() {
        // Reading the sink once into a local means every later publish in this run uses the same
        // instance.
        val positionSink: PositionSink = manager.positionSink ?: return

        // Locking on manager stops deviceIds and beaconSightings from being read while other code
        // synchronized on the same object changes them.
        val deviceIds : List<Long> = synchronized(manager) {
            val found = ArrayList<Long>()
            // The local device id always comes first, so each run publishes at least one position.
            found.add(ZaltarenSdk.getDeviceID())
            // Add any other deviceIds seen in BLE:
            for (deviceId in manager.deviceIds) {
                for (sighting in manager.beaconSightings) {
                    // Sightings at least one scan interval old are skipped. With an interval of
                    // 5000 ms, a sighting 5000 ms old is ignored, while one 4999 ms old is
                    // examined.
                    if (sighting.timestamp <= (System.currentTimeMillis() - manager.scanConfig.interval)) continue

                    for (beacon in sighting.beacons) {
                        // Each beacon becomes a BeaconScan so that its id can be compared. The
                        // first extra data field is passed as an int when present, and -1
                        // otherwise.
                        val beaconScan = BeaconScan.create(
                                sighting.timestamp,
                                beacon.getId1().toString(),
                                beacon.getId2().toInt(),
                                beacon.getId3().toInt(),
                                beacon.rssi,
                                beacon.txPower,
                                beacon.beaconTypeCode.toString(),
                                beacon.distance,
                                if (beacon.extraDataFields.isEmpty()) -1 else (beacon.extraDataFields[0] as Long).toInt())
                        // The contains check stops one device id being added twice when several
                        // sightings hold it. The break leaves only the current sighting's beacon
                        // loop, so later sightings are still scanned.
                        if (beaconScan.id == deviceId && !found.contains(beaconScan.id)) {
                            found.add(deviceId)
                            break
                        }
                    }
                }
            }
            // Copying to a read-only list lets the publish loop below run outside the lock.
            found.toList()
        }

        for (deviceId in deviceIds) {
            // Each copy keeps the source location's fields but sets this device id and takes the
            // timestamp from the location's time.
            val location = Location.Builder(genericLocation.location)
                    .deviceId(deviceId.toString())
                    .timestamp(genericLocation.location.time)
                    .build()


            val distance = genericLocation.distance
            // Without a distance, the location is wrapped through fromLocation. Otherwise the
            // closest building identifier and the distance are carried over.
            val genericLocationWithDeviceIdExtra = if (distance == null) {
                GenericLocation.fromLocation(location)
            } else {
                GenericLocation(location, genericLocation.closestBuildingIdentifier, distance);
            }

            val email = manager.userEmail
            val sessionId = manager.sessionId
            val toSendLocation = genericLocationWithDeviceIdExtra.location

            // A null distance selects the indoor payload, built from the bearing, x and y passed
            // through roundTo. A present distance sends no indoor part and only closest-building
            // info, and the -1f fallback applies only to a null distance.
            val realtimePosition: RealtimePosition = if (genericLocationWithDeviceIdExtra.distance == null) {
                // Normal (non-outdoor) position:
                RealtimePosition.create(
                        email, sessionId, toSendLocation, RealtimePositionIndoor(
                        ErrorFactory.roundTo(2, toSendLocation.cartesianBearing.degrees()),
                        ErrorFactory.roundTo(15, toSendLocation.cartesianCoordinate.x),
                        ErrorFactory.roundTo(15, toSendLocation.cartesianCoordinate.y),
                        toSendLocation.buildingIdentifier,
                        toSendLocation.floorIdentifier))
            } else {
                // Only-outdoor position:
                RealtimePosition.create(
                        email,
                        sessionId,
                        toSendLocation,
                        null,
                        ClosestBuildingInfo(
                                genericLocationWithDeviceIdExtra.closestBuildingIdentifier,
                                genericLocationWithDeviceIdExtra.distance?.toFloat() ?: -1f
                        )
                )
            }
            // The list stays empty when there is no route state, so publishFoundItems then
            // receives an empty list.
            val updates: MutableList<FoundItem> = ArrayList()
            if (state != null) {
                // The state's position is updated first, and its found items are then rebuilt from
                // scratch on every run.
                state.realtimePosition = realtimePosition
                state.foundItems.clear()

                val location = state.realtimePosition
                if (location != null) {
                    val building = state.building
                    if (building != null) {
                        // For a movable building, the position is mirrored through the building's
                        // centre before being converted to latitude and longitude. For example,
                        // width 20 and height 10 give centre (10, 5), so (3, 4) becomes (17, 6).
                        // Other buildings report their centre.
                        val coordinate = if (BuildingCustomFieldsUtils.isMovable(building)) {
                            val routeLocation = state.location
                            val converter = CoordinateConverter(building.dimensions, routeLocation.coordinate, building.rotation)
                            val cartesianCoordinate: CartesianCoordinate = routeLocation.cartesianCoordinate
                            val rotationCenter: CartesianCoordinate =
                                    CartesianCoordinate(building.dimensions.width / 2.0, building.dimensions.height / 2.0)
                            converter.toCoordinate(
                                    CartesianCoordinate(
                                            2 * rotationCenter.x - cartesianCoordinate.x,
                                            2 * rotationCenter.y - cartesianCoordinate.y))
                        } else { building.center }

                        // The building item carries only geographic coordinates, with no cartesian
                        // x or y, and is tagged with the realtime position's id.
                        val buildingFoundItem = FoundItem(
                                building.identifier,
                                "BUILDING",
                                coordinate.latitude,
                                coordinate.longitude,
                                null,
                                null,
                                location.id)
                        state.foundItems.add(buildingFoundItem)
                    }
                    // An area item is added only when the route location's "area_identifier" is a
                    // non-empty string. Unlike the building item, it carries both geographic and
                    // cartesian coordinates.
                    if (state.location.customFields.containsKey("area_identifier")) {
                        val areaIdentifier: String? = (state.location.customFields["area_identifier"] as String?)
                        if (!areaIdentifier.isNullOrEmpty()) {
                            val foundItem = FoundItem(
                                    areaIdentifier,
                                    "POI",
                                    state.location.coordinate.latitude,
                                    state.location.coordinate.longitude,
                                    state.location.cartesianCoordinate.x,
                                    state.location.cartesianCoordinate.y,
                                    location.id)
                            state.foundItems.add(foundItem)
                        }
                    }
                }
                updates.addAll(state.foundItems)
            }

            // IllegalStateException and SQLiteException are swallowed, so a failure for one device
            // id does not stop the remaining ids. If publish throws, that id's found items are not
            // sent.
            try {
                positionSink.publish(arrayOf(realtimePosition))
                positionSink.publishFoundItems(updates)
            } catch ( iex: IllegalStateException) {
                // Ignored
            } catch (ex: SQLiteException) {
                // Ignored
            }

        }
    }
}
