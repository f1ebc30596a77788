package app.res;

/**
 * Resource ids under the names that the code uses (color).
 */
public final class ColorIds {
    public static final int linkColor = com.zennomex.R.color.link_color;

    private ColorIds() {
    }
}
