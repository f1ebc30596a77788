/*
 * Exposes the app's R.string ids to the donation module under its own constant names. Each
 * constant is an id to resolve through resources, not the text itself.
 */
package com.zennomex.modules.donation;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class DonationStrings {
    public static final int check_internet_connection = com.zennomex.R.string.check_internet_connection;
    public static final int fail = com.zennomex.R.string.fail;
    public static final int fail_donation_load_details = com.zennomex.R.string.fail_donation_load_details;
    public static final int no_internet_connection = com.zennomex.R.string.no_internet_connection;

    private DonationStrings() {
    }
}
