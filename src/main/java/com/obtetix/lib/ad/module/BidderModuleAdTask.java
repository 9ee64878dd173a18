package com.obtetix.lib.ad.module;

import kotlin.Metadata;
import com.obtetix.lib.ad.utils.Logger;
import com.obtetix.lib.ad.utils.OXAdManager;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0005J\b\u0010\u0006\u001a\u00020\u0007H\u0016J\n\u0010\b\u001a\u0004\u0018\u00010\tH\u0016J\b\u0010\n\u001a\u00020\u000bH\u0016J\b\u0010\f\u001a\u00020\u000bH\u0016J\u0010\u0010\r\u001a\u00020\u00072\u0006\u0010\u000e\u001a\u00020\u000fH\u0016\u00a8\u0006\u0010"}, d2 = {"Lcom/obtetix/lib/ad/module/BidderModuleAdTask;", "Lcom/obtetix/lib/ad/module/ModuleAdTask;", "adId", "", "trackItem", "(Ljava/lang/String;Ljava/lang/String;)V", "destroyAd", "", "getAd", "Landroid/view/View;", "isAdLoaded", "", "isLoading", "loadAd", "adCallback", "Lcom/obtetix/lib/ad/utils/MADAdLoaderCallback;", "monti-ads_release"}, k = 1, mv = {1, 1, 15})
public final class BidderModuleAdTask extends com.obtetix.lib.ad.module.ModuleAdTask {
    
    public BidderModuleAdTask(@org.jetbrains.annotations.NotNull()
    java.lang.String adId, @org.jetbrains.annotations.NotNull()
    java.lang.String trackItem) {
        super(adId, trackItem);
    }
    
    @java.lang.Override()
    public void destroyAd() {
        OXAdManager.INSTANCE.destroyOXAd(getAdId());
    }
    
    @java.lang.Override()
    public boolean isAdLoaded() {
        return OXAdManager.INSTANCE.isOXAdLoaded(getAdId());
    }
    
    @java.lang.Override()
    public boolean isLoading() {
        return OXAdManager.INSTANCE.isOXAdLoading(getAdId());
    }
    
    @java.lang.Override()
    public void loadAd(@org.jetbrains.annotations.NotNull()
    final com.obtetix.lib.ad.utils.MADAdLoaderCallback adCallback) {
        Logger.d(ModuleAdTask.Companion.getLOG_TAG(), "BidderModuleAdTask.loadAd, adId: " + getAdId());
        // Forward the OX request events to the loader callback
        OXAdManager.INSTANCE.loadOXAd(getAdId(), getTrackItem(), new OXAdManager.OXRequestCallback() {
            @java.lang.Override()
            public void onFail(@org.jetbrains.annotations.NotNull()
            java.lang.Throwable error) {
                adCallback.onAdLoadFailed(error.getMessage());
            }
            
            @java.lang.Override()
            public void onOpen() {
                adCallback.onAdClicked();
            }
            
            @java.lang.Override()
            public void onShow() {
                adCallback.onAdImpression();
            }
            
            @java.lang.Override()
            public void onSuccess() {
                adCallback.onAdLoaded();
            }
        });
    }
    
    @org.jetbrains.annotations.Nullable()
    @java.lang.Override()
    public android.view.View getAd() {
        return OXAdManager.INSTANCE.consumeOXAd(getAdId());
    }
}
