// Stand-in for the Mintegral SDK: only the members this project calls.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public final class MBridgeSDKFactory {

    private static final MBridgeSDK SDK = new MBridgeSDK();

    private MBridgeSDKFactory() {
    }

    /** Always the same shared instance. */
    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }
}
