package com.synovan.adapters;

public class AdIdMapper {

    /**
     * Plat id to its api ids; the second is the api id. Null for an unknown plat id.
     */
    public static int[] getApiIds(int platId) {
        if (platId == 528) {
            return new int[]{528, 1};
        }
        return null;
    }
}
