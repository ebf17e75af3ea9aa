// Stand-in for the Amazon APS AdMob adapter: only used as an extras-bundle class key.
package com.amazon.admob_adapter;

public class APSAdMobCustomVideoEvent {
}
