package hd;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutRes {
    public static final int g = com.zennomex.R.layout.view_partial_payment_bubble_view;

    private LayoutRes() {
    }
}
