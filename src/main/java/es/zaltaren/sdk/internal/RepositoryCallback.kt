/*
 * Passes JSON results to the wrapped handler while keeping its request queue.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.utils.Handler
import org.json.JSONObject

class RepositoryCallback(val repository: BuildingRequestQueue, handler: BuildingInfoHandler) :
    Handler<JSONObject> by handler
