package ratingres;

/**
 * Resource ids under the names that the code uses (id).
 */
public final class ViewIds {
    public static final int aboutTripView = com.zennomex.R.id.about_trip_view;
    public static final int confirmButton = com.zennomex.R.id.confirm_button;
    public static final int donationView = com.zennomex.R.id.donation_view;

    private ViewIds() {
    }
}
