package com.bralerix.datacollect.sdk.common;

public class AgentConstants {

    /**
     * Debug mode posts records at once instead of saving them.
     */
    public static boolean debugMode = false;

    /**
     * The collection server's address. Nothing is sent while it is empty.
     */
    public static String serverUrl = "";
}
