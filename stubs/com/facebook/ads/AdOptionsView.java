package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

/**
 * Stand-in for the Audience Network SDK's ad choices view (no ad service here): one plain
 * coloured icon.
 */
public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout adLayout, Orientation orientation, int iconSizeDp) {
        super(context);
        setIconSizeDp(iconSizeDp);
    }

    public void setSingleIcon(boolean singleIcon) {
    }

    public void setIconColor(int color) {
        setBackground(new ColorDrawable(color));
    }

    public void setIconSizeDp(int iconSizeDp) {
        int size = (int) (iconSizeDp * getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    public enum Orientation {
        VERTICAL
    }
}
