package com.zennomex.resources.loyaltyprogram;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class LayoutIds {
    public static final int layout_payment_type = com.zennomex.R.layout.layout_payment_type;
    public static final int layout_rolling_counter = com.zennomex.R.layout.layout_rolling_counter;

    private LayoutIds() {
    }
}
