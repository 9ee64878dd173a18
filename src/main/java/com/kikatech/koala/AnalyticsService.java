package com.kikatech.koala;

import android.os.Bundle;

/**
 * The host's analytics backend. Tracker hands every event to it.
 */
public interface AnalyticsService {

    void onEvent(String category, String tag, String action, Bundle extra);
}
