package com.common.route.age;

/**
 * Gets the answer of the age dialog: "1" above, "2" below, "3" closed.
 */
public interface ShowAgeCallBack {
    void ageFinish(String key, boolean result);
}
