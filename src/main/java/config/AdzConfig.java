package config;

import java.util.Map;

/**
 * Config of one ad zone, handed to every adapter by the mediation's controller.
 */
public class AdzConfig {
    // 0 banner, 1 interstitial, 4 rewarded video ...
    public int adzType;
    public String adzCode = "";
    // Price filter per platform id, see PurchaseReportUtil.canReportPurchase
    public Map<String, Double> priceFilterMap;
    // "appKey,slotId" of Amazon, empty when Amazon does not take part
    public String amazonIds = "";
}
