package config;

import java.util.List;

/**
 * Config of one platform inside an ad zone.
 */
public class AdPlatConfig2 {
    public int platId;
    // Comma-separated ids of the platform, e.g. "appId,placementId"
    public String adIdVals = "";
    // 1 when the platform takes part in bidding
    public int bidding;
    // Virtual ids of the child platforms behind a mediation unit
    public List<VirIdConfig> admobPlatVirIds;
}
