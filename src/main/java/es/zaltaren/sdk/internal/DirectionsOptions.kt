/*
 * An empty class: no fields, methods or state.
 */
package es.zaltaren.sdk.internal

class DirectionsOptions
