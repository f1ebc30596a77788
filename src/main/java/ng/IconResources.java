/*
 * Gives these demand and background drawable ids camel-case names, each equal to its generated
 * R.drawable constant; the class has only static fields, and its private constructor prevents
 * instances.
 */
package ng;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class IconResources {
    public static final int defaultBackground = com.zennomex.R.drawable.default_background;
    public static final int highDemand = com.zennomex.R.drawable.high_demand;
    public static final int highDemandIcon = com.zennomex.R.drawable.high_demand_icon;
    public static final int highlightBackground = com.zennomex.R.drawable.highlight_background;
    public static final int lowDemand = com.zennomex.R.drawable.low_demand;
    public static final int lowDemandIcon = com.zennomex.R.drawable.low_demand_icon;

    private IconResources() {
    }
}
