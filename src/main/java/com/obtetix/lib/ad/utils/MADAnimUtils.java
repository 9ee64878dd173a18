package com.obtetix.lib.ad.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class MADAnimUtils {

    /**
     * Lets the view float gently up and down, forever when repeat is set, else once.
     */
    public static void registerFloatingViewAnimator(View view, boolean repeat) {
        float distance = 4 * view.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -distance, 0f);
        animator.setDuration(1200);
        animator.setRepeatCount(repeat ? ValueAnimator.INFINITE : 0);
        animator.start();
    }
}
