package com.obtetix.lib.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

public class MADApp {

    /**
     * Separate locks let the instance and the context be guarded independently of each other.
     */
    public static final Object INSTANCE_LOCK = new Object();
    public static final Object CONTEXT_LOCK = new Object();

    public static MADApp sInstance = null;
    public static Context mAppContext;
    public static boolean mAdMobHasInited;
    public static boolean mFbAdHasInited;
    public static HandlerThread mHandlerThread;
    public static Handler mWorkerHandler;

    public static Context getContext() {
        synchronized (CONTEXT_LOCK) {
            return mAppContext;
        }
    }

    @Nullable
    public static MADApp getInstance() {
        synchronized (INSTANCE_LOCK) {
            return sInstance;
        }
    }

    /**
     * 获取工作线程的 Handler，首次调用时创建线程
     */
    public static synchronized Handler getWorkerHandler() {
        // The class monitor guards this check, so concurrent first calls still create only one
        // worker thread. Later calls return the same handler.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(MADApp.class.getSimpleName() + "-Worker");
            mHandlerThread.start();
            // The handler is bound to the worker's looper, so work posted to it runs off the
            // calling thread.
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }
        return mWorkerHandler;
    }

    /**
     * 初始化实例、应用 Context 以及广告 SDK
     */
    public static void init(Context context) {
        synchronized (INSTANCE_LOCK) {
            if (null == sInstance) {
                sInstance = new MADApp();
            }
        }

        synchronized (CONTEXT_LOCK) {
            // The first context wins. Later init calls never replace it.
            if (mAppContext == null) {
                mAppContext = context;
            }
        }


        // AdMob is initialised before Audience Network. Each one is attempted until it succeeds
        // once, then skipped.
        initAdMobAd(context);

        if (!mFbAdHasInited) {
            try {
                AudienceNetworkAds.initialize(context);
                mFbAdHasInited = true;
            } catch (Exception e) {
                // On failure the flag stays false, so a later init() tries again.
                mFbAdHasInited = false;
            }
        }
    }

    public static boolean isAdMobAdInited() {
        return mAdMobHasInited;
    }

    public static boolean isFbAdInited() {
        return mFbAdHasInited;
    }

    public static boolean initAdMobAd(@NonNull Context context) {
        if (mAdMobHasInited) {
            return true;
        }
        try {
            // The application context is passed, not the context given by the caller.
            MobileAds.initialize(context.getApplicationContext());
            mAdMobHasInited = true;
        } catch (Throwable e) {
            mAdMobHasInited = false;
        }
        return mAdMobHasInited;
    }

    public Application.ActivityLifecycleCallbacks mLifecycleCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
    
    // --------------- 亮屏 事件监听 ---------------------------------

    /**
     * 亮屏事件处理
     */
    public interface UserPresentListener {
        /**
         * 亮屏
         */
        void onUserPresent();
    }

    public static final Object USER_PRESENT_LOCK = new Object();

    /**
     * 系统亮屏事件的监听器
     */
    @NonNull
    public final UserPresentListener mUserPresentListener = new UserPresentListener() {
        @Override
        public void onUserPresent() {
        }
    };

    /**
     * 针对系统亮屏事件进行处理
     */
    public void notifyUserPresent() {
        mUserPresentListener.onUserPresent();
    }

    // --------------- 亮屏 事件监听 END ---------------------------------

    public static void initApp(Application app) {
        init(app.getApplicationContext());
        // init() always sets sInstance before returning, so sInstance is non-null here.
        app.registerActivityLifecycleCallbacks(sInstance.mLifecycleCallback);
    }
}
