package com.kikatech.koala;

import com.bralerix.datacollect.sdk.config.EventConfig;
import com.bralerix.datacollect.sdk.object.AgentData;

import java.util.Random;

public class AnalyticsHelper {

    /**
     * Applies EventConfig to an event id. Not sent when event sending is off (switch or the day's
     * size threshold) or the id is in oid_out. Always sent when it is in oid_in. Otherwise an id
     * with a sampling ratio (percent) is kept with that probability, so 0 never and 100 always.
     */
    public static boolean checkEventOid(String oid) {
        EventConfig config = EventConfig.getInstance();
        if (!config.isSend(AgentData.mContext)) {
            return false;
        }
        if (config.event_oid_out.contains(oid)) {
            return false;
        }
        if (config.event_oid_in.contains(oid)) {
            return true;
        }
        Integer ratio = config.event_oid_sampling.get(oid);
        if (ratio != null) {
            return new Random().nextInt(100) < ratio;
        }
        return true;
    }
}
