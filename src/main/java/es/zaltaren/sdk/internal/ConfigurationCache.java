package es.zaltaren.sdk.internal;

import java.util.List;

/**
 * An account's cache entry: when it was fetched and its categories.
 */
public class ConfigurationCache {

    public final RemoteConfiguration remoteConfiguration;
    private final List<PoiCategory2> categories;

    public ConfigurationCache(RemoteConfiguration remoteConfiguration, List<PoiCategory2> categories) {
        this.remoteConfiguration = remoteConfiguration;
        this.categories = categories;
    }

    public List<PoiCategory2> categories() {
        return categories;
    }
}
