/*
 * Keeps the realtime state of one session. sessionId is the construction time in milliseconds and
 * is sent with every payload. BLE sightings arrive through the scanner callbacks and are pruned
 * there. send uploads what the sink holds. Because the executor has one thread, sends run one at a
 * time in the order they were queued, and each reads the sink afresh.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import java.util.concurrent.Executors

/**
 * The realtime manager: where positions are published, which other devices are looked for, and
 * the BLE sightings that may show them near this one. The published positions are sent to the
 * dashboard.
 */
class PositionEngine(@JvmField var positionSink: PositionSink?, private val httpClient: HttpClient) :
    BeaconScanner.ScannerListener {
    private val executor = Executors.newSingleThreadExecutor()
    val deviceIds: MutableList<Long> = ArrayList()
    val beaconSightings: MutableList<ScanSighting> = ArrayList()
    val scanConfig = ScanConfig(10_000L)
    val sessionId = System.currentTimeMillis()
    val userEmail: String
        get() = ZaltarenSdk.configuration().currentEmailAccount() ?: ""

    /**
     * Sightings older than one scan interval are dropped as new ones arrive.
     */
    @Synchronized
    override fun onScanResult(result: ScanSighting) {
        // With an interval of 10,000 and a new sighting at 50,000, every sighting at 40,000 or
        // earlier is removed before the new one is added.
        beaconSightings.removeAll { it.timestamp <= result.timestamp - scanConfig.interval }
        beaconSightings.add(result)
    }

    /**
     * Posts the stored positions to the dashboard, which takes them off the sink; on failure they
     * stay for the next send.
     */
    fun send() = executor.execute {
        // With no sink, nothing is sent; the sink is read on the executor thread, so setting it to
        // null also cancels sends that are already queued.
        val sink = positionSink ?: return@execute
        val positions = sink.all
        // A null payload skips the upload, so the sink keeps its positions.
        val payload = PositionJsonBuilder(sessionId, emptyMap()).toJsonPayload(positions) ?: return@execute
        httpClient.post(DashboardConfig.dashboardUrl.build("api/v1/realtime"), payload, object : HttpRequest.ResponseCallback {
            // Deletes only the ids that were read for this payload, so positions stored while the
            // request was running remain for the next send.
            override fun onSuccess(response: Any?) = sink.delete(positions.map { it.realtimePosition.id })

            override fun onFailure(error: Error) = Logger.log("positions not sent: ${error.message}", "realtime")
        })
    }

    override fun onScanError(error: BeaconSighting) {
        Logger.log("scan error: ${error.message}", "scan")
    }
}
