// Stand-in for the Mintegral SDK: only the members this project calls.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitFail(String errorMsg);

    void onInitSuccess();
}
