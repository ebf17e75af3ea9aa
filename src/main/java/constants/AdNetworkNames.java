/*
 * String constants compared against a MAX fill's network name, for example to decide which fills
 * report under the unit id.
 */
package constants;

/**
 * Network names a MAX fill reports.
 */
public class AdNetworkNames {
    public static final String APPLOVIN = "AppLovin";
    public static final String APPLOVIN_EXCHANGE = "APPLOVIN_EXCHANGE";
    public static final String ADMOB = "AdMob";
    public static final String ADMOB_EXCHANGE = "ADMOB_EXCHANGE";
}
