/*
 * Reads and writes an account's cached category rows; ConfigurationDaoImpl returns null from
 * findCacheEntry when the account has none.
 */
package es.zaltaren.sdk.internal;

/**
 * The cached POI categories of each account (configuration and configuration_values).
 */
public interface ConfigurationDao {

    ConfigurationCache findCacheEntry(String organizationId);

    void insertKey(RemoteConfiguration key);

    void insertCategories(RemoteConfigurationValue... categories);
}
