package com.obtetix.lib.ad.module;

import android.os.Bundle;
import android.os.Handler;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.obtetix.lib.ad.MADApp;
import com.obtetix.tracker.MUTracker;
import com.obtetix.lib.ad.utils.Logger;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Metadata(bv = {1, 0, 3}, d1 = "\0P\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0010#\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u001c2\u00020\u0001:\u0001\u001cB\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0016\u001a\u0004\u0018\u00010\u0001J\u0006\u0010\u0017\u001a\u00020\fJ\u000e\u0010\u0018\u001a\u00020\u00192\u0006\u0010\u001a\u001a\u00020\u001bR\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0014\u0010\u0007\u001a\b\u0012\u0004\u0012\u00020\t0\bX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\n\u001a\u0004\u0018\u00010\tX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0014\u0010\r\u001a\b\u0012\u0004\u0012\u00020\t0\u000eX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u000f\u0010\u0010R\u000e\u0010\u0011\u001a\u00020\u0012X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0013\u001a\u00020\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0014\u001a\u00020\u0015X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001d", d2 = {"Lcom/obtetix/lib/ad/module/ModuleDisplayAdLoader;", "", "moduleAdName", "Lcom/obtetix/lib/ad/module/ModuleAdName;", "(Lcom/obtetix/lib/ad/module/ModuleAdName;)V", "UIHandler", "Landroid/os/Handler;", "adTaskCompatList", "", "Lcom/obtetix/lib/ad/module/ModuleDisplayAdTaskCompat;", "displayAdTask", "isOutOfService", "", "loadingTasks", "", "getModuleAdName", "()Lcom/obtetix/lib/ad/module/ModuleAdName;", "serveIndex", "", "taskOffered", "timeToServe", "", "getAd", "hasLoadingTasksInServeIndex", "loadAd", "", "adCallback", "Lcom/obtetix/lib/ad/utils/MADAdLoaderCallback;", "Companion", "monti-ads_release"}, k = 1, mv = {1, 1, 15})
public final class ModuleDisplayAdLoader {
    public static final String KEY_DEMANDS = "demands";
    public static final String KEY_DISPLAY_PARALLEL = "display_parallel";
    public static final String KEY_SERVE_INDEX = "serveIndex";
    public static final String KEY_TIME_TO_SERVE = "timeToServe";
    public static final Companion Companion = new Companion();
    public static final String LOG_TAG = ModuleDisplayAdLoader.class.getSimpleName();
    public final List<ModuleDisplayAdTaskCompat> adTaskCompatList;
    public final Handler UIHandler;
    public ModuleDisplayAdTaskCompat displayAdTask;
    public boolean isOutOfService;
    public final Set<ModuleDisplayAdTaskCompat> loadingTasks;
    @NotNull
    public final ModuleAdName moduleAdName;
    public int serveIndex;
    public boolean taskOffered;
    public long timeToServe;

    public static final long access$getTimeToServe$p(ModuleDisplayAdLoader loader) {
        return loader.timeToServe;
    }

    public static final void access$setTaskOffered$p(ModuleDisplayAdLoader loader, boolean taskOffered) {
        loader.taskOffered = taskOffered;
    }

    @Nullable
    public final Object getAd() {
        ModuleDisplayAdTaskCompat task = this.displayAdTask;
        if (task == null) {
            return null;
        }
        Object adObject = task.getAd();
        Logger.d(LOG_TAG, "getAd, moduleAdName: " + this.moduleAdName.getModuleName()
                + ", displayAdTask: " + this.displayAdTask + ", adObject: " + adObject);
        Bundle bundle = new Bundle();
        bundle.putString("ad_id", task.getAdId());
        bundle.putString("ad_request_type", ModuleDisplayAdTaskCompat.TASK_REQUEST_TYPE);
        bundle.putString("ad_cache_info", ModuleAdProvider.INSTANCE.getAdCacheInfo(this.moduleAdName));
        MUTracker.onEvent(MADApp.getContext(), "ad", this.moduleAdName.getTrackItem(), "consume_ad", bundle);
        this.taskOffered = adObject != null;
        this.displayAdTask = null;
        return adObject;
    }

    @NotNull
    public final ModuleAdName getModuleAdName() {
        return this.moduleAdName;
    }

    public ModuleDisplayAdLoader(@NotNull ModuleAdName moduleAdName) {
        Intrinsics.checkNotNullParameter(moduleAdName, "moduleAdName");
        this.moduleAdName = moduleAdName;
        this.adTaskCompatList = new ArrayList<>();
        this.loadingTasks = new LinkedHashSet<>();
        this.UIHandler = new Handler();
    }

