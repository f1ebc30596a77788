package icons;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class IconResources {
    public static final int DemandHighIcon = com.zennomex.R.drawable.demand_high_icon;
    public static final int DemandLowIcon = com.zennomex.R.drawable.demand_low_icon;

    private IconResources() {
    }
}
