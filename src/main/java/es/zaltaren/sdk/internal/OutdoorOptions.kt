/*
 * Options for outdoor positioning, with two thresholds, a two-by-two matrix and an update
 * interval.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.location.OutdoorLocationOptions

/**
 * Thresholds of the indoor/outdoor classifier. The confusion matrix is {{In-In, In-Out}, {Out-In,
 * Out-Out}}.
 */
class OutdoorOptions(
    @JvmField val gpsThreshold: Float,
    @JvmField val confusionMatrix: Array<FloatArray>,
    @JvmField val wifiThreshold: Float
) {
    /**
     * 1000 unless it is set, as from() does.
     */
    @JvmField var interval: Long = 1000L

    companion object {
        @JvmField
        val DEFAULT_CONFUSION_MATRIX = arrayOf(floatArrayOf(0.9f, 0.1f), floatArrayOf(0.1f, 0.9f))

        @JvmStatic
        fun from(options: OutdoorLocationOptions) =
            OutdoorOptions(0.5f, DEFAULT_CONFUSION_MATRIX, 0.5f).apply { interval = options.interval }
    }
}
