package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's native ad base (no ad service here). Its texts name the
 * placement id it was loaded for; destroy() drops them.
 */
public abstract class NativeAdBase implements Ad {
    final String placementId;
    String advertiserName;
    String adBodyText;
    String adCallToAction;

    NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void destroy() {
        advertiserName = null;
        adBodyText = null;
        adCallToAction = null;
    }
}
