package com.obtetix.lib.ad.module;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import kotlin.Metadata;
import com.obtetix.lib.ad.MADApp;
import com.obtetix.lib.ad.controllers.MADAdController;
import com.obtetix.lib.ad.utils.Logger;

@Metadata(bv = {1, 0, 3}, d1 = {"\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\u001d\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0003\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\u0002\u0010\u0007J\b\u0010\n\u001a\u00020\u000bH\u0016J\n\u0010\f\u001a\u0004\u0018\u00010\rH\u0016J\b\u0010\u000e\u001a\u00020\u000fH\u0016J\b\u0010\u0010\u001a\u00020\u000fH\u0016J\u0010\u0010\u0011\u001a\u00020\u000b2\u0006\u0010\u0012\u001a\u00020\u0013H\u0016R\u0011\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\b\n\u0000\u001a\u0004\b\b\u0010\t\u00a8\u0006\u0014"}, d2 = {"Lcom/obtetix/lib/ad/module/AdxModuleAdTask;", "Lcom/obtetix/lib/ad/module/ModuleAdTask;", "adId", "", "trackItem", "adSize", "Lcom/google/android/gms/ads/AdSize;", "(Ljava/lang/String;Ljava/lang/String;Lcom/google/android/gms/ads/AdSize;)V", "getAdSize", "()Lcom/google/android/gms/ads/AdSize;", "destroyAd", "", "getAd", "Lcom/google/android/gms/ads/doubleclick/PublisherAdView;", "isAdLoaded", "", "isLoading", "loadAd", "adCallback", "Lcom/obtetix/lib/ad/utils/MADAdLoaderCallback;", "monti-ads_release"}, k = 1, mv = {1, 1, 15})
public final class AdxModuleAdTask extends com.obtetix.lib.ad.module.ModuleAdTask {
    @org.jetbrains.annotations.NotNull()
    public final com.google.android.gms.ads.AdSize adSize;
    
    @org.jetbrains.annotations.NotNull()
    public final com.google.android.gms.ads.AdSize getAdSize() {
        return adSize;
    }
    
    public AdxModuleAdTask(@org.jetbrains.annotations.NotNull()
    java.lang.String adId, @org.jetbrains.annotations.NotNull()
    java.lang.String trackItem, @org.jetbrains.annotations.NotNull()
    com.google.android.gms.ads.AdSize adSize) {
        super(adId, trackItem);
        this.adSize = adSize;
    }
    
    @java.lang.Override()
    public void destroyAd() {
        PublisherAdView ad = getAd();
        if (ad != null) {
            ad.destroy();
        }
    }
    
    @java.lang.Override()
    public boolean isAdLoaded() {
        return MADAdController.getInstance().isAdExchangeLoaded(getAdId());
    }
    
    @java.lang.Override()
    public boolean isLoading() {
        return MADAdController.ADState.LOADING == MADAdController.getInstance().getADState(getAdId());
    }
    
    @java.lang.Override()
    public void loadAd(@org.jetbrains.annotations.NotNull()
    final com.obtetix.lib.ad.utils.MADAdLoaderCallback adCallback) {
        Logger.d(ModuleAdTask.Companion.getLOG_TAG(), "AdxModuleAdTask.loadAd, adId: " + getAdId());
        // The controller has to be driven from the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MADAdController.getInstance().isAdExchangeLoaded(getAdId())) {
                    adCallback.onAdLoaded();
                } else {
                    MADAdController.getInstance().loadAdExchangeAd(MADApp.getContext(), getAdId(),
                            MADAdController.getInstance().getMADCallback(adCallback, getAdId(), getTrackItem()),
                            "ADX_NOT_INTERESTED", getAdSize());
                }
            }
        });
    }
    
    @org.jetbrains.annotations.Nullable()
    @java.lang.Override()
    public com.google.android.gms.ads.doubleclick.PublisherAdView getAd() {
        return MADAdController.getInstance().getAdExchangeAdView(getAdId());
    }
}
