package core;

/**
 * Resource ids under the names that the code uses (color).
 */
public final class ColorResources {
    public static final int snackbar_error = com.zennomex.R.color.snackbar_error;

    private ColorResources() {
    }
}
