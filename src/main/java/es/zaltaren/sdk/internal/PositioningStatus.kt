/*
 * Nests a two-value Mode enum separating indoor from outdoor positioning.
 */
package es.zaltaren.sdk.internal

class PositioningStatus {
    enum class Mode { INDOOR, OUTDOOR }
}
