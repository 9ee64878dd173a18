package com.minti.lib;

import android.content.Context;

/**
 * Stand-in for the OX ad SDK's ad request (no OX ad service here), under the renamed name the
 * project's files import: which kind of ad to fetch, for which ad id.
 */
public final class Td {
    public final String type;
    public final String adId;

    private Td(String type, String adId) {
        this.type = type;
        this.adId = adId;
    }

    public static Td a(Context context, String type, String adId) {
        return new Td(type, adId);
    }
}
