package com.zennomex.modules.scooters;

/**
 * Resource ids under the names that the code uses (plurals).
 */
public final class PluralResources {
    public static final int bookings_left_counter = com.zennomex.R.plurals.bookings_left_counter;

    private PluralResources() {
    }
}
