package com.obtetix.lib.ad.module;

import com.google.android.gms.ads.AdSize;
import com.minti.lib.Jz;
import com.minti.lib.Kz;

/**
 * The ad placements the module loaders serve. moduleName is the placement's key in the ad config.
 */
public enum ModuleAdName {
    ALL_APPS_BANNER("allapps_banner", "allapps_banner_ad", AdSize.BANNER, 1);

    @Jz
    public final String moduleName;
    @Jz
    public final String trackItem;
    @Jz
    public final AdSize adSize;
    public final int adChoicePosition;

    ModuleAdName(String moduleName, String trackItem, AdSize adSize, int adChoicePosition) {
        this.moduleName = moduleName;
        this.trackItem = trackItem;
        this.adSize = adSize;
        this.adChoicePosition = adChoicePosition;
    }

    @Jz
    public final String getModuleName() {
        return moduleName;
    }

    @Jz
    public final String getTrackItem() {
        return trackItem;
    }

    @Jz
    public final AdSize getAdSize() {
        return adSize;
    }

    public final int getAdChoicePosition() {
        return adChoicePosition;
    }

    /**
     * Null when no placement has the key.
     */
    @Kz
    public static ModuleAdName retrieveModuleAdNameByKey(String key) {
        for (ModuleAdName name : values()) {
            if (name.moduleName.equals(key)) {
                return name;
            }
        }
        return null;
    }
}
