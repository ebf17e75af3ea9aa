package com.synovan.adapters;

import com.applovin.mediation.MaxAd;

import bidding.BiddingPriceManager;
import config.AdzConfig;
import utils.BiddingPidManager;

public class ReportPidUtil {

    /**
     * The pid a MAX fill's revenue is reported under; the fill's creative id is kept for it.
     */
    public static String getReportPid(MaxAd ad, AdzConfig adzConfig, boolean isBidding) {
        String reportPid = BiddingPidManager.getInstance().getMaxBiddingReportPid(ad.getNetworkName(), ad.getNetworkPlacement(), adzConfig, ad.getAdUnitId());
        BiddingPriceManager.getInstance().saveCreativeId(reportPid, ad.getCreativeId());
        return reportPid;
    }
}
