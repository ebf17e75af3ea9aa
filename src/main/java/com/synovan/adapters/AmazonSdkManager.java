package com.synovan.adapters;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.common.common.ConfigHelper;

import org.json.JSONObject;

/**
 * Starts the Amazon SDK with its app key, FIRSTID.
 */
public class AmazonSdkManager extends BaseInitManager {

    public static AmazonSdkManager instance;

    private AmazonSdkManager() {
        TAG = "AmazonSdkManager ";
    }

    public static AmazonSdkManager getInstance() {
        if (instance == null) {
            synchronized (AmazonSdkManager.class) {
                if (instance == null) {
                    instance = new AmazonSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        AdRegistration.getInstance(FIRSTID, ctx);
        if (AdRegistration.isInitialized()) {
            OnInitSuccess("");
        } else {
            initErrorMsg = "AdRegistration is not initialized";
            OnInitFaile(initErrorMsg);
        }
    }

    /**
     * Amazon bids go into MAX.
     */
    public void setMaxMediation() {
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
    }

    /**
     * The value of a price point in the online param "amazon_price_points", a JSON object such as
     * {"p1":1500}; 0 when it is missing.
     */
    public static double getPrice(String pricePoint) {
        try {
            return new JSONObject(ConfigHelper.getOnlineConfigParams("amazon_price_points")).optDouble(pricePoint, 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
