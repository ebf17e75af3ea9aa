// Stand-in for the Fyber Marketplace SDK: only the members this project calls.
package com.fyber.inneractive.sdk.external;

public interface OnFyberMarketplaceInitializedListener {

    enum FyberInitStatus {
        SUCCESSFULLY,
        FAILED
    }

    void onFyberMarketplaceInitialized(FyberInitStatus status);
}
