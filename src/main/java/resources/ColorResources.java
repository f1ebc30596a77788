package resources;

/**
 * Resource ids under the names that the code uses (color).
 */
public final class ColorResources {
    public static final int ash = com.zennomex.R.color.ash;
    public static final int white = com.zennomex.R.color.white;

    private ColorResources() {
    }
}
