package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.StandInAd;

/**
 * Stand-in for the Google Mobile Ads SDK's Ad Manager banner view (no ad service here): loads
 * fill for Ad Manager ad unit ids with a plain coloured banner. A filled banner counts one
 * impression when it is attached to a window, and a click on it reports onAdClicked.
 */
public class PublisherAdView extends FrameLayout {
    private final StandInAd ad = new StandInAd(StandInAd.AD_MANAGER_ID);
    private AdSize[] adSizes;

    public PublisherAdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.click();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ad.impression();
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdUnitId(String adUnitId) {
        ad.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        ad.setAdListener(adListener);
    }

    public void loadAd(PublisherAdRequest request) {
        ad.load(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(Color.rgb(0, 120, 215));
                setContentDescription("Ad Manager banner " + ad.getAdUnitId());
                if (adSizes != null && adSizes.length > 0) {
                    float density = getResources().getDisplayMetrics().density;
                    setMinimumHeight((int) (adSizes[0].height * density));
                }
            }
        });
    }

    /** Drops the banner; a destroyed view tells its listener nothing more. */
    public void destroy() {
        ad.setAdListener(null);
        setBackground(null);
    }
}
