/*
 * A marker interface with no methods, for sensor listener types.
 */
package es.zaltaren.sdk.internal

interface SensorListener
