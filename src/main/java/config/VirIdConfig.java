package config;

/**
 * Virtual ids of a child platform behind a mediation unit.
 */
public class VirIdConfig {
    // 1 when the child platform takes part in bidding
    public int bidding;
    public int platformId;
    public int adzPlat;
    public String virId;

    public int getBidding() {
        return bidding;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getAdzPlat() {
        return adzPlat;
    }

    public String getVirId() {
        return virId;
    }
}
