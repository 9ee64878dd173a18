package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Audience Network SDK (no ad service here): a load answers later on the main
 * looper; a placement id of the form &lt;digits&gt;_&lt;digits&gt; fills, any other fails with an AdError.
 * Not a class of the real SDK.
 */
final class StandInLoad {
    private StandInLoad() {
    }

    static void answer(final Ad ad, final AdListener listener, final Runnable onFill) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String placementId = ad.getPlacementId();
                if (placementId != null && placementId.matches("\\d+_\\d+")) {
                    onFill.run();
                    if (listener != null) {
                        listener.onAdLoaded(ad);
                    }
                } else if (listener != null) {
                    listener.onError(ad, new AdError("Invalid placement id: " + placementId));
                }
            }
        });
    }
}
