package com.obtetix.lib.ad.module;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdSize;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.Metadata;
import com.obtetix.lib.ad.MADApp;
import com.obtetix.tracker.MUTracker;
import com.obtetix.lib.ad.utils.Logger;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONException;
import org.json.JSONObject;

@Metadata(bv = {1, 0, 3},
        d1 = {"\u0000>\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u0000 \u001b2\u00020\u0001:\u0001\u001bB\u001d\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u0006\u0010\u0011\u001a\u00020\u0012J\b\u0010\u0013\u001a\u0004\u0018\u00010\u0001J\u0006\u0010\u0014\u001a\u00020\u0015J\b\u0010\u0016\u001a\u00020\u0015H\u0002J\u000e\u0010\u0017\u001a\u00020\u00122\u0006\u0010\u0018\u001a\u00020\u0019J\b\u0010\u001a\u001a\u00020\u0005H\u0016R\u0011\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\b\n\u0000\u001a\u0004\b\t\u0010\nR\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\u0000\u001a\u0004\b\u000b\u0010\fR\u000e\u0010\r\u001a\u00020\u000eX\u0082\u0004\u00a2\u0006\u0002\n\u0000R\u0011\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\b\n\u0000\u001a\u0004\b\u000f\u0010\u0010\u00a8\u0006\u001c"},
        d2 = {"Lcom/obtetix/lib/ad/module/ModuleDisplayAdTaskCompat;", "", "adSource", "Lcom/obtetix/lib/ad/module/ModuleAdSource;", "adId", "", "moduleAdName", "Lcom/obtetix/lib/ad/module/ModuleAdName;", "(Lcom/obtetix/lib/ad/module/ModuleAdSource;Ljava/lang/String;Lcom/obtetix/lib/ad/module/ModuleAdName;)V", "getAdId", "()Ljava/lang/String;", "getAdSource", "()Lcom/obtetix/lib/ad/module/ModuleAdSource;", "adTask", "Lcom/obtetix/lib/ad/module/ModuleAdTask;", "getModuleAdName", "()Lcom/obtetix/lib/ad/module/ModuleAdName;", "destroyAd", "", "getAd", "isAdLoaded", "", "isAdLoading", "loadAd", "adCallback", "Lcom/obtetix/lib/ad/utils/MADAdLoaderCallback;", "toString", "Companion", "monti-ads_release"},
        k = 1, mv = {1, 1, 15})
public final class ModuleDisplayAdTaskCompat {
    @NotNull
    public final ModuleAdSource adSource;
    @NotNull
    public final String adId;
    @NotNull
    public final ModuleAdName moduleAdName;
    public final ModuleAdTask adTask;
    @NotNull
    public static final String TASK_REQUEST_TYPE = "parallel";
    public static final Companion Companion = new Companion();
    public static final String KEY_DEMAND_SOURCE = "demand_source";
    public static final String KEY_UNIT_ID = "unitID";
    public static final String LOG_TAG = ModuleDisplayAdTaskCompat.class.getSimpleName();
    
