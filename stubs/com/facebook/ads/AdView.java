package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Stand-in for the Audience Network SDK's banner view (no ad service here): a fill shows a plain
 * coloured banner of the given height.
 */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInLoad.answer(this, listener, new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(Color.rgb(24, 119, 242));
                setContentDescription("Audience Network banner " + placementId);
                setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
            }
        });
    }

    /** Drops the banner; a destroyed view tells its listener nothing more. */
    public void destroy() {
        listener = null;
        setBackground(null);
    }
}
