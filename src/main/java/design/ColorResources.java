package design;

/**
 * Resource ids under the names that the code uses (color).
 */
public final class ColorResources {
    public static final int iconTint = com.zennomex.R.color.icon_tint;

    private ColorResources() {
    }
}
