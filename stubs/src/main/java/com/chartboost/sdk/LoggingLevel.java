// Stand-in for the Chartboost SDK: only the members this project calls.
package com.chartboost.sdk;

public enum LoggingLevel {
    ALL,
    NONE
}
