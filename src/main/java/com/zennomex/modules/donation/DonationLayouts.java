package com.zennomex.modules.donation;

/**
 * Resource ids under the names that the code uses (layout).
 */
public final class DonationLayouts {
    public static final int activity_common = com.zennomex.R.layout.activity_common;

    private DonationLayouts() {
    }
}
