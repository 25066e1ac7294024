package es.zaltaren.sdk.internal

import es.zaltaren.sdk.utils.Handler

class RequestCallback(val queue: BuildingRequestQueue, val handler: LocationHandler) : Handler<PositionData> by handler
