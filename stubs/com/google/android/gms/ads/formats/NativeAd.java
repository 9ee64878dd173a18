package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for the Google Mobile Ads SDK's native ad (no ad service here). Its texts name the ad
 * unit id it was loaded for and its image is a plain colour; destroy() drops them. The loader's
 * listener hears the impression and clicks when the ad is bound to a view.
 */
public abstract class NativeAd {
    final AdListener adListener;
    CharSequence headline;
    CharSequence body;
    CharSequence callToAction;
    Image image;

    NativeAd(AdListener adListener, CharSequence headline, CharSequence body, CharSequence callToAction, int color) {
        this.adListener = adListener;
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.image = new Image(new ColorDrawable(color));
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public void destroy() {
        headline = null;
        body = null;
        callToAction = null;
        image = null;
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
