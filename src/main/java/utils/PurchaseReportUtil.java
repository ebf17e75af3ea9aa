package utils;

import com.common.common.ConfigHelper;

import java.util.Map;

import constants.AdNetworkNames;

public class PurchaseReportUtil {

    /**
     * A platform's revenue may be reported while its ecpm (revenue x 1000) stays within the
     * platform's price filter; a platform without a filter always may.
     */
    public static boolean canReportPurchase(double revenue, int adzPlat, Map<String, Double> priceFilterMap) {
        if (priceFilterMap == null) {
            return true;
        }
        Double filter = priceFilterMap.get(String.valueOf(adzPlat));
        return filter == null || revenue * 1000 <= filter;
    }

    /**
     * Plat id of a network name, 0 when unknown.
     */
    public static int getAdzPlatByName(String networkName) {
        if (AdNetworkNames.APPLOVIN.equals(networkName)) {
            return 760;
        } else if (AdNetworkNames.APPLOVIN_EXCHANGE.equals(networkName)) {
            return 805;
        } else if (AdNetworkNames.ADMOB.equalsIgnoreCase(networkName)) {
            return 108;
        }
        return 0;
    }

    /**
     * Pixels, from the online param "admob_banner_bottom_margin"; 0 by default.
     */
    public static int getAdmobBannerBottomMargin() {
        return PriceFormatUtil.toInt(ConfigHelper.getOnlineConfigParams("admob_banner_bottom_margin"), 0);
    }
}
