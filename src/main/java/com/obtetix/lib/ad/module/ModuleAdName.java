/*
 * Lists ad placements, each carrying its config key, tracking item, banner size and AdChoices
 * position. retrieveModuleAdNameByKey maps a config key from the ad config back to its placement.
 */
package com.obtetix.lib.ad.module;

import com.google.android.gms.ads.AdSize;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ad placements the module loaders serve. moduleName is the placement's key in the ad config.
 */
public enum ModuleAdName {
    ALL_APPS_BANNER("allapps_banner", "allapps_banner_ad", AdSize.BANNER, 1);

    @NotNull
    public final String moduleName;
    @NotNull
    public final String trackItem;
    @NotNull
    public final AdSize adSize;
    public final int adChoicePosition;

    ModuleAdName(String moduleName, String trackItem, AdSize adSize, int adChoicePosition) {
        this.moduleName = moduleName;
        this.trackItem = trackItem;
        this.adSize = adSize;
        this.adChoicePosition = adChoicePosition;
    }

    @NotNull
    public final String getModuleName() {
        return moduleName;
    }

    @NotNull
    public final String getTrackItem() {
        return trackItem;
    }

    @NotNull
    public final AdSize getAdSize() {
        return adSize;
    }

    public final int getAdChoicePosition() {
        return adChoicePosition;
    }

    /**
     * Null when no placement has the key.
     */
    @Nullable
    public static ModuleAdName retrieveModuleAdNameByKey(String key) {
        // Scans values() for an exact, case-sensitive match. With a single placement, only
        // "allapps_banner" gives a result, and a null key gives null because equals(null) is
        // false.
        for (ModuleAdName name : values()) {
            if (name.moduleName.equals(key)) {
                return name;
            }
        }
        return null;
    }
}
