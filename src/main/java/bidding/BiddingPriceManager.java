/*
 * Keeps, per child placement id, the last saved bidding prices and creative id in one process-wide
 * instance, and builds the childAdvPrice report from them. Saving again for an id replaces the
 * earlier entry. reportPrice adds the saved prices only when an entry exists for that id. Every
 * method is synchronized on the instance.
 */
package bidding;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import utils.AdRevenueReporter;

/**
 * Bidding prices, price reports and creative ids of the child placements behind a mediation unit.
 */
public class BiddingPriceManager {
    private static BiddingPriceManager instance;
    private final Map<String, Object[]> biddingPrices = new HashMap<>();
    private final Map<String, String> creativeIds = new HashMap<>();

    public static BiddingPriceManager getInstance() {
        if (instance == null) {
            synchronized (BiddingPriceManager.class) {
                if (instance == null) {
                    instance = new BiddingPriceManager();
                }
            }
        }
        return instance;
    }

    public synchronized void saveBiddingPrice(String childPid, double adPrice, double losePrice, String losePlat) {
        // Stored as an array in the order adPrice, losePrice, losePlat; reportPrice reads the
        // values back by these positions.
        biddingPrices.put(childPid, new Object[]{adPrice, losePrice, losePlat});
    }

    /**
     * Sends the child placement's price with the bidding prices saved for it, if any.
     */
    public synchronized void reportPrice(String childPid, String price, String unitId) {
        // The linked map keeps the report keys in insertion order: childPid, price, unitId, then
        // any saved prices.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("childPid", childPid);
        params.put("price", price);
        params.put("unitId", unitId);
        Object[] saved = biddingPrices.get(childPid);
        if (saved != null) {
            params.put("adPrice", saved[0]);
            params.put("losePrice", saved[1]);
            params.put("losePlat", saved[2]);
        }
        AdRevenueReporter.getInstance().reportEvent("childAdvPrice", params);
    }

    public synchronized void saveCreativeId(String childPid, String creativeId) {
        creativeIds.put(childPid, creativeId);
    }

    public synchronized String getCreativeId(String childPid) {
        return creativeIds.get(childPid);
    }
}
