package kk.octopusx.mraid;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.minti.lib.Td;
import com.minti.lib.Te;

/**
 * Stand-in for the OX ad SDK's cached banner view (no OX ad service here). A request with a
 * non-empty ad id fills with a plain coloured banner; an empty one fails. Answers come later on the
 * main looper.
 */
public class OXCacheBannerView extends FrameLayout {
    private Te listener;

    public OXCacheBannerView(Context context) {
        super(context);
    }

    public OXCacheBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the banner the request names and tells the listener onReady or onError. */
    public void a(final Td request, final Te listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(request.adId)) {
                    listener.onError(1, "no ad id");
                } else {
                    setBackgroundColor(Color.rgb(255, 160, 0));
                    setContentDescription(request.type + " " + request.adId);
                    listener.onReady();
                }
            }
        });
    }

    /** Shows the loaded banner: onShow now, onOpen on a click. */
    public void c() {
        listener.onShow();
        setOnClickListener(view -> listener.onOpen());
    }
}
