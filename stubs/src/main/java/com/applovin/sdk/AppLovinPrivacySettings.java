// Stand-in for the AppLovin MAX SDK: only the members this project calls.
package com.applovin.sdk;

import android.content.Context;

/** Flags kept in memory; the getters return null for a flag never set. */
public class AppLovinPrivacySettings {

    static Boolean userConsent;
    static Boolean ageRestrictedUser;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        userConsent = hasUserConsent;
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        ageRestrictedUser = isAgeRestrictedUser;
    }

    public static Boolean hasUserConsent(Context context) {
        return userConsent;
    }

    public static Boolean isAgeRestrictedUser(Context context) {
        return ageRestrictedUser;
    }
}
