// Stand-in for the AppLovin MAX SDK: only the members this project calls.
package com.applovin.mediation;

/** Passed to onUserRewarded; the project reads nothing from it. */
public class MaxReward {
}
