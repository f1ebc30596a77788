package market;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class MarketStrings {
    public static final int marketPackageName = com.zennomex.R.string.market_package_name;
    public static final int marketUri = com.zennomex.R.string.market_uri;
    public static final int storeWebUrl = com.zennomex.R.string.store_web_url;

    private MarketStrings() {
    }
}
