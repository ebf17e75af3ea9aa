/*
 * Runs one SDK start per manager and passes its result to every listener that asked while it ran.
 * initSDK answers at once after a success and queues the listener while a start is under way.
 * Otherwise it splits ids and calls the subclass's initPlatforSDK, which has to end in
 * OnInitSuccess or OnInitFaile or the queued listeners never hear back. A failure clears isIniting
 * but not isInit, so the next initSDK starts again.
 */
package com.synovan.adapters;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.AppEnvironment;
import utils.LogUtil;

/**
 * Starts one ad SDK once. ids "first,second" become FIRSTID and SECONDID; listeners that come
 * while the SDK starts wait for its result, and after a failure the next call starts it again.
 */
public abstract class BaseInitManager {

    public interface SdkInitListener {
        void onInitSucceed(Object o);

        void onInitFail(Object o);
    }

    protected String TAG = "BaseInitManager ";
    protected String FIRSTID = "";
    protected String SECONDID = "";
    protected String initErrorMsg = "";
    private boolean isInit = false;
    private boolean isIniting = false;
    private final List<SdkInitListener> listeners = new ArrayList<>();

    public abstract void initPlatforSDK(Context ctx);

    public void updatePrivacyStates() {
    }

    public boolean isInit() {
        return isInit;
    }

    public String getInitErrorMsg() {
        return initErrorMsg;
    }

    public void initSDK(Context ctx, String ids, SdkInitListener listener) {
        // The context is stored even when the SDK is already started, so AppEnvironment holds it
        // before any listener runs.
        AppEnvironment.setContext(ctx.getApplicationContext());
        if (isInit) {
            if (listener != null) {
                listener.onInitSucceed("");
            }
            return;
        }
        if (listener != null) {
            // Queued before the isIniting check, so a caller arriving during the start still gets
            // the result.
            listeners.add(listener);
        }
        if (isIniting) {
            log("initing, wait");
            return;
        }
        isIniting = true;
        // Example: "account-1,1234567" gives FIRSTID "account-1" and SECONDID "1234567";
        // "account-1" alone leaves SECONDID "", and parts after the second are ignored.
        String[] idArr = TextUtils.isEmpty(ids) ? new String[0] : ids.split(",");
        FIRSTID = idArr.length > 0 ? idArr[0] : "";
        SECONDID = idArr.length > 1 ? idArr[1] : "";
        log("initSDK FIRSTID " + FIRSTID + " SECONDID " + SECONDID);
        initPlatforSDK(ctx);
    }

    public void OnInitSuccess(Object o) {
        log("OnInitSuccess");
        isInit = true;
        isIniting = false;
        for (SdkInitListener listener : takeListeners()) {
            listener.onInitSucceed(o);
        }
    }

    public void OnInitFaile(Object o) {
        log("OnInitFaile " + initErrorMsg);
        isIniting = false;
        for (SdkInitListener listener : takeListeners()) {
            listener.onInitFail(o);
        }
    }

    private List<SdkInitListener> takeListeners() {
        // Copying and clearing before the callbacks run keeps a listener that calls initSDK from
        // its callback from being answered again by this same loop.
        List<SdkInitListener> waiting = new ArrayList<>(listeners);
        listeners.clear();
        return waiting;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }
}
