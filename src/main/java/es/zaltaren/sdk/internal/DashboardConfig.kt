/*
 * Holds the shared, mutable dashboard base URL that request paths are appended to.
 */
package es.zaltaren.sdk.internal

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object DashboardConfig {
    @JvmField
    val dashboardUrl = DashboardUrl("https://dashboard.zaltaren.es")

    class DashboardUrl(@JvmField var value: String) {
        fun get(): String = value

        /**
         * The dashboard URL with the given path segments appended, or null when it is not an HTTP URL.
         */
        fun build(vararg segments: String): String? {
            val builder = value.toHttpUrlOrNull()?.newBuilder() ?: return null
            // Empty segments are dropped and addPathSegments splits on slashes, so
            // build("api/v1/buildings", "B1", "") appends api, v1, buildings and B1.
            segments.filter { it.isNotEmpty() }.forEach { builder.addPathSegments(it) }
            return builder.build().toString()
        }
    }
}
