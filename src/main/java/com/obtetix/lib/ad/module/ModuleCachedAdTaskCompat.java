package com.obtetix.lib.ad.module;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.android.gms.ads.AdSize;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.obtetix.lib.ad.MADApp;
import com.obtetix.tracker.MUTracker;
import com.obtetix.lib.ad.utils.Logger;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;

import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONException;
import org.json.JSONObject;

@Metadata(bv = {1, 0, 3},
        d1 = "\0L\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\0\n\u0002\u0010\t\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\0 *2\u00020\u0001:\u0001*B\u001d\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u0006\u0010\u001a\u001a\u00020\u001bJ\b\u0010\u001c\u001a\u0004\u0018\u00010\u0001J\u0006\u0010\u001d\u001a\u00020\u001bJ\u0006\u0010\u001e\u001a\u00020\u0010J\u0006\u0010\u001f\u001a\u00020 J\b\u0010!\u001a\u00020 H\u0002J\u0006\u0010\"\u001a\u00020 J\u000e\u0010#\u001a\u00020\u001b2\u0006\u0010$\u001a\u00020%J\u000e\u0010&\u001a\u00020\u001b2\u0006\u0010'\u001a\u00020\u0010J\u000e\u0010(\u001a\u00020\u001b2\u0006\u0010\u0019\u001a\u00020\u0010J\b\u0010)\u001a\u00020\u0005H\u0016R\u0011\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\nR\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\fR\u000e\u0010\r\u001a\u00020\u000eX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0014\u0010\u0011\u001a\u00020\u00108BX\u0082\u0004\u00a2\u0006\u0006\u001a\u0004\b\u0012\u0010\u0013R\u000e\u0010\u0014\u001a\u00020\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0011\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\b\n\0\u001a\u0004\b\u0015\u0010\u0016R\u0010\u0010\u0017\u001a\u0004\u0018\u00010\u0018X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0019\u001a\u00020\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006+",
        d2 = {"Lcom/obtetix/lib/ad/module/ModuleCachedAdTaskCompat;",
              "",
              "adSource",
              "Lcom/obtetix/lib/ad/module/ModuleAdSource;",
              "adId",
              "",
              "moduleAdName",
              "Lcom/obtetix/lib/ad/module/ModuleAdName;",
              "(Lcom/obtetix/lib/ad/module/ModuleAdSource;Ljava/lang/String;Lcom/obtetix/lib/ad/module/ModuleAdName;)V",
              "getAdId",
              "()Ljava/lang/String;",
              "getAdSource",
              "()Lcom/obtetix/lib/ad/module/ModuleAdSource;",
              "adTask",
              "Lcom/obtetix/lib/ad/module/ModuleAdTask;",
              "cacheInterval",
              "",
              "cacheIntervalInMs",
              "getCacheIntervalInMs",
              "()J",
              "loadTime",
              "getModuleAdName",
              "()Lcom/obtetix/lib/ad/module/ModuleAdName;",
              "selfDestroyTimer",
              "Landroid/os/CountDownTimer;",
              "timeout",
              "adConsumed",
              "",
              "consumeCacheAd",
              "destroyCachedAd",
              "getTimeout",
              "isAdLoaded",
              "",
              "isAdLoading",
              "isAdStale",
              "loadAd",
              "adCallback",
              "Lcom/obtetix/lib/ad/utils/MADAdLoaderCallback;",
              "setCacheInterval",
              "interval",
              "setTimeout",
              "toString",
              "Companion",
              "monti-ads_release"},
        k = 1,
        mv = {1, 1, 15})
public final class ModuleCachedAdTaskCompat {
    public static final String KEY_CACHE_INTERVAL = "cache_interval";

    public static final String KEY_DEMAND_SOURCE = "demand_source";

    public static final String KEY_TIMEOUT = "timeout";

    public static final String KEY_UNIT_ID = "unitID";

    public static final String LOG_TAG = ModuleCachedAdTaskCompat.class.getSimpleName();

    @NotNull
    public static final String TASK_REQUEST_TYPE = "serial";

    public static final Companion Companion = new Companion(null);

    @NotNull
    public final ModuleAdSource adSource;

    @NotNull
    public final String adId;

    public final ModuleAdTask adTask;

    public long cacheInterval;

    public long loadTime;

    @NotNull
    public final ModuleAdName moduleAdName;

    public CountDownTimer selfDestroyTimer;

    public long timeout;

