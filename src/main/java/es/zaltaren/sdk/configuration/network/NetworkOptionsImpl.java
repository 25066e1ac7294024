/*
 * Immutable options made only through Builder, whose fields the private constructor copies; build
 * returns the NetworkOptions interface, so preloadImages is visible only through the
 * NetworkOptionsImpl type.
 */
package es.zaltaren.sdk.configuration.network;

public class NetworkOptionsImpl implements NetworkOptions {

    public final boolean preloadImages;
    private final CacheStrategy cacheStrategy;

    private NetworkOptionsImpl(Builder builder) {
        preloadImages = builder.preloadImages;
        cacheStrategy = builder.cacheStrategy;
    }

    @Override
    public CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    public static class Builder {
        /**
         * Defaults are images preloaded and NETWORK_FIRST, so a request goes to the network unless
         * CACHE_FIRST is set.
         */
        private boolean preloadImages = true;
        private CacheStrategy cacheStrategy = CacheStrategy.NETWORK_FIRST;

        public Builder setPreloadImages(boolean preloadImages) {
            this.preloadImages = preloadImages;
            return this;
        }

        public Builder setCacheStrategy(CacheStrategy cacheStrategy) {
            this.cacheStrategy = cacheStrategy;
            return this;
        }

        public NetworkOptions build() {
            return new NetworkOptionsImpl(this);
        }
    }
}
