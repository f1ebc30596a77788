package common;

/**
 * Resource ids under the names that the code uses (string): the favourite address titles of the
 * smart-address widget.
 */
public final class Strings {
    public static final int favoriteAddressHome = com.zennomex.R.string.favorites_home;
    public static final int favoriteAddressJob = com.zennomex.R.string.favorites_work;
    public static final int favoriteAddressOther = com.zennomex.R.string.favorite_address;

    private Strings() {
    }
}
