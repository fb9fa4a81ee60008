// Stand-in for the MoPub SDK (com.mopub.common.MoPub): keeps the location settings; the stand-in sends no location.
package com.mopub.common;

public class MoPub {
    public enum LocationAwareness { TRUNCATED }

    private static LocationAwareness locationAwareness;
    private static int locationPrecision;

    public static void setLocationAwareness(LocationAwareness awareness) { locationAwareness = awareness; }

    public static void setLocationPrecision(int precision) { locationPrecision = precision; }
}
