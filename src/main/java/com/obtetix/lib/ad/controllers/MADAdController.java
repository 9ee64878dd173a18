/*
 * Loads, caches and hands out ads from the Google Mobile Ads and com.facebook.ads SDKs, keyed by
 * ad unit or placement id, through one shared controller instance. Most load methods mark the id
 * LOADING in sAdStateMap under AD_STATE_LOCK. The SDK listener then stores the ad in the map for
 * its kind and marks it LOADED, or removes the state on failure so a later call can retry. The get
 * methods take the ad out of its map and clear its state, so the next load sends a fresh request.
 * Most load, show and get paths first check MADConfig.getAdEnabled, and load paths call releaseAll
 * when ads are disabled. The cache maps are TimerMaps that report back through OnPutTimesUp, which
 * destroys the ad on the main thread and notifies an AdAutoDestroyedListener on a worker thread.
 */
package com.obtetix.lib.ad.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obtetix.lib.ad.MADApp;
import com.obtetix.lib.ad.MADConfig;
import com.obtetix.lib.ad.R;
import com.obtetix.lib.ad.utils.Logger;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;
import com.obtetix.lib.ad.utils.MADAnimUtils;
import com.obtetix.tracker.MUTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Implements TimerMap.TimesUpListener so that each cache map built in the constructor with this as
 * its listener calls OnPutTimesUp with the key, the stored object and the map itself.
 */
public class MADAdController implements TimerMap.TimesUpListener<String> {
    public static final String TAG = "MADAdController";
    @Nullable
    public static HandlerThread mHandlerThread;
    @Nullable
    public static Handler mWorkerHandler;
    /**
     * Guards each read-then-put on sAdStateMap. Two callers asking for the same id therefore
     * cannot both see no state and both send a request: the first one puts LOADING while still
     * holding the lock.
     */
    public static final Object AD_STATE_LOCK = new Object();

    /**
     * Each of these seven caches holds at most one ad per id. The field types are
     * ConcurrentHashMap, but the constructor fills every one with a TimerMap, which
     * setAutoDestroyTimerTime relies on.
     */
    public final ConcurrentHashMap<String, AdView> sFbNonNativeAdView;
    public final ConcurrentHashMap<String, NativeBannerAd> sFbNativeBannerAd;
    public final ConcurrentHashMap<String, NativeAd> sAdmobNativeAdHashMap;
    public final ConcurrentHashMap<String, InterstitialAd> sInterstitialAdConcurrentHashMap;
    public final ConcurrentHashMap<String, PublisherAdView> sAdExchangeMap;
    /**
     * Holds a PublisherAdView only while its request runs. onAdLoaded moves the view to
     * sAdExchangeMap only if it is still here, so a releaseAll during the request keeps a late
     * view out of the cache.
     */
    public final ConcurrentHashMap<String, PublisherAdView> sAdxLoadingCacheMap;
    /**
     * An entry is put before its request starts and stays until the ad is taken or fails. The
     * entry itself is the duplicate-request guard in loadAdExchangeInterstitialAd.
     */
    public final ConcurrentHashMap<String, PublisherInterstitialAd> sExchangeInterstitialAdMap;

    /**
     * Maps an id to LOADING or LOADED, and a missing key means neither. One map serves every ad
     * kind, so the same id used for two kinds shares one state.
     */
    public final ConcurrentHashMap<String, ADState> sAdStateMap = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper. OnPutTimesUp posts its destroy work here when a timer fires on
     * another thread.
     */
    @NonNull
    public final Handler mUIHandler;
    /**
     * Keyed by String.hashCode of the ad id, so two ids with equal hashes share one slot and the
     * later registration replaces the earlier. Weak references leave each listener free to be
     * garbage collected. The SparseArray itself is the lock for every access.
     */
    @NonNull
    public final SparseArray<WeakReference<AdAutoDestroyedListener>> mAutoDestroyListener = new SparseArray<>();
    /**
     * Created lazily by getRewardedVideoAdInstance with autoCreate true. It is bound to the
     * activity passed on that first call, and later calls reuse it whatever activity they pass.
     */
    public RewardedVideoAd mRewardedVideoAd;
    /**
     * When true, every timeout of any id runs the destroy path and reports to
     * mAllAdAutoDestroyListener, whatever the per-id registrations are.
     */
    public boolean mApplyAutoDestroyToAllAdId = false;
    /**
     * Starts as an empty reference, so with the apply-all flag set but no listener given,
     * timed-out ads are still destroyed but nobody is told.
     */
    @NonNull
    public WeakReference<AdAutoDestroyedListener> mAllAdAutoDestroyListener = new WeakReference<>(null);

