package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Audience Network SDK's banner view (no ad service here): a fill shows a plain
 * coloured banner of the given height. A filled banner logs one impression when it is attached
 * to a window, and a click on it reports onAdClicked.
 */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean filled;
    private boolean seen;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filled && listener != null) {
                    listener.onAdClicked(AdView.this);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (filled && !seen && listener != null) {
            seen = true;
            listener.onLoggingImpression(this);
        }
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
                filled = true;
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
