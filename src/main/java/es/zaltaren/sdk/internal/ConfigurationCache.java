/*
 * An immutable pairing of an account's RemoteConfiguration row with its category rows, built by
 * ConfigurationDaoImpl.findCacheEntry; categories returns the stored list itself.
 */
package es.zaltaren.sdk.internal;

import java.util.List;

/**
 * An account's cache entry: when it was fetched and its categories.
 */
public class ConfigurationCache {

    public final RemoteConfiguration remoteConfiguration;
    private final List<RemoteConfigurationValue> categories;

    public ConfigurationCache(RemoteConfiguration remoteConfiguration, List<RemoteConfigurationValue> categories) {
        this.remoteConfiguration = remoteConfiguration;
        this.categories = categories;
    }

    public List<RemoteConfigurationValue> categories() {
        return categories;
    }
}
