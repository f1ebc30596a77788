package gallaren;

/**
 * Icons of the smart-address widget (SmartAddressWidget) under the names its code uses.
 */
public final class Drawables {
    public static final int icAddressDefault = com.zennomex.R.drawable.ic_address_simple_24dp;
    public static final int icAddressRecent = com.zennomex.R.drawable.ic_address_history_small_24dp;
    public static final int icAddressHome = com.zennomex.R.drawable.ic_address_home_small_24dp;
    public static final int icAddressJob = com.zennomex.R.drawable.ic_address_job_small_24dp;

    private Drawables() {
    }
}
