/*
 * Tracks a running flag toggled by start and stop, and names the broadcast action that
 * ServiceLocator's legacy controller listens for.
 */
package es.zaltaren.sdk.location

/**
 * Stand-in for the legacy positioning service. The engine that runs in it is not part of this
 * project: it only keeps whether it runs, and its results arrive as broadcasts with ACTION.
 */
class LegacyZaltarenLocationService {
    var isRunning = false
        private set

    fun start() {
        isRunning = true
    }

    fun stop() {
        isRunning = false
    }

    companion object {
        const val ACTION = "es.zaltaren.sdk.LEGACY_LOCATION"
    }
}
