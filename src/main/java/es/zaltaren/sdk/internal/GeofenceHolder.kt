/*
 * An empty marker type for objects that hold geofences, with no members to implement.
 */
package es.zaltaren.sdk.internal

interface GeofenceHolder
