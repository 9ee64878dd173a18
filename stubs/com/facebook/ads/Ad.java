package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's ad type (no ad service here).
 */
public interface Ad {
    String getPlacementId();
}