    public ModuleCachedAdTaskCompat(@NotNull ModuleAdSource adSource, @NotNull String adId, @NotNull ModuleAdName moduleAdName) {
        Intrinsics.checkNotNullParameter(adSource, "adSource");
        Intrinsics.checkNotNullParameter(adId, "adId");
        Intrinsics.checkNotNullParameter(moduleAdName, "moduleAdName");
        this.adSource = adSource;
        this.adId = adId;
        this.moduleAdName = moduleAdName;
        ModuleAdTask task;
        String trackItem;
        int adChoicePosition;
        switch (this.adSource) {
            case ADX_INS:
                trackItem = this.moduleAdName.getTrackItem();
                Intrinsics.checkNotNullExpressionValue(trackItem, "moduleAdName.trackItem");
                task = new AdxInsModuleAdTask(this.adId, trackItem);
                break;
            case ADX:
                trackItem = this.moduleAdName.getTrackItem();
                Intrinsics.checkNotNullExpressionValue(trackItem, "moduleAdName.trackItem");
                AdSize adSize = this.moduleAdName.getAdSize();
                Intrinsics.checkNotNullExpressionValue(adSize, "moduleAdName.adSize");
                task = new AdxModuleAdTask(this.adId, trackItem, adSize);
                break;
            case ADMOB:
                trackItem = this.moduleAdName.getTrackItem();
                Intrinsics.checkNotNullExpressionValue(trackItem, "moduleAdName.trackItem");
                adChoicePosition = this.moduleAdName.getAdChoicePosition();
                task = new AdmobModuleAdTask(this.adId, trackItem, adChoicePosition);
                break;
            case BIDDER:
                trackItem = this.moduleAdName.getTrackItem();
                Intrinsics.checkNotNullExpressionValue(trackItem, "moduleAdName.trackItem");
                task = new BidderModuleAdTask(this.adId, trackItem);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        this.adTask = task;
    }

    final long getCacheIntervalInMs() {
        return TimeUnit.SECONDS.toMillis(this.cacheInterval);
    }

    private final boolean isAdLoading() {
        return this.adTask.isLoading();
    }

    public final void adConsumed() {
        CountDownTimer countDownTimer = this.selfDestroyTimer;
        if (countDownTimer != null)
            countDownTimer.cancel();
        this.selfDestroyTimer = null;
        this.loadTime = 0L;
    }

    @Nullable
    public final Object consumeCacheAd() {
        Object ad;
        if (this.adTask.isAdLoaded()) {
            if (!isAdStale()) {
                ad = this.adTask.getAd();
            } else {
                destroyCachedAd();
                ad = null;
            }
        } else {
            ad = null;
        }
        adConsumed();
        return ad;
    }

    public final void destroyCachedAd() {
        this.adTask.destroyAd();
        Bundle bundle = new Bundle();
        bundle.putString("ad_id", this.adTask.getAdId());
        MUTracker.onEvent(MADApp.getContext(), "ad", this.moduleAdName.getTrackItem(), "destroy_timeout_ad", bundle);
    }

    @NotNull
    public final String getAdId() {
        return this.adId;
    }

    @NotNull
    public final ModuleAdSource getAdSource() {
        return this.adSource;
    }

    @NotNull
    public final ModuleAdName getModuleAdName() {
        return this.moduleAdName;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public final boolean isAdLoaded() {
        return this.adTask.isAdLoaded();
    }

    public final boolean isAdStale() {
        boolean stale;
        if (!isAdLoaded()) {
            stale = false;
        } else if (getCacheIntervalInMs() <= 0L || System.currentTimeMillis() - this.loadTime <= getCacheIntervalInMs()) {
            stale = false;
        } else {
            stale = true;
        }
        return stale;
    }

    public final void loadAd(@NotNull final MADAdLoaderCallback adCallback) {
        Intrinsics.checkNotNullParameter(adCallback, "adCallback");
        Logger.d(LOG_TAG, "ModuleCachedAdTaskCompat.loadAd, moduleAdName: " + this.moduleAdName.getModuleName() + ", adSource: " + this.adSource.getSourceKey());
        if (isAdLoading()) {
            Bundle bundle = new Bundle();
            bundle.putString("ad_id", this.adId);
            bundle.putString("ad_request_type", TASK_REQUEST_TYPE);
            bundle.putString("ad_location", this.moduleAdName.getModuleName());
            MUTracker.onEvent(MADApp.getContext(), "ad", this.moduleAdName.getTrackItem(), "skip_by_loading", bundle);
        } else {
            if (isAdLoaded()) {
                if (!isAdStale()) {
                    adCallback.onAdLoaded();
                    return;
                }
                destroyCachedAd();
                adConsumed();
            }
            this.adTask.loadAd(new MADAdLoaderCallback() {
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

                public void onAdLoadFailed(@Nullable String error) {
                    adCallback.onAdLoadFailed(error);
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_id", ModuleCachedAdTaskCompat.this.getAdId());
                    bundle.putString("ad_request_result", "fail");
                    bundle.putString("ad_request_type", TASK_REQUEST_TYPE);
                    bundle.putString("ad_location", ModuleCachedAdTaskCompat.this.getModuleAdName().getModuleName());
                    MUTracker.onEvent(MADApp.getContext(), "ad", ModuleCachedAdTaskCompat.this.getModuleAdName().getTrackItem(), "", bundle);
                }

                public void onAdLoaded() {
                    ModuleCachedAdTaskCompat.this.loadTime = System.currentTimeMillis();
                    if (ModuleCachedAdTaskCompat.this.getCacheIntervalInMs() > 0L) {
                        // Destroys the cached ad once the cache interval has elapsed.
                        ModuleCachedAdTaskCompat.this.selfDestroyTimer = (new CountDownTimer(ModuleCachedAdTaskCompat.this.getCacheIntervalInMs(), ModuleCachedAdTaskCompat.this.getCacheIntervalInMs()) {
                            public void onFinish() {
                                ModuleCachedAdTaskCompat.this.destroyCachedAd();
                                ModuleCachedAdTaskCompat.this.adConsumed();
                            }

                            public void onTick(long millisUntilFinished) {}
                        }).start();
                    }
                    adCallback.onAdLoaded();
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_id", ModuleCachedAdTaskCompat.this.getAdId());
                    bundle.putString("ad_request_result", "success");
                    bundle.putString("ad_request_type", TASK_REQUEST_TYPE);
                    bundle.putString("ad_location", ModuleCachedAdTaskCompat.this.getModuleAdName().getModuleName());
                    MUTracker.onEvent(MADApp.getContext(), "ad", ModuleCachedAdTaskCompat.this.getModuleAdName().getTrackItem(), "", bundle);
                }

                public void onAdOpened() {
                    adCallback.onAdOpened();
                }

                public void onAdStart() {
                    adCallback.onAdStart();
                }
            });
            Bundle bundle = new Bundle();
            bundle.putString("ad_id", this.adId);
            bundle.putString("ad_request_type", TASK_REQUEST_TYPE);
            bundle.putString("ad_location", this.moduleAdName.getModuleName());
            MUTracker.onEvent(MADApp.getContext(), "ad", this.moduleAdName.getTrackItem(), "load", bundle);
        }
    }

    public final void setCacheInterval(long interval) {
        this.cacheInterval = interval;
    }

    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @NotNull
    public String toString() {
        return "ModuleAdName: " + this.moduleAdName.getModuleName() + ", AdSource: " + this.adSource;
    }

    @Metadata(bv = {1, 0, 3},
            d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0007\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0018\u0010\u000b\u001a\u0004\u0018\u00010\f2\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u0010R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u0016\u0010\b\u001a\n \t*\u0004\u0018\u00010\u00040\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0011",
            d2 = {"Lcom/obtetix/lib/ad/module/ModuleCachedAdTaskCompat$Companion;",
                  "",
                  "()V",
                  "KEY_CACHE_INTERVAL",
                  "",
                  "KEY_DEMAND_SOURCE",
                  "KEY_TIMEOUT",
                  "KEY_UNIT_ID",
                  "LOG_TAG",
                  "kotlin.jvm.PlatformType",
                  "TASK_REQUEST_TYPE",
                  "parseModuleAdTask",
                  "Lcom/obtetix/lib/ad/module/ModuleCachedAdTaskCompat;",
                  "taskObj",
                  "Lorg/json/JSONObject;",
                  "moduleAdName",
                  "Lcom/obtetix/lib/ad/module/ModuleAdName;",
                  "monti-ads_release"},
            k = 1,
            mv = {1, 1, 15})
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Nullable
        public final ModuleCachedAdTaskCompat parseModuleAdTask(@NotNull JSONObject taskObj, @NotNull ModuleAdName moduleAdName) {
            Intrinsics.checkNotNullParameter(taskObj, "taskObj");
            Intrinsics.checkNotNullParameter(moduleAdName, "moduleAdName");
            try {
                String demandSource = taskObj.getString(KEY_DEMAND_SOURCE);
                Intrinsics.checkNotNullExpressionValue(demandSource, "taskObj.getString(KEY_DEMAND_SOURCE)");
                ModuleAdSource moduleAdSource = ModuleAdSource.Companion.retrieveModuleAdSourceByKey(demandSource);
                String unitId = taskObj.getString(KEY_UNIT_ID);
                if (moduleAdSource != null && !TextUtils.isEmpty(unitId)) {
                    Intrinsics.checkNotNullExpressionValue(unitId, "unitId");
                    ModuleCachedAdTaskCompat task = new ModuleCachedAdTaskCompat(moduleAdSource, unitId, moduleAdName);
                    if (taskObj.has(KEY_TIMEOUT))
                        task.setTimeout(taskObj.getLong(KEY_TIMEOUT));
                    if (taskObj.has(KEY_CACHE_INTERVAL))
                        task.setCacheInterval(taskObj.getLong(KEY_CACHE_INTERVAL));
                    ModuleAdProvider.INSTANCE.addCachedAdTask(task);
                    return task;
                }
            } catch (JSONException e) {
            }
            return null;
        }
    }
}
