package es.zaltaren.sdk.wayfinding

import es.zaltaren.sdk.directions.DirectionsRequest
import es.zaltaren.sdk.internal.DirectionsOptions
import es.zaltaren.sdk.model.location.Location

interface MapViewController {
    fun navigateToPoi(identifier: String)
    /**
     * A call with only an identifier resolves to the one-parameter overload, because Kotlin
     * prefers the candidate needing no default arguments.
     */
    fun navigateToPoi(
        identifier: String,
        accessibilityMode: DirectionsRequest.AccessibilityMode? = null
    )

    /**
     *  Sets a location as the current location in the Map Viewer.
     */
    fun setCurrentLocation(location: Location)

    fun setDirectionsOptions(directionsOptions: DirectionsOptions)
}
