package dimens;

/**
 * Resource ids under the names that the code uses (dimen).
 */
public final class DimenRes {
    public static final int bottomInset = com.zennomex.R.dimen.bottom_inset;

    private DimenRes() {
    }
}
