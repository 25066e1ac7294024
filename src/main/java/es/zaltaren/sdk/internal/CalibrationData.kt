package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.URL

/**
 * Where a building's positioning model is downloaded from; an empty URL means the building is not
 * calibrated.
 */
class CalibrationData(val buildingId: String, @JvmField val fileName: String, val url: URL)
