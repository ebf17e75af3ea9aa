// Stand-in for the Vungle SDK: only the members this project calls.
package com.vungle.ads;

public final class VunglePrivacySettings {

    /** Last values written; null when never set. */
    public static Boolean gdprOptIn;
    public static String gdprMessageVersion;
    public static Boolean coppaStatus;

    private VunglePrivacySettings() {
    }

    public static void setGDPRStatus(boolean optIn, String messageVersion) {
        gdprOptIn = optIn;
        gdprMessageVersion = messageVersion;
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        coppaStatus = isUserCoppa;
    }
}
