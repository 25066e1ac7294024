/*
 * Holds an organization id with a date string; equality compares both fields.
 */
package es.zaltaren.sdk.internal

internal data class RemoteConfiguration(
    val organizationId: String,
    val date: String
)
