/*
 * Maps network loss to 8010 and unreadable JSON to 8011, keeping the exception's message.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import org.json.JSONException

object ErrorMapper {
    fun networkUnavailable() = Error(8010, "The network is not available")

    fun map(exception: JSONException) = Error(8011, "The response could not be read: ${exception.message}")
}
