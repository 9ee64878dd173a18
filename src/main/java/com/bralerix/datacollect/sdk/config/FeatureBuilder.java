package com.bralerix.datacollect.sdk.config;

import java.util.Set;

/**
 * A source of features: the online config or the default properties file.
 */
public interface FeatureBuilder {

    Set<String> getAllFeatures();

    String getFeatureValue(String feature);

    /**
     * Entries of the form "feature_id:value", or null when the source does not know the event.
     */
    Set<String> getFeaturesOfEvent(String eventId);

    boolean isFeatureOpen(String feature);
}
