/*
 * Configures and starts the Chartboost SDK through a lazily created singleton. Before starting, it
 * records a GDPR consent for users located in the EEA, choosing behavioral consent only when
 * personalized ads are allowed. It then fails early if either id is empty, and otherwise reports
 * success or the start error through the base class callbacks. Child-directed (COPPA) state is
 * pushed separately through updatePrivacyStates.
 */
package com.synovan.adapters;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.LoggingLevel;
import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.COPPA;
import com.chartboost.sdk.privacy.model.GDPR;

import app.AppEnvironment;
import utils.PlatformSettings;
import utils.PrivacyInfo;

public class ChartboostInitManager extends BaseInitManager {

	private  ChartboostInitManager() { TAG = "ChartBoostInitManager "; }
	
	
	public static ChartboostInitManager instance;
	/**
	 * The first unsynchronized check skips the lock once the instance exists, and the second check
	 * inside the lock stops two threads that both saw null from each creating one.
	 */
	public static ChartboostInitManager getInstance() {
		if (instance==null) {
			synchronized (ChartboostInitManager.class) {
				if (instance==null) {
					instance=new ChartboostInitManager();
				}
			}
		}
		return instance;
	}
	

	@Override
	public void initPlatforSDK(Context ctx) {
		//支持gdpr合规控制设置
		boolean isLocationEea = PlatformSettings.getInstance().isLocationEea(ctx);
		boolean isAllowPersonalAds = PlatformSettings.getInstance().isAllowPersonalAds(ctx);
		// Consent is written only for EEA users, so outside the EEA no GDPR value is added here.
		if (isLocationEea){//当前应用是否受对应的eea地区限制
			if (isAllowPersonalAds){
				Chartboost.addDataUseConsent(ctx, new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL));
			}else {
				Chartboost.addDataUseConsent(ctx, new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL));
			}
		}
		// Start needs both ids. Without them the start fails.
		if(TextUtils.isEmpty(FIRSTID) || TextUtils.isEmpty(SECONDID)) {
			initErrorMsg = "app id or app signature is empty";
			OnInitFaile(initErrorMsg);
			return;
		}
		if(AppEnvironment.isDebugLogEnabled()){
			Chartboost.setLoggingLevel(LoggingLevel.ALL);
		}

		Chartboost.startWithAppId(ctx, FIRSTID, SECONDID, new StartCallback() {
			@Override
			public void onStartCompleted(@Nullable StartError startError) {
				// The callback receives null on success, so this null check alone separates
				// success from failure.
				if(startError==null) {
					OnInitSuccess("");
				}else {
					initErrorMsg =startError.toString();
					OnInitFaile(startError);
				}
			}
		});
	}

	@Override
	public void updatePrivacyStates() {
		boolean isChindren = PrivacyInfo.isAgeRestrictedUser();
		setChildDirected(isChindren,AppEnvironment.getContext());
	}

	/**
	 * A null context skips the COPPA update without reporting anything.
	 */
	public void setChildDirected(boolean isChindren,Context ctx){
		if (ctx!=null){
			Chartboost.addDataUseConsent(ctx, new COPPA(isChindren));
		}
	}


}
