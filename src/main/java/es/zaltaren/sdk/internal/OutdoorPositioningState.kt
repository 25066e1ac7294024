/*
 * Mutable state for outdoor positioning; PositioningController starts in it, with all fields empty
 * or zero.
 */
package es.zaltaren.sdk.internal

class OutdoorPositioningState {
    var options: OutdoorOptions? = null
    var interval: Long = 0
    var snrServerValue: Float? = null
}
