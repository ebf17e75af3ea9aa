// Stand-in for the Amazon APS SDK: only the members this project calls.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
