/*
 * Mutable holder for one bid's request fields, built with chained setters that each return the
 * same instance and read back unchanged through the getters.
 */
package bid;

/**
 * What an adapter hands to the bidding server for one bid.
 */
public class BidRequest {
    /**
     * Unset string fields stay null and unset int fields stay 0, so a reader cannot tell an instl
     * that was never set from the non-full-screen value 0.
     */
    private String appId;
    private String placementId;
    private String platId;
    private String adzTag;
    private int instl;
    private String token;
    private int materialType;
    private String zKey;
    private int adzType;

    public BidRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BidRequest setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BidRequest setPlatId(String platId) {
        this.platId = platId;
        return this;
    }

    public BidRequest setAdzTag(String adzTag) {
        this.adzTag = adzTag;
        return this;
    }

    // 1 full screen, 0 not
    public BidRequest setInstl(int instl) {
        this.instl = instl;
        return this;
    }

    /**
     * The token read back by getToken; a request built without setToken returns null there.
     */
    public BidRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public BidRequest setMaterialType(int materialType) {
        this.materialType = materialType;
        return this;
    }

    public BidRequest setzKey(String zKey) {
        this.zKey = zKey;
        return this;
    }

    /**
     * adzType is kept as an int next to the string adzTag, and nothing here checks that the two
     * agree.
     */
    public BidRequest setAdzType(int adzType) {
        this.adzType = adzType;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPlatId() {
        return platId;
    }

    public String getAdzTag() {
        return adzTag;
    }

    public int getInstl() {
        return instl;
    }

    public String getToken() {
        return token;
    }

    public int getMaterialType() {
        return materialType;
    }

    public String getzKey() {
        return zKey;
    }

    public int getAdzType() {
        return adzType;
    }
}
