package com.bralerix.datacollect.sdk.common;

import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.util.MD5Util;

public class GenDumpKey {

    /**
     * The MD5 of the stack trace text, so the same error from the same place gives the same key.
     */
    public static String getDumpKey(Throwable e) {
        return MD5Util.md5(AgentData.errorStackToString(e));
    }
}
