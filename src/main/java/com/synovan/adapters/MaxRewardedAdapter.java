/*
 * Drives one AppLovin MAX rewarded ad slot for the bidding layer. startRequestAd takes the first
 * configured ad unit id and initializes the AppLovin SDK, then either reuses a ready instance from
 * MaxAdCache or loads a new one. Every load ends in notifyAdLoad, which half a second later
 * resolves the serving network and child placement, stores the revenue as the bid price and fills
 * extraReportParameter. If a request times out mid-load, requestC2STimeOut parks the still-loading
 * instance in MaxAdCache, where a later request can pick it up. Paid revenue is reported at once
 * as a price, and two seconds later together with the creative id.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import bidding.BiddingPriceManager;
import listener.AdapterListener;
import config.AdPlatConfig2;
import config.AdzConfig;
import config.VirIdConfig;
import utils.PriceFormatUtil;
import utils.AdRevenueReporter;
import utils.AdRevenueReporter.AdsRevenueBean;
import utils.BiddingPidManager;
import utils.LogUtil;
import utils.PurchaseReportUtil;

import java.util.HashMap;
import java.util.List;

public class MaxRewardedAdapter extends BaseInterstitialAdapter {
	public static final int ADPLAT_C2S_ID=859;
	private static final String NETWORKNAME = "AppLovin";

	private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

	public MaxRewardedAdapter(Context ctx,AdzConfig adRequestInfo,AdPlatConfig2 adPlatConfig,AdapterListener adCallback) {
			super(ctx,adRequestInfo,adPlatConfig,adCallback);
	}
	
	private MaxRewardedAd rewardedAd;
	private String mPid;
	private boolean isStartLoad;


	private VirIdConfig mVirIds = null;
	private String childPlacementId;
	private double ecpm =0;
	/**
	 * setBidPlatformId fills this map, and it is cleared at the start of each request; callers
	 * read the same map through getExtraReportParameter.
	 */
	private volatile HashMap<String ,Object> extraReportParameter=new HashMap<>();

	@Override
	public HashMap<String, Object> getExtraReportParameter() {
		return extraReportParameter;
	}

	/**
	 * Updated only when a load reports revenue above zero, so otherwise it keeps its previous
	 * value, which starts empty.
	 */
	private String adNetWorkName="";
	@Override
	public String getAdNetworkName() {
		return adNetWorkName;
	}

	@Override
	public int getMediationType() {
		return 3;
	}

	@Override
	public boolean isCacheRequest() {
		return false;
	}

	@Override
	public boolean isCanReportWFUserValueGroup() {
		return false;
	}

	/**
	 * Only set true when a cached instance is taken over, and never reset afterwards.
	 */
	private boolean isCacheInstance;//是否来自预缓存的实例


	@Override
	public boolean startRequestAd() {
		// Drops parameters from a previous request so the new load does not carry stale platform
		// data.
		if (extraReportParameter .size()>0)extraReportParameter.clear();
		// Only the first comma-separated id is used. Given ",", split returns no elements, which
		// the length check rejects. An empty string gives one empty element, which the isEmpty
		// check catches.
		String[] adIds = adPlatConfig.adIdVals.split(",");
		if (adIds.length < 1)return false;
		mPid = adIds[0];
		log("广告开始 pid : "+mPid);
		if (TextUtils.isEmpty(mPid)) {
			return false;
		}
		// ctx must be an Activity, because both this check and loadAd cast it.
		if(ctx==null || ((Activity)ctx).isFinishing()) {
			return false;
		}
		if(!AppLovinSdkManager.getInstance().InitAtRequest())return false;
		// The mediation provider is set to "max" before init so the AppLovin SDK starts in MAX
		// mediation mode.
		AppLovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
		AppLovinSdkManager.getInstance().initSDK(ctx, "", new BaseInitManager.SdkInitListener() {
			@Override
			public void onInitSucceed(Object o) {
				log("onInitSucceed");
				// Init completes asynchronously, so by now the activity may be finishing or the
				// request may have timed out; in either case the result is dropped.
				if(ctx==null || ((Activity)ctx).isFinishing() || isTimeOut) {
					return;
				}

				// A cached entry that is still loading is neither used nor replaced: no load
				// starts and nothing is notified on that branch.
				CachedMaxRewardedAd cachedMaxRewardedAd = MaxAdCache.getMaxAds(mPid);

				if(cachedMaxRewardedAd==null) {
					loadAd();
				}else {
					if (cachedMaxRewardedAd.isLoadAds() && cachedMaxRewardedAd.getRewardedAd() != null) {//已经准备好，直接返回
						log("存在缓存，直接使用");

						isCacheInstance = true;//来自缓存
						setStartRotaRequestTime(cachedMaxRewardedAd.getStartRotaRequestTime());
						MaxAdCache.removeMaxAds(mPid);//存在缓存就移除它
						// The cached instance is taken over, and its listener is rebound so that
						// show, click and reward callbacks reach this adapter.
						rewardedAd = cachedMaxRewardedAd.getRewardedAd();
						rewardedAd.setListener(maxRewardedAdListener);
						if(!TextUtils.isEmpty(cachedMaxRewardedAd.getCreativeId())){
							setCreativeId(cachedMaxRewardedAd.getCreativeId());
						}else {
							// 创意Id尚未返回，等待监听回调
							cachedMaxRewardedAd.setMaxAdReviewListener(new MaxAdReviewListener() {
								@Override
								public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
									setCreativeId(creativeId);
								}
							});
						}
						// The cached instance has already loaded, so its ad info goes down the
						// same path a fresh onAdLoaded takes.
						notifyAdLoad(cachedMaxRewardedAd.getAdInfo());

					}
				}
			}

			@Override
			public void onInitFail(Object o) {
				log("onInitFail");
				notifyRequestAdFail("init fail");
			}
		});
		return true;
	}

	@Override
	public double getSDKPrice() {
		// Negative or zero revenue is returned as 0.
		return ecpm > 0.0D ? ecpm : 0.0D;
	}

	@Override
    public boolean isLoaded() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        } else {
            return false;
        }
    }
	
	
	@Override
	public void onFinishClearCache() {

		log(" onFinishClearCache");
		// After a timeout the instance is kept, listener included, because requestC2STimeOut may
		// have placed it in MaxAdCache for a later request.
		if(rewardedAd != null && !isTimeOut) {

			rewardedAd.setListener(null);
			rewardedAd = null;
		}

	}
	
	private void log(String msg) {
		LogUtil.LogDByDebug(adPlatConfig.platId+"------Max C2S Video "+msg);
	}

	private void notifyAdLoad(MaxAd maxAd) {
		log("notifyAdLoad");
		if (maxAd == null) {
			return;
		}
		// Runs 500 ms later on the main thread, reading network, placement and revenue from maxAd
		// at that moment.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				String networkName;
				if (maxAd.getNetworkName() != null) {
					networkName = maxAd.getNetworkName();
				} else {
					networkName = "";
				}
				log(" Video Loaded name : " + networkName + " pid " + maxAd.getNetworkPlacement());
				// The network name and placement map to a child placement id. That id then selects
				// the virtual-id config that setBidPlatformId uses.
				childPlacementId = BiddingPidManager.getInstance().getMaxBiddingReportPid(networkName, maxAd.getNetworkPlacement(), adzConfig, mPid);
				mVirIds = BiddingPidManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
				ecpm = maxAd.getRevenue();
				// Filled value is reported, and the network name kept, only for positive revenue.
				// notifyRequestAdSuccess is still called when ecpm is 0.
				if (ecpm > 0.0) {
					reportFilledValueEvent(networkName, childPlacementId, maxAd.getRevenue());
					adNetWorkName = networkName;
				}
				// networkName is never null here because null was replaced with an empty string
				// above, which the String switch in setBidPlatformId needs.
				setBidPlatformId(networkName);
				notifyRequestAdSuccess(ecpm);
				reportUnionBidRequestSuccess(ecpm);
			}
		}, 500);
	}


	private void loadAd() {
		// Marks that a real load began; requestC2STimeOut checks this flag before caching the
		// instance.
		isStartLoad = true;

		rewardedAd = MaxRewardedAd.getInstance(mPid, (Activity) ctx);

		AmazonManager.getInstance().addMaxAmazonVideo(ctx,adzConfig,rewardedAd);//添加amazon渠道
		ecpm = 0.0D;

		rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
			@Override
			public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
				log("creativeId:" + creativeId);
				setCreativeId(creativeId);
				// maxCreativeIdListener is set only when a timed-out instance was cached without a
				// creative id, so forwarding here lets that cache entry receive the id later.
				if(maxCreativeIdListener!=null){
					maxCreativeIdListener.onCreativeIdGenerated(creativeId,ad);
				}
			}
		});

		rewardedAd.setListener(maxRewardedAdListener);

		rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
			@Override
			public void onAdRevenuePaid(MaxAd ad) {
				log("onAdRevenuePaid ad "+ad);
				if(ad==null){
					return;
				}
				double singleShowPrice = ad.getRevenue ();
				log("onAdRevenuePaid  singleShowPrice："+singleShowPrice);
				AdsManager.getInstance().ecpmCallBack(adzConfig.adzType,ad.getRevenue());
				String networkName =ad.getNetworkName();
				boolean isAppLovinSdk =false;
				// Revenue from AppLovin's own demand, under either network name, is reported as
				// this adapter's price. Other networks report through BiddingPriceManager under
				// their report pid.
				if (TextUtils.equals(networkName,NETWORKNAME) ||TextUtils.equals(networkName,NETWORKNAME_EXCHANGE)){
					isAppLovinSdk =true;
				}
				boolean canReportPrice = PurchaseReportUtil.canReportPurchase(ad.getRevenue(), PurchaseReportUtil.getAdzPlatByName(networkName),adzConfig.priceFilterMap);
				//优先匹配渠道中的上报id
				String reportPid = ReportPidUtil.getReportPid(ad, adzConfig, isBidding());
				if (canReportPrice && ad.getRevenue()>0){
					// Revenue is scaled by one million before formatting; for example, 0.0025
					// becomes 2500.
					String priceValue = PriceFormatUtil.formatPrice(ad.getRevenue() * 1000000);
					if(isAppLovinSdk) {
						reportAdvPrice(priceValue,1);
					}else {
						BiddingPriceManager.getInstance().reportPrice(reportPid,priceValue,mPid);
					}
					reportUnionAdvPrice(priceValue);
				}
				AdsRevenueBean adsRevenueBean = new AdsRevenueBean(ad.getRevenue(),adPlatConfig.platId,adzConfig.adzCode,networkName,0);
				adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
				reportMaxValue(adsRevenueBean,isAppLovinSdk,reportPid,canReportPrice);
			}

		});

		rewardedAd.loadAd();


		// The request time is recorded after loadAd is issued; a later timeout copies this time
		// into the cache entry.
		setRotaRequestTime();

		reportChildBidRequest();

		reportUnionBidRequest();
	} 
	
	private MaxAdReviewListener maxCreativeIdListener;
	
	
	public MaxRewardedAdListener maxRewardedAdListener =new MaxRewardedAdListener() {

	        @Override
	        public void onAdLoaded(MaxAd ad) {
	            log(" onAdLoaded");
	            notifyAdLoad(ad);
	        }

	        @Override
	        public void onAdDisplayed(MaxAd ad) {
	            log(" onAdDisplayed");
				notifyVideoStarted();
				//当前展示的实例为预缓存的
				if(isCacheInstance) {
					adsOnAdTimeOutShowNewEvent(200);//预缓存成功
				}
	        }


	        @Override
	        public void onAdHidden(MaxAd ad) {
	            log(" onAdHidden");
				notifyCloseVideoAd();
	        }

	        @Override
	        public void onAdClicked(MaxAd ad) {
	            log("  onAdClicked : ");
				notifyClickAd();
	        }



	        @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
	            log( "onAdLoadFailed: "
		                  + error.getMessage());
				// A load failure goes straight to the request-fail path, with no retry here.
				notifyRequestAdFail(error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                log( "  onAdDisplayFailed : ");
                notifyShowAdError(error.getCode(),error.getMessage());
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                log("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                log(" onRewardedVideoCompleted");
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                log(" onUserRewarded");

				// Completion and reward are signalled only from onUserRewarded; the video start
				// and complete callbacks above only log.
				notifyVideoCompleted();
	            notifyVideoRewarded("");
            }
        };

	
	@Override
	public void startShowAd() {
		log("startShowAd");
		
		if (ctx == null) {
			return;
		}
		if (((Activity)ctx).isFinishing()) {
			return;
		}
		// Saves the winning and losing prices under the child placement resolved in notifyAdLoad
		// before the show begins.
		BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());
		((Activity)ctx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				// Shows only if the instance is still ready; otherwise nothing happens and no
				// error is reported.
				if(rewardedAd != null&& rewardedAd.isReady()) {
					rewardedAd.showAd();
				} 
				
			}
		});
	}



	@Override
	public boolean isRequestingC2SInstanceAds() {
		log("isRequestingC2SInstanceAds");
		String[] adIds = adPlatConfig.adIdVals.split(",");
		if (adIds.length < 1)return false;
		String placementId = adIds[0];
		if (TextUtils.isEmpty(placementId))return false;
		CachedMaxRewardedAd cachedMaxRewardedAd = MaxAdCache.getMaxAds(placementId);
		if (cachedMaxRewardedAd==null){//未加载
			return  false;
		} else {
				return  !cachedMaxRewardedAd.isLoadAds();
		}
	}


	@Override
	public void requestC2STimeOut(){
		log("requestC2STimeOut isStartLoad "+isStartLoad+" rewardedAd "+rewardedAd);
		// Only an instance whose load actually started is cached. The cache key is mPid, so a
		// later startRequestAd for the same unit finds it.
		if(isStartLoad && rewardedAd != null) {
            CachedMaxRewardedAd cachedMaxRewardedAd = new CachedMaxRewardedAd(mPid,rewardedAd);
            cachedMaxRewardedAd.setStartRotaRequestTime(getStartRotaRequestTime());
            if(!TextUtils.isEmpty(creativeId)){//如果创意Id已经回调，就直接回传
                cachedMaxRewardedAd.setCreativeId(creativeId);
            }else {
                maxCreativeIdListener = cachedMaxRewardedAd;//保存该实例，待到后续回调再传递
            }
            MaxAdCache.putMaxAds(mPid,cachedMaxRewardedAd);
        }
	}





	/**
	 * The creative id is read when the delayed task runs, not when revenue was paid. For
	 * non-AppLovin networks, the child creative id is looked up by reportPid instead.
	 */
	private void reportMaxValue(AdsRevenueBean adsRevenueBean, boolean isAppLovinSdk, String reportPid,boolean canReportPrice) {
		// 延时上报，以便读取到延时后的创意id
		long postDelayTime = 2000;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				adsRevenueBean.setCreativeIdPrimary(creativeId);
				if (isAppLovinSdk){
					adsRevenueBean.setCreativeId(creativeId);
				}else {
					String childCreativeId = BiddingPriceManager.getInstance().getCreativeId(reportPid);
					adsRevenueBean.setCreativeId(childCreativeId);
				}
				AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean,canReportPrice);
			}
		},postDelayTime);


	}

	/**
	 * Sends one bid-request report for each virtual id with bidding equal to 1; a null or empty
	 * list sends none.
	 */
	public void reportChildBidRequest(){
		List<VirIdConfig> virIds = adPlatConfig.admobPlatVirIds;
		if (virIds ==null || virIds.isEmpty())return;
		for (VirIdConfig virId :virIds){
			if (virId.getBidding() ==1){
				reportBidPriceRequest(virId.getPlatformId(),virId.getAdzPlat(),virId.getVirId(),3,adPlatConfig.platId);
			}
		}
	}



	/**
	 * The exchange network gets platform 871 and may report data. AppLovin itself may report data
	 * and adds no parameters. Any other network disables data reporting and copies its virtual-id
	 * config into the map, enabling bidding reports only when that config has bidding 1. Without a
	 * config, bidding is disabled and nothing is added.
	 */
	private void setBidPlatformId(String platformName ){
		switch (platformName){
			case NETWORKNAME_EXCHANGE:
				extraReportParameter.put("platformId",871);
				extraReportParameter.put("isSubPlat",3);
				extraReportParameter.put("pPlatId",adPlatConfig.platId);
				canReportData =true;
				break;
			case NETWORKNAME:
				canReportData =true;
				break;
			default:
				canReportData =false;
				if (mVirIds==null){
					canReportBidding =false;
					return;
				}
				if (mVirIds.bidding ==1){
					canReportBidding =true;
				}else {
					canReportBidding =false;
				}
				extraReportParameter.put("platformId",mVirIds.platformId);
				extraReportParameter.put("adzPlat",mVirIds.adzPlat);
				extraReportParameter.put("adIdVals",mVirIds.virId);
				extraReportParameter.put("isSubPlat",3);
				extraReportParameter.put("pPlatId",adPlatConfig.platId);
				break;
		}
	}



	
}
