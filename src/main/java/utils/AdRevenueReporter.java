/*
 * Sends named events with a parameter map to ReportServer, logging each one first when debug
 * logging is on. A MAX revenue record travels as an AdsRevenueBean. The bean fixes revenue,
 * platform, zone code, network and video type when it is built, and takes precision, creative ids
 * and the invalid flag through setters. reportMaxAppPurchase flattens a bean into the maxRevenue
 * event.
 */
package utils;

import com.adv.report.ReportServer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends report events and revenue records to the mediation's report server.
 */
public class AdRevenueReporter {
    private static AdRevenueReporter instance;

    public static AdRevenueReporter getInstance() {
        if (instance == null) {
            synchronized (AdRevenueReporter.class) {
                if (instance == null) {
                    instance = new AdRevenueReporter();
                }
            }
        }
        return instance;
    }

    public void reportEvent(String name, Map<String, Object> params) {
        // The map's toString goes into the log line, so the LinkedHashMap below keeps its keys in
        // the order they were put.
        LogUtil.LogDByDebug("report " + name + " " + params);
        ReportServer.send(name, params);
    }

    /**
     * The record is sent whether or not the purchase may be reported; the flag goes with it.
     */
    public void reportMaxAppPurchase(AdsRevenueBean bean, boolean canReportPurchase) {
        // Setters that were never called leave their fields null or false, and those values are
        // sent as they are.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("revenue", bean.revenue);
        params.put("platId", bean.platId);
        params.put("adzCode", bean.adzCode);
        params.put("networkName", bean.networkName);
        params.put("videoType", bean.videoType);
        params.put("precision", bean.precisionTypeStr);
        params.put("creativeIdPrimary", bean.creativeIdPrimary);
        params.put("creativeId", bean.creativeId);
        params.put("invalidRevenue", bean.invalidRevenue);
        params.put("canReportPurchase", canReportPurchase);
        reportEvent("maxRevenue", params);
    }

    /**
     * One revenue record of a MAX ad.
     */
    public static class AdsRevenueBean {
        private final double revenue;
        private final int platId;
        private final String adzCode;
        private final String networkName;
        // 1 interstitial shown as video, -1 not, 0 rewarded video
        private final int videoType;
        /**
         * The fields from here down are optional and can change; the ones above are fixed once the
         * bean is built.
         */
        private String precisionTypeStr;
        private String creativeIdPrimary;
        private String creativeId;
        private boolean invalidRevenue;

        public AdsRevenueBean(double revenue, int platId, String adzCode, String networkName) {
            // Without a video type, the record counts as not shown as video, which is -1.
            this(revenue, platId, adzCode, networkName, -1);
        }

        public AdsRevenueBean(double revenue, int platId, String adzCode, String networkName, int videoType) {
            this.revenue = revenue;
            this.platId = platId;
            this.adzCode = adzCode;
            this.networkName = networkName;
            this.videoType = videoType;
        }

        public void setPrecisionTypeStr(String precisionTypeStr) {
            this.precisionTypeStr = precisionTypeStr;
        }

        public void setCreativeIdPrimary(String creativeIdPrimary) {
            this.creativeIdPrimary = creativeIdPrimary;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        public void setInvalidRevenue(boolean invalidRevenue) {
            this.invalidRevenue = invalidRevenue;
        }
    }
}
