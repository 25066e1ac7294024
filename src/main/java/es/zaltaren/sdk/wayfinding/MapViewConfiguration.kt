/*
 * Builds a validated, immutable map viewer configuration. The fluent Builder collects a building
 * identifier, a remote identifier, a viewer domain and an optional navigation flag. build() checks
 * these values and then hands the builder to the private constructor, which copies its fields. The
 * deprecated setters write the same fields as their replacements, so each old and new property
 * pair holds the same value.
 */
package es.zaltaren.sdk.wayfinding

import android.webkit.URLUtil

/**
 * The constructor is private, so instances come only from Builder.build() and have passed its
 * checks.
 */
class MapViewConfiguration private constructor(builder: Builder) {
    val buildingIdentifier: String
    val viewerDomain: String
    val baseUrl: String
    val configurationIdentifier: String
    val remoteIdentifier: String
    /**
     * Null when setUseViewerNavigation was never called, so callers can tell "unset" apart from
     * false.
     */
    val useViewerNavigation : Boolean?

    init {
        buildingIdentifier = builder.getBuildingIdentifier()
        viewerDomain = builder.getViewerDomain()
        // baseUrl always equals viewerDomain, and configurationIdentifier always equals
        // remoteIdentifier.
        baseUrl = builder.getViewerDomain()
        configurationIdentifier = builder.getRemoteIdentifier()
        remoteIdentifier = builder.getRemoteIdentifier()
        useViewerNavigation = builder.getUseViewerNavigation()
    }

    class Builder {
        private var buildingIdentifier = ""
        /**
         * Starts as DEFAULT_BASE_URL, so the domain check passes unless a caller overwrites it.
         */
        private var viewerDomain = DEFAULT_BASE_URL
        private var remoteIdentifier = ""
        private var useViewerNavigation: Boolean? = null

        fun build():MapViewConfiguration{
            // Example: with only setBuildingIdentifier("b1") and the default domain, build
            // succeeds. setViewerDomain("map") has no scheme, so the URL check fails and build
            // throws.
            val validDomain = URLUtil.isValidUrl(viewerDomain)
            // Either identifier is enough; build throws only if both are empty.
            val hasBuilding = remoteIdentifier.isNotEmpty() || buildingIdentifier.isNotEmpty()
            if(!(validDomain && hasBuilding)){
                throw IllegalArgumentException(INCOMPLETE_PARAMETERS)
            }
            return MapViewConfiguration(this)
        }

        fun getBuildingIdentifier(): String {
            return buildingIdentifier
        }

        fun getRemoteIdentifier(): String {
            return remoteIdentifier
        }

        fun getUseViewerNavigation(): Boolean? {
            return useViewerNavigation
        }

        fun getViewerDomain() : String{
            return viewerDomain
        }

        @Deprecated(
            message = "This method is deprecated and should be replaced with setViewerDomain",
            replaceWith = ReplaceWith("setViewerDomain(String)"),
        )
        fun setBaseUrl(baseUrl: String) : Builder {
            // Writes viewerDomain, so whichever of this or setViewerDomain runs last wins.
            this.viewerDomain = baseUrl
            return this
        }

        fun setBuildingIdentifier(buildingIdentifier: String): Builder {
            this.buildingIdentifier = buildingIdentifier
            return this
        }

        @Deprecated(
            message = "This method is deprecated and should be replaced with setRemoteIdentifier",
            replaceWith = ReplaceWith("setRemoteIdentifier(String)"),
        )
        fun setConfigurationIdentifier(configurationIdentifier:String) : Builder {
            // Shares the remoteIdentifier field with setRemoteIdentifier, so the last call wins.
            remoteIdentifier = configurationIdentifier
            return this
        }
        fun setRemoteIdentifier(remoteIdentifier: String): Builder {
            this.remoteIdentifier = remoteIdentifier
            return this
        }

        fun setUseViewerNavigation(useViewerNavigation: Boolean): Builder {
            this.useViewerNavigation = useViewerNavigation
            return this
        }

        fun setViewerDomain(viewerDomain: String) : Builder {
            this.viewerDomain = viewerDomain
            return this
        }
    }

    companion object {
        private const val INCOMPLETE_PARAMETERS = "Some of the configuration parameters where not valid"
        internal const val DEFAULT_BASE_URL = "https://map-viewer.example"
    }
}
