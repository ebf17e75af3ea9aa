package bid;

/**
 * Answer of the bidding server to one BidRequest.
 */
public class BidResult {
    private final double price;
    private final String payLoad;
    private final String nurl;
    private final String lurl;

    public BidResult(double price, String payLoad, String nurl, String lurl) {
        this.price = price;
        this.payLoad = payLoad;
        this.nurl = nurl;
        this.lurl = lurl;
    }

    public double getPrice() {
        return price;
    }

    public String getPayLoad() {
        return payLoad;
    }

    // Win notice url
    public String getNurl() {
        return nurl;
    }

    // Loss notice url
    public String getLurl() {
        return lurl;
    }
}