    /**
     * Private; SingletonHolder calls it once. The null check keeps a second call from starting
     * another worker thread.
     */
    private MADAdController() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("MADAdController_Worker");
            mHandlerThread.start();
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }
        mUIHandler = new Handler(Looper.getMainLooper());
        // One hour, 3,600,000 ms, passed to every cache map. setAutoDestroyTimerTime can change it
        // later.
        long autoDestroyTime = TimeUnit.HOURS.toMillis(1);
        sFbNonNativeAdView = new TimerMap<>(this, autoDestroyTime);
        sFbNativeBannerAd = new TimerMap<>(this, autoDestroyTime);
        sAdmobNativeAdHashMap = new TimerMap<>(this, autoDestroyTime);
        sInterstitialAdConcurrentHashMap = new TimerMap<>(this, autoDestroyTime);
        sAdExchangeMap = new TimerMap<>(this, autoDestroyTime);
        sAdxLoadingCacheMap = new TimerMap<>(this, autoDestroyTime);
        sExchangeInterstitialAdMap = new TimerMap<>(this, autoDestroyTime);
    }

    /**
     * The holder class is loaded on the first call, and the JVM runs its static initialiser once,
     * so every caller gets the same controller.
     */
    public static MADAdController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Delegates with false, so only the call-to-action button is registered as the click target.
     */
    public static void populateNativeAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        populateNativeAdView(nativeAppInstallAd, adView, false);
    }

    /**
     * Fills the text and icon views found by id, then registers them with the SDK view.
     * setNativeAd is called last, after every asset view is set. With the flag true and an
     * mad_ad_root view in the layout, the whole root becomes the call-to-action view. Without that
     * view, the button is used.
     */
    public static void populateNativeAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView, boolean ifEntireVIsCallAction) {
        View adRoot = adView.findViewById(R.id.mad_ad_root);
        TextView title = adView.findViewById(R.id.mad_native_ad_title);
        TextView summary = adView.findViewById(R.id.mad_native_ad_subtitle);
        TextView callToActionButton = adView.findViewById(R.id.mad_native_ad_call_to_action);
        ImageView imageView = adView.findViewById(R.id.mad_native_ad_icon);
        MediaView mediaView = adView.findViewById(R.id.mad_native_ad_media);

        NativeAd.Image icon = nativeAppInstallAd.getIcon();
        title.setText(nativeAppInstallAd.getHeadline());
        summary.setText(nativeAppInstallAd.getBody());
        callToActionButton.setText(nativeAppInstallAd.getCallToAction());
        // With no icon, the image view keeps whatever drawable it already had, which matters when
        // a view is reused for another ad.
        if (icon != null) {
            imageView.setImageDrawable(icon.getDrawable());
        }


        if (ifEntireVIsCallAction && adRoot != null) {
            adView.setCallToActionView(adRoot);
        } else {
            adView.setCallToActionView(callToActionButton);
        }
        adView.setHeadlineView(title);
        adView.setBodyView(summary);
        adView.setIconView(imageView);
        adView.setMediaView(mediaView);
        adView.setNativeAd(nativeAppInstallAd);
    }

    public static void populateNativeAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        populateNativeAdView(nativeContentAd, adView, false);
    }

    /**
     * Same binding as the app-install version, except the content ad supplies a logo, which goes
     * through setLogoView instead of setIconView.
     */
    public static void populateNativeAdView(NativeContentAd nativeContentAd, NativeContentAdView adView, boolean ifEntireVIsCallAction) {
        final View adRoot = adView.findViewById(R.id.mad_ad_root);

        TextView title = adView.findViewById(R.id.mad_native_ad_title);
        TextView summary = adView.findViewById(R.id.mad_native_ad_subtitle);
        TextView callToActionButton = adView.findViewById(R.id.mad_native_ad_call_to_action);
        ImageView imageView = adView.findViewById(R.id.mad_native_ad_icon);
        MediaView mediaView = adView.findViewById(R.id.mad_native_ad_media);

        NativeAd.Image logo = nativeContentAd.getLogo();
        title.setText(nativeContentAd.getHeadline());
        summary.setText(nativeContentAd.getBody());
        callToActionButton.setText(nativeContentAd.getCallToAction());
        if (logo != null) {
            imageView.setImageDrawable(logo.getDrawable());
        }

        if (ifEntireVIsCallAction && adRoot != null) {
            adView.setCallToActionView(adRoot);
        } else {
            adView.setCallToActionView(callToActionButton);
        }
        adView.setHeadlineView(title);
        adView.setBodyView(summary);
        adView.setLogoView(imageView);
        adView.setMediaView(mediaView);
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Expects adViewContainer to hold a NativeAdLayout with id native_ad_container, which in turn
     * holds the title, subtitle, call-to-action, icon and ad choices views.
     */
    public static void populateFBNativeBannerAdView(NativeBannerAd nativeAd, FrameLayout adViewContainer, boolean showMounterLogoIfEnabled) {
        NativeAdLayout adView;

        // Releases any views this ad was registered with before, so the container can be rebound
        // when the method is called again for the same ad.
        nativeAd.unregisterView();

        adView = adViewContainer.findViewById(R.id.native_ad_container);

        TextView nativeAdTitle = adView.findViewById(R.id.mad_native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.mad_native_ad_subtitle);
        final TextView nativeAdCallToAction = adView.findViewById(R.id.mad_native_ad_call_to_action);
        AdIconView nativeAdIcon = adView.findViewById(R.id.mad_native_ad_icon);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);

        AdOptionsView adOptionsView;
        adOptionsView = new AdOptionsView(
                MADApp.getContext(), nativeAd, adView,
                AdOptionsView.Orientation.VERTICAL, 6);
        adOptionsView.setSingleIcon(true);
        adOptionsView.setIconColor(Color.parseColor("#00afce"));
        adOptionsView.setIconSizeDp(6);
        // Clearing first keeps repeated calls from stacking one options view on another in the
        // container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);


        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space, so the banner layout does not shift
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdSocialContext);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdIcon);
        // The container is the interaction root, the icon view is passed as the ad's icon view,
        // and the four listed views respond to clicks.
        nativeAd.registerViewForInteraction(adViewContainer, nativeAdIcon, clickableViews);
    }

    // Reloads the cached interstitial for the id when it is neither loaded nor loading
    public static void requestNewInterstitial(String pushAdIdValue) {
        // Only acts on an id that already has an InterstitialAd in the cache. An unknown id does
        // nothing, and a loaded ad is left as it is. When ads are disabled, everything cached is
        // released instead.
        if (!MADConfig.getAdEnabled()) {
            MADAdController.getInstance().releaseAll();
            return;
        }
        if (MADAdController.getInstance().sInterstitialAdConcurrentHashMap != null && MADAdController.getInstance().sInterstitialAdConcurrentHashMap.containsKey(pushAdIdValue) && MADAdController.getInstance().sInterstitialAdConcurrentHashMap.get(pushAdIdValue) != null
                && !MADAdController.getInstance().sInterstitialAdConcurrentHashMap.get(pushAdIdValue).isLoaded()) {
            if (MADAdController.getInstance().sInterstitialAdConcurrentHashMap.get(pushAdIdValue).isLoading()) {
                return;
            }
            //防止重复请求
            MADAdController.getInstance().sInterstitialAdConcurrentHashMap.get(pushAdIdValue).loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * The given adId goes only into the "launchPackage" extra. The ad itself is looked up under
     * the launcher native ad id from MADConfig.
     */
    public static void showAdAndLaunchPackage(final Context context, final Intent adShowIntent, String adId) {
        if (!MADConfig.getAdEnabled()) {
            return;
        }
        adShowIntent.putExtra("launchPackage", adId);
        MADAdController.getInstance().showInterstitialAdWithIntent(context, MADConfig.getAdmobNativeLauncherAdId(), adShowIntent);
    }

    /**
     * Reads the ad id from the "ExtraAdId" extra of adLoadIntent. A missing or empty value shows
     * nothing and starts no activity.
     */
    public static void showAdByIntent(final Context context, final Intent adShowIntent, final Intent adLoadIntent) {
        if (!MADConfig.getAdEnabled()) {
            return;
        }
        if (adLoadIntent != null && adLoadIntent.getExtras() != null && adLoadIntent.hasExtra("ExtraAdId")) {
            String pushAdId = adLoadIntent.getStringExtra("ExtraAdId");
            if (!TextUtils.isEmpty(pushAdId)) {
                MADAdController.getInstance().showInterstitialAdWithIntent(context, pushAdId, adShowIntent);
            }
        }
    }

    /**
     * The listener is held weakly. Passing apply false turns the global mode off but still
     * replaces the stored listener.
     */
    public void applyAutoDestroyToAllAdId(boolean apply, @Nullable AdAutoDestroyedListener listener) {
        mApplyAutoDestroyToAllAdId = apply;
        mAllAdAutoDestroyListener = new WeakReference<>(listener);
    }

    /**
     * True only when ads are enabled, the id is non-empty and the cached InterstitialAd reports
     * isLoaded. A cached ad that is still loading gives false.
     */
    public boolean checkInterstitialLoaded(@NonNull String adUnitId) {
        if (!MADConfig.getAdEnabled()) {
            return false;
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }
        if (sInterstitialAdConcurrentHashMap != null && sInterstitialAdConcurrentHashMap.containsKey(adUnitId) && sInterstitialAdConcurrentHashMap.get(adUnitId) != null) {
            return this.sInterstitialAdConcurrentHashMap.get(adUnitId).isLoaded();
        }
        return false;
    }

    /**
     * After removal, unless the apply-all flag is set, OnPutTimesUp returns early for this id and
     * leaves the timed-out ad in its map.
     */
    public void clearAutoDestroyAdId(@Nullable String adUnitId) {
        if (!TextUtils.isEmpty(adUnitId)) {
            int adIdHash = adUnitId.hashCode();
            synchronized (mAutoDestroyListener) {
                mAutoDestroyListener.remove(adIdHash);
            }
        }
    }

    /**
     * Null means the id is neither loading nor loaded, in any ad kind, since the state map is
     * shared.
     */
    public ADState getADState(String adUnitId) {
        return sAdStateMap.get(adUnitId);
    }

    /**
     * With autoCreate false this returns null until loadRewardedVideoAd or
     * setRewardedVideoAdListener has created the instance, because only those two pass true.
     */
    @Nullable
    private RewardedVideoAd getRewardedVideoAdInstance(@NonNull Activity activity, boolean autoCreate) {
        if (mRewardedVideoAd == null && autoCreate) {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        }
        return mRewardedVideoAd;
    }

    /**
     * Checks only that the key is present in the ready map. OEM builds get false.
     */
    public boolean hasCachedAdExchangeAdView(@NonNull String adUnitId) {
        return MADConfig.getAdEnabled()
                && !TextUtils.isEmpty(adUnitId)
                && (!MADConfig.getIsOEM())
                && (sAdExchangeMap != null && sAdExchangeMap.containsKey(adUnitId));
    }

    /**
     * Answers from the ready-ad cache, while isAdExchangedAdLoaded answers from the shared state
     * map. For an id whose state came from another ad kind, the two can disagree.
     */
    public boolean isAdExchangeLoaded(@NonNull String adUnitId) {
        return isAdLoaded(adUnitId, sAdExchangeMap);
    }

    public boolean isAdExchangedAdLoaded(@NonNull String adUnitId) {
        return isAdExchangedAdAtExpectedState(adUnitId, ADState.LOADED);
    }

    public boolean isAdExchangedAdLoading(@NonNull String adUnitId) {
        return isAdExchangedAdAtExpectedState(adUnitId, ADState.LOADING);
    }

    /**
     * Disabled ads, an empty id or an OEM build give false before the lock is taken. Otherwise the
     * state is compared under AD_STATE_LOCK.
     */
    private boolean isAdExchangedAdAtExpectedState(@NonNull String adUnitId, @NonNull ADState state) {
        boolean atExpectedState;
        if (!MADConfig.getAdEnabled() || TextUtils.isEmpty(adUnitId) || (MADConfig.getIsOEM())) {
            atExpectedState = false;
        } else {
            synchronized (AD_STATE_LOCK) {
                atExpectedState = state == sAdStateMap.get(adUnitId);
            }

        }
        return atExpectedState;
    }

    public boolean isAdmobNativeAdLoaded(@NonNull String adUnitId) {
        return isAdLoaded(adUnitId, sAdmobNativeAdHashMap);
    }

    public boolean isFbNativeBannerAdLoaded(@NonNull String adUnitId) {
        return isAdLoaded(adUnitId, sFbNativeBannerAd);
    }

    public boolean isFbNonNativeAdLoaded(@NonNull String adUnitId) {
        return isAdLoaded(adUnitId, sFbNonNativeAdView);
    }

    /**
     * A ready ad means a non-null entry in the given map. Disabled ads or an OEM build give false
     * whatever the map holds.
     */
    private boolean isAdLoaded(@NonNull String adUnitId, @NonNull Map adRecord) {
        return MADConfig.getAdEnabled()
                && !MADConfig.getIsOEM()
                && (adRecord.get(adUnitId) != null);
    }

    /**
     * Looks only at sExchangeInterstitialAdMap. A present entry answers with the SDK's own
     * isLoaded, so an entry still loading gives false.
     */
    public boolean isInterstitialAdLoaded(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }
        PublisherInterstitialAd interstitialAd = sExchangeInterstitialAdMap.get(adUnitId);
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isLoaded();
    }

    /**
     * loadAdExchangeInterstitialAd removes the state on both load and failure, so for that ad kind
     * this is true only while the request runs.
     */
    public boolean isInterstitialAdLoading(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }
        return sAdStateMap.get(adUnitId) == ADState.LOADING;
    }

    public boolean isRewardedVideoAdLoaded(@NonNull Activity activity) {
        RewardedVideoAd videoAd = getRewardedVideoAdInstance(activity, false);
        if (videoAd != null) {
            return videoAd.isLoaded();
        }
        return false;
    }

    /**
     * Reorders the arguments into the varargs overload with the single size. trackName becomes
     * that overload's from value.
     */
    @Deprecated
    public void loadAdExchangeAd(@NonNull Context context, @NonNull String adUnitId, @NonNull AdSize size, @NonNull AdLoadCallBack callBack, @NonNull String trackName) {
        loadAdExchangeAd(context, adUnitId, callBack, trackName, size);
    }

    /**
     * Keeps one PublisherInterstitialAd per ad unit id. The entry is put before loading, so a
     * second call for the same id returns at once while that entry exists; a failed load drops it,
     * so the id can be loaded again. The id is LOADING while its request runs. An empty id or a
     * null context just logs and returns, with no callback.
     */
    public void loadAdExchangeInterstitialAd(@NonNull Context context, @NonNull String adUnitId, @NonNull AdLoadCallBack callBack) {
        // When disabled, everything is released and the callback gets AdFailed. The empty-id and
        // null-context case below logs and returns without any callback.
        if (!MADConfig.getAdEnabled()) {
            releaseAll();
            if (callBack != null) {
                callBack.AdFailed("Ad Not Enabled");
            }
            return;
        }
        if (TextUtils.isEmpty(adUnitId) || (context == null)) {
            Log.e(TAG, "preLoadInterstitialAd: " + adUnitId);
            return;
        }

        PublisherInterstitialAd cachedAd = sExchangeInterstitialAdMap.get(adUnitId);
        if (cachedAd != null) {
            return;
        }

        PublisherInterstitialAd cacheAd = new PublisherInterstitialAd(context);
        sExchangeInterstitialAdMap.put(adUnitId, cacheAd);
        synchronized (AD_STATE_LOCK) {
            sAdStateMap.put(adUnitId, ADState.LOADING);
        }
        cacheAd.setAdUnitId(adUnitId);
        cacheAd.setAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
                callBack.AdClicked();
            }

            @Override
            public void onAdClosed() {
                callBack.AdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                sExchangeInterstitialAdMap.remove(adUnitId);
                synchronized (AD_STATE_LOCK) {
                    sAdStateMap.remove(adUnitId);
                }
                callBack.AdFailed("Error code: " + errorCode);
            }

            @Override
            public void onAdImpression() {
                callBack.AdImpression();
            }

            // The SDK's left-application event is reported to callers as AdStart.
            @Override
            public void onAdLeftApplication() {
                callBack.AdStart();
            }

            @Override
            public void onAdLoaded() {
                // The state is removed rather than set to LOADED, so afterwards the SDK's isLoaded
                // on the cached ad is the only ready signal for this ad kind.
                synchronized (AD_STATE_LOCK) {
                    sAdStateMap.remove(adUnitId);
                }
                if (!MADConfig.getAdEnabled()) {
                    releaseAll();
                    callBack.AdFailed("Ad Not Enabled");
                    return;
                }
                // Passes the map entry rather than cacheAd. If the entry was taken or cleared in
                // the meantime, the callback receives null.
                callBack.AdLoaded(sExchangeInterstitialAdMap.get(adUnitId));
            }

            @Override
            public void onAdOpened() {
                callBack.AdOpened();
            }
        });
        cacheAd.loadAd(new PublisherAdRequest.Builder().build());
    }

    /**
     * Returns false only when not forced and ads are disabled. True means a request was sent, not
     * that an ad arrived.
     */
    public boolean loadAdMobAd(@NonNull AdLoader.Builder builder, boolean debug) {
        return loadAdMobAd(builder, debug, false);
    }

    public boolean loadAdMobAd(@NonNull AdLoader.Builder builder, boolean debug, boolean force) {

        if (!force && !MADConfig.getAdEnabled()) {
            releaseAll();
            return false;
        }
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // The test device string is added to the request only when debug is set.
        if (debug) {
            requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        }
        AdLoader loader = builder.build();
        loader.loadAd(requestBuilder.build());
        return true;
    }

    /**
     * Uses ad choices placement 3 and no force.
     */
    public void loadAdmobNativeAd(Context context, String admob_ad_unit_id, AdLoadCallBack callBack, boolean isLoop) {
        loadAdmobNativeAd(context, admob_ad_unit_id, callBack, isLoop, 3);
    }

    public void loadAdmobNativeAd(Context context, String admob_ad_unit_id, AdLoadCallBack callBack, boolean isLoop, int adChoicesPlacement) {
        loadAdmobNativeAd(context, admob_ad_unit_id, callBack, isLoop, adChoicesPlacement, false);
    }

    /**
     * force skips the enabled check both here and when an ad arrives, and it is passed to
     * loadAdMobAd as well. Only the first caller for an id gets its callback wired into the
     * request.
     */
    public void loadAdmobNativeAd(final Context context, final String admob_ad_unit_id, final AdLoadCallBack callBack, final boolean isLoop, int adChoicesPlacement, final boolean force) {
        if (!force && !MADConfig.getAdEnabled()) {
            releaseAll();
            if (callBack != null) {
                callBack.AdFailed("Ad Not Enabled");
            }
            return;
        }

        if (context == null || TextUtils.isEmpty(admob_ad_unit_id)) {
            if (callBack != null) {
                callBack.AdFailed("context is null or admob_ad_unit_id is't exist");
            }
            return;
        }

        ADState currentState;
        synchronized (AD_STATE_LOCK) {
            currentState = sAdStateMap.get(admob_ad_unit_id);

            // neither loaded nor loading: this caller sends the request
            if (currentState == null) {
                sAdStateMap.put(admob_ad_unit_id, ADState.LOADING);
            }
        }

        // A caller arriving while the id is LOADING returns with no callback now and none later.
        // When LOADED, the cached ad is passed to the callback but stays cached, so several
        // callers can receive the same object until getAdmobNativeAd takes it.
        if (currentState != null) {
            switch (currentState) {
                case LOADING:
                    break;
                case LOADED:
                    if (callBack != null)
                        callBack.AdLoaded(sAdmobNativeAdHashMap.get(admob_ad_unit_id));
                    break;
                default:
                    break;
            }
            return;
        }

        // The application context is used so the request does not hold the caller's Activity. Both
        // app-install and content formats are accepted, and the returned ad arrives in the
        // matching listener.
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context.getApplicationContext(), admob_ad_unit_id).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // Checked again on arrival because the config can change while the request runs.
                // releaseAll then also clears this id's LOADING state.
                if (!force && !MADConfig.getAdEnabled()) {
                    releaseAll();
                    if (callBack != null) {
                        callBack.AdFailed("Ad Not Enabled");
                    }
                    return;
                }
                // The ad is put before the state turns LOADED, so anyone who sees LOADED also
                // finds the ad in the map.
                sAdmobNativeAdHashMap.put(admob_ad_unit_id, nativeAppInstallAd);
                synchronized (AD_STATE_LOCK) {
                    sAdStateMap.put(admob_ad_unit_id, ADState.LOADED);
                }
                if (callBack != null) {
                    callBack.AdLoaded(nativeAppInstallAd);
                }
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                if (!force && !MADConfig.getAdEnabled()) {
                    releaseAll();
                    if (callBack != null) {
                        callBack.AdFailed("Ad Not Enabled");
                    }
                    return;
                }
                sAdmobNativeAdHashMap.put(admob_ad_unit_id, nativeContentAd);
                synchronized (AD_STATE_LOCK) {
                    sAdStateMap.put(admob_ad_unit_id, ADState.LOADED);
                }
                if (callBack != null) {
                    callBack.AdLoaded(nativeContentAd);
                }
            }
        });
        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (callBack != null) {
                    callBack.AdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (callBack != null) {
                    callBack.AdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Dropping the state lets the next call for this id send a new request.
                synchronized (AD_STATE_LOCK) {
                    sAdStateMap.remove(admob_ad_unit_id);
                }
                if (callBack != null) {
                    callBack.AdFailed("admob has Failed, errorCode: " + errorCode);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (callBack != null) {
                    callBack.AdImpression();
                }
                // The reload goes through the four-argument overload, so placement 3, no force and
                // no callback. It only sends a request when the id has no state. If the shown ad
                // is still cached as LOADED, the call returns at once. It reloads only after
                // getAdmobNativeAd has taken the ad and cleared the state.
                if (isLoop) {
                    loadAdmobNativeAd(context, admob_ad_unit_id, null, isLoop);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (callBack != null) {
                    callBack.AdOpened();
                }
            }
        });

        // Requests a single image and sets video to start muted. The ad choices placement is the
        // one the caller passed.
        adLoaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setRequestMultipleImages(false).setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).setAdChoicesPlacement(adChoicesPlacement).build()).build();
        loadAdMobAd(adLoaderBuilder, MADConfig.getIsDebug(), force);
    }

    /**
     * Follows the same state protocol as loadAdmobNativeAd, but has no force option and keeps the
     * ad in sFbNativeBannerAd.
     */
    public void loadFbNativeBannerAd(final Context context, final String placement_id, final AdLoadCallBack callBack, final boolean isLoop) {
        if (!MADConfig.getAdEnabled()) {
            releaseAll();
            if (callBack != null) {
                callBack.AdFailed("Ad Not Enabled");
            }
            return;
        }
        if (context == null || TextUtils.isEmpty(placement_id)) {
            if (callBack != null) {
                callBack.AdFailed("context is null or placement_id is't exist");
            }
            return;
        }

        ADState currentState;
        synchronized (AD_STATE_LOCK) {
            currentState = sAdStateMap.get(placement_id);

            // neither loaded nor loading: this caller sends the request
            if (currentState == null) {
                sAdStateMap.put(placement_id, ADState.LOADING);
            }
        }

        if (currentState != null) {
            switch (currentState) {
                case LOADING:
                    break;
                case LOADED:
                    if (callBack != null)
                        callBack.AdLoaded(sFbNativeBannerAd.get(placement_id));
                    break;
                default:
                    break;
            }
            return;
        }

        // A fresh NativeBannerAd for each request. The listener captures it so it can cache that
        // exact object.
        final NativeBannerAd nativeAd = new NativeBannerAd(context, placement_id);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                synchronized (AD_STATE_LOCK) {
                    sAdStateMap.remove(placement_id);
                }
                if (callBack != null) {
                    callBack.AdFailed("admob has Failed, errorCode: " + adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Checked on arrival as well, since ads may have been disabled while the request
                // ran.
                if (!MADConfig.getAdEnabled()) {
                    releaseAll();
                    if (callBack != null) {
                        callBack.AdFailed("Ad Not Enabled");
                    }
                    return;
                }
                // Native ad is loaded and ready to be displayed
                sFbNativeBannerAd.put(placement_id, nativeAd);
                synchronized (AD_STATE_LOCK) {
                    sAdStateMap.put(placement_id, ADState.LOADED);
                }
                if (callBack != null)
                    callBack.AdLoaded(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                if (callBack != null) {
                    callBack.AdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                if (callBack != null) {
                    callBack.AdImpression();
                }
                // Same loop rule as the native loader: the reload only sends a request after the
                // cached ad was taken with getFbNativeBannerAd.
                if (isLoop) {
                    loadFbNativeBannerAd(context, placement_id, null, isLoop);
                }
            }
        });

        nativeAd.loadAd();
    }

    /**
     * A banner-style AdView of the given size, cached in sFbNonNativeAdView under the same state
     * protocol. A looping reload reuses the same size.
     */
    public void loadFbNonNativeAd(final Context context, final String placement_id, final AdLoadCallBack callBack, final com.facebook.ads.AdSize adSize, final boolean isLoop) {
        if (!MADConfig.getAdEnabled()) {
            releaseAll();
            if (callBack != null) {
                callBack.AdFailed("Ad Not Enabled");
            }
            return;
        }
        if ((context == null) || TextUtils.isEmpty(placement_id)) {
            if (callBack != null) {
                callBack.AdFailed("context is null or placement_id is't exist");
            }
            return;
        }

        ADState currentState;
        synchronized (AD_STATE_LOCK) {
            currentState = sAdStateMap.get(placement_id);

            // neither loaded nor loading: this caller sends the request
            if (currentState == null) {
                sAdStateMap.put(placement_id, ADState.LOADING);
            }
        }
        if (currentState != null) {
            switch (currentState) {
                case LOADING:
                    break;
                case LOADED:
                    if (callBack != null)
                        callBack.AdLoaded(sFbNonNativeAdView.get(placement_id));
                    break;
                default:
                    break;
            }
            return;
        }

        final AdView adView = new AdView(context, placement_id, adSize);
        adView.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                synchronized (AD_STATE_LOCK) {
                    sAdStateMap.remove(placement_id);
                }
                if (callBack != null) {
                    callBack.AdFailed("admob has Failed, errorCode: " + adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A disabled config at arrival releases everything, including this id's LOADING
                // state, and reports AdFailed instead of caching the view.
                if (!MADConfig.getAdEnabled()) {
                    releaseAll();
                    if (callBack != null) {
                        callBack.AdFailed("Ad Not Enabled");
                    }
                    return;
                }

                // Ad loaded callback
                sFbNonNativeAdView.put(placement_id, adView);
                synchronized (AD_STATE_LOCK) {
                    sAdStateMap.put(placement_id, ADState.LOADED);
                }
                if (callBack != null)
                    callBack.AdLoaded(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                if (callBack != null) {
                    callBack.AdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                if (callBack != null) {
                    callBack.AdImpression();
                }
                if (isLoop) {
                    loadFbNonNativeAd(context, placement_id, null, adSize, isLoop);
                }
            }
        });

        adView.loadAd();
    }

    public void loadRewardedVideoAd(@NonNull Activity activity, @NonNull String adUnitId) {
        loadRewardedVideoAd(activity, adUnitId, false);
    }

    /**
     * When enabled or forced, this creates the shared instance if needed and starts a load.
     * Otherwise it destroys an existing instance and creates none.
     */
    public void loadRewardedVideoAd(@NonNull Activity activity, @NonNull String adUnitId, boolean force) {
        if (MADConfig.getAdEnabled() || force) {
            RewardedVideoAd videoAd = getRewardedVideoAdInstance(activity, true);
            if (videoAd != null) {
                videoAd.loadAd(adUnitId, new AdRequest.Builder().build());
            }
        } else {
            RewardedVideoAd videoAd = getRewardedVideoAdInstance(activity, false);
            if (videoAd != null) {
                videoAd.destroy(activity);
            }
        }
    }

    /**
     * The view is built with every size passed in adSize. from is used only as the REASON of the
     * tracking event sent for one fixed ad unit id.
     */
    public void loadAdExchangeAd(@NonNull final Context context, @NonNull final String adUnitId, @NonNull final AdLoadCallBack callBack, @NonNull final String from, @NonNull AdSize... adSize) {
        if (!MADConfig.getAdEnabled()) {
            releaseAll();
            callBack.AdFailed("Ad Not Enabled");
            return;
        }

        // The message includes the id, which is then empty or null.
        if (TextUtils.isEmpty(adUnitId)) {
            callBack.AdFailed("AdUnitId is null, adUnitId: " + adUnitId);
            return;
        }

        ADState currentState;
        synchronized (AD_STATE_LOCK) {
            currentState = sAdStateMap.get(adUnitId);

            // neither loaded nor loading: this caller sends the request
            if (currentState == null) {
                sAdStateMap.put(adUnitId, ADState.LOADING);
            }
        }

        if (currentState != null) {
            switch (currentState) {
                case LOADING:
                    break;
                case LOADED:
                    callBack.AdLoaded(sAdExchangeMap.get(adUnitId));
                    break;
                default:
                    break;
            }
            return;
        }

        // The view goes into the loading map before loadAd, so the listener can tell whether a
        // releaseAll happened during the request.
        PublisherAdView publisherAdView = new PublisherAdView(context);
        sAdxLoadingCacheMap.put(adUnitId, publisherAdView);
        publisherAdView.setAdSizes(adSize);
        publisherAdView.setAdUnitId(adUnitId);
        publisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                callBack.AdClicked();
            }

            @Override
            public void onAdClosed() {
                callBack.AdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // For one fixed ad unit id, a FINISH_LOADING tracking event is sent with RESULT
                // "0" here and "1" in onAdLoaded.
                if (TextUtils.equals(adUnitId, "YOUR_ADX_AD_UNIT_ID")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("RESULT", "0");
                    MUTracker.onEvent(MADApp.getContext(), "AD", "ADX", "FINISH_LOADING", bundle);
                }
                // The state is cleared only while this view is still in the loading map. If
                // releaseAll already emptied it, the state map was cleared too.
                if (sAdxLoadingCacheMap.get(adUnitId) != null) {
                    synchronized (AD_STATE_LOCK) {
                        sAdStateMap.remove(adUnitId);
                    }
                    sAdxLoadingCacheMap.remove(adUnitId);
                }
                callBack.AdFailed("Error code: " + errorCode);
            }

            @Override
            public void onAdImpression() {
                callBack.AdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                callBack.AdStart();
            }

            @Override
            public void onAdLoaded() {
                if (TextUtils.equals(adUnitId, "YOUR_ADX_AD_UNIT_ID")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("RESULT", "1");
                    MUTracker.onEvent(MADApp.getContext(), "AD", "ADX", "FINISH_LOADING", bundle);
                }
                if (!MADConfig.getAdEnabled()) {
                    releaseAll();
                    callBack.AdFailed("Ad Not Enabled");
                    return;
                }
                // A null here means the loading entry was cleared while the request ran. The view
                // is then neither cached nor reported, and the callback gets nothing.
                PublisherAdView loadedView = sAdxLoadingCacheMap.remove(adUnitId);
                if (loadedView != null) {
                    if (TextUtils.equals(adUnitId, "YOUR_ADX_AD_UNIT_ID")) {
                        boolean containKey = sAdExchangeMap.containsKey(adUnitId);
                        Bundle bundle = new Bundle();
                        bundle.putString("CONTAIN_KEY", containKey ? "1" : "0");
                        MUTracker.onEvent(MADApp.getContext(), "AD", "ADX", "PUT_TO_MAP", bundle);
                    }
                    sAdExchangeMap.put(adUnitId, loadedView);
                    synchronized (AD_STATE_LOCK) {
                        sAdStateMap.put(adUnitId, ADState.LOADED);
                    }
                    // publisherAdView and loadedView are the same object at this point, since the
                    // loading map held this view.
                    callBack.AdLoaded(publisherAdView);
                }
            }

            @Override
            public void onAdOpened() {
                callBack.AdOpened();
            }
        });
        publisherAdView.loadAd(new PublisherAdRequest.Builder().build());
        if (TextUtils.equals(adUnitId, "YOUR_ADX_AD_UNIT_ID")) {
            Bundle bundle = new Bundle();
            bundle.putString("REASON", from);
            MUTracker.onEvent(MADApp.getContext(), "AD", "ADX", "REQUEST_LOAD_AD", bundle);
        }
    }

    public void notifyRewardedVideoAdDestroy(@NonNull Activity activity) {
        notifyRewardedVideoAdDestroy(activity, false);
    }

    /**
     * These lifecycle forwards never create the rewarded instance, so before any load or listener
     * call they do nothing.
     */
    public void notifyRewardedVideoAdDestroy(@NonNull Activity activity, boolean force) {
        if (MADConfig.getAdEnabled() || force) {
            RewardedVideoAd videoAd = getRewardedVideoAdInstance(activity, false);
            if (videoAd != null) {
                videoAd.destroy(activity);
            }
        }
    }

    public void notifyRewardedVideoAdPause(@NonNull Activity activity) {
        notifyRewardedVideoAdPause(activity, false);
    }

    public void notifyRewardedVideoAdPause(@NonNull Activity activity, boolean force) {
        if (MADConfig.getAdEnabled() || force) {
            RewardedVideoAd videoAd = getRewardedVideoAdInstance(activity, false);
            if (videoAd != null) {
                videoAd.pause(activity);
            }
        }
    }

    public void notifyRewardedVideoAdResume(@NonNull Activity activity) {
        notifyRewardedVideoAdResume(activity, false);
    }

    public void notifyRewardedVideoAdResume(@NonNull Activity activity, boolean force) {
        if (MADConfig.getAdEnabled() || force) {
            RewardedVideoAd videoAd = getRewardedVideoAdInstance(activity, false);
            if (videoAd != null) {
                videoAd.resume(activity);
            }
        }
    }

    /**
     * No enabled check here, because getLoadAdmobInterstitialAd does it. The null callback means
     * the only result is the cache entry put on load.
     */
    public void preLoadAdmobInterstitialAd(Context context, @NonNull String admob_ad_unit_id, boolean isLoop) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || (context == null)) {
            Log.e(TAG, "preLoadInterstitialAd: " + admob_ad_unit_id);
            return;
        }
        getLoadAdmobInterstitialAd(context, admob_ad_unit_id, isLoop, null);
    }

    /**
     * A callback-free preload: the ad lands in sAdmobNativeAdHashMap for getAdmobNativeAd to take.
     * Unlike loadAdmobNativeAd, it returns inside the lock as soon as any state exists.
     */
    public void preLoadAdmobNativeAd(Context context, @NonNull String admob_ad_unit_id) {
        if (!MADConfig.getAdEnabled()) {
            releaseAll();
            return;
        }

        if (TextUtils.isEmpty(admob_ad_unit_id) || (context == null)) {
            Log.e(TAG, "preLoadInterstitialAd: " + admob_ad_unit_id);
            return;
        }
        ADState currentState;
        synchronized (AD_STATE_LOCK) {
            currentState = sAdStateMap.get(admob_ad_unit_id);
            // already loading or loaded, needn't load again
            if (currentState != null) {
                return;
            }

            sAdStateMap.put(admob_ad_unit_id, ADState.LOADING);
        }


        // The application context, so a pending request or a later reload holds no Activity.
        final Context appContext = context.getApplicationContext();
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(appContext, admob_ad_unit_id).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // There is no force flag here, so a disabled config always releases everything
                // instead of caching.
                if (!MADConfig.getAdEnabled()) {
                    releaseAll();
                    return;
                }
                sAdmobNativeAdHashMap.put(admob_ad_unit_id, nativeAppInstallAd);
                synchronized (AD_STATE_LOCK) {
                    sAdStateMap.put(admob_ad_unit_id, ADState.LOADED);
                }
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                if (!MADConfig.getAdEnabled()) {
                    releaseAll();
                    return;
                }
                sAdmobNativeAdHashMap.put(admob_ad_unit_id, nativeContentAd);
                synchronized (AD_STATE_LOCK) {
                    sAdStateMap.put(admob_ad_unit_id, ADState.LOADED);
                }
            }
        });
        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e(TAG, "AdColose");
                // Reloading on close only sends a request when the id has no state, that is after
                // getAdmobNativeAd has taken the cached ad.
                preLoadAdmobNativeAd(appContext, admob_ad_unit_id);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "preload onAdFailedToLoad! errorCode:: " + errorCode + " ");
                synchronized (AD_STATE_LOCK) {
                    sAdStateMap.remove(admob_ad_unit_id);
                }
            }

            @Override
            public void onAdLoaded() {
                Log.e(TAG, "onAdLoaded");
            }
        });

        // Only the ad choices placement is set, so no video or image options apply to preloads.
        adLoaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(3).build());
        loadAdMobAd(adLoaderBuilder, MADConfig.getIsDebug());
    }

    /**
     * Uses ad choices placement 3.
     */
    public void registerPreAdLoadInterstitialListener(Context context, @Nullable String pushAdId, final SimpleLoadCallBack simpleLoadCallBack) {
        registerPreAdLoadInterstitialListener(context, pushAdId, simpleLoadCallBack, 3);
    }

    public void registerPreAdLoadInterstitialListener(final Context context, @Nullable String pushAdId, final SimpleLoadCallBack simpleLoadCallBack, int adChoicesPlacement) {
        // A null context, a null callback or an empty id returns without calling the callback.
        if (context == null || simpleLoadCallBack == null) {
            return;
        }
        if (TextUtils.isEmpty(pushAdId)) {
            return;
        }
        // falls back to the default interstitial when the native ad fails
        loadAdmobNativeAd(context, pushAdId, new MADAdController.AdLoadCallBack() {
                    @Override
                    public void AdClicked() {
                        super.AdClicked();
                        simpleLoadCallBack.AdClicked();
                    }

                    @Override
                    public void AdClosed() {
                        super.AdClosed();
                        simpleLoadCallBack.AdClosed();
                    }

                    @Override
                    public void AdFailed(String error) {
                        super.AdFailed(error);
                        simpleLoadCallBack.AdFailed(error);
                        // The fallback is a non-looping interstitial for the default splash id. On
                        // a failed native load, simpleLoadCallBack first gets AdFailed with the
                        // native error. It may then get a second AdFailed, or an AdLoaded carrying
                        // the InterstitialAd, which is also cached under the default id.
                        getLoadAdmobInterstitialAd(context, MADConfig.getAdmobSplashInsDefaultAdId(), false, new AdLoadCallBack() {
                            @Override
                            public void AdFailed(String error) {
                                super.AdFailed(error);
                                simpleLoadCallBack.AdFailed(error);
                            }

                            @Override
                            public void AdLoaded(Object object) {
                                super.AdLoaded(object);
                                simpleLoadCallBack.AdLoaded(object);
                            }
                        });
                    }

                    @Override
                    public void AdImpression() {
                        super.AdImpression();
                        simpleLoadCallBack.AdImpression();
                    }

                    @Override
                    public void AdLoaded(Object object) {
                        super.AdLoaded(object);
                        simpleLoadCallBack.AdLoaded(object);
                    }

                    @Override
                    public void AdOpened() {
                        super.AdOpened();
                        simpleLoadCallBack.AdOpened();
                    }

                    @Override
                    public void AdStart() {
                        super.AdStart();
                        simpleLoadCallBack.AdStart();
                    }
                }, false, adChoicesPlacement);
    }

    /**
     * Empties every cache and the state map. Load callbacks still in flight then find no LOADING
     * state or loading entry: a later success re-caches the ad, except for Ad Manager views, whose
     * loading entry is gone.
     */
    public void releaseAll() {
        if (sInterstitialAdConcurrentHashMap != null && !sInterstitialAdConcurrentHashMap.isEmpty()) {
            Iterator<InterstitialAd> iterator = sInterstitialAdConcurrentHashMap.values().iterator();
            while (iterator.hasNext()) {
                InterstitialAd interstitialAd = iterator.next();
                if (interstitialAd != null) {
                    // Cached InterstitialAds only lose their listener and are not destroyed, so a
                    // looping close handler no longer fires for them.
                    interstitialAd.setAdListener(null);
                }
            }
            sInterstitialAdConcurrentHashMap.clear();
        }

        if (sAdmobNativeAdHashMap != null && !sAdmobNativeAdHashMap.isEmpty()) {
            NativeAd nativeAd;
            Iterator<NativeAd> iterator = sAdmobNativeAdHashMap.values().iterator();
            while (iterator.hasNext()) {
                nativeAd = iterator.next();
                // The loaders only ever put app-install or content ads in this map, so anything
                // not app-install is cast as a content ad.
                if (nativeAd instanceof NativeAppInstallAd) {
                    ((NativeAppInstallAd) nativeAd).destroy();
                } else {
                    ((NativeContentAd) nativeAd).destroy();
                }
            }
            sAdmobNativeAdHashMap.clear();
        }

        if (sFbNativeBannerAd != null && !sFbNativeBannerAd.isEmpty()) {
            Iterator<NativeBannerAd> iterator = sFbNativeBannerAd.values().iterator();
            while (iterator.hasNext()) {
                NativeAdBase nativeAdBase = iterator.next();
                if (nativeAdBase != null) {
                    nativeAdBase.destroy();
                }
            }

            sFbNativeBannerAd.clear();
        }

        if (sFbNonNativeAdView != null && !sFbNonNativeAdView.isEmpty()) {
            Iterator<AdView> iterator = sFbNonNativeAdView.values().iterator();
            while (iterator.hasNext()) {
                AdView adView = iterator.next();
                if (adView != null) {
                    adView.destroy();
                }
            }
            sFbNonNativeAdView.clear();
        }

        if (sAdExchangeMap != null && !sAdExchangeMap.isEmpty()) {
            // Before destroying, a CLEAR_MAP tracking event records whether one fixed ad unit id
            // was among the cleared views.
            boolean containKey = sAdExchangeMap.containsKey("YOUR_ADX_AD_UNIT_ID");
            Bundle bundle = new Bundle();
            bundle.putString("CONTAIN_KEY", containKey ? "1" : "0");
            MUTracker.onEvent(MADApp.getContext(), "AD", "ADX", "CLEAR_MAP", bundle);
            Iterator<PublisherAdView> iterator = sAdExchangeMap.values().iterator();
            while (iterator.hasNext()) {
                PublisherAdView adView = iterator.next();
                if (adView != null) {
                    adView.destroy();
                }
            }
            sAdExchangeMap.clear();
        }

        if (sAdxLoadingCacheMap != null && !sAdxLoadingCacheMap.isEmpty()) {
            Iterator<PublisherAdView> iterator = sAdxLoadingCacheMap.values().iterator();
            while (iterator.hasNext()) {
                PublisherAdView adView = iterator.next();
                if (adView != null) {
                    adView.destroy();
                }
            }
            sAdxLoadingCacheMap.clear();
        }

        // Ad Manager interstitials are dropped from the map without destroying them or detaching
        // their listeners.
        if (sExchangeInterstitialAdMap != null) {
            sExchangeInterstitialAdMap.clear();
        }

        // The states are cleared last, so each id becomes loadable again only after its cached
        // objects are gone.
        synchronized (AD_STATE_LOCK) {
            sAdStateMap.clear();
        }
    }

    /**
     * An empty id gives false. Otherwise a weak listener is stored under the id's hash, replacing
     * any earlier one for that hash. A null listener still enables auto-destroy for the id, just
     * without a notification.
     */
    public boolean setAutoDestroyAdId(@Nullable String adId, @Nullable AdAutoDestroyedListener listener) {
        synchronized (mAutoDestroyListener) {
            if (TextUtils.isEmpty(adId)) {
                return false;
            }

            int adIdHash = adId.hashCode();
            mAutoDestroyListener.put(adIdHash, new WeakReference<>(listener));
            return true;
        }
    }

    /**
     * Every field is a TimerMap since the constructor, so each check passes and all seven maps get
     * the new time.
     */
    public void setAutoDestroyTimerTime(long timeMs) {
        if (sFbNonNativeAdView instanceof TimerMap) {
            ((TimerMap) sFbNonNativeAdView).updateTimerTime(timeMs);
        }

        if (sFbNativeBannerAd instanceof TimerMap) {
            ((TimerMap) sFbNativeBannerAd).updateTimerTime(timeMs);
        }

        if (sAdmobNativeAdHashMap instanceof TimerMap) {
            ((TimerMap) sAdmobNativeAdHashMap).updateTimerTime(timeMs);
        }

        if (sInterstitialAdConcurrentHashMap instanceof TimerMap) {
            ((TimerMap) sInterstitialAdConcurrentHashMap).updateTimerTime(timeMs);
        }

        if (sAdExchangeMap instanceof TimerMap) {
            ((TimerMap) sAdExchangeMap).updateTimerTime(timeMs);
        }

        if (sAdxLoadingCacheMap instanceof TimerMap) {
            ((TimerMap) sAdxLoadingCacheMap).updateTimerTime(timeMs);
        }

        if (sExchangeInterstitialAdMap instanceof TimerMap) {
            ((TimerMap) sExchangeInterstitialAdMap).updateTimerTime(timeMs);
        }
    }

    public void setRewardedVideoAdListener(@NonNull Activity activity, @Nullable RewardedVideoAdListener adListener) {
        setRewardedVideoAdListener(activity, adListener, false);
    }

    /**
     * When enabled or forced, this creates the shared rewarded instance if needed before setting
     * the listener. A null listener is passed on to the SDK as is.
     */
    public void setRewardedVideoAdListener(@NonNull Activity activity, @Nullable RewardedVideoAdListener adListener, boolean force) {
        if (MADConfig.getAdEnabled() || force) {
            RewardedVideoAd videoAd = getRewardedVideoAdInstance(activity, true);
            if (videoAd != null) {
                videoAd.setRewardedVideoAdListener(adListener);
            }
        }
    }

    public boolean showAdmobInterstitialAd(@NonNull String adUnitId) {
        if (!MADConfig.getAdEnabled()) {
            return false;
        }

        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }

        // The ad leaves the cache before show, so it is shown at most once. With isLoop, its close
        // handler puts it back and reloads it.
        if (checkInterstitialLoaded(adUnitId)) {
            sInterstitialAdConcurrentHashMap.remove(adUnitId).show();
            return true;
        }
        return false;
    }

    /**
     * Shows with the brand flag true.
     */
    public boolean showInterstitialAdWithIntent(Context context, String pushAdId, Intent intent) {
        if (!MADConfig.getAdEnabled()) {
            return false;
        }
        return showInterstitialAdWithIntent(context, pushAdId, intent, true);
    }

    /**
     * OEM builds try the launcher interstitial and return false whatever happened. Otherwise, a
     * cached native ad for pushAdId starts the intent with extra_show_brand, and the ad stays in
     * the cache. NEW_TASK is needed when context is not an Activity. Without a native ad, the
     * result is whether the default splash interstitial was shown.
     */
    public boolean showInterstitialAdWithIntent(Context context, String pushAdId, Intent intent, boolean isShowMountainGoLogo) {
        if (!MADConfig.getAdEnabled()) {
            return false;
        }
        if (MADConfig.getIsOEM()) {
            showAdmobInterstitialAd(MADConfig.getAdmobInterstitialLauncherAdId());
            return false;
        }
        if (context == null || TextUtils.isEmpty(pushAdId) || intent == null) {
            return false;
        }
        if (sAdmobNativeAdHashMap.containsKey(pushAdId) && sAdmobNativeAdHashMap.get(pushAdId) != null) {
            intent.putExtra("extra_show_brand", isShowMountainGoLogo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else {
            return showAdmobInterstitialAd(MADConfig.getAdmobSplashInsDefaultAdId());
        }
    }

    /**
     * Same choice as showInterstitialAdWithIntent, but started for a result from the given
     * activity, so no NEW_TASK flag is added.
     */
    public boolean showInterstitialAdWithIntentForResult(@NonNull Activity activity, String pushAdId, Intent intent, boolean isShowMountainGoLogo, int requestCode) {
        if (!MADConfig.getAdEnabled()) {
            return false;
        }
        if (MADConfig.getIsOEM()) {
            showAdmobInterstitialAd(MADConfig.getAdmobInterstitialLauncherAdId());
            return false;
        }
        if (TextUtils.isEmpty(pushAdId) || intent == null) {
            return false;
        }
        if (sAdmobNativeAdHashMap.containsKey(pushAdId) && sAdmobNativeAdHashMap.get(pushAdId) != null) {
            intent.putExtra("extra_show_brand", isShowMountainGoLogo);
            activity.startActivityForResult(intent, requestCode);
            return true;
        } else {
            return showAdmobInterstitialAd(MADConfig.getAdmobSplashInsDefaultAdId());
        }
    }

    public void showRewardedVideoAd(@NonNull Activity activity) {
        showRewardedVideoAd(activity, false);
    }

    /**
     * Never creates the rewarded instance, so before a load this does nothing. Whether anything
     * appears then depends on the SDK's own loaded state.
     */
    public void showRewardedVideoAd(@NonNull Activity activity, boolean force) {
        if (MADConfig.getAdEnabled() || force) {
            RewardedVideoAd videoAd = getRewardedVideoAdInstance(activity, false);

            if (videoAd != null) {
                videoAd.show();
            }
        }
    }

    /**
     * Creates a fresh InterstitialAd on each call and caches it under the id only once it has
     * loaded, replacing any earlier one; with isLoop a closed ad goes back in and reloads.
     * callBack gets AdStart right after the request is sent.
     */
    public void getLoadAdmobInterstitialAd(Context context, @NonNull final String admob_ad_unit_id, final boolean isLoop, final AdLoadCallBack callBack) {
        if (!MADConfig.getAdEnabled()) {
            releaseAll();
            if (callBack != null) {
                callBack.AdFailed("Ad Not Enabled");
            }
            return;
        }

        if (TextUtils.isEmpty(admob_ad_unit_id) || context == null) {
            if (callBack != null)
                callBack.AdFailed("context or admob_ad_unit_id is null");
            return;
        }

        // Uses the application context, so a looping ad kept in the cache does not hold an
        // Activity.
        final InterstitialAd interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(admob_ad_unit_id);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (callBack != null) {
                    callBack.AdClosed();
                }
                if (isLoop) {
                    // showAdmobInterstitialAd took it out of the cache: put it back to be reloaded
                    sInterstitialAdConcurrentHashMap.putIfAbsent(admob_ad_unit_id, interstitialAd);
                    requestNewInterstitial(admob_ad_unit_id);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                String error;
                // Codes 0 to 3 get the names listed, and any other code is reported as UNKNOWN.
                // The text goes to both the log and AdFailed.
                switch (errorCode) {
                    case 0:
                        error = "INTERNAL_ERROR";
                        break;
                    case 1:
                        error = "INVALID_REQUEST";
                        break;
                    case 2:
                        error = "NETWORK_ERROR";
                        break;
                    case 3:
                        error = "NO_FILL";
                        break;
                    default:
                        error = "UNKNOWN";
                        break;
                }
                Log.e(TAG, "AdFailedToLoad errorCode: " + errorCode + " errorMsg: " + error);
                if (callBack != null) {
                    callBack.AdFailed(error);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The callback runs before the put, so checkInterstitialLoaded inside it does not
                // yet see this ad. It may see an older one cached under the same id.
                if (callBack != null) {
                    callBack.AdLoaded(interstitialAd);
                }
                if (sInterstitialAdConcurrentHashMap != null) {
                    sInterstitialAdConcurrentHashMap.put(admob_ad_unit_id, interstitialAd);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            // AdStart means only that the request was sent.
            if (callBack != null) {
                callBack.AdStart();
            }
            Log.d(TAG, "mInterstitialAd init");
        } else {
            if (callBack != null) {
                callBack.AdFailed("InterstitialAd is not init");
            }
        }
    }

    /**
     * Removes the ad when it is ready, so each loaded ad is handed out once. An entry still
     * loading stays in the map, and the call returns null.
     */
    @Nullable
    public PublisherInterstitialAd getLoadedPushlisherInterstitialAd(String adUnitId) {
        if (!isInterstitialAdLoaded(adUnitId)) {
            return null;
        }
        return sExchangeInterstitialAdMap.remove(adUnitId);
    }

    /**
     * Adapts AdLoadCallBack events to MADAdLoaderCallback and logs each with the ad id. Clicks and
     * impressions are also reported in real time to MUTracker under trackName. callback must be
     * non-null, since every override calls it unguarded.
     */
    public AdLoadCallBack getMADCallback(final MADAdLoaderCallback callback, final String adUnitId, final String trackName) {
        return new AdLoadCallBack() {
            @Override
            public void AdClosed() {
                super.AdClosed();
                callback.onAdClosed();
                Logger.d(TAG, "on ad closed: " + adUnitId);
            }

            @Override
            public void AdClicked() {
                super.AdClicked();
                callback.onAdClicked();
                MUTracker.onEventRealTime(MADApp.getContext(), "ad", trackName, "click", null);

                Logger.d(TAG, "on ad clicked: " + adUnitId);
            }

            @Override
            public void AdFailed(String error) {
                super.AdFailed(error);
                callback.onAdLoadFailed(error);
                Logger.d(TAG, "on ad failed: " + adUnitId);
            }

            @Override
            public void AdImpression() {
                super.AdImpression();
                callback.onAdImpression();
                MUTracker.onEventRealTime(MADApp.getContext(), "ad", trackName, "show", null);
                Logger.d(TAG, "on ad impression: " + adUnitId);
            }

            @Override
            public void AdLoaded(Object object) {
                super.AdLoaded(object);
                callback.onAdLoaded();
                Logger.d(TAG, "on ad loaded: " + adUnitId);
            }

            @Override
            public void AdOpened() {
                super.AdOpened();
                callback.onAdOpened();
                Logger.d(TAG, "on ad opened: " + adUnitId);
            }

            @Override
            public void AdStart() {
                super.AdStart();
                callback.onAdStart();
                Logger.d(TAG, "on ad start: " + adUnitId);
            }
        };
    }

    /**
     * Take semantics: both the state and the cached ad are removed, so the next
     * loadFbNativeBannerAd sends a fresh request. Disabled ads, an empty id or an OEM build give
     * null.
     */
    public NativeBannerAd getFbNativeBannerAd(String adUnitId) {
        if (!MADConfig.getAdEnabled()) {
            return null;
        }
        if ((TextUtils.isEmpty(adUnitId)) || (MADConfig.getIsOEM())) {
            return null;
        }

        if (sFbNativeBannerAd != null && sFbNativeBannerAd.containsKey(adUnitId) && sFbNativeBannerAd.get(adUnitId) != null) {
            synchronized (AD_STATE_LOCK) {
                sAdStateMap.remove(adUnitId);
            }
            return sFbNativeBannerAd.remove(adUnitId);
        }
        return null;
    }

    public NativeAd getAdmobNativeAd(String adUnitId) {
        return getAdmobNativeAd(adUnitId, false);
    }

    /**
     * bypass skips only the enabled check. An empty id or an OEM build still gives null. A
     * returned ad is removed with its state, which is what lets looping reloads send new requests.
     */
    public NativeAd getAdmobNativeAd(String adUnitId, boolean bypass) {
        if (!bypass && !MADConfig.getAdEnabled()) {
            return null;
        }

        if ((TextUtils.isEmpty(adUnitId)) || (MADConfig.getIsOEM())) {
            return null;
        }
        if (sAdmobNativeAdHashMap != null && sAdmobNativeAdHashMap.containsKey(adUnitId) && sAdmobNativeAdHashMap.get(adUnitId) != null) {
            synchronized (AD_STATE_LOCK) {
                sAdStateMap.remove(adUnitId);
            }
            return sAdmobNativeAdHashMap.remove(adUnitId);
        }
        return null;
    }

    public AdView getFbNonNativeAd(String adUnitId) {
        if (!MADConfig.getAdEnabled()) {
            return null;
        }
        if ((TextUtils.isEmpty(adUnitId)) || (MADConfig.getIsOEM())) {
            return null;
        }
        if (sFbNonNativeAdView != null && sFbNonNativeAdView.containsKey(adUnitId) && sFbNonNativeAdView.get(adUnitId) != null) {
            synchronized (AD_STATE_LOCK) {
                sAdStateMap.remove(adUnitId);
            }
            return sFbNonNativeAdView.remove(adUnitId);
        }
        return null;
    }

    /**
     * Removes the view and its state. The REMOVE_FROM_MAP event for one fixed id checks
     * containsKey right after the same check passed, so it reports "1" unless another thread
     * removed the key in between.
     */
    @Nullable
    public PublisherAdView getAdExchangeAdView(@NonNull String adUnitId) {
        if (!MADConfig.getAdEnabled()) {
            return null;
        }
        if ((TextUtils.isEmpty(adUnitId)) || (MADConfig.getIsOEM())) {
            return null;
        }
        if (sAdExchangeMap != null
                && sAdExchangeMap.containsKey(adUnitId)
                && sAdExchangeMap.get(adUnitId) != null) {
            synchronized (AD_STATE_LOCK) {
                sAdStateMap.remove(adUnitId);
            }

            if (TextUtils.equals(adUnitId, "YOUR_ADX_AD_UNIT_ID")) {
                boolean containKey = sAdExchangeMap.containsKey(adUnitId);
                Bundle bundle = new Bundle();
                bundle.putString("CONTAIN_KEY", containKey ? "1" : "0");
                MUTracker.onEvent(MADApp.getContext(), "AD", "ADX", "REMOVE_FROM_MAP", bundle);
            }
            return sAdExchangeMap.remove(adUnitId);
        }
        return null;
    }

    /**
     * Inflates a splash layout that matches the ad's format and binds its assets, giving the
     * call-to-action a floating animation. Any other object type, or any exception while inflating
     * or binding, gives null.
     */
    public View wrapAdView(Context context, Object o) {
        View nativeAdView = null;
        try {
            if (o instanceof NativeAppInstallAd) {
                nativeAdView = LayoutInflater.from(context).inflate(R.layout.mad_splash_ad_admob_app_install_ad_view, null, false);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) nativeAdView;
                TextView headlineView = adView.findViewById(R.id.nativeAdTitle);
                ImageView iconView = adView.findViewById(R.id.nativeAdIcon);
                TextView callToActionView = adView.findViewById(R.id.nativeAdCallToAction);
                TextView bodyView = adView.findViewById(R.id.nativeAdBody);
                MediaView mediaView = adView.findViewById(R.id.nativeAdMedia);
                NativeAd.Image icon = ((NativeAppInstallAd) o).getIcon();
                // The icon view may be missing from the layout. The text views are used without
                // checks, so a missing one throws and ends up in the catch, returning null.
                if (icon != null && iconView != null) {
                    iconView.setImageDrawable(icon.getDrawable());
                }
                headlineView.setText(((NativeAppInstallAd) o).getHeadline());
                callToActionView.setText(((NativeAppInstallAd) o).getCallToAction());
                bodyView.setText(((NativeAppInstallAd) o).getBody());
                MADAnimUtils.registerFloatingViewAnimator(callToActionView, true);
                adView.setHeadlineView(headlineView);
                adView.setIconView(iconView);
                adView.setCallToActionView(callToActionView);
                adView.setBodyView(bodyView);
                adView.setMediaView(mediaView);
                adView.setNativeAd((NativeAppInstallAd) o);
            } else if (o instanceof NativeContentAd) {
                nativeAdView = LayoutInflater.from(context).inflate(R.layout.mad_splash_ad_admob_app_content_ad_view, null, false);
                NativeContentAdView adView = (NativeContentAdView) nativeAdView;
                TextView headlineView = adView.findViewById(R.id.nativeAdTitle);
                ImageView logoView = adView.findViewById(R.id.nativeAdIcon);
                NativeAd.Image logo = ((NativeContentAd) o).getLogo();
                TextView callToActionView = adView.findViewById(R.id.nativeAdCallToAction);
                TextView bodyView = adView.findViewById(R.id.nativeAdBody);
                MediaView mediaView = adView.findViewById(R.id.nativeAdMedia);


                if (logo != null && logoView != null) {
                    logoView.setImageDrawable(logo.getDrawable());
                }

                headlineView.setText(((NativeContentAd) o).getHeadline());
                callToActionView.setText(((NativeContentAd) o).getCallToAction());
                bodyView.setText(((NativeContentAd) o).getBody());
                MADAnimUtils.registerFloatingViewAnimator(callToActionView, true);

                adView.setHeadlineView(headlineView);
                adView.setLogoView(logoView);
                adView.setCallToActionView(callToActionView);
                adView.setBodyView(bodyView);
                adView.setMediaView(mediaView);
                adView.setNativeAd((NativeContentAd) o);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


        return nativeAdView;
    }

    /**
     * Does nothing unless the apply-all flag is set or a listener is registered for this key's
     * hash, so unregistered ads outlive their timer. The destroy work runs on the main thread,
     * directly when already there and posted to mUIHandler otherwise.
     */
    @Override
    public void OnPutTimesUp(final String key, final Object obj, final Map map) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // do not need auto destroy and don't update state
        synchronized (mAutoDestroyListener) {
            // The size check skips the lookup when no per-id listener exists at all.
            if (!mApplyAutoDestroyToAllAdId && (mAutoDestroyListener.size() == 0 || mAutoDestroyListener.get(key.hashCode()) == null)) {
                return;
            }
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (AD_STATE_LOCK) {
                    // The state goes first, so a load for this id that starts after this point
                    // sends a new request.
                    sAdStateMap.remove(key);
                }
                if (obj != null) {
                    boolean removable = true;

                    // Known ad types are destroyed and then removed from the map that reported
                    // them. An InterstitialAd is only removed.
                    if (obj instanceof AdView) {
                        ((AdView) obj).destroy();
                    } else if (obj instanceof NativeBannerAd) {
                        ((NativeBannerAd) obj).destroy();
                    } else if (obj instanceof NativeContentAd) {
                        ((NativeContentAd) obj).destroy();
                    } else if (obj instanceof NativeAppInstallAd) {
                        ((NativeAppInstallAd) obj).destroy();
                    } else if (obj instanceof InterstitialAd) {
                        // InterstitialAd is only removed from the map, not destroyed
                    } else if (obj instanceof PublisherAdView) {
                        ((PublisherAdView) obj).destroy();
                    } else {
                        // An object of another type is neither destroyed nor removed, though its
                        // state was already cleared.
                        removable = false;
                    }

                    if (removable && map != null) {
                        map.remove(key);
                    }
                }

                // The listener is looked up when the worker runs. If clearAutoDestroyAdId runs in
                // between, nobody is notified in per-id mode. With no worker handler, nobody is
                // notified at all.
                if (mWorkerHandler != null) {
                    mWorkerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdAutoDestroyedListener listener;
                            WeakReference<AdAutoDestroyedListener> ref;
                            // The apply-all listener takes precedence over any per-id
                            // registration.
                            if (mApplyAutoDestroyToAllAdId) {
                                ref = mAllAdAutoDestroyListener;
                            } else {
                                synchronized (mAutoDestroyListener) {
                                    ref = mAutoDestroyListener.get(key.hashCode());
                                }
                            }
                            if (ref != null) {
                                listener = ref.get();
                            } else {
                                listener = null;
                            }
                            if (listener != null) {
                                listener.OnAdAutoDestroyed(key, obj);
                            }
                        }
                    });
                }
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mUIHandler.post(runnable);
        }
    }

    /**
     * Only these two values are ever stored. Idle ids have no entry at all.
     */
    public enum ADState {
        LOADING,
        LOADED
    }

    /**
     * A base class whose methods do nothing, so callers override only the events they need.
     * AdLoaded receives whatever the loader produced: a NativeAd, NativeBannerAd, AdView,
     * PublisherAdView, PublisherInterstitialAd, InterstitialAd, or null.
     */
    public static class AdLoadCallBack {

        public void AdClicked() {

        }

        public void AdClosed() {

        }

        public void AdFailed(String error) {

        }

        public void AdImpression() {

        }

        public void AdLoaded(Object object) {

        }

        public void AdOpened() {

        }

        public void AdStart() {

        }
    }

    /**
     * Has the same no-op shape as AdLoadCallBack but is its own type.
     * registerPreAdLoadInterstitialListener forwards to it, and it can receive a second AdFailed
     * or an AdLoaded after the first failure.
     */
    public static class SimpleLoadCallBack {

        public void AdClicked() {

        }

        public void AdClosed() {

        }

        public void AdFailed(String error) {

        }

        public void AdImpression() {

        }

        public void AdLoaded(Object object) {

        }

        public void AdOpened() {

        }

        public void AdStart() {

        }
    }

    /**
     * The instance field is initialised when this class is first loaded, which happens on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        public static final MADAdController instance = new MADAdController();
    }

    /**
     * Called on the worker thread after the timed-out ad was destroyed, or only removed if it is
     * an InterstitialAd. adWrapper is that object, so it must not be shown again.
     */
    public interface AdAutoDestroyedListener {
        @WorkerThread
        void OnAdAutoDestroyed(String adId, Object adWrapper);
    }
}
