/*
 * Callback type through which HttpClient reports one result per request, either success or
 * failure.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error

interface HttpRequest {
    interface ResponseCallback {
        fun onSuccess(response: Any?)
        fun onFailure(error: Error)
    }
}