    public ModuleDisplayAdTaskCompat(@NotNull ModuleAdSource adSource, @NotNull String adId, @NotNull ModuleAdName moduleAdName) {
        super();
        this.adSource = adSource;
        this.adId = adId;
        this.moduleAdName = moduleAdName;
        // Pick the concrete task implementation for the ad source
        ModuleAdTask task;
        switch (this.adSource) {
            case ADX: {
                String trackItem = this.moduleAdName.getTrackItem();
                AdSize adSize = this.moduleAdName.getAdSize();
                task = new AdxModuleAdTask(this.adId, trackItem, adSize);
                break;
            }
            case ADX_INS: {
                String trackItem = this.moduleAdName.getTrackItem();
                task = new AdxInsModuleAdTask(this.adId, trackItem);
                break;
            }
            case BIDDER: {
                String trackItem = this.moduleAdName.getTrackItem();
                task = new BidderModuleAdTask(this.adId, trackItem);
                break;
            }
            case ADMOB: {
                String trackItem = this.moduleAdName.getTrackItem();
                int adChoicePosition = this.moduleAdName.getAdChoicePosition();
                task = new AdmobModuleAdTask(this.adId, trackItem, adChoicePosition);
                break;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
        adTask = task;
    }
    
    private final boolean isAdLoading() {
        return adTask.isLoading();
    }
    
    public final void destroyAd() {
        adTask.destroyAd();
    }

    @Nullable
    public final Object getAd() {
        return adTask.getAd();
    }

    @NotNull
    public final String getAdId() {
        return adId;
    }

    @NotNull
    public final ModuleAdSource getAdSource() {
        return adSource;
    }

    @NotNull
    public final ModuleAdName getModuleAdName() {
        return moduleAdName;
    }
    
    public final boolean isAdLoaded() {
        return adTask.isAdLoaded();
    }

    public final void loadAd(@NotNull final MADAdLoaderCallback adCallback) {
        Logger.d(LOG_TAG,
                "loadAd, moduleAdName: " + moduleAdName.getModuleName() + ", adSource: " + adSource.getSourceKey());
        if (isAdLoading()) {
            return;
        }
        if (isAdLoaded()) {
            adCallback.onAdLoaded();
            return;
        }
        // Forward all events, reporting the load result before passing it on
        adTask.loadAd(new MADAdLoaderCallback() {
            @Override
            public void onAdClicked() {
                adCallback.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                adCallback.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                adCallback.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                adCallback.onAdLeftApplication();
            }

            @Override
            public void onAdLoadFailed(@Nullable String error) {
                Bundle bundle = new Bundle();
                bundle.putString("ad_id", ModuleDisplayAdTaskCompat.this.getAdId());
                bundle.putString("ad_request_result", "fail");
                bundle.putString("ad_request_type", TASK_REQUEST_TYPE);
                bundle.putString("ad_location", ModuleDisplayAdTaskCompat.this.getModuleAdName().getModuleName());
                MUTracker.onEvent(MADApp.getContext(), "ad",
                        ModuleDisplayAdTaskCompat.this.getModuleAdName().getTrackItem(), "", bundle);
                adCallback.onAdLoadFailed(error);
            }

            @Override
            public void onAdLoaded() {
                Bundle bundle = new Bundle();
                bundle.putString("ad_id", ModuleDisplayAdTaskCompat.this.getAdId());
                bundle.putString("ad_request_result", "success");
                bundle.putString("ad_request_type", TASK_REQUEST_TYPE);
                bundle.putString("ad_location", ModuleDisplayAdTaskCompat.this.getModuleAdName().getModuleName());
                MUTracker.onEvent(MADApp.getContext(), "ad",
                        ModuleDisplayAdTaskCompat.this.getModuleAdName().getTrackItem(), "", bundle);
                adCallback.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                adCallback.onAdOpened();
            }

            @Override
            public void onAdStart() {
                adCallback.onAdStart();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("ad_id", adId);
        bundle.putString("ad_request_type", TASK_REQUEST_TYPE);
        bundle.putString("ad_location", moduleAdName.getModuleName());
        MUTracker.onEvent(MADApp.getContext(), "ad", moduleAdName.getTrackItem(), "load", bundle);
    }

    @Override
    @NotNull
    public String toString() {
        return "ModuleAdName: " + moduleAdName.getModuleName() + ", AdSource: " + adSource;
    }
    
    @Metadata(bv = {1, 0, 3}, d1 = {"\u0000&\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0018\u0010\t\u001a\u0004\u0018\u00010\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eR\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\u0000R\u0016\u0010\u0006\u001a\n \u0007*\u0004\u0018\u00010\u00040\u0004X\u0082\u0004\u00a2\u0006\u0002\n\u0000R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u000f"}, d2 = {"Lcom/obtetix/lib/ad/module/ModuleDisplayAdTaskCompat$Companion;", "", "()V", "KEY_DEMAND_SOURCE", "", "KEY_UNIT_ID", "LOG_TAG", "kotlin.jvm.PlatformType", "TASK_REQUEST_TYPE", "parseModuleAdTask", "Lcom/obtetix/lib/ad/module/ModuleDisplayAdTaskCompat;", "taskObj", "Lorg/json/JSONObject;", "moduleAdName", "Lcom/obtetix/lib/ad/module/ModuleAdName;", "monti-ads_release"}, k = 1, mv = {1, 1, 15})
    public static final class Companion {
        
        @Nullable
        public final ModuleDisplayAdTaskCompat parseModuleAdTask(@NotNull JSONObject taskObj, @NotNull ModuleAdName moduleAdName) {
            try {
                String sourceKey = taskObj.getString(KEY_DEMAND_SOURCE);
                ModuleAdSource source = ModuleAdSource.Companion.retrieveModuleAdSourceByKey(sourceKey);
                String unitId = taskObj.getString(KEY_UNIT_ID);
                if (source != null && !TextUtils.isEmpty(unitId)) {
                    return new ModuleDisplayAdTaskCompat(source, unitId, moduleAdName);
                }
            } catch (JSONException e) {
                // Missing or malformed fields: no task can be built
            }
            return null;
        }
        
        private Companion() {
            super();
        }
    }
}
