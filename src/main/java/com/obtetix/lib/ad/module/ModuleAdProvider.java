package com.obtetix.lib.ad.module;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Knows the cached ad tasks parsed from the ad config, one per placement and ad unit id.
 */
public final class ModuleAdProvider {
    public static final ModuleAdProvider INSTANCE = new ModuleAdProvider();

    public final List<ModuleCachedAdTaskCompat> cachedAdTasks = new CopyOnWriteArrayList<>();

    private ModuleAdProvider() {
    }

    /**
     * A task parsed again for the same placement and ad unit id replaces the earlier one.
     */
    public final void addCachedAdTask(@NotNull ModuleCachedAdTaskCompat task) {
        cachedAdTasks.removeIf(cached -> cached.getModuleAdName() == task.getModuleAdName()
                && cached.getAdId().equals(task.getAdId()));
        cachedAdTasks.add(task);
    }

    /**
     * One "source:adId:state" entry per cached task of the placement, joined by ";", where state
     * is stale, loaded or empty.
     */
    @NotNull
    public final String getAdCacheInfo(@NotNull ModuleAdName moduleAdName) {
        StringBuilder sb = new StringBuilder();
        for (ModuleCachedAdTaskCompat task : cachedAdTasks) {
            if (task.getModuleAdName() != moduleAdName) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(";");
            }
            String state = task.isAdStale() ? "stale" : (task.isAdLoaded() ? "loaded" : "empty");
            sb.append(task.getAdSource().getSourceKey()).append(":").append(task.getAdId()).append(":").append(state);
        }
        return sb.toString();
    }
}
