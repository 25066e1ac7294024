/*
 * Exposes the CacheStrategy that the request queues check before reading their own caches.
 */
package es.zaltaren.sdk.configuration.network;

/**
 * How a request may use the SDK's cache.
 */
public interface NetworkOptions {

    enum CacheStrategy {
        CACHE_FIRST,
        NETWORK_FIRST
    }

    CacheStrategy getCacheStrategy();
}
