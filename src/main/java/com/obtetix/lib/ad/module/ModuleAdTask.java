package com.obtetix.lib.ad.module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;

/**
 * One ad unit of one ad source, loaded and handed out through the controller of that source.
 */
public abstract class ModuleAdTask {
    public static final String LOG_TAG = ModuleAdTask.class.getSimpleName();

    public static final Companion Companion = new Companion();

    @NotNull
    public final String adId;

    @NotNull
    public final String trackItem;

    public ModuleAdTask(@NotNull String adId, @NotNull String trackItem) {
        this.adId = adId;
        this.trackItem = trackItem;
    }

    @NotNull
    public final String getAdId() {
        return adId;
    }

    @NotNull
    public final String getTrackItem() {
        return trackItem;
    }

    public abstract boolean isAdLoaded();

    public abstract boolean isLoading();

    public abstract void loadAd(@NotNull MADAdLoaderCallback adCallback);

    /**
     * Hands out the loaded ad, or null; each task narrows the type.
     */
    @Nullable
    public abstract Object getAd();

    public abstract void destroyAd();

    public static final class Companion {
        public final String getLOG_TAG() {
            return LOG_TAG;
        }
    }
}