    public final boolean hasLoadingTasksInServeIndex() {
        Iterator<ModuleDisplayAdTaskCompat> it = this.loadingTasks.iterator();
        while (it.hasNext()) {
            ModuleDisplayAdTaskCompat loadingTask = it.next();
            int taskIndex = this.adTaskCompatList.indexOf(loadingTask);
            if (taskIndex <= this.serveIndex) {
                return true;
            }
        }
        return false;
    }

    public final void loadAd(@NotNull final MADAdLoaderCallback adCallback) {
        Intrinsics.checkNotNullParameter(adCallback, "adCallback");
        Logger.d(LOG_TAG, "ModuleDisplayAdLoader.loadAd: " + this.moduleAdName.getModuleName()
                + ", timeToServe: " + this.timeToServe);
        // Once the serve time has elapsed, stop waiting for preferred tasks and report what we have;
        // with nothing loaded yet, the first task to load (or the last to fail) answers instead
        final Runnable finishRunnable = new Runnable() {
            @Override
            public final void run() {
                ModuleDisplayAdLoader.this.isOutOfService = true;
                if (ModuleDisplayAdLoader.this.displayAdTask != null) {
                    adCallback.onAdLoaded();
                }
            }
        };
        this.isOutOfService = false;
        this.taskOffered = false;
        ModuleDisplayAdTaskCompat oldTask = this.displayAdTask;
        if (oldTask != null) {
            oldTask.destroyAd();
        }
        this.displayAdTask = null;
        this.loadingTasks.clear();
        this.loadingTasks.addAll(this.adTaskCompatList);
        for (final ModuleDisplayAdTaskCompat adTaskCompat : this.adTaskCompatList) {
            adTaskCompat.loadAd(new MADAdLoaderCallback() {

                public void onAdClicked() {
                    adCallback.onAdClicked();
                }

                public void onAdClosed() {
                    adCallback.onAdClosed();
                }

                public void onAdImpression() {
                    adCallback.onAdImpression();
                }

                public void onAdLeftApplication() {
                    adCallback.onAdLeftApplication();
                }

                public void onAdOpened() {
                    adCallback.onAdOpened();
                }

                public void onAdStart() {
                    adCallback.onAdStart();
                }

                public void onAdLoaded() {
                    Logger.d(ModuleDisplayAdLoader.LOG_TAG, "ModuleDisplayAdLoader.onAdLoaded, displayAdTask: "
                            + ModuleDisplayAdLoader.this.displayAdTask + ", adTaskCompat: " + adTaskCompat
                            + ", taskOffered: " + ModuleDisplayAdLoader.this.taskOffered);
                    ModuleDisplayAdLoader.this.loadingTasks.remove(adTaskCompat);
                    if (ModuleDisplayAdLoader.this.taskOffered) {
                        adTaskCompat.destroyAd();
                        return;
                    }
                    ModuleDisplayAdTaskCompat currentTask = ModuleDisplayAdLoader.this.displayAdTask;
                    if (currentTask == null) {
                        ModuleDisplayAdLoader.this.displayAdTask = adTaskCompat;
                    } else if (!ModuleDisplayAdLoader.this.isOutOfService) {
                        ModuleDisplayAdTaskCompat previousTask = ModuleDisplayAdLoader.this.displayAdTask;
                        if (previousTask != null) {
                            int previousIndex = ModuleDisplayAdLoader.this.adTaskCompatList.indexOf(previousTask);
                            int loadedIndex = ModuleDisplayAdLoader.this.adTaskCompatList.indexOf(adTaskCompat);
                            // Replace the current ad only if it is outside the serve index and the new one is inside
                            if (previousIndex <= ModuleDisplayAdLoader.this.serveIndex || loadedIndex > ModuleDisplayAdLoader.this.serveIndex) {
                                adTaskCompat.destroyAd();
                            } else {
                                previousTask.destroyAd();
                                ModuleDisplayAdLoader.this.displayAdTask = adTaskCompat;
                            }
                        }
                    } else {
                        return;
                    }
                    ModuleDisplayAdTaskCompat selectedTask = ModuleDisplayAdLoader.this.displayAdTask;
                    if (selectedTask != null) {
                        int displayIndex = ModuleDisplayAdLoader.this.adTaskCompatList.indexOf(selectedTask);
                        if (displayIndex <= ModuleDisplayAdLoader.this.serveIndex || ModuleDisplayAdLoader.this.isOutOfService) {
                            ModuleDisplayAdLoader.this.UIHandler.removeCallbacks(finishRunnable);
                            adCallback.onAdLoaded();
                            return;
                        } else if (!ModuleDisplayAdLoader.this.hasLoadingTasksInServeIndex()) {
                            ModuleDisplayAdLoader.this.UIHandler.removeCallbacks(finishRunnable);
                            adCallback.onAdLoaded();
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                }

                public void onAdLoadFailed(@Nullable String error) {
                    Logger.d(ModuleDisplayAdLoader.LOG_TAG, "ModuleDisplayAdLoader.onAdFailed, adTaskCompat: "
                            + adTaskCompat + ", error: " + error);
                    ModuleDisplayAdLoader.this.loadingTasks.remove(adTaskCompat);
                    if (!ModuleDisplayAdLoader.this.isOutOfService) {
                        if (ModuleDisplayAdLoader.this.loadingTasks.isEmpty()) {
                            ModuleDisplayAdLoader.this.UIHandler.removeCallbacks(finishRunnable);
                            if (ModuleDisplayAdLoader.this.displayAdTask != null) {
                                adCallback.onAdLoaded();
                            } else {
                                adCallback.onAdLoadFailed(error);
                            }
                        } else if (!ModuleDisplayAdLoader.this.hasLoadingTasksInServeIndex()) {
                            ModuleDisplayAdLoader.this.UIHandler.removeCallbacks(finishRunnable);
                            if (ModuleDisplayAdLoader.this.displayAdTask != null) {
                                adCallback.onAdLoaded();
                            }
                        }
                    } else if (ModuleDisplayAdLoader.this.loadingTasks.isEmpty() && ModuleDisplayAdLoader.this.displayAdTask == null
                            && !ModuleDisplayAdLoader.this.taskOffered) {
                        adCallback.onAdLoadFailed(error);
                    }
                }
            });
        }
        this.UIHandler.postDelayed(finishRunnable, this.timeToServe);
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0006\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\n\u001a\u0004\u0018\u00010\u000b2\u0006\u0010\f\u001a\u00020\rR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u0016\u0010\b\u001a\n \t*\u0004\u0018\u00010\u00040\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u000e", d2 = {"Lcom/obtetix/lib/ad/module/ModuleDisplayAdLoader$Companion;", "", "()V", "KEY_DEMANDS", "", "KEY_DISPLAY_PARALLEL", "KEY_SERVE_INDEX", "KEY_TIME_TO_SERVE", "LOG_TAG", "kotlin.jvm.PlatformType", "parseDisplayAdLoader", "Lcom/obtetix/lib/ad/module/ModuleDisplayAdLoader;", "adLoaderObj", "Lorg/json/JSONObject;", "monti-ads_release"}, k = 1, mv = {1, 1, 15})
    public static final class Companion {
        public Companion() {
        }

        @Nullable
        public final ModuleDisplayAdLoader parseDisplayAdLoader(@NotNull JSONObject adLoaderObj) {
            Intrinsics.checkNotNullParameter(adLoaderObj, "adLoaderObj");
            try {
                ModuleAdName moduleAdName = ModuleAdName.retrieveModuleAdNameByKey(adLoaderObj.getString("name"));
                if (moduleAdName == null) {
                    return null;
                }
                Intrinsics.checkNotNullExpressionValue(moduleAdName, "ModuleAdName.retrieveMod\u2026KEY_NAME)) ?: return null");
                JSONObject displayParallelObj;
                if (adLoaderObj.has(ModuleDisplayAdLoader.KEY_DISPLAY_PARALLEL)) {
                    displayParallelObj = adLoaderObj.getJSONObject(ModuleDisplayAdLoader.KEY_DISPLAY_PARALLEL);
                    ModuleDisplayAdTaskCompat parsedTask;
                    JSONObject adTaskObj;
                    ModuleDisplayAdLoader moduleDisplayAdLoader = new ModuleDisplayAdLoader(moduleAdName);
                    if (displayParallelObj.has(ModuleDisplayAdLoader.KEY_DEMANDS)) {
                        JSONArray demands = displayParallelObj.getJSONArray(ModuleDisplayAdLoader.KEY_DEMANDS);
                        int length = demands.length();
                        for (int i = 0; i < length; i++) {
                            adTaskObj = demands.getJSONObject(i);
                            Intrinsics.checkNotNullExpressionValue(adTaskObj, "adTaskObj");
                            parsedTask = ModuleDisplayAdTaskCompat.Companion.parseModuleAdTask(adTaskObj, moduleAdName);
                            if (parsedTask != null) {
                                moduleDisplayAdLoader.adTaskCompatList.add(parsedTask);
                            }
                        }
                    }
                    if (displayParallelObj.has(ModuleDisplayAdLoader.KEY_TIME_TO_SERVE)) {
                        moduleDisplayAdLoader.timeToServe = displayParallelObj.getLong(ModuleDisplayAdLoader.KEY_TIME_TO_SERVE);
                    }
                    if (displayParallelObj.has(ModuleDisplayAdLoader.KEY_SERVE_INDEX)) {
                        moduleDisplayAdLoader.serveIndex = displayParallelObj.getInt(ModuleDisplayAdLoader.KEY_SERVE_INDEX);
                    }
                    return moduleDisplayAdLoader;
                }
            } catch (JSONException unused) {
            }
            return null;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
