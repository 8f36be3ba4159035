package com.dortefen.walle.ext.location;

/**
 * Location helpers.
 */
class LocationUtils {
    /**
     * A fix is fresh for ten minutes.
     */
    static final long FRESH_MILLIS = 10 * 60 * 1000;

    /**
     * How old a fix taken at the given time is: 0 unknown, 1 fresh, 2 old.
     */
    static int getTimeStatus(long systemTime) {
        if (systemTime <= 0) {
            return 0;
        }
        return System.currentTimeMillis() - systemTime <= FRESH_MILLIS ? 1 : 2;
    }
}
