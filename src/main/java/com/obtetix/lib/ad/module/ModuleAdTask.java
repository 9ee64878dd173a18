package com.obtetix.lib.ad.module;

import com.minti.lib.Jz;
import com.minti.lib.Kz;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;

/**
 * One ad unit of one ad source, loaded and handed out through the controller of that source.
 */
public abstract class ModuleAdTask {
    public static final String LOG_TAG = ModuleAdTask.class.getSimpleName();

    public static final Companion Companion = new Companion();

    @Jz
    public final String adId;

    @Jz
    public final String trackItem;

    public ModuleAdTask(@Jz String adId, @Jz String trackItem) {
        this.adId = adId;
        this.trackItem = trackItem;
    }

    @Jz
    public final String getAdId() {
        return adId;
    }

    @Jz
    public final String getTrackItem() {
        return trackItem;
    }

    public abstract boolean isAdLoaded();

    public abstract boolean isLoading();

    public abstract void loadAd(@Jz MADAdLoaderCallback adCallback);

    /**
     * Hands out the loaded ad, or null; each task narrows the type.
     */
    @Kz
    public abstract Object getAd();

    public abstract void destroyAd();

    public static final class Companion {
        public final String getLOG_TAG() {
            return LOG_TAG;
        }
    }
}
