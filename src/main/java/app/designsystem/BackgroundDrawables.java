package app.designsystem;

/**
 * Resource ids under the names that the code uses (drawable).
 */
public final class BackgroundDrawables {
    public static final int blockBackground = com.zennomex.R.drawable.block_background;

    private BackgroundDrawables() {
    }
}
