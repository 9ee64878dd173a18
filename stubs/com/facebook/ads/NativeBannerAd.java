package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the Audience Network SDK's native banner ad (no ad service here). Registering views
 * counts an impression, and a click on a registered view reports onAdClicked.
 */
public class NativeBannerAd extends NativeAdBase {
    private NativeAdListener listener;
    private List<View> registeredViews;

    public NativeBannerAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInLoad.answer(this, listener, new Runnable() {
            @Override
            public void run() {
                advertiserName = "Advertiser " + placementId;
                adBodyText = "A native banner from " + placementId;
                adCallToAction = "Learn more";
            }
        });
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdBodyText() {
        return adBodyText;
    }

    public boolean hasCallToAction() {
        return adCallToAction != null;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public void registerViewForInteraction(View view, AdIconView iconView, List<View> clickableViews) {
        unregisterView();
        iconView.setBackgroundColor(Color.rgb(24, 119, 242));
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeBannerAd.this);
                    }
                }
            });
        }
        registeredViews = clickableViews;
        // This stub reports the impression as soon as views are registered, even if the ad view is
        // never shown, whereas the real SDK logs an impression only once the ad is actually
        // displayed on screen.
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        if (registeredViews != null) {
            for (View clickable : registeredViews) {
                clickable.setOnClickListener(null);
            }
            registeredViews = null;
        }
    }
}
