/*
 * Holds three outdoor settings fixed at construction; the two flags are read through accessor
 * methods, while interval is a public final field.
 */
package es.zaltaren.sdk.location;

import java.io.Serializable;

/**
 * How positioning behaves outside buildings.
 */
public class OutdoorLocationOptions implements Serializable {

    private final boolean enableOpenSkyDetector;
    private final boolean overrideSnrServervalue;
    /**
     * LocationRequest.Builder defaults this to 1000, with both flags false.
     */
    public final long interval;

    public OutdoorLocationOptions(boolean enableOpenSkyDetector, boolean overrideSnrServervalue, long interval) {
        this.enableOpenSkyDetector = enableOpenSkyDetector;
        this.overrideSnrServervalue = overrideSnrServervalue;
        this.interval = interval;
    }

    public boolean enableOpenSkyDetector() {
        return enableOpenSkyDetector;
    }

    public boolean overrideSnrServervalue() {
        return overrideSnrServervalue;
    }
}
