/*
 * Exposes the app's R.string ids to the scooter module under constant names. Each field holds the
 * id, so a removed resource breaks compilation here.
 */
package com.zennomex.modules.scooters;

/**
 * Resource ids under the names that the code uses (string).
 */
public final class StringResources {
    /**
     * Uses the network_state-prefixed resource, which is a different R.string entry from the
     * donation module's check_internet_connection.
     */
    public static final int network_state_check_internet_connection = com.zennomex.R.string.network_state_check_internet_connection;
    public static final int scooter_already_booked = com.zennomex.R.string.scooter_already_booked;
    public static final int scooter_toast_booking_cancel = com.zennomex.R.string.scooter_toast_booking_cancel;
    public static final int scooter_toast_booking_end = com.zennomex.R.string.scooter_toast_booking_end;
    public static final int scooter_toast_ride_end = com.zennomex.R.string.scooter_toast_ride_end;

    private StringResources() {
    }
}
