package hd;

/**
 * Resource ids under the names that the code uses (dimen).
 */
public final class DimenRes {
    public static final int b = com.zennomex.R.dimen.partial_payment_bubble_view_b;
    public static final int c = com.zennomex.R.dimen.partial_payment_bubble_view_c;
    public static final int d = com.zennomex.R.dimen.partial_payment_bubble_view_d;

    private DimenRes() {
    }
}
