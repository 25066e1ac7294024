/*
 * Carries one message string, exposed to Java as a plain field.
 */
package es.zaltaren.sdk.internal

class BeaconSighting(@JvmField val message: String)
