package com.bralerix.datacollect.sdk.object;

public class ClientMetaDataCreator {

    /**
     * How often the meta record is reported, in milliseconds. MetaConfig hands on the server's
     * value.
     */
    public static int interval = 12 * 60 * 60 * 1000;

    public static void updateInterval(int newInterval) {
        interval = newInterval;
    }
}
