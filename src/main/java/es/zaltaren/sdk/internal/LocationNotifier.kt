/*
 * The publish task runs on the caller's thread before send queues the upload, so each new location
 * is stored by the time the queued send reads the sink.
 */
package es.zaltaren.sdk.internal

/**
 * Publishes each dispatched location through the realtime manager, which then sends what is stored.
 */
class LocationNotifier(private val engine: PositionEngine) {
    fun notifyLocation(location: GenericLocation, routeLocation: RouteLocation) {
        LocationPublishTask(engine, location, routeLocation).run()
        engine.send()
    }
}
