package coreresources;

/**
 * Resource ids under the names that the code uses (color).
 */
public final class ColorIds {
    public static final int state_scheduled = com.zennomex.R.color.state_scheduled;

    private ColorIds() {
    }
}
