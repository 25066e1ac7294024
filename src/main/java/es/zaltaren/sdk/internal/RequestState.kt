/*
 * Marks whether a request has been started or stopped.
 */
package es.zaltaren.sdk.internal

enum class RequestState { STARTED, STOPPED }
