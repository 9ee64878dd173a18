package com.obtetix.lib.ad.module;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import kotlin.Metadata;
import com.obtetix.lib.ad.MADApp;
import com.obtetix.lib.ad.controllers.MADAdController;
import com.obtetix.lib.ad.utils.Logger;

@Metadata(bv = {1, 0, 3}, d1 = {"\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\u001d\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0003\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\u0002\u0010\u0007J\b\u0010\n\u001a\u00020\u000bH\u0016J\u0010\u0010\f\u001a\n \u000e*\u0004\u0018\u00010\r0\rH\u0016J\b\u0010\u000f\u001a\u00020\u0010H\u0016J\b\u0010\u0011\u001a\u00020\u0010H\u0016J\u0010\u0010\u0012\u001a\u00020\u000b2\u0006\u0010\u0013\u001a\u00020\u0014H\u0016R\u0011\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\b\n\u0000\u001a\u0004\b\b\u0010\t\u00a8\u0006\u0015"}, d2 = {"Lcom/obtetix/lib/ad/module/AdmobModuleAdTask;", "Lcom/obtetix/lib/ad/module/ModuleAdTask;", "adId", "", "trackItem", "adChoicePosition", "", "(Ljava/lang/String;Ljava/lang/String;I)V", "getAdChoicePosition", "()I", "destroyAd", "", "getAd", "Lcom/google/android/gms/ads/formats/NativeAd;", "kotlin.jvm.PlatformType", "isAdLoaded", "", "isLoading", "loadAd", "adCallback", "Lcom/obtetix/lib/ad/utils/MADAdLoaderCallback;", "monti-ads_release"}, k = 1, mv = {1, 1, 15})
public final class AdmobModuleAdTask extends com.obtetix.lib.ad.module.ModuleAdTask {
    public final int adChoicePosition;
    
    public final int getAdChoicePosition() {
        return adChoicePosition;
    }
    
    public AdmobModuleAdTask(@org.jetbrains.annotations.NotNull()
    java.lang.String adId, @org.jetbrains.annotations.NotNull()
    java.lang.String trackItem, int adChoicePosition) {
        super(adId, trackItem);
        this.adChoicePosition = adChoicePosition;
    }
    
    @java.lang.Override()
    public void destroyAd() {
        NativeAd ad = getAd();
        if (ad != null) {
            if (ad instanceof NativeContentAd) {
                ((NativeContentAd) ad).destroy();
            } else if (ad instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) ad).destroy();
            }
        }
    }
    
    @java.lang.Override()
    public boolean isAdLoaded() {
        return MADAdController.getInstance().isAdmobNativeAdLoaded(getAdId());
    }
    
    @java.lang.Override()
    public boolean isLoading() {
        return MADAdController.ADState.LOADING == MADAdController.getInstance().getADState(getAdId());
    }
    
    @java.lang.Override()
    public void loadAd(@org.jetbrains.annotations.NotNull()
    final com.obtetix.lib.ad.utils.MADAdLoaderCallback adCallback) {
        Logger.d(ModuleAdTask.Companion.getLOG_TAG(), "AdmobModuleAdTask.loadAd, adId: " + getAdId());
        // The controller has to be driven from the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MADAdController.getInstance().isAdmobNativeAdLoaded(getAdId())) {
                    adCallback.onAdLoaded();
                } else {
                    MADAdController.getInstance().loadAdmobNativeAd(MADApp.getContext(), getAdId(),
                            MADAdController.getInstance().getMADCallback(adCallback, getAdId(), getTrackItem()),
                            false, getAdChoicePosition(), false);
                }
            }
        });
    }
    
    @java.lang.Override()
    public com.google.android.gms.ads.formats.NativeAd getAd() {
        return MADAdController.getInstance().getAdmobNativeAd(getAdId());
    }
}
