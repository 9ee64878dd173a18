/*
 * Loads banner ads ahead of time and hands them out later as ready views, one request task per
 * key. Each OXRequestTask inflates its own banner layout and starts a request through the banner
 * view. Its status then moves from IDLE to LOADING, and on to SUCCESS or FAIL as the listener
 * reports, with each event forwarded to an optional callback and the tracker. Two registries,
 * keyed by OXAdType or by adId, hold the tasks: loadOXAd adds one, the is-methods query it, and
 * consumeOXAd or destroyOXAd remove it.
 */
package com.obtetix.lib.ad.utils

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.minti.lib.Td
import com.minti.lib.Te
import com.obtetix.lib.ad.MADApp
import com.obtetix.lib.ad.R
import com.obtetix.tracker.MUTracker as Tracker
import kk.octopusx.mraid.OXCacheBannerView

public object OXAdManager {
    private val LOG_TAG = OXAdManager::class.java.simpleName
    const val OX_REQUEST_TYPE = "banner"

    @Deprecated("Deprecated by applying ModuleAdLoader")
    private val mCachedTypeTasksMap = mutableMapOf<OXAdType, OXRequestTask>()
    /**
     * Holds at most one task per adId; a new load replaces it only when the old task is neither
     * loading nor ready.
     */
    private val mCachedTasksMap = mutableMapOf<String, OXRequestTask>()

