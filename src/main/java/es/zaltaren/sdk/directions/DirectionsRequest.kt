/*
 * Declares only the nested AccessibilityMode enum, which has no constants.
 */
package es.zaltaren.sdk.directions

class DirectionsRequest {
    enum class AccessibilityMode
}
