package com.zennomex.modules.donation;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class DonationIds {
    public static final int content_frame = com.zennomex.R.id.content_frame;

    private DonationIds() {
    }
}
