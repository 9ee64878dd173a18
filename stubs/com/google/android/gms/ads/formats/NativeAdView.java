package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's native ad view base (no ad service here). Binding an ad
 * counts an impression on its loader's listener, and a click on the call-to-action view reports
 * onAdClicked.
 */
public abstract class NativeAdView extends FrameLayout {
    private View callToActionView;
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(final NativeAd ad) {
        if (mediaView != null && ad.image != null) {
            mediaView.setBackground(ad.image.getDrawable());
        }
        if (callToActionView != null) {
            callToActionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ad.adListener != null) {
                        ad.adListener.onAdClicked();
                    }
                }
            });
        }
        if (ad.adListener != null) {
            ad.adListener.onAdImpression();
        }
    }
}
