package utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AdPlatConfig2;
import config.AdzConfig;
import config.VirIdConfig;
import constants.AdNetworkNames;

/**
 * Report pid and virtual ids of the network that filled a MAX unit.
 */
public class BiddingPidManager {
    private static BiddingPidManager instance;
    // MAX unit id -> virtual ids of its child platforms
    private final Map<String, List<VirIdConfig>> unitVirIds = new HashMap<>();

    public static BiddingPidManager getInstance() {
        if (instance == null) {
            synchronized (BiddingPidManager.class) {
                if (instance == null) {
                    instance = new BiddingPidManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the platform's virtual ids under its unit id, the first entry of adIdVals.
     */
    public synchronized void putVirIds(AdPlatConfig2 config) {
        if (config.admobPlatVirIds != null && !TextUtils.isEmpty(config.adIdVals)) {
            unitVirIds.put(config.adIdVals.split(",")[0], config.admobPlatVirIds);
        }
    }

    /**
     * AppLovin's own fills, and fills without a placement, report under the unit; other networks
     * under their placement.
     */
    public String getMaxBiddingReportPid(String networkName, String networkPlacement, AdzConfig adzConfig, String unitId) {
        if (TextUtils.isEmpty(networkPlacement) || AdNetworkNames.APPLOVIN.equals(networkName)
                || AdNetworkNames.APPLOVIN_EXCHANGE.equals(networkName)) {
            return unitId;
        }
        return networkPlacement;
    }

    /**
     * The unit's virtual ids whose virId is the report pid, or null.
     */
    public synchronized VirIdConfig getMaxVirIdsByUnitid(String reportPid, String unitId) {
        List<VirIdConfig> list = unitVirIds.get(unitId);
        if (list != null) {
            for (VirIdConfig virIds : list) {
                if (TextUtils.equals(virIds.virId, reportPid)) {
                    return virIds;
                }
            }
        }
        return null;
    }
}