    class OXRequestTask(
            val adId: String,
            val koalaItem: String,
            val callback: OXRequestCallback?,
            private val layoutHeightInPixel: Int
    ) {
        private val oxBannerLayout: View
        private var status = OXRequestStatus.IDLE

        constructor(oxAdType: OXAdType, callback: OXRequestCallback?, heightInPixel: Int)
                : this(
                oxAdType.adId,
                oxAdType.koalaItem,
                callback,
                heightInPixel)

        // Inflated once per task with the application context and no parent, so getBannerLayout
        // always returns the same view instance.
        init {
            oxBannerLayout = (MADApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.layout_all_apps_oxbanner, null)
        }

        // Only IDLE or LOADING tasks log a discard event; ready and failed tasks log nothing.
        fun discardUnfinishedRequest(context: Context) {
            if (status == OXRequestStatus.IDLE || status == OXRequestStatus.LOADING) {
                Tracker.onEvent(context.applicationContext, "ox_banner_ad", koalaItem, "discard", null)
            }
        }

        // Passing true calls c() on the banner view before returning the layout; the default false
        // returns it untouched.
        fun getBannerLayout(show: Boolean = false): View {
            if (show) {
                (oxBannerLayout.findViewById<View>(R.id.oxbanner) as OXCacheBannerView).c()
            }
            return oxBannerLayout
        }

        fun isLoading(): Boolean {
            return status == OXRequestStatus.LOADING
        }

        fun isReady(): Boolean {
            return status == OXRequestStatus.SUCCESS
        }

        fun startToLoad(context: Context) {
            Logger.d(LOG_TAG, "OXAdManager.startToLoad, adId: $adId")
            val appContext: Context = MADApp.getContext()
            val oxBannerView = oxBannerLayout.findViewById<View>(R.id.oxbanner) as OXCacheBannerView

            val adRequest: Td = Td.a(appContext, OX_REQUEST_TYPE, adId)
            // Update layout params.
            var params = oxBannerView.layoutParams
            // Falls back to wrap-content frame params when the view has none, so the height
            // assignment below has an object to write to.
            if (oxBannerView.layoutParams == null) {
                params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // Zero or less, such as the -1 the loaders pass, means wrap-content; a positive value
            // is a fixed pixel height.
            if (layoutHeightInPixel > 0) {
                params.height = layoutHeightInPixel
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            oxBannerView.setLayoutParams(params)

            oxBannerView.a(adRequest, object : Te {
                override fun onReady() {
                    Logger.d(LOG_TAG, "OXAdManager.onReady, adId: $adId")
                    status = OXRequestStatus.SUCCESS
                    callback?.onSuccess()
                    Tracker.onEvent(appContext.applicationContext, "ox_banner_ad", koalaItem, "success", null)
                }

                // s may be null, which gives the exception passed to onFail a null message.
                override fun onError(i: Int, s: String?) {
                    Logger.w(LOG_TAG, "OXAdManager.onError, i: $i, s: $s, adId: $adId")
                    status = OXRequestStatus.FAIL
                    callback?.onFail(RuntimeException(s))
                    Tracker.onEvent(appContext.applicationContext, "ox_banner_ad", koalaItem, "fail", null)
                }

                override fun onShow() {
                    Logger.d(LOG_TAG, "onShow")
                    callback?.onShow()
                    Tracker.onEvent(appContext.applicationContext, "ox_banner_ad", koalaItem, "show", null)
                }

                // Opens are tracked under the event name "click".
                override fun onOpen() {
                    Logger.d(LOG_TAG, "onOpen")
                    callback?.onOpen()
                    Tracker.onEvent(appContext.applicationContext, "ox_banner_ad", koalaItem, "click", null)
                }
            })
            status = OXRequestStatus.LOADING

            Tracker.onEvent(appContext.applicationContext, "ox_banner_ad", koalaItem, "load", null)
        }
    }

    @Deprecated("Deprecated by applying ModuleAdLoader")
    fun consumeOXAd(oxAdType: OXAdType): View? {
        val context = MADApp.getContext()
        var task = mCachedTypeTasksMap[oxAdType]
        if (task != null && !task.isReady()) {
            task.discardUnfinishedRequest(context)
            task = null
        }
        // Removed whether or not a view is returned, so a second consume with the same key yields
        // null until a new load.
        mCachedTypeTasksMap.remove(oxAdType)
        return task?.getBannerLayout(true)
    }

    fun destroyOXAd(adId: String) {
        mCachedTasksMap.remove(adId)
    }

    @Deprecated("Deprecated by applying ModuleAdLoader")
    fun isOXAdLoaded(oxAdType: OXAdType): Boolean {
        return mCachedTypeTasksMap[oxAdType]?.isReady() ?: false
    }

    fun isOXAdLoaded(adId: String): Boolean {
        return mCachedTasksMap[adId]?.isReady() ?: false
    }

    fun isOXAdLoading(adId: String): Boolean {
        return mCachedTasksMap[adId]?.isLoading() ?: false
    }

    /**
     * Starts a request only when no task exists for the type; if the cached task is loading or
     * failed, this callback is neither called nor attached.
     */
    @Deprecated("Deprecated by applying ModuleAdLoader")
    fun loadOXAd(oxAdType: OXAdType, callback: OXRequestCallback?) {
        val context = MADApp.getContext()
        var task = mCachedTypeTasksMap[oxAdType]
        if (task == null) {
            task = OXRequestTask(oxAdType, callback, -1)
            task.startToLoad(context)
            mCachedTypeTasksMap[oxAdType] = task
        } else if (task.isReady()) {
            callback?.onSuccess()
        }
    }

    /**
     * Returns a layout only for a ready task; a task still LOADING is logged as discarded and
     * removed, and null comes back.
     */
    fun consumeOXAd(adId: String): View? {
        val context = MADApp.getContext()
        var task = mCachedTasksMap[adId]
        if (task != null && !task.isReady()) {
            task.discardUnfinishedRequest(context)
            task = null
        }
        mCachedTasksMap.remove(adId)
        return task?.getBannerLayout(true)
    }

    fun loadOXAd(adId: String, koalaItem: String, callback: OXRequestCallback?) {
        val context = MADApp.getContext()
        var task = mCachedTasksMap[adId]
        var layoutHeight = -1
        // Only "allapps_banner_ad" gets a fixed height from resources; any other item keeps -1 and
        // wraps its content.
        if (TextUtils.equals("allapps_banner_ad", koalaItem)) {
            layoutHeight = MADApp.getContext().resources.getDimensionPixelSize(R.dimen.all_apps_ox_banner_height)
        }
        if (task == null) {
            task = OXRequestTask(adId, koalaItem, callback, layoutHeight)
            task.startToLoad(context)
            mCachedTasksMap[adId] = task
        } else if (task.isReady()) {
            callback?.onSuccess()
        } else if (task.isLoading()) {
            return
        } else {
            task = OXRequestTask(adId, koalaItem, callback, layoutHeight)
            task.startToLoad(context)
            mCachedTasksMap[adId] = task
        }
    }

    enum class OXRequestStatus {
        IDLE, LOADING, SUCCESS, FAIL
    }

    /**
     * onShow and onOpen have empty defaults, so implementers need only handle success and failure.
     */
    interface OXRequestCallback {

        fun onSuccess()

        fun onFail(error: Throwable)

        fun onShow() {}

        fun onOpen() {}
    }
}
