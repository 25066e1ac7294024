/*
 * A source that fetches information for a context, with optional arguments and query parameters.
 * Both callbacks may be null.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import es.zaltaren.sdk.utils.Handler

interface InfoSource {
    fun fetch(
        context: Context,
        args: Array<out String>?,
        params: QueryParams,
        callback: LoadingState?,
        callbackPois: Handler<in List<RemoteConfigurationValue>>?
    )
}
