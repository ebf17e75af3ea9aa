package utils;

/**
 * Whether the user is age restricted, set by the app (e.g. from the age dialog's answer).
 */
public class PrivacyInfo {
    private static boolean ageRestrictedUser;

    public static boolean isAgeRestrictedUser() {
        return ageRestrictedUser;
    }

    public static void setAgeRestrictedUser(boolean restricted) {
        ageRestrictedUser = restricted;
    }
}
