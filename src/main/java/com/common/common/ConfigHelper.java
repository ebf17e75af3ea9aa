/*
 * Static, synchronized store of string online params that the app replaces as a whole.
 */
package com.common.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The online config params, set by the app.
 */
public class ConfigHelper {
    private static final Map<String, String> onlineConfigParams = new HashMap<>();

    public static synchronized void setOnlineConfigParams(Map<String, String> params) {
        // Clearing first means a key absent from the new map reads as "" afterwards, and null
        // params just empty the store.
        onlineConfigParams.clear();
        if (params != null) {
            onlineConfigParams.putAll(params);
        }
    }

    /**
     * An unknown key gives "".
     */
    public static synchronized String getOnlineConfigParams(String key) {
        String value = onlineConfigParams.get(key);
        return value == null ? "" : value;
    }
}
