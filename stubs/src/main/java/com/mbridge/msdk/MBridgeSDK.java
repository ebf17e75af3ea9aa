// Stand-in for the Mintegral SDK: only the members this project calls.
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {

    /** Keys of the map built by getMBConfigurationMap. */
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_KEY = "appKey";

    /** Values written through setUserPrivateInfoType, by key. */
    public final Map<String, Integer> userPrivateInfo = new HashMap<>();
    /** Last values written; null when never set. */
    public Integer consentStatus;
    public Boolean coppaStatus;
    /** Map passed to the last init; null before any init. */
    public Map<String, String> initConfig;

    public void setUserPrivateInfoType(Context context, String key, int value) {
        userPrivateInfo.put(key, value);
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void setCoppaStatus(Context context, boolean status) {
        coppaStatus = status;
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_APP_ID, appId);
        map.put(KEY_APP_KEY, appKey);
        return map;
    }

    /** Posts onInitSuccess, or onInitFail when the knob's failNextInit is set or the app id is missing. */
    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        initConfig = config == null ? null : new HashMap<>(config);
        final boolean knobFail = StubKnob.failNextInit;
        StubKnob.failNextInit = false;
        final boolean noAppId = config == null || TextUtils.isEmpty(config.get(KEY_APP_ID));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (knobFail) {
                listener.onInitFail("init failed");
            } else if (noAppId) {
                listener.onInitFail("app id is empty");
            } else {
                listener.onInitSuccess();
            }
        });
    }

    void clearRecorded() {
        userPrivateInfo.clear();
        consentStatus = null;
        coppaStatus = null;
        initConfig = null;
    }
}
