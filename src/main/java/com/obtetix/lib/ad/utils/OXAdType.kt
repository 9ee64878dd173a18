package com.obtetix.lib.ad.utils

/**
 * OX banner placements of the deprecated OXAdManager forms. The host sets each placement's OX ad id.
 */
enum class OXAdType(var adId: String, val koalaItem: String) {
    ALL_APPS_BANNER("", "allapps_banner_ad")
}
