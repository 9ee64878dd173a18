package com.obtetix.lib.ad.module;

import kotlin.Metadata;
import com.obtetix.lib.ad.MADApp;
import com.obtetix.lib.ad.controllers.MADAdController;
import com.obtetix.lib.ad.utils.Logger;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0005J\b\u0010\u0006\u001a\u00020\u0007H\u0016J\n\u0010\b\u001a\u0004\u0018\u00010\tH\u0016J\b\u0010\n\u001a\u00020\u000bH\u0016J\b\u0010\f\u001a\u00020\u000bH\u0016J\u0010\u0010\r\u001a\u00020\u00072\u0006\u0010\u000e\u001a\u00020\u000fH\u0016\u00a8\u0006\u0010"}, d2 = {"Lcom/obtetix/lib/ad/module/AdxInsModuleAdTask;", "Lcom/obtetix/lib/ad/module/ModuleAdTask;", "adId", "", "trackItem", "(Ljava/lang/String;Ljava/lang/String;)V", "destroyAd", "", "getAd", "Lcom/google/android/gms/ads/doubleclick/PublisherInterstitialAd;", "isAdLoaded", "", "isLoading", "loadAd", "adCallback", "Lcom/obtetix/lib/ad/utils/MADAdLoaderCallback;", "monti-ads_release"}, k = 1, mv = {1, 1, 15})
public final class AdxInsModuleAdTask extends com.obtetix.lib.ad.module.ModuleAdTask {
    
    public AdxInsModuleAdTask(@org.jetbrains.annotations.NotNull()
    java.lang.String adId, @org.jetbrains.annotations.NotNull()
    java.lang.String trackItem) {
        super(adId, trackItem);
    }
    
    @java.lang.Override()
    public boolean isAdLoaded() {
        return MADAdController.getInstance().isInterstitialAdLoaded(getAdId());
    }
    
    @java.lang.Override()
    public boolean isLoading() {
        return MADAdController.getInstance().isInterstitialAdLoading(getAdId());
    }
    
    @java.lang.Override()
    public void loadAd(@org.jetbrains.annotations.NotNull()
    com.obtetix.lib.ad.utils.MADAdLoaderCallback adCallback) {
        Logger.d(ModuleAdTask.Companion.getLOG_TAG(), "AdxInsModuleAdTask.loadAd, adId: " + getAdId());
        MADAdController.getInstance().loadAdExchangeInterstitialAd(MADApp.getContext(), getAdId(),
                MADAdController.getInstance().getMADCallback(adCallback, getAdId(), getTrackItem()));
    }
    
    @org.jetbrains.annotations.Nullable()
    @java.lang.Override()
    public com.google.android.gms.ads.doubleclick.PublisherInterstitialAd getAd() {
        return MADAdController.getInstance().getLoadedPushlisherInterstitialAd(getAdId());
    }
    
    @java.lang.Override()
    public void destroyAd() {
        getAd();
    }
}
